/*
 * Draws the visible part of one Tiled tile layer tile by tile, scrolling by the offset held in
 * CullingGroup and centering the map when the actor is larger than the content size. setLayer
 * binds the layer and setContentSize gives the map's pixel size, while act advances a clock that
 * animates the water. Each draw walks the same clamped range of cells in up to two passes. When
 * GameConfig.shaderEnabled, tiles whose "shader" property is true are replaced by a water sprite
 * drawn through a distortion shader. The other tiles are drawn with a shared sprite that is
 * cropped at the content edge and flipped or rotated per cell.
 */
package app.tiled.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

import app.BaseGame;
import app.chapter.screen.MapLoadScreen;
import app.config.GameConfig;
import app.game.core.main.GameApp;

public class TileLayerActor extends CullingGroup {
    /**
     * Used instead of tileSprite for atlas regions whose packed size differs from their original
     * size.
     */
    private PaddedSprite paddedSprite = new PaddedSprite();
    /**
     * One sprite reused for every ordinary tile; each tile overwrites its region, size, origin,
     * flip, position, rotation and color before drawing.
     */
    private Sprite tileSprite = new Sprite();

    private TiledMapTileLayer layer;
    /**
     * Extra tiles, read from the layer's offsetX and offsetY properties, added on each side of the
     * visible range before clamping.
     */
    private int marginX;
    private int marginY;
    /**
     * Map size in pixels. When the actor is bigger the tiles are centered, and tiles are cropped
     * where they pass the right or top edge of this area.
     */
    private float contentWidth;
    private float contentHeight;

    /**
     * Seconds elapsed, wrapped into 0 to 2π and used as the angle of the noise scroll.
     */
    private float time;
    /**
     * Set by setLayer so that only the first textureless tile after each binding is logged.
     */
    private boolean reportMissing;

    /**
     * Reused buffer for the u_noise_scroll vec2, so draw does not allocate a new array.
     */
    private float[] scrollOffset = new float[2];
    private Texture noiseTexture;
    /**
     * Reused for cropping tiles at the content edge; it starts on the noise texture and is pointed
     * at each tile's region before use.
     */
    private TextureRegion cropRegion;
    /**
     * Drawn in place of each shader-flagged tile, at a fixed 72 by 72 size rather than the tile
     * size.
     */
    private Sprite waterSprite;
    private ShaderProgram distortionShader;
    /**
     * Static tuning values shared by every instance and read on each draw: the noise UV scale, the
     * radius of the circular scroll, and the distortion strength.
     */
    public static float noiseScale = 0.3f;
    public static float scrollSpeed = 0.09f;
    public static float distortion = 5f;

    public TileLayerActor() {
        super();
        GameApp game = BaseGame.get();
        // Both textures must already be loaded in the asset manager, because get fails for an
        // unloaded asset.
        noiseTexture = game.assets.get("gradient.png", Texture.class);
        cropRegion = new TextureRegion(noiseTexture);
        Texture texture = game.assets.get("water.png", Texture.class);
        waterSprite = new Sprite(texture);
        waterSprite.setSize(72, 72);

        // The fragment shader samples the noise twice, at waveUV plus and minus the scroll. It
        // maps red and green from 0..1 to -0.5..0.5, scales them by u_distortion and adds both to
        // the texture coordinate before reading the water. Alpha is forced to 1 and then
        // multiplied by the vertex color. Example: noise rg of (0.75, 0.5) with distortion 5
        // shifts uv by (1.25, 0).
        distortionShader = new ShaderProgram("attribute vec4 a_position;\n" +
            "    attribute vec4 a_color; //required by libgdx\n" +
            "    attribute vec2 a_texCoord0;\n" +
            "\n" +
            "    uniform mat4 u_projTrans;\n" +
            "\n" +
            "    varying vec4 v_color;\n" +
            "    varying vec2 v_texCoords;\n" +
            "\n" +
            "    void main() {\n" +
            "      v_color = a_color;\n" +
            "      v_texCoords = a_texCoord0;\n" +
            "      gl_Position = u_projTrans * a_position;\n" +
            "    }", "#ifdef GL_ES\n" +
            "      precision mediump float;\n" +
            "  #endif\n" +
            "\n" +
            "  varying vec4 v_color;\n" +
            "  varying vec2 v_texCoords;\n" +
            "\n" +
            "  uniform sampler2D u_noise;\n" +
            "  uniform sampler2D u_texture;\n" +
            "  uniform mat4 u_projTrans;\n" +
            "\n" +
            "  uniform float u_noise_scale;\n" +
            "  uniform vec2 u_noise_scroll;\n" +
            "  uniform float u_distortion;\n" +
            "  void main() {\n" +
            "          vec2 waveUV = v_texCoords * u_noise_scale;\n" +
            "          vec2 uv = v_texCoords;\n" +
            "          uv = uv + (u_distortion * (texture2D(u_noise, waveUV + u_noise_scroll).rg - 0.5));\n" +
            "          uv = uv + (u_distortion * (texture2D(u_noise, waveUV - u_noise_scroll).rg - 0.5));\n" +
            "          vec3 color = texture2D(u_texture, uv).rgb;\n" +
            "          gl_FragColor = v_color*vec4(color, 1.0);\n" +
            "  }");
        // A failed compile is only printed; draw still installs this program.
        if (!distortionShader.isCompiled()) {
            System.out.println("SHADER ERROR: " + distortionShader.getLog());
        }
    }

    public void setLayer(TiledMapTileLayer layer) {
        // Called each time a pooled actor is bound to a layer, so it also restarts the clock and
        // re-arms the missing-texture log.
        this.layer = layer;
        setName(layer.getName());
        marginX = layer.getProperties().get("offsetX", 0, int.class);
        marginY = layer.getProperties().get("offsetY", 0, int.class);
        time = 0;
        reportMissing = true;
    }

    public void setContentSize(float contentWidth, float contentHeight) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Wrapped at one full turn to keep the value bounded; it feeds cos and sin as radians.
        time = (time + delta) % MathUtils.PI2;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children are drawn first, so the tiles drawn below end up on top of them.
        super.draw(batch, parentAlpha);
        // Until setLayer has been called, only the children are drawn.
        if (this.layer == null) {
            return;
        }
        TiledMapTileLayer layer = this.layer;
        float layerTileWidth = layer.getTileWidth();
        float layerTileHeight = layer.getTileHeight();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Half the spare space on each axis centers the map. Example: actor width 800 and content
        // width 640 give xPadding 80.
        float xPadding = viewWidth > contentWidth ? ((viewWidth - contentWidth)/2f) : 0;
        float yPadding = viewHeight > contentHeight ? ((viewHeight - contentHeight)/2f) : 0;
        float originX = getX() + xPadding;
        float originY = getY() + yPadding;
        float offsetX = getOffsetX();
        float offsetY = getOffsetY();

        int layerWidth = layer.getWidth();
        int layerHeight = layer.getHeight();

        // Visible cell range from the scroll offset, widened by the margins and clamped to the
        // layer. Example: offsetX 100, tile width 32 and view width 320 give startX 3 and endX
        // ceil(420/32) = 14, and marginX 1 turns these into 2 and 15 before clamping.
        int startX = MathUtils.floor(offsetX / layerTileWidth);
        int endY = MathUtils.ceil((viewHeight + offsetY) / layerTileHeight);
        int endX =  MathUtils.ceil((viewWidth + offsetX) / layerTileWidth);
        int startY = MathUtils.floor(offsetY / layerTileHeight);
        startX -= marginX;
        startX = MathUtils.clamp(startX, 0, layerWidth - 1);
        endX += marginX;
        endX = MathUtils.clamp(endX, 0, layerWidth - 1);
        endY += marginY;
        endY = MathUtils.clamp(endY, 0, layerHeight - 1);
        startY -= marginY;
        startY = MathUtils.clamp(startY, 0, layerHeight - 1);

        // Draw tiles flagged with the "shader" property through the distortion shader first
        float xStart = startX * layerTileWidth - offsetX;
        // Position of column startX and of the top row endY relative to the origin; with the
        // example above xStart = 2*32 - 100 = -36. Rows run downward from endY because y grows
        // upward.
        float yStart = endY * layerTileHeight - offsetY;
        // Records whether the distortion shader was installed, so it is set up once per draw and
        // removed before the ordinary pass.
        boolean shaderSet = false;
        if (GameConfig.shaderEnabled) {
            float yPos = yStart;

            // This pass steps its own yPos, so yStart still marks the top row when the second pass
            // begins.
            for (int y = endY; y >= startY; y--) {
                float xPos = xStart;
                for (int x = startX; x <= endX; x++) {
                    TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                    if (cell == null) {
                        xPos += layerTileWidth;
                        continue;
                    }
                    TiledMapTile tile = cell.getTile();

                    if(tile != null) {
                        // A tile without the property counts as not flagged.
                        Boolean shader = tile.getProperties().get("shader", Boolean.FALSE, boolean.class);
                        if (shader) {
                            if (!shaderSet) {
                                shaderSet = true;
                                batch.setShader(distortionShader);
                                // The noise goes to unit 1, as the batch binds each tile's
                                // texture to unit 0.
                                noiseTexture.bind(1);
                                distortionShader.setUniformi("u_noise", 1);
                                // Makes unit 0 active again so the batch's own texture binds do
                                // not replace the noise on unit 1.
                                Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
                            }
                            distortionShader.setUniformf("u_noise_scale", noiseScale);
                            // The scroll offset moves round a circle of radius scrollSpeed as time
                            // turns. With the default speed it is (0.09, 0) at time 0 and (0,
                            // 0.09) at π/2.
                            scrollOffset[0] = scrollSpeed * MathUtils.cos(time);
                            scrollOffset[1] = scrollSpeed * MathUtils.sin(time);
                            distortionShader.setUniform2fv("u_noise_scroll", scrollOffset, 0, 2);
                            distortionShader.setUniformf("u_distortion", distortion);

                            // Placed at the cell position plus the tile's own offset and tinted
                            // with this actor's color.
                            waterSprite.setColor(getColor());
                            waterSprite.setPosition(originX + xPos + tile.getOffsetX(),
                                originY + yPos + tile.getOffsetY());

                            waterSprite.draw(batch, parentAlpha);
                        }
                    }
                    xPos += layerTileWidth;
                }
                yPos -= layerTileHeight;
            }
        }
        if (shaderSet) {
            // Restores the batch's default shader before the ordinary tiles are drawn.
            batch.setShader(null);
        }
        // The second pass draws all other tiles; here yStart itself steps down one tile per row.
        for (int y = endY; y >= startY; y--) {
            float xPos = xStart;
            for (int x = startX; x <= endX; x++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                if (cell == null) {
                    xPos += layerTileWidth;
                    continue;
                }
                TiledMapTile tile = cell.getTile();

                if(tile != null) {
                    Boolean shader = tile.getProperties().get("shader", Boolean.FALSE, boolean.class);
                    // Flagged tiles were already drawn as water in the first pass; with shaders
                    // off they fall through and are drawn as normal tiles.
                    if (shader && GameConfig.shaderEnabled) {
                        xPos += layerTileWidth;
                        continue;
                    }
                    boolean flipX = cell.getFlipHorizontally();
                    boolean flipY = cell.getFlipVertically();
                    int rotations = cell.getRotation();
                    TextureRegion textureRegion = tile.getTextureRegion();
                    Sprite spr = tileSprite;
                    // Atlas regions with a packed size that differs from their original size go to
                    // paddedSprite. Regions stored rotated are turned back, and the rest may be
                    // cropped at the content edge.
                    if (textureRegion instanceof TextureAtlas.AtlasRegion) {
                        TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion)textureRegion;
                        if (region.packedWidth != region.originalWidth || region.packedHeight != region.originalHeight) {
                            this.paddedSprite.setRegion(region);
                            spr = paddedSprite;
                        } else {
                            // For a region stored rotated, the size is set from the region, then
                            // setBounds swaps width and height and rotate90(true) turns the
                            // texture coordinates a quarter turn clockwise.
                            if (region.rotate) {
                                spr.setRegion(region);
                                spr.setSize(region.getRegionWidth(), region.getRegionHeight());
                                spr.setOrigin(spr.getWidth() / 2f, spr.getHeight() / 2f);
                                spr.setBounds(0, 0, region.getRegionHeight(), region.getRegionWidth());
                                spr.rotate90(true);
                            } else {
                                // Distance by which the tile's top and right edges pass the
                                // content area, measured from getY and getX using the current row
                                // yStart; a positive value means it sticks out. Example: getX 0,
                                // xPos 620, no tile offset, region width 32 and content width 640
                                // give xDelta 12, leaving a tile 20 pixels wide.
                                float yDelta = (originY + yStart + tile.getOffsetY() + region.getRegionHeight()) - yPadding - contentHeight;
                                float xDelta = (originX + xPos + tile.getOffsetX() + region.getRegionWidth()) - xPadding - contentWidth;
                                if (yDelta > 0f || xDelta > 0f) {
                                    float regionWidth = region.getRegionWidth();
                                    float regionHeight = region.getRegionHeight();
                                    if (yDelta > 0f) {
                                        regionHeight -= yDelta;
                                    }
                                    if (xDelta > 0f) {
                                        regionWidth -= xDelta;
                                    }
                                    cropRegion.setRegion(region);
                                    // Region y counts down from the top of the texture, so
                                    // starting at the full height minus the kept height trims the
                                    // top and keeps the bottom rows. x starts at 0, so the right
                                    // side is trimmed. The casts drop fractional pixels.
                                    cropRegion.setRegion(region, 0, (int)(region.getRegionHeight() - regionHeight),
                                        (int)regionWidth, (int)regionHeight);
                                    spr.setRegion(cropRegion);
                                    spr.setSize(cropRegion.getRegionWidth(), cropRegion.getRegionHeight());
                                } else {
                                    spr.setRegion(region);
                                    spr.setSize(region.getRegionWidth(), region.getRegionHeight());
                                }

                                spr.setOrigin(spr.getWidth() / 2f, spr.getHeight() / 2f);
                            }
                        }
                    } else {
                        spr.setRegion(textureRegion);
                        spr.setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
                        spr.setOrigin(spr.getWidth() / 2f, spr.getHeight() / 2f);
                    }
                    // Flip, position and rotation are set for every tile because the sprite
                    // instances are shared between tiles.
                    spr.setFlip(flipX, flipY);
                    spr.setPosition(originX + xPos + tile.getOffsetX(),
                        originY + yStart + tile.getOffsetY());

                    // The cell's rotation counts quarter turns, mapped here to 0, 90, 180 or 270
                    // degrees about the sprite origin.
                    if (rotations == 0) {
                        spr.setRotation(0);
                    } else if (rotations == 1) {
                        spr.setRotation(90);
                    } else if (rotations == 2) {
                        spr.setRotation(180);
                    } else if (rotations == 3) {
                        spr.setRotation(270);
                    }
                    spr.setColor(getColor());
                    // A tile whose sprite has no texture is not drawn. It is reported once with
                    // the cell as row,column and the current map name from MapLoadScreen, or null
                    // when that screen is absent.
                    if (spr.getTexture() != null) {
                        spr.draw(batch, parentAlpha);
                    } else {
                        if (reportMissing) {
                            reportMissing = false;
                            GameApp game = BaseGame.get();
                            MapLoadScreen mapLoadScreen = game.sceneManager.getInstance(MapLoadScreen.class);
                            String currentMap = mapLoadScreen != null ? mapLoadScreen.currentMap : null;
                            game.loggerHub.logPairs("error", "source", "MapTileLayerActor", "position", y+","+x,
                                "map", currentMap);
                        }
                    }
                }
                xPos += layerTileWidth;
            }
            yStart -= layerTileHeight;
        }
    }


}
