package app.ui;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;

import java.io.File;
import java.nio.IntBuffer;

import ads.AdCallback;
import ads.AdProvider;
import app.GameConfig;
import app.ui.skin.ExtendedSkin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.zalnerex.bobby.data.message.SCIAP;
import app.game.core.main.GameApp;
import app.socket.SocketClient;
import stubs.gdx.DeviceFiles;

/**
 * The real GameApp on libGDX's headless backend with a mocked GL20 and the device's files (the
 * app's assets, storage under target/device): created as the launcher does,
 * its loading screen's assets loaded, fresh records, and a recording socket client in place of
 * the server connection. The test drives frames itself: step() runs posted runnables and acts.
 */
public class GameFixture {
    public static final Array<Object> sent = new Array<>();
    public static boolean exited;
    private static HeadlessApplication headless;
    private static Object[] saved;

    /** Gives back the backend that was set before start(), for the tests that run next. */
    public static void restore() {
        if (saved != null) {
            Gdx.app = (com.badlogic.gdx.Application) saved[0];
            Gdx.files = (com.badlogic.gdx.Files) saved[1];
            Gdx.net = (com.badlogic.gdx.Net) saved[2];
            Gdx.graphics = (com.badlogic.gdx.Graphics) saved[3];
            Gdx.gl = Gdx.gl20 = (GL20) saved[4];
            saved = null;
        }
    }

    public static GameApp start(boolean freshRecords) {
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        if (headless == null) {
            HeadlessApplicationConfiguration c = new HeadlessApplicationConfiguration();
            c.preferencesDirectory = ".prefs/bobby-ui-test/";
            c.updatesPerSecond = -1;
            headless = new HeadlessApplication(new ApplicationAdapter() {
            }, c) {
                @Override
                public void exit() {
                    exited = true;
                }
            };
        }
        if (saved == null) {
            saved = new Object[] { Gdx.app, Gdx.files, Gdx.net, Gdx.graphics, Gdx.gl };
        }
        Gdx.app = headless;
        Gdx.files = new DeviceFiles(headless.getFiles(), new File("src/main/assets"), new File("target/device"));
        Gdx.net = spy(headless.getNet());
        doReturn(true).when(Gdx.net).openURI(anyString());
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.graphics = new MockGraphics() {
            public int getWidth() { return 720; }
            public int getHeight() { return 1280; }
        };
        if (freshRecords) {
            for (String name : new String[] { "setting", "player_pref", "sync_pref", "file_pref" }) {
                Gdx.app.getPreferences(name).clear();
                Gdx.app.getPreferences(name).flush();
            }
        }
        sent.clear();
        exited = false;
        GameApp app = GameApp.set(new GameApp() {
            @Override
            public GameConfig createConfig() {
                GameConfig config = super.createConfig();
                config.socketEnabled = false;
                return config;
            }
        });
        app.create();
        app.resize(720, 1280);
        // Popups fill the popup layer; GameApp leaves it unsized (asked of the lead).
        app.popupLayer.setSize(app.stage.getWidth(), app.stage.getHeight());
        app.popupLayer.setTouchable(Touchable.childrenOnly);
        new SocketClient() {
            @Override
            public void dispatch(Object event) {
                sent.add(event);
            }

            @Override
            public boolean isConnected() {
                return true;
            }
        };
        app.assets.finishLoading();
        // The loading screen moves on (Home, or the first level on a first launch) and settles.
        for (int i = 0; i < 20 && !(app.sceneManager.currentView() instanceof ViewLifecycle
                && app.sceneManager.currentView().getClass().getSimpleName().matches("Home.*|Level.*")); i++) {
            step(0.2f);
        }
        return app;
    }

    /** The last message of the type sent to the server, or null. */
    public static <T> T lastSent(Class<T> type) {
        for (int i = sent.size - 1; i >= 0; i--) {
            if (type.isInstance(sent.get(i))) return type.cast(sent.get(i));
        }
        return null;
    }

    /** The server's answer to a verified purchase: status 0 with (type, id, count) grants. */
    public static void serverGrants(String identifier, int... items) {
        SCIAP msg = new SCIAP();
        msg.identifier = identifier;
        msg.items = items;
        GameApp.<GameApp>get().messageHandler.onIAP(msg);
        step(0.5f);
    }

    /** One frame's posted runnables, then the stage acts for the given seconds. */
    public static void step(float seconds) {
        GameApp app = GameApp.get();
        for (float t = 0; t <= seconds; t += 0.05f) {
            headless.executeRunnables();
            app.stage.act(0.05f);
            app.stage.draw();
        }
        headless.executeRunnables();
    }

    /** Touches the actor's centre on the stage, as a finger would, and lets a second pass. */
    public static void click(Actor actor) {
        tap(actor);
        step(1f);
    }

    /** Touches the actor's centre and runs what that posts, with no time passing. */
    public static void tap(Actor actor) {
        GameApp app = GameApp.get();
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        app.stage.stageToScreenCoordinates(p);
        app.stage.touchDown((int) p.x, (int) p.y, 0, 0);
        app.stage.touchUp((int) p.x, (int) p.y, 0, 0);
        headless.executeRunnables();
        headless.executeRunnables();
    }

    /** The topmost visible TextButton or Label showing the text, or Button or Image in the skin's style or drawable of that name, or null. */
    public static Actor find(String text) {
        return find(GameApp.get().stage.getRoot(), text);
    }

    public static Actor find(Group group, String text) {
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor a = group.getChildren().get(i);
            if (!a.isVisible() || a.getTouchable() == Touchable.disabled) continue;
            if (a instanceof TextButton && text.equals(((TextButton) a).getText().toString())) return a;
            if (a instanceof Label && text.contentEquals(((Label) a).getText())) return a;
            GameApp app = GameApp.get();
            if (a instanceof Button && text.equals(app.skin.find(((Button) a).getStyle()))) return a;
            if (a instanceof Image && text.equals(name(((Image) a).getDrawable()))) return a;
            if (a instanceof Group) {
                Actor found = find((Group) a, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The skin's name for a style or drawable, or null. */
    public static String name(Object resource) {
        ExtendedSkin skin = GameApp.<GameApp>get().skin;
        String name = resource == null ? null : skin.find(resource);
        return name != null || !(resource instanceof Drawable) ? name : skin.getAll(Drawable.class).findKey(resource, true);
    }

    /** The first popup of the type on the popup layer, or null. */
    public static <T extends Actor> T popup(Class<T> type) {
        for (Actor a : GameApp.<GameApp>get().popupLayer.getChildren()) {
            if (type.isInstance(a)) return type.cast(a);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : ClassReflection.getDeclaredFields(c)) {
                    if (f.getName().equals(name)) {
                        f.setAccessible(true);
                        return (T) f.get(owner);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException(name);
    }

    /** A rewarded ad unit that always loads; its viewer earns the reward unless told otherwise. */
    public static class TestAd extends AdProvider {
        public boolean earn = true;
        public int shown;

        @Override public boolean isLoaded() { return true; }
        @Override public void load() { onLoaded("test"); }
        @Override public void show(AdCallback l) {
            shown++;
            l.onResult(earn ? 3 : 2);
        }
    }

    /** The store: every purchase goes through at once as a transaction of its identifier. */
    public static class TestStore implements PurchaseManager {
        public PurchaseObserver observer;
        public Array<Transaction> bought = new Array<>(Transaction.class);

        /** Joins a new store to the game as the host does. */
        public static TestStore install(GameApp app) {
            TestStore store = new TestStore();
            app.purchaseManager.setDelegate(store);
            app.iap.installOffers();
            return store;
        }

        @Override public String storeName() { return "test"; }
        @Override public void install(PurchaseObserver o, PurchaseManagerConfig c, boolean auto) {
            observer = o;
            o.handleInstall();
        }
        @Override public boolean installed() { return observer != null; }
        @Override public void dispose() { }
        @Override public void purchase(String id) {
            Transaction t = new Transaction();
            t.setIdentifier(id);
            t.setOrderId("order-" + bought.size);
            bought.add(t);
            observer.handlePurchase(t);
        }
        @Override public void purchaseRestore() { observer.handleRestore(bought.toArray()); }
        @Override public Information getInformation(String id) {
            return Information.newBuilder().localName(id).localPricing("$1.99").build();
        }
    }
}
