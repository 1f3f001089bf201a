/*
 * Holds the board for one tiled map. While a map loads, named tiles and texture objects are turned
 * into game objects by a factory, snapped to cells, and written into three cell grids (block,
 * object and overlay) or into a list of solid actors. They are then given view layers and
 * attached. Each frame, updateWorld advances the free-moving actors and applies queued removals
 * and queued effects. It then runs update and then lateUpdate over the player, the watched
 * objects, and only the grid cells and solid actors near the visible area. Sound requests made
 * during a frame are collected and flushed at its end, so a sound keeps playing only while
 * something keeps requesting it. Separate device lists are walked by the toggle methods, and
 * score, goals, win and loss reach the outside through one MapListener.
 */
package app.game.tile;

import app.game.core.main.GameApp;
import game.audio.AudioLibrary;
import app.config.GameConfig;
import app.data.SkinManager;
import app.ui.actors.HintPopup;
import app.tiled.view.LayerGroup;
import app.tiled.view.TileLayerActor;
import app.tiled.view.TiledMapGroup;
import app.save.GameProgress;
import game.secure.DebugLog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.TimeUtils;
import app.BaseGame;
import app.audio.SoundRef;
import app.prefs.Broadcaster;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

/**
 * 메인 게임 맵
 */
public class MapStage extends TiledMapGroup {

    /**
     * Callbacks through which the board reports game events; every method that calls it checks for
     * a null listener first, so the board also runs without one.
     */
    public interface MapListener {
        void onLose();
        void onItemCount(int item, int count);
        void onScoreChanged(int score);
        void onGoalsChanged(int goalsLeft);
        void onWin();
    }

    public boolean hasGlasses;                        // swimming glasses collected
    public boolean hasFuel;                             // fuel collected
    public int cursorX;               // 커서 셀 x
    public int beanCount;             // beans held for planting
    private int flags;                                  // 맵 상태 비트 플래그
    private MapListener listener;                           // 외부 이벤트 리스너
    public float elapsedTime;                          // 맵 경과 시간 (초)
    public int score;                             // 현재 점수
    public int goalType;                           // goal icon kind
    public MapTile[][] blockGrid;               // 배경 블록 그리드
    private int padTop;                          // 맵 상단 패딩 행 수
    public GameObject[][] objectGrid=null; // 오브젝트 레이어 그리드
    private int padBottom;                      // 맵 하단 패딩 행 수
    public GameObject[][] overlayGrid;        // 오버레이 레이어 그리드
    private float zoom;                                // 현재 카메라 줌 레벨
    private LayerGroup floorLayer;                          // 바닥 레이어 그룹
    public int columns;                  // 그리드 열 수
    public int rows;                     // 그리드 행 수
    private LayerGroup waterLayer;                          // 폭포/물 레이어 그룹
    public float tileWidth;                         // cell width (px)
    public float tileHeight;                        // cell height (px)
    public Player player;                           // 플레이어 캐릭터
    /**
     * When false, updateWorld only stops sounds and returns, so the whole world is frozen.
     */
    public boolean updating=true;
    /**
     * While set, setFlag ignores requests; loadMap clears it.
     */
    private boolean mapLoading=false;
    /**
     * Objects by id, filled by the loading hooks and spawnActor (not by createEffect) and cleared
     * on each loadMap.
     */
    private IntMap<GameObject> actorsById=new IntMap<>();
    private ObjectMap<String, Array<TiledMapTile>> tileSetCache=new ObjectMap<>();
    /**
     * Last play time in milliseconds per sound key, read and written by playSfxThrottled.
     */
    private ObjectMap<String, Long> lastSoundTime=new ObjectMap<>();
    /**
     * Sounds requested during the current frame with their volumes; cleared at the start of
     * updateWorld and consumed by flushPendingSounds at its end.
     */
    private ObjectMap<String, Float> pendingSounds=new ObjectMap<>();
    /**
     * Keys that were playing after the previous flush; compared with pendingSounds to tell new
     * sounds from ones no longer requested.
     */
    private ObjectSet<String> playedSounds=new ObjectSet<>();

    /**
     * Orders tiles by ascending id.
     */
    private Comparator<? super TiledMapTile> tileComparator=new Comparator<TiledMapTile>() {
        @Override
        public int compare(TiledMapTile left, TiledMapTile right) {
            return left.getId() - right.getId();
        }
    };
    /**
     * Reused copy of a collection, so updates may change activeTiles or solidActors while the copy
     * is being iterated.
     */
    private Array<GameObject> scratchList=new Array<>();
    /**
     * Actors advanced every frame wherever they are; registerActor moves an object here from the
     * watched list.
     */
    public Array<GameObject> activeActors=new Array<>();
    /**
     * Actors queued by queueRemoval; at the next updateWorld their views are removed and they
     * leave activeActors.
     */
    public Array<GameObject> removedActors = new Array<>();
    /**
     * Objects of grid layer 3; they have no grid slot and are found by a linear search on their
     * anchor cell.
     */
    public Array<GameObject> solidActors = new Array<>();
    /**
     * Effects from createEffect, attached and put on the grid at the next updateWorld unless
     * destroyed before then.
     */
    private Array<GameObject> pendingActors=new Array<>();
    /**
     * Objects updated every frame even outside the visible cell range; addWatchedActor keeps it
     * free of duplicates.
     */
    private Array<GameObject> activeTiles=new Array<>();
    /**
     * The device lists here are walked by the toggle methods, which cast each element, so each
     * list must hold only the type its method expects.
     */
    public Array<GameObject> wallDevices=new Array<>();
    public Array<GameObject> triggerDevices=new Array<>();
    public Array<GameObject> rotaries=new Array<>();
    public Array<GameObject> gates=new Array<>();
    public Array<GameObject> toggleBlocks=new Array<>();
    public Array<GameObject> spikeDevices=new Array<>();
    public Array<GameObject> triggerActors=new Array<>();
    public Array<GameObject> switchActors=new Array<>();
    /**
     * Key counters, reset to zero by loadMap.
     */
    public int blueKeys=0;
    public int redKeys=0;
    public int yellowKeys=0;
    /**
     * Goals still open; addGoals changes it and reports the new value to the listener.
     */
    public int goalsLeft=0;
    /**
     * Objects created from tile cells, including the player and its environment object; loadMap
     * gives each a view layer once loading is done.
     */
    private Array<GameObject> placedActors=new Array<>();

    private HintPopup hintPopup;
    public CameraController camera;
    public GameProgress playerPrefs;
    public GameApp game;
    public GameConfig config;
    public final Skin skin;
    public TileFactory actorFactory;
    public LayerGroup rootGroup;
    private Random random;

    /**
     * Takes the skin and config from the running game and subscribes to the "skin" preference, so
     * a change re-skins the player at once.
     */
    public MapStage() {
        this.game = BaseGame.get();
        this.skin = game.skin;
        this.camera = new CameraController(this);
        this.actorFactory = new TileFactory();
        this.rootGroup = new LayerGroup();
        this.random = new Random();
        this.hintPopup = new HintPopup(this);
        this.playerPrefs = game.preferences.getRecord("player_pref", GameProgress.class);
        playerPrefs.addListener("skin", new Broadcaster.Listener<Object>() {
            @Override
            public void onChange(Broadcaster sender, String key, Object oldValue, Object newValue) {
                applySkin();
            }
        });
        this.config = game.appConfig.get(GameConfig.class);
    }

    /**
     * Stops the sound registered under id; an unknown id does nothing.
     */
    private void stopSound(String id) {
        SoundRef tune = AudioLibrary.getInstance().getSound(id);
        if (tune != null) {
            game.soundPlayer.stop(tune);
        }
    }

    /**
     * Applies the preferred skin to the player; before a map with a character has loaded, player
     * is null and nothing happens.
     */
    private void applySkin() {
            if(player!=null) player.setSkin(SkinManager.getInstance().getSkin(playerPrefs.skin));

    }

    /**
     * Runs once per frame after all updates. Keys requested this frame that were not playing are
     * started, keys playing last frame but not requested now are stopped, and playedSounds is
     * rebuilt from this frame's keys. For example, if "a" and "b" were playing and this frame
     * requested "b" and "c", then "c" starts, "a" stops, "b" carries on untouched, and
     * playedSounds becomes {b, c}.
     */
    private void flushPendingSounds() {
        // 1. pendingSounds 재생 (playedSounds에 없는 것만 재생 후 추가)
        final ObjectMap.Keys<String> keys = pendingSounds.keys();
        // Walks entries rather than keys so the volume recorded for each key is at hand.
        for (ObjectMap.Entries<String, Float> it = pendingSounds.iterator(); it.hasNext; ) {
            ObjectMap.Entry<String, Float> eachT = it.next();
            final String eachKey = eachT.key;
            if (!playedSounds.contains( eachKey )) {
                playSfx(eachKey, eachT.value);
                playedSounds.add(eachKey);
            }
        }

        // 2. playedSounds에 있으나 pendingSounds에 없는 항목 종료
        for (String playedKey : playedSounds) // 순회 중 삭제 불가
        {
            // Still requested this frame, so it keeps playing.
            if( pendingSounds.containsKey(playedKey) ) continue;
            // 재생된 적이 있는데, 이번 프레임엔 요청이 없으므로 완전히 종료됨
            stopSound(playedKey);
        }
        // Rebuilt here instead of edited inside the loop above, since removing from the set while
        // iterating it is not allowed.
        playedSounds.clear();
        // The keys iterator was taken at the start and has not been advanced since, so it still
        // walks all of this frame's keys.
        final ObjectMap.Keys<String> liveSounds = keys; // === pendingSounds.keys();
        while (liveSounds.hasNext) {
            playedSounds.add(liveSounds.next());
        }
    }

    /**
     * Receives the map size in cells and the tile size in pixels and allocates all three grids as
     * [column][row], so every cell access passes x first.
     */
    @Override
    protected void onMapMetrics(int columnCount, int rowCount, float tileWidth, float tileHeight) {
        super.onMapMetrics(columnCount, rowCount, tileWidth, tileHeight);
        this.columns = columnCount;
        this.rows = rowCount;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.blockGrid = new MapTile[columnCount][rowCount];
        this.objectGrid = new GameObject[columnCount][rowCount];
        this.overlayGrid = new GameObject[columnCount][rowCount];
    }

    /**
     * Only texture objects with a "name" property that the factory recognises become game objects;
     * anything else is ignored.
     */
    @Override
    protected void onMapObject(LayerGroup layer, TiledMap map, MapLayer mapLayer, MapObject mapObj) {
        super.onMapObject(layer, map, mapLayer, mapObj);
        if (!(mapObj instanceof TextureMapObject)) return;
        MapProperties props = mapObj.getProperties();
        String name = props.get("name", String.class);
        if (name == null) return;

        TextureMapObject texObj = (TextureMapObject) mapObj;
        float rawX = texObj.getX();
        float rawY = texObj.getY();

        GameObject obj = this.actorFactory.create(name);
        if (obj == null) return;

        float centerOffset = this.tileWidth / 2.0f;
        // Snaps the object to the nearest cell. With tileWidth 72, x 100 gives floor(136/72) = 1
        // and x 110 gives floor(146/72) = 2. The stored position is then cell times tile size, so
        // 72 or 144.
        int cellX = MathUtils.floor((rawX + centerOffset) / this.tileWidth);
        // Same rounding vertically, so a point within half a tile of a cell line lands on the
        // nearer cell.
        float centerYOffset = this.tileHeight / 2.0f;
        int cellY = MathUtils.floor((rawY + centerYOffset) / this.tileHeight);

        float correctedX = cellX * this.tileWidth;
        float correctedY = cellY * this.tileHeight;

        // A character object becomes the player; placeOnGrid below skips it, so the player never
        // occupies a grid cell.
        if ("character".equals(name)) {
            this.player = (Player)obj;
        }

        obj.board = this;
        obj.loadProperties(props);
        obj.setPosition(correctedX, correctedY);
        this.actorsById.put(obj.getId(), obj);

        // Size spans whole cells, e.g. a 2 x 1 object with 72 px tiles is 144 wide and 72 high.
        float sizeW = obj.cellWidth * this.tileWidth;
        obj.setSize(sizeW, obj.cellHeight * this.tileHeight);
        obj.setCell(cellX, cellY);
        obj.initView();
        obj.setLayer(layer);
        placeOnGrid(obj);
    }

    /**
     * A named tile at column x, row y becomes a game object exactly at that cell, with no
     * snapping. Unlike onMapObject, no layer is set here; loadMap assigns one from placedActors
     * afterwards.
     */
    @Override
    protected void onTileCell(TileLayerActor tileLayer, TiledMapTileLayer.Cell cell, int x, int y) {
        super.onTileCell(tileLayer, cell, x, y);
        TiledMapTile tile = cell.getTile();
        if (tile == null) return;

        MapProperties props = tile.getProperties();
        String name = props.get("name", (String)null, String.class);
        GameObject obj = this.actorFactory.create(name);
        if (obj == null) return;

        float posX = x * this.tileWidth;
        float posY = y * this.tileHeight;

        obj.board = this;
        obj.loadProperties(props);
        obj.setPosition(posX, posY);
        this.actorsById.put(obj.getId(), obj);

        float width = obj.cellWidth * this.tileWidth;
        obj.setSize(width, obj.cellHeight * this.tileHeight);
        obj.setCell(x, y);
        obj.initView();

        // The character stays off the grid; the environment object made below is placed on the
        // grid at the same cell instead.
        if (!"character".equals(name)) {
            placeOnGrid(obj);
        }

        placedActors.add(obj);

        // For the character cell an extra "environment" object is built from the same tile
        // properties and cell, then placed on the grid and listed in placedActors like any other
        // tile object.
        if ("character".equals(name)) {
            this.player = (Player)obj;
            GameObject env = this.actorFactory.create("environment");
            env.board = this;
            env.loadProperties(props);
            env.setPosition(posX, posY);
            this.actorsById.put(env.getId(), env);

            float envW = env.cellWidth * this.tileWidth;
            env.setSize(envW, env.cellHeight * this.tileHeight);
            env.setCell(x, y);
            env.initView();
            placeOnGrid(env);
            placedActors.add(env);
        }
    }

    /**
     * Any group not named "water-fall" becomes the floor layer, so with several such groups the
     * last one reported wins.
     */
    @Override
    protected void onObjectGroup(LayerGroup group) {
        if ("water-fall".equals(group.getName())) {
            this.waterLayer = group;
        } else {
            this.floorLayer = group;
        }
    }

    /**
     * Order matters: map properties are read, all per-map state is reset, super.loadMap builds the
     * new content, and only then are skin, layers and views applied. Those last steps need the
     * player, placedActors and the grids that loading has just filled.
     */
    @Override
    public void loadMap(TiledMap map) {
        MapProperties props = map.getProperties();
        if (props != null) {
            // Padding rows default to 0; updateWorld leaves these top and bottom rows out of its
            // grid pass.
            this.padTop = props.get("padTop", 0, int.class);
            this.padBottom = props.get("padBottom", 0, int.class);
            // Zoom falls back to the configured default when the map does not set it or has no
            // properties.
            this.zoom = props.get("zoom", this.config.defaultZoom, float.class);
        } else {
            this.zoom = this.config.defaultZoom;
        }

        rootGroup.clearChildren();
        this.lastSoundTime.clear();
        this.mapLoading = false;
        this.updating = true;
        this.hasGlasses = false;
        this.hasFuel = false;
        this.cursorX = 0;
        this.beanCount = 0;

        // Every collection that loading and updates fill is emptied, so nothing carries over from
        // the previous map.
        this.actorFactory.clearPools();
        this.actorsById.clear();
        this.placedActors.clear();
        this.activeTiles.clear();
        this.activeActors.clear();
        this.removedActors.clear();
        this.solidActors.clear();
        this.pendingActors.clear();
        this.wallDevices.clear();
        this.triggerDevices.clear();
        this.rotaries.clear();
        this.gates.clear();
        this.toggleBlocks.clear();
        this.spikeDevices.clear();
        this.triggerActors.clear();
        this.switchActors.clear();
        this.yellowKeys = 0;
        this.redKeys = 0;
        this.blueKeys = 0;
        this.goalsLeft = 0;
        this.player = null;

        this.hintPopup.hide();
        this.elapsedTime = 0.0f;
        this.score = 0;
        this.waterLayer = null;

        super.loadMap(map);
        applySkin();

        // Objects still without a layer go to the water layer if they are WaterfallTile and the
        // map had a "water-fall" group, and to the floor layer otherwise.
        for (GameObject obj : this.placedActors) {
            if (obj.getLayer() == null) {
                if (!(obj instanceof WaterfallTile) || this.waterLayer == null) {
                    obj.setLayer(this.floorLayer);
                } else {
                    obj.setLayer(this.waterLayer);
                }
            }
        }

        // Attaches the view of each grid object whose initialized flag is unset, checking overlay,
        // then object, then block in each cell; a multi-cell object appears in several cells, and
        // the flag check is what stands between it and a second attach.
        for (int x = 0; x < this.columns; x++) {
            for (int y = 0; y < this.rows; y++) {
                GameObject overlay = this.overlayGrid[x][y];
                if (overlay != null && !overlay.initialized) {
                    overlay.attachView();
                }

                GameObject gObj = this.objectGrid[x][y];
                if (gObj != null && !gObj.initialized) {
                    gObj.attachView();
                }

                MapTile tile = this.blockGrid[x][y];
                if (tile != null && !tile.initialized) {
                    tile.attachView();
                }
            }
        }

        // Solid objects are attached without an initialized check.
        for (GameObject solid : this.solidActors) {
            solid.attachView();
        }

        // The map must contain a character, since player is dereferenced here.
        this.player.attachView();
        this.addCullable(this.rootGroup);
        this.addActor(this.camera);
        this.camera.reset();
        // Adding 0 pushes the freshly reset goalsLeft to the listener.
        this.addGoals(0);
    }

    /**
     * The object leaves activeTiles and is advanced every frame from activeActors instead.
     */
    public void registerActor(GameObject obj) {
        this.removeWatchedActor(obj);
        this.activeActors.add(obj);
    }

    /**
     * Shortcut for a one-cell, unflipped, non-looping effect.
     */
    public FollowerActor spawnEffectAt(LayerGroup layer, int zIndex, String animId, float x, float y) {
        return this.createEffect(layer, zIndex, animId, false, false, x, y, this.tileWidth, this.tileHeight);
    }

    /**
     * The effect is not attached now; updateWorld attaches it to the given layer on its next pass.
     * Its cell is floor(position / tile size), e.g. x 150 with tileWidth 72 gives cell 2.
     */
    public FollowerActor createEffect(LayerGroup layer, int zIndex, String animId, boolean flipX, boolean isLoop, float x, float y, float w, float h) {
        FollowerActor effect = (FollowerActor) this.actorFactory.create("effect");
        effect.board = this;
        effect.setName(animId);
        effect.setPosition(x, y);
        effect.setSize(w, h);
        effect.setCell(MathUtils.floor(x / this.tileWidth), MathUtils.floor(y / this.tileHeight));
        effect.initView();
        effect.setAnimation(animId, isLoop, flipX);
        effect.zIndex = zIndex;
        effect.layer = layer;
        this.pendingActors.add(effect);
        return effect;
    }

    /**
     * With an actor, the sound is queued only if isActorVisible finds it overlapping the view;
     * without one it is always queued. A later request for the same key in the same frame replaces
     * the volume.
     */
    public void queueSound(GameObject actor, String key, float volume) {
        if (actor != null) {
            boolean onScreen = this.isActorVisible(actor);
           if( onScreen) pendingSounds.put(key, volume); // only visible, don't put if not on screen
        } else {
            // 액터가 없으면 무조건 예약
            pendingSounds.put(key, volume);
        }
    }

    /**
     * The identity check keeps an object in activeTiles at most once.
     */
    public void addWatchedActor(GameObject object) {
        if(!this.activeTiles.contains( object, true)) this.activeTiles.add(object);
    }

    /**
     * Toggles each ToggleBlock whose type equals color.
     */
    public void toggleColorBlocks(int color) {
        for(GameObject ob:toggleBlocks){
            ToggleBlock block=(ToggleBlock)ob;
            if (block != null && block.getType() == color) {
                block.toggle();
            }
        }
    }

    /**
     * Toggles each spike device whose color equals color.
     */
    public void toggleSpikeDevices(int color) {
        for(GameObject ob:spikeDevices){
            Switch spike = (Switch)ob;
            if (spike != null && spike.getColor() == color) {
                spike.toggle();
            }
        }
    }

    /**
     * Toggles each wall device whose isWaterSwitch result equals active; e.g. active true toggles
     * those that report true and leaves the others as they are.
     */
    public void setDevicesActive(boolean active) {
        for(GameObject ob:wallDevices){
            Switch wallDevice = (Switch)ob;
            if (wallDevice != null && wallDevice.isWaterSwitch() == active) {
                wallDevice.toggle();
            }
        }
    }

    /**
     * Toggles every pinwheel target facing direction, then every pinwheel switch facing it;
     * targets are always handled first.
     */
    public void notifyTargets(int direction) {
        Iterator<GameObject> it = this.triggerActors.iterator();
        while(it.hasNext()) {
            PinWheelTile target = (PinWheelTile)it.next();
            if (target != null && target.getDirection() == direction) {
                target.toggle();
            }
        }

        it = this.switchActors.iterator();
        while(it.hasNext()) {
            PinWheelSwitchTile switchTile = (PinWheelSwitchTile)it.next();

            if (switchTile != null && switchTile.getDirection() == direction) {
                switchTile.toggle();
            }
        }
    }

    /**
     * Toggles every device in triggerDevices with no condition.
     */
    public void triggerAllDevices() {
        for(GameObject ob:triggerDevices){
            Switch trigger = (Switch)ob;
            if (trigger != null) {
                trigger.toggle();
            }
        }
    }

    public void notifyWin() {
        if (this.listener != null) {
            this.listener.onWin();
        }
    }

    /**
     * Looks up what occupies a cell on one layer: 0 block grid, 1 object grid, 2 overlay grid, 3
     * the first solid actor whose anchor cell is (x, y), so a multi-cell solid is found only at
     * its anchor. Out-of-range coordinates or any other type give null. The result is cast
     * unchecked to the caller's T, so asking for the wrong type fails at the caller's assignment.
     */
    public <T extends GameObject>T findActorAt(int x, int y, int type) {
        if (x >= 0 && x < this.columns && y >= 0 && y < this.rows) {
            if (type == 0) {
                return (T)this.blockGrid[x][y]; // block층
            }

            if (type == 1) {
                return (T)this.objectGrid[x][y]; // object층
            }

            if (type == 2) {
                return (T)this.overlayGrid[x][y]; // overlay층
            }

            if (type == 3) {
                for(GameObject actor:solidActors){
                    if (actor.cellX == x && actor.cellY == y) {
                        return (T)actor;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Turns an id local to the first tile set into that tile's properties by adding the set's
     * "firstgid" property (0 if absent); e.g. rawId 5 with firstgid 1 reads tile 6. Gives null
     * when there are no tile sets, no first set or no such tile.
     */
    public MapProperties getTileProperties(int rawId) {
        TiledMap map = this.getMap();
        TiledMapTileSets sets = map.getTileSets();
        if (sets == null) return null;
        TiledMapTileSet tileSet = sets.getTileSet(0);
        if(tileSet != null){
            int firstGid = tileSet.getProperties().get("firstgid", 0, int.class);
            TiledMapTile tile = tileSet.getTile(rawId + firstGid);
            if (tile != null) return tile.getProperties();
        }
        return null;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Same bounds test that findActorAt applies before any lookup.
     */
    public boolean isInBounds(int x, int y) {
        return x >= 0 && x < this.columns && y >= 0 && y < this.rows;
    }

    public void notifyItemCount(int item, int count) {
        if (this.listener != null) {
            this.listener.onItemCount(item, count);
        }
    }

    /**
     * True if any bit of flag is set, so a mask of several bits matches when just one of them is
     * set.
     */
    public boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    /**
     * All per-frame work lives in updateWorld; act only forwards to it.
     */
    @Override public void act(float delta){
        updateWorld(delta);
    }

    /**
     * Ignored while mapLoading is set; clearFlag has no such guard.
     */
    public void setFlag(int flag) {
        if (this.mapLoading) return;
        this.flags |= flag;
    }

    public void clearFlag(int flag) {
        this.flags &= ~flag;
    }

    /**
     * Creates an object at runtime. Unlike the loading hooks, the caller supplies the id and the
     * exact pixel position and size, none of which is snapped; only the cell is floor(position /
     * tile size). The view is attached at once. A name the factory does not know returns null.
     */
    public <T extends GameObject>T spawnActor(int id, float x, float y, float w, float h, LayerGroup layer, MapProperties props) {
        String name = props.get("name", "", String.class);
        GameObject obj = this.actorFactory.create(name);
        if (obj != null) {
            int worldX = MathUtils.floor(x / this.tileWidth);
            int worldY = MathUtils.floor(y / this.tileHeight);
            obj.board = this;
            obj.loadProperties(props);
            obj.setId(id);
            this.actorsById.put(id, obj);
            obj.setPosition(x, y);
            obj.setSize(w, h);
            obj.setCell(worldX, worldY);
            obj.initView();
            obj.setLayer(layer);
            this.placeOnGrid(obj);
            obj.attachView();
        }
        return (T)obj;
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);
        // Per cell, a 10 px square for the block layer (green for a MapTile, red for empty), one
        // 10 px to the right for an object (blue), and one 20 px to the right for an overlay
        // (violet). Cells are spaced 72 px regardless of tileWidth.
        if (this.getDebug()) {
            // Offset that converts map coordinates into drawing coordinates for the current view.
            float startX = this.getX() - this.getViewX();
            float startY = this.getY() - this.getViewY();
            shapes.set(ShapeRenderer.ShapeType.Filled);
            for(int x = 0; x < this.columns; ++x) {
                for(int y = 0; y < this.rows; ++y) {
                    GameObject block = this.findActorAt(x, y, 0);

                    if (block != null) {
                        if (block instanceof MapTile) {
                            shapes.setColor(Color.GREEN);
                            shapes.rect((float) (x * 72) + startX, (float) (y * 72) + startY, 10.0F, 10.0F);
                        } else {
                            shapes.setColor(Color.ORANGE);
                            shapes.rect((float) (x * 72 ) + startX, (float) (y * 72 ) + startY, 10.0F, 10.0F);
                        }
                    } else {
                        shapes.setColor(Color.RED);
                        shapes.rect((float) (x * 72 ) + startX, (float)(y * 72) + startY, 10.0F, 10.0F);
                    }

                    GameObject obj = this.findActorAt(x, y, 1);
                    if (obj != null) {
                        shapes.setColor(Color.BLUE);
                        shapes.rect((float) (x * 72) + startX + 10.0F, (float) (y * 72) + startY, 10.0F, 10.0F);
                    }

                    GameObject overlay = this.findActorAt(x, y, 2);
                    if (overlay != null) {
                        shapes.setColor(Color.VIOLET);
                        shapes.rect((float) (x * 72) + startX + 10.0F + 10.0F, (float)(y * 72) + startY, 10.0F, 10.0F);
                    }
                }
            }
        }
    }

    /**
     * Overlap test against the view rectangle using the actor's own position: an actor 72 wide at
     * relative x -50 still counts, one at -72 does not.
     */
    public boolean isActorOnScreen(Actor actor) {
        float x = actor.getX() - this.getViewX();
        float y = actor.getY() - this.getViewY();
        return x > -actor.getWidth() && y > -actor.getHeight() && x < this.getWidth() && y < this.getHeight();
    }

    /**
     * Same overlap test as isActorOnScreen, but from getPosX and getPosY instead of the actor's
     * drawn position.
     */
    public boolean isActorVisible(GameObject actor) {
        float x = actor.getPosX() - this.getViewX();
        float y = actor.getPosY() - this.getViewY();
        return x > -actor.getWidth() && y > -actor.getHeight() && x < this.getWidth() && y < this.getHeight();
    }

    /**
     * Plays at once, bypassing the per-frame queue; an asset not yet loaded is logged but still
     * handed to the player.
     */
    public void playSfx(String key, float volume) {
        SoundRef ref = AudioLibrary.getInstance().getSound(key);
        if (ref != null) {
            if (!this.game.assets.isLoaded(ref.path)) {
                DebugLog.log("sfx not load: " + key);
            }
            this.game.soundPlayer.play(ref, true, volume, 1);
        } else {
            DebugLog.log("sfx not found: " + key);
        }
    }

    /**
     * Drops the request when less than interval seconds have passed since the last throttled play
     * of the same key, e.g. interval 0.5 after 300 ms. The time is stored only when the sound
     * really plays, so an off-screen or unknown request does not restart the wait.
     */
    public void playSfxThrottled(GameObject actor, String key, float volume, float interval, float pitch) {
        long now = TimeUtils.millis();
        long last = this.lastSoundTime.get(key, -1L);
        if (last != -1L) {
            float elapsed = (float)(now - last) / 1000.0F;
            if (elapsed < interval) { return;}
        }

        if (this.isActorVisible(actor) ) {
            SoundRef ref = AudioLibrary.getInstance().getSound(key);
            if (ref != null) {
                this.lastSoundTime.put(key, TimeUtils.millis());
                if (!this.game.assets.isLoaded(ref.path)) {
                    DebugLog.log("sfx not load: " + key);
                }

                this.game.soundPlayer.play(ref, false, volume, pitch);
            } else {
                DebugLog.log("sfx not found: " + key);
            }
        }
    }

    /**
     * Calls playRotary on each rotary, skipping null entries.
     */
    public void playRotaries() {
        for(GameObject rotary:rotaries){
            if (rotary != null) {
                ((RotaryTile)rotary).playRotary();
            }
        }
    }

    /**
     * Reverse of placeOnGrid for the same layer and cell block, but clears only cells that still
     * hold this object, so a cell since taken by another object is kept. It reads the current
     * cellX and cellY, so it must run before the object's cell changes.
     */
    public void removeFromGrid(GameObject obj) {
        int layer = obj.getGridLayer();
        int w = obj.cellWidth;
        int h = obj.cellHeight;
        int sx = obj.cellX;
        int sy = obj.cellY;
        if (layer == 0) {
            if (w == 1 && h == 1) {
                if (this.blockGrid[sx][sy] == obj) {
                    this.blockGrid[sx][sy] = null;
                }
            } else {
                for(int x = 0; x < w; ++x) {
                    for(int y = 0; y < h; ++y) {
                        if (this.blockGrid[sx + x][sy + y] == obj) {
                            this.blockGrid[sx + x][sy + y] = null;
                        }
                    }
                }
            }
        } else if (layer == 1) {
            if (w == 1 && h == 1) {
                if (this.objectGrid[sx][sy] == obj) {
                    this.objectGrid[sx][sy] = null;
                }
            } else {
                for(int x = 0; x < w; ++x) {
                    for(int y = 0; y < h; ++y) {
                        if (this.objectGrid[sx + x][sy + y] == obj) {
                            this.objectGrid[sx + x][sy + y] = null;
                        }
                    }
                }
            }
        } else if (layer == 2) {
            if (w == 1 && h == 1) {
                if (this.overlayGrid[sx][sy] == obj) {
                    this.overlayGrid[sx][sy] = null;
                }
            } else {
                for(int x = 0; x < w; ++x) {
                    for(int y = 0; y < h; ++y) {
                        if (this.overlayGrid[sx + x][sy + y] == obj) {
                            this.overlayGrid[sx + x][sy + y] = null;
                        }
                    }
                }
            }
        } else if (layer == 3) {
            this.solidActors.removeValue(obj, true);
        }
    }

    /**
     * Removal waits for the next updateWorld, which removes the view and drops the actor from
     * activeActors; the grids are not touched, so removeFromGrid is a separate step.
     */
    public void queueRemoval(GameObject obj) {
        this.removedActors.add(obj);
    }

    /**
     * Identity removal from the watched list; an absent object is ignored.
     */
    public void removeWatchedActor(GameObject obj) {
        this.activeTiles.removeValue(obj, true);
    }

    public void showMessage(String msg) {
        this.hintPopup.show(msg);
    }

    /**
     * Rotates every gate whose water flag equals active, skipping waterfalls.
     */
    public void setGateState(boolean active) {
        for(GameObject ob:gates){
            FlowTile switchActor = (FlowTile)ob;
            if (switchActor != null && switchActor.water == active && !switchActor.isWaterFall()) {
                switchActor.rotateDirection();
            }
        }
    }

    /**
     * Calls rotate on each rotary, skipping null entries.
     */
    public void rotateRotaries() {
        for(GameObject ob:rotaries){
            RotaryTile rotary = (RotaryTile)ob;
            if (rotary != null) {
                rotary.rotate();
            }
        }
    }

    public void setListener(MapListener newListener) {
        this.listener = newListener;
    }

    /**
     * Writes the object into every cell of its cellWidth x cellHeight block starting at (cellX,
     * cellY), replacing whatever was there. getGridLayer picks the target: 0 block grid (object
     * must be a MapTile), 1 object grid, 2 overlay grid, 3 the solidActors list without
     * duplicates. Indices are not checked, so the block must fit inside the grid. The player is
     * never placed.
     */
    public void placeOnGrid(GameObject obj) {
        if (obj == this.player) return;

        int layer = obj.getGridLayer();
        int w = obj.cellWidth;
        int h = obj.cellHeight;
        int sx = obj.cellX;
        int sy = obj.cellY;

        if (layer == 0) {
            if (w == 1 && h == 1) {
                this.blockGrid[sx][sy] = (MapTile)obj;
            } else {
                for(int x = 0; x < w; ++x) {
                    for(int y = 0; y < h; ++y) {
                        this.blockGrid[sx + x][sy + y] = (MapTile)obj;
                    }
                }
            }
        } else if (layer == 1) {
            if (w == 1 && h == 1) {
                this.objectGrid[sx][sy] = obj;
            } else {
                for(int x = 0; x < w; ++x) {
                    for(int y = 0; y < h; ++y) {
                        this.objectGrid[sx + x][sy + y] = obj;
                    }
                }
            }
        } else if (layer == 2) {
            if (w == 1 && h == 1) {
                this.overlayGrid[sx][sy] = obj;
            } else {
                for(int x = 0; x < w; ++x) {
                    for(int y = 0; y < h; ++y) {
                        this.overlayGrid[sx + x][sy + y] = obj;
                    }
                }
            }
        } else if (layer == 3 && !this.solidActors.contains(obj, true)) {
            this.solidActors.add(obj);
        }
    }

    /**
     * False freezes updateWorld, which still stops playing sounds each frame.
     */
    public void setUpdating(boolean enabled) {
        this.updating = enabled;
    }

    /**
     * Adds to the score (a negative value subtracts) and reports the new total.
     */
    public void addScore(int val) {
        this.score += val;
        if (this.listener != null) {
            this.listener.onScoreChanged(this.score);
        }
    }

    /**
     * Per frame: the sound queue is cleared, actors advance, removals and pending effects are
     * applied, then update and lateUpdate each run over the player, watched tiles, nearby grid
     * cells and nearby solids in that order. Every update finishes before any lateUpdate starts;
     * the base act and the sound flush come last.
     */
    public void updateWorld(float delta) {
        pendingSounds.clear();
        // When frozen the queue is empty, so the flush stops every sound still playing.
        if (!this.updating) {
            flushPendingSounds(); // 멈춰 있어도 사운드는 정리해야 함
            return;
        }

        this.elapsedTime += delta;
        // Actors in activeActors advance even when far off screen.
        for(GameObject obj:activeActors) obj.advance(delta);

        GameObject actor;
        // Removals run after advance, so an actor queued during its own advance still got this
        // frame's step.
        if (this.removedActors.size > 0) {
            for(GameObject obj:removedActors){
                actor = obj;
                actor.getView().remove();
                this.activeActors.removeValue(actor, true);
            }
            this.removedActors.clear();
        }

        // Effects created since the last frame are attached here; a destroyed one is skipped
        // without touching the grid or a view.
        if (this.pendingActors.size > 0) {
            for(GameObject obj:pendingActors){
                actor = obj;
                if (!actor.isDestroyed()) {
                    actor.setLayer(actor.layer);
                    this.placeOnGrid(actor);
                    actor.attachView();
                }
            }
            this.pendingActors.clear();
        }

        float ox = this.getViewX();
        float oy = this.getViewY();
        float w = this.columns;
        float h = this.rows;
        float tw = this.getWidth();
        float th = this.getHeight();

        // Visible cell range, widened by one cell on each side. With tileWidth 72, view x 100 and
        // width 720: sx = floor(100/72) = 1, and the right edge 820 gives ex = floor(820/72) = 11.
        // After widening, sx = 0 and ex = 12, then both are clamped to 0..columns-1.
        int sx = MathUtils.floor(ox / this.tileWidth);
        int sy = MathUtils.floor(oy / this.tileHeight);
        float bx = ox + tw;
        int ex = MathUtils.floor(bx / this.tileWidth);
        // When the right edge falls exactly on a cell line, that cell starts outside the view and
        // is dropped: 720 / 72 gives 10, but cell 10 starts at 720, so ex becomes 9.
        if (ex * this.tileWidth == bx) {
            --ex;
        }

        float by = oy + th;
        int ey = MathUtils.floor(by / this.tileHeight);
        if (ey * this.tileHeight == by) {
            --ey;
        }

        ++ex;
        ++ey;
        --sx;
        --sy;

        sx = MathUtils.clamp(sx, 0, (int)w - 1);
        ex = MathUtils.clamp(ex, 0, (int)w - 1);

        // 그리드 갱신 범위는 상하 패딩 행을 제외
        int gridStartY = MathUtils.clamp(sy, this.padBottom, (int)h - 1 - this.padTop);
        // With 20 rows, padBottom 2 and padTop 3, both ends are clamped into rows 2 to 16, so
        // padding rows are never updated from the grids.
        int gridEndY = MathUtils.clamp(ey, this.padBottom, (int)h - 1 - this.padTop);

        // The unpadded range is used for solid actors, so those still update inside padding rows.
        sy = MathUtils.clamp(sy, 0, (int)h - 1);
        ey = MathUtils.clamp(ey, 0, (int)h - 1);

        this.player.update(delta);
        this.scratchList.clear();
        // Copied so that updates can add or remove watched tiles without breaking this iteration.
        this.scratchList.addAll(this.activeTiles);

        for(GameObject obj:scratchList){
            obj.update(delta);
        }

        GameObject block;
        // A multi-cell object stored in several cells inside the range is updated once for each of
        // those cells.
        for(int x = sx; x <= ex; ++x) {
            for(int y = gridStartY; y <= gridEndY; ++y) {
                block = this.overlayGrid[x][y];
                if (block != null) {
                    block.update(delta);
                }

                block = this.objectGrid[x][y];
                if (block != null) {
                    block.update(delta);
                }

                MapTile tile = this.blockGrid[x][y];
                if (tile != null) {
                    tile.update(delta);
                }
            }
        }

        this.scratchList.clear();
        this.scratchList.addAll(this.solidActors);

        for(GameObject obj:scratchList){
            // Solid actors are tested by their anchor cell only.
            if (obj.cellX >= sx && obj.cellX <= ex && obj.cellY >= sy && obj.cellY <= ey) {
                obj.update(delta);
            }
        }

        // The late pass mirrors the first pass: player, watched tiles, grid cells, then solids.
        this.player.lateUpdate(delta);
        this.scratchList.clear();
        this.scratchList.addAll(this.activeTiles);

        for(GameObject obj:scratchList){
            obj.lateUpdate(delta);
        }

        for(int x = sx; x <= ex; ++x) {
            for(int y = gridStartY; y <= gridEndY; ++y) {
                 block = this.overlayGrid[x][y];
                if (block != null) {
                    block.lateUpdate(delta);
                }

                block = this.objectGrid[x][y];
                if (block != null) {
                    block.lateUpdate(delta);
                }

                block = this.blockGrid[x][y];
                if (block != null) {
                    block.lateUpdate(delta);
                }
            }
        }

        this.scratchList.clear();
        this.scratchList.addAll(this.solidActors);

        for(GameObject obj:scratchList){
            if (obj.cellX >= sx && obj.cellX <= ex && obj.cellY >= sy && obj.cellY <= ey) {
                obj.lateUpdate(delta);
            }
        }

        super.act(delta);
        // Flushed last so that sound requests from every update above, and from the base act, are
        // included.
        flushPendingSounds();
    }

    public void notifyLose() {
        if (this.listener != null) {
            this.listener.onLose();
        }
    }

    /**
     * A positive value adds goals and a negative one removes them; 0 only republishes the current
     * count.
     */
    public void addGoals(int val) {
        this.goalsLeft += val;
        if (this.listener != null) {
            this.listener.onGoalsChanged(this.goalsLeft);
        }
    }
}
