/*
 * Builds a scene2d actor tree from a TiledMap and scrolls it. loadMap resets the group and reads
 * tile and map sizes from the map properties, then walks the layers in order. Each tile layer
 * becomes a pooled TileLayerActor sized to the group, and each other layer becomes a pooled
 * LayerGroup sized to the map. Protected hooks let subclasses fill these cell by cell and object
 * by object. setView scrolls tile layers by offset and moves object groups, centering the map when
 * it is smaller than the group, and draw advances animated tiles and can clip children to the
 * group bounds.
 */
package app.tiled.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;

public class TiledMapGroup extends Group {
    private TiledMap map;

    private float mapPixelWidth;
    private float mapPixelHeight;
    private float tileWidth;
    private float tileHeight;
    // When set, children are clipped to this group's bounds
    private boolean clipping;

    /**
     * Both pools reset actors when they are returned; loadMap returns every actor handed out so
     * far before building new ones.
     */
    private ActorResetPool<LayerGroup> objectGroupPool = new ActorResetPool<LayerGroup>() {
        @Override
        protected LayerGroup newObject() {
            return new LayerGroup();
        }
    };

    private ActorResetPool<TileLayerActor> tileLayerPool = new ActorResetPool<TileLayerActor>() {
        @Override
        protected TileLayerActor newObject() {
            return new TileLayerActor();
        }
    };
    /**
     * View rectangle whose x and y come from setView and whose width and height come from
     * sizeChanged; it is given to each cullable as its culling area.
     */
    private Rectangle viewBounds = new Rectangle();

    private Rectangle scissorArea = new Rectangle();
    private Rectangle scissorResult = new Rectangle();
    /**
     * Object groups to move in setView, and tile layers to offset and resize.
     */
    private Array<CullingGroup> cullables;
    private Array<TileLayerActor> tileLayers;

    public TiledMapGroup() {
        setTransform(false);
        cullables = new Array<>();
        tileLayers = new Array<>();
    }

    public float getMapPixelWidth() {
        return mapPixelWidth;
    }

    public float getViewX() {
        return viewBounds.x;
    }

    public float getViewY() {
        return viewBounds.y;
    }

    public void loadMap(TiledMap map) {
        // Removes everything from a previous map before the pools are reused. New tile layers take
        // the group's current size, and a later resize reaches them through sizeChanged.
        clearChildren();
        cullables.clear();
        tileLayers.clear();
        objectGroupPool.releaseAll();
        tileLayerPool.releaseAll();
        this.map = map;

        // The map properties must hold tilewidth, tileheight, width and height, because a missing
        // one unboxes null and throws. Example: 40 by 30 tiles of 32 pixels give 1280 by 960
        // pixels.
        tileWidth = map.getProperties().get("tilewidth", Integer.class);
        tileHeight = map.getProperties().get("tileheight", Integer.class);
        int mapWidthInTiles = map.getProperties().get("width", Integer.class);
        int mapHeightInTiles = map.getProperties().get("height", Integer.class);

        mapPixelWidth = mapWidthInTiles * tileWidth;
        mapPixelHeight = mapHeightInTiles * tileHeight;
        // onMapMetrics runs once, before any layer hook.
        onMapMetrics(mapWidthInTiles, mapHeightInTiles, tileWidth, tileHeight);
        MapObjects mapObjects;
        MapObject mapObj;
        float screenWidth = getWidth();
        float screenHeight = getHeight();
        int layerCount = map.getLayers().getCount();
        for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {
            MapLayer layer = map.getLayers().get(layerIndex);
            String name = layer.getName();
            if (layer instanceof TiledMapTileLayer) {
                TiledMapTileLayer mapLayer = (TiledMapTileLayer)layer;
                TileLayerActor tileLayer = tileLayerPool.obtain();
                // clearChildren drops anything a previous use left in the pooled actor.
                tileLayer.clearChildren();
                tileLayer.setLayer(mapLayer);
                tileLayer.setContentSize(mapPixelWidth, mapPixelHeight);
                tileLayers.add(tileLayer);
                tileLayer.setSize(screenWidth, screenHeight);
                tileLayer.setName(name);
                addActor(tileLayer);
                // Cells are visited from the top row down, left to right, and empty cells or cells
                // without a tile never reach onTileCell.
                for (int y = mapLayer.getHeight() - 1; y >= 0; y--) {
                    for (int x = 0; x < mapLayer.getWidth(); x++) {
                        TiledMapTileLayer.Cell cell = mapLayer.getCell(x, y);
                        if (cell == null || cell.getTile() == null) {
                            continue;
                        }
                        onTileCell(tileLayer, cell, x, y);
                    }
                }
                // onTileGroup runs after every cell of the layer has been passed to onTileCell.
                onTileGroup(tileLayer);
            } else {
                // Any layer that is not a tile layer is treated as an object layer and gets the
                // view's culling area.
                LayerGroup objectGroup = objectGroupPool.obtain();
                objectGroup.clearChildren();
                objectGroup.setName(name);
                addCullable(objectGroup);
                mapObjects = layer.getObjects();
                int objectCount = mapObjects.getCount();
                for (int objectIndex = 0; objectIndex < objectCount; objectIndex++) {
                    mapObj = mapObjects.get(objectIndex);
                    onMapObject(objectGroup, map, layer, mapObj);
                }
                onObjectGroup(objectGroup);
            }
        }
    }

    protected void onMapMetrics(int mapWidthInTiles, int mapHeightInTiles, float tileWidth, float tileHeight) {

    }

    protected void onTileCell(TileLayerActor tileLayer, TiledMapTileLayer.Cell cell, int cellX, int cellY) {

    }

    protected void onTileGroup(TileLayerActor tileLayer) {

    }

    /**
     * throw null raises a NullPointerException, so loadMap fails on any map with a non-tile layer
     * unless a subclass overrides this.
     */
    protected void onObjectGroup(LayerGroup objectGroup) {
        // No base implementation; subclasses override this
        throw null;
    }

    protected void onMapObject(LayerGroup objectGroup, TiledMap map, MapLayer layer, MapObject object) {

    }

    /**
     * Tile layers get the raw view position and do their own centering, while object groups move
     * the opposite way plus the centering. Example: width 800, map width 640 and x 0 give xPadding
     * 80 and groups at x 80; x 100 moves them to -20.
     */
    public void setView(float x, float y) {
        viewBounds.x = x;
        viewBounds.y = y;
        float width = getWidth();
        float height = getHeight();
        float xPadding = width > mapPixelWidth ? ((width - mapPixelWidth)/2f) : 0;
        float yPadding = height > mapPixelHeight ? ((height - mapPixelHeight)/2f) : 0;
        for (CullingGroup cullable : cullables) {
            cullable.setPosition(-x + xPadding, -y + yPadding);
        }
        for (TileLayerActor tileLayer : tileLayers) {
            tileLayer.setOffset(x, y);
        }
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Updates the shared animation clock once per frame so animated tiles show their current
        // frame.
        AnimatedTiledMapTile.updateAnimationBaseTime();
        boolean pushed = false;
        if(clipping){
            // Flushing before the push keeps geometry batched earlier from being clipped.
            batch.flush();
            // Draw children with a scissors rectangle
            scissorArea.set(getX(), getY(), getWidth(), getHeight());
            ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), scissorArea, scissorResult);
            // The push fails and returns false for an empty area, and the pop below only follows a
            // successful push, which keeps the scissor stack balanced.
            pushed = ScissorStack.pushScissors(scissorResult);
        }
        super.draw(batch, parentAlpha);
        if (clipping && pushed){
            // Flushing while the scissor is active clips the children's queued geometry.
            batch.flush();
            if (pushed) {
                ScissorStack.popScissors();
            }
        }
    }

    @Override
    protected void sizeChanged() {
        // Keeps the view rectangle and the tile layers at the group's size, while object groups
        // keep the map size.
        super.sizeChanged();
        float width = getWidth();
        float height = getHeight();
        viewBounds.width = width;
        viewBounds.height = height;
        for (TileLayerActor tileLayer : tileLayers) {
            tileLayer.setSize(width, height);
        }
    }

    public void addCullable(CullingGroup cullable) {
        addActor(cullable);
        // The culling area limits hit tests on the group, and the group is sized to the whole map
        // so objects anywhere on it are covered.
        cullable.setCullingArea(viewBounds);
        cullable.setSize(mapPixelWidth, mapPixelHeight);
        cullables.add(cullable);
    }

    public TiledMap getMap() {
        return map;
    }

    public float getMapPixelHeight() {
        return mapPixelHeight;
    }
}
