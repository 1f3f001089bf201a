/*
 * Sets up the game on top of BaseGame. It supplies the config and a polygon batch. In create it
 * registers the Spine and Tiled loaders, builds the catalogues, opens the server socket and shows
 * the loading screen. LoadingScreen then calls onAssetsLoaded, which fetches the UI skin and tells
 * the message handler it is ready. Resize and pause are passed on to the popup layer and the
 * message handler.
 */
package app.game.core.main;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.esotericsoftware.spine.SkeletonData;
import com.zalnerex.bobby.carrot.socket.MessageHandler;

import app.BaseGame;
import app.GameConfig;
import app.cache.atlas.skeleton.SkeletonDataLoader;
import app.chapter.screen.LoadingScreen;
import app.data.AvatarLoader;
import app.data.ChapterManager;
import app.data.FlagDrawableCache;
import app.data.PurchaseHandler;
import app.data.SkinManager;
import app.save.GameProgress;
import app.skeleton.SkeletonCache;
import app.ui.skin.ExtendedSkin;

/**
 * The game: BaseGame with this game's config, catalogues, server session and first screen.
 */
public class GameApp extends BaseGame {
    /** The socket URL: a setting (system property "bobby.socketUrl") that points at this machine. */
    public static final String SOCKET_URL_PROPERTY = "bobby.socketUrl";

    public ExtendedSkin skin;
    public PolygonSpriteBatch batch;
    public SpriteBatch layerBatch;
    public Group popupLayer;
    public MessageHandler messageHandler = new MessageHandler();
    public AvatarLoader imageLoader;
    public PurchaseHandler iap;

    @Override
    public GameConfig createConfig() {
        GameConfig config = new GameConfig();
        // The world is 720 by 1280 units; ExtendViewport lengthens one axis to fill screens of
        // other aspect ratios.
        config.viewport = new ExtendViewport(720, 1280);
        config.bundlePath = "data/i18n/strings";
        // The bundle's base name is no file itself, so it must not fall back to an absolute path.
        config.internalOnlyPath = config.bundlePath;
        // The URL comes from the system property when it is set, and from a built-in local default
        // otherwise.
        config.socketUrl = System.getProperty(SOCKET_URL_PROPERTY, "http://127.0.0.1:3000");
        config.socketEnabled = true;
        return config;
    }

    @Override
    protected Batch createBatch() {
        // The batch is kept in a field as well, so code that needs polygon drawing can use it
        // directly.
        batch = new PolygonSpriteBatch();
        return batch;
    }

    @Override
    public void create() {
        // BaseGame's setup runs first, because the lines below use assets, fileResolver,
        // preferences, stage and socketClient.
        super.create();
        layerBatch = new SpriteBatch();
        // The loaders are registered before anything queues SkeletonData or TiledMap assets, so
        // those loads find them.
        assets.setLoader(SkeletonData.class, new SkeletonDataLoader(fileResolver));
        assets.setLoader(TiledMap.class, new TmxMapLoader(fileResolver));

        // These objects are not stored here; each one receives the game in its constructor.
        new ChapterManager(this);
        new SkinManager(this);
        new SkeletonCache(this);
        new FlagDrawableCache(this);
        imageLoader = new AvatarLoader(this);
        iap = new PurchaseHandler(this);

        // The launch count is incremented once per create, in the "player_pref" record.
        preferences.getRecord("player_pref", GameProgress.class).incrementLaunchCount();
        // The message handler is initialised before the socket opens, and it is added to the stage
        // so it acts every frame.
        messageHandler.init();
        socketClient.open();
        stage.addActor(messageHandler);

        // These textures are only queued here; the loading screen's pass over the queue loads
        // them.
        assets.load("gradient.png", Texture.class, new TextureLoader.TextureParameter());
        assets.load("water.png", Texture.class, new TextureLoader.TextureParameter());
        popupLayer = new Group();
        // With childrenOnly, empty parts of the layer let touches through to the screen below, and
        // only the popups catch them.
        popupLayer.setTouchable(Touchable.childrenOnly);
        sceneManager.showView(LoadingScreen.class);
        // The layer is added after the loading screen is shown, so it sits above actors added to
        // the stage before it.
        stage.addActor(popupLayer);
    }

    /** Called by LoadingScreen once every queued asset is loaded. */
    public void onAssetsLoaded() {
        // The skin must already be loaded as an ExtendedSkin, because AssetManager.get throws for
        // an asset that isn't loaded.
        skin = assets.get("data/graphics/ui.json", ExtendedSkin.class);
        messageHandler.ready();
    }

    /** Popups fill the popup layer, so it takes the stage's size. */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The size is read after super.resize, so it uses the stage size of the new viewport.
        popupLayer.setSize(stage.getWidth(), stage.getHeight());
    }

    @Override
    public void pause() {
        super.pause();
        messageHandler.pause();
    }
}
