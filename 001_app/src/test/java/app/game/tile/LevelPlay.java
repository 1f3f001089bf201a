package app.game.tile;

import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;

import app.BaseGame;
import app.GameConfig;
import app.chapter.screen.LevelScreen;
import app.chapter.screen.MapLoadScreen;
import app.data.ChapterInfo;
import app.data.ChapterManager;
import app.game.core.main.GameApp;
import app.save.GameProgress;

/**
 * The game on libGDX's headless backend with a mocked GL20, started as the launcher starts it
 * (create, loading screen); levels are opened through MapLoadScreen and played with key events on
 * the game's stage, as LevelScreen receives them.
 */
public class LevelPlay {
    static final float FRAME = 1 / 30f;
    static GameApp game;

    public final LevelScreen screen;
    public final MapStage world;
    public final ChapterInfo chapter;
    public final int index;

    public LevelPlay(int chapterIndex, int levelIndex) throws Exception {
        start();
        chapter = ChapterManager.getInstance().getChapters().get(chapterIndex);
        index = levelIndex;
        game.sceneManager.showView(MapLoadScreen.class).start(chapter, levelIndex);
        until(() -> game.sceneManager.currentView() instanceof LevelScreen);
        screen = (LevelScreen) game.sceneManager.currentView();
        Field f = LevelScreen.class.getDeclaredField("world");
        f.setAccessible(true);
        world = (MapStage) f.get(screen);
        // a level played by an earlier test counts as passed only when played to its end again
        game.preferences.getRecord("player_pref", GameProgress.class).getChapter(chapter.id).setPassed(levelIndex, false);
        idle();
    }

    static void start() {
        if (game != null) return;
        HeadlessApplicationConfiguration c = new HeadlessApplicationConfiguration();
        c.preferencesDirectory = ".prefs/bobby-level-test/";
        deleteDir(new File(System.getProperty("user.home"), c.preferencesDirectory));
        new HeadlessApplication(new ApplicationAdapter() {
        }, c);
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        Graphics g = mock(Graphics.class);
        when(g.getWidth()).thenReturn(720);
        when(g.getHeight()).thenReturn(1280);
        when(g.getBackBufferWidth()).thenReturn(720);
        when(g.getBackBufferHeight()).thenReturn(1280);
        when(g.getDeltaTime()).thenReturn(FRAME);
        when(g.getGL20()).thenReturn(gl);
        Gdx.graphics = g;
        game = BaseGame.set(new GameApp() {
            @Override
            public GameConfig createConfig() {
                GameConfig config = super.createConfig();
                config.socketEnabled = false;
                return config;
            }
        });
        game.create();
        game.resize(720, 1280);
        until(() -> game.skin != null);
    }

    static void deleteDir(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File c : files) deleteDir(c);
        f.delete();
    }

    /** Runs frames while assets load on their own threads, for at most 20 s. */
    static void until(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            act(1);
            Thread.yield();
        }
    }

    static void act(int frames) {
        for (int i = 0; i < frames; i++) game.stage.act(FRAME);
    }

    /** Runs frames until the player has taken input-free frames in a row (intro, carries, slides over). */
    public LevelPlay idle() {
        for (int i = 0, still = 0; i < 900 && still < 4; i++) {
            act(1);
            still = world.player.paused || world.player.moving ? 0 : still + 1;
        }
        return this;
    }

    /** Presses and releases one arrow key per letter (L, R, U, D), each for one step. */
    public LevelPlay walk(String steps) {
        for (char c : steps.toCharArray()) {
            int key = c == 'L' ? Keys.LEFT : c == 'R' ? Keys.RIGHT : c == 'U' ? Keys.UP : Keys.DOWN;
            game.stage.keyDown(key);
            act(2);
            game.stage.keyUp(key);
            idle();
        }
        return this;
    }

    /** The player's cell as "col,row". */
    public String at() {
        return world.player.cellX + "," + world.player.cellY;
    }

    public boolean passed() {
        return game.preferences.getRecord("player_pref", GameProgress.class).getChapter(chapter.id).isPassed(index);
    }

    /** True when a visible actor of that class is on the game's stage (a result or failed dialog). */
    public static boolean shown(Class<?> type) {
        return shown(game.stage.getRoot(), type);
    }

    private static boolean shown(Group group, Class<?> type) {
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a) && a.isVisible()) return true;
            if (a instanceof Group && shown((Group) a, type)) return true;
        }
        return false;
    }
}
