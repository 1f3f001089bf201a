/*
 * Abstract application base that holds one static game instance and the services shared across the
 * app. create builds the subclass config, then the stage and input handling, and starts the
 * services in a fixed order. It then applies remote ad settings, may open the socket, and
 * registers asset loaders that read through the app's file resolver. render steps and draws the
 * stage each frame. pause saves preferences, and both pause and resume forward to the current view
 * if it implements ViewLifecycle.
 */
package app;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.I18NBundle;

import ads.AdManager;
import ads.AdTimingConfig;
import app.asset.loader.BitmapFontSource;
import app.asset.loader.FreeTypeGeneratorLoader;
import app.asset.loader.SkinLoader;
import app.audio.AudioManager;
import app.config2.Config;
import app.crypto.CipherProvider;
import app.crypto.EncryptedTextureLoader;
import app.download.AppFileResolver;
import app.download.DownloadManager;
import app.locale.Localization;
import logging.CloudLogSink;
import logging.LoggerHub;
import app.pool.PoolRegistry;
import app.prefs.PreferenceManager;
import app.purchase.PurchaseManagerProxy;
import app.socket.SocketClient;
import app.ui.ViewLifecycle;
import app.ui.ViewManager;
import app.ui.panel.PanelSlider;
import app.ui.skin.DelegatingDispatcher;
import app.ui.skin.ExtendedSkin;
import app.ui.skin.InputOverlay;

public abstract class BaseGame implements ApplicationListener {
    /**
     * Null until set is called; get casts unchecked, so asking for the wrong subtype fails at the
     * caller's assignment.
     */
    private static BaseGame instance;
    private GameConfig config;
    public GameStage stage;
    public DelegatingDispatcher store = new DelegatingDispatcher();
    public InputOverlay overlay = new InputOverlay();
    /**
     * Built with this before create runs; its ad settings are applied only inside create.
     */
    public AdManager adManager = new AdManager(this);
    public CipherProvider cipher = new CipherProvider();
    public DownloadManager downloadManager = new DownloadManager(this);
    public AssetManager assets = new AssetManager();
    public ViewManager sceneManager = new ViewManager(this);
    public PreferenceManager preferences = new PreferenceManager(this);
    public AudioManager soundPlayer = new AudioManager(this);
    public PanelSlider panelSlider = new PanelSlider(this);
    public Localization localization = new Localization(this);
    public PurchaseManagerProxy purchaseManager = new PurchaseManagerProxy();

    public LoggerHub loggerHub = new LoggerHub();
    public Config appConfig = new Config();
    public PoolRegistry poolRegistry = new PoolRegistry();

    /**
     * Clear colour for every frame, opaque black by default.
     */
    private float clearRed = 0, clearGreen = 0, clearBlue = 0,
            clearAlpha = 1;

    public FileHandleResolver fileResolver = new AppFileResolver(this);
    public SocketClient socketClient = new SocketClient();

    public static <T extends BaseGame> T get() {
        return (T) instance;
    }

    public static <T extends BaseGame> T set(T game) {
        BaseGame.instance = game;
        return game;
    }

    protected Batch createBatch() {
        return new SpriteBatch();
    }

    @Override
    public void create() {
        // Must come first, because the stage needs the viewport and later steps read the save
        // interval, ad config and socket settings.
        config = createConfig();
        stage = new GameStage(config.viewport, createBatch());
        Gdx.input.setInputProcessor(stage);
        // Catching BACK keeps the system from handling the back key itself.
        Gdx.input.setCatchKey(Keys.BACK, true);

        // As a stage actor, preferences receives act calls every frame.
        stage.addActor(preferences);
        cipher.init();
        preferences.init();
        preferences.setSaveInterval(config.saveInterval);

        downloadManager.loadManifest();

        soundPlayer.init();
        sceneManager.attachToStage();
        
        // reloadConfig repeats this attach-then-apply pair after refreshing the remote config.
        config.adConfig.attach(appConfig);
        adManager.applyConfig(config.adConfig);

        localization.load();

        // The remote key "socket_url" can override the configured URL. The game opens the socket
        // once its handlers are registered, and the cloud log sink sends over it.
        if (config.socketEnabled) {
            String url = config.socketUrl;
            if (url != null) {
                url = appConfig.getString("socket_url", url);
                // socket to remote server, opened by the game.
                socketClient.connect(url);

                loggerHub.setSink(new CloudLogSink());
            }
        }

        // Loaders are registered last, so an asset queued earlier in create would still use the
        // default loaders.
        assets.setLoader(Texture.class, new EncryptedTextureLoader(fileResolver, config.debug));
        assets.setLoader(TextureAtlas.class, new TextureAtlasLoader(fileResolver));
        assets.setLoader(FreeTypeFontGenerator.class, new FreeTypeGeneratorLoader(fileResolver));
        // This loader applies only to the ".ttf" suffix; other font files keep the default loader.
        assets.setLoader(BitmapFont.class, ".ttf", new BitmapFontSource(fileResolver));
        assets.setLoader(ExtendedSkin.class, new SkinLoader(fileResolver));
        assets.setLoader(I18NBundle.class, new I18NBundleLoader(fileResolver));
    }

    public abstract GameConfig createConfig();

    public GameConfig getConfig() {
        return config;
    }

    /**
     * Does nothing for ads before create has run, since config is still null.
     */
    public void reloadConfig() {
        appConfig.refresh();
        if (config != null) {
            AdTimingConfig ac = config.adConfig;
            if (ac != null) {
                ac.attach(appConfig);

                adManager.applyConfig(config.adConfig);
            }
        }
    }

    public void flushStore() {
        if (store != null) {
            store.flush();
        }
    }

    @Override
    public void pause() {
        // Preferences are saved before the current view is paused.
        preferences.saveAll();
        Actor current = sceneManager.currentView();
        if (current != null) {
            if (current instanceof ViewLifecycle) {
                ((ViewLifecycle) current).pause();
            }
        }
    }

    @Override
    public void render() {
        // Before create the stage is null, so frames draw nothing.
        if (stage != null) {
            stage.act(Gdx.graphics.getDeltaTime());

            Gdx.gl.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            stage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Assumes create has already built the stage.
        stage.updateInsets(width, height);
    }

    @Override
    public void resume() {
        Actor current = sceneManager.currentView();
        if (current != null) {
            if (current instanceof ViewLifecycle) {
                ((ViewLifecycle) current).resume();
            }
        }
    }

    @Override
    public void dispose() {
    }

    public void exit() {
        // Records the exit as a log entry with no throwable, then asks the app to exit.
        loggerHub.logException(null, "message", "exit");
        Gdx.app.exit();
    }
}
