package app.tiled.view;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * A reusable sprite for packed atlas regions: it is sized to the packed pixels and drawn at the
 * region's offset inside its original bounds, so whitespace stripping does not move the tile.
 */
public class PaddedSprite extends Sprite {
    private float padX, padY;

    public void setRegion(TextureAtlas.AtlasRegion region) {
        super.setRegion(region);
        padX = region.offsetX;
        padY = region.offsetY;
        setSize(region.packedWidth, region.packedHeight);
        setOrigin(region.originalWidth / 2f - padX, region.originalHeight / 2f - padY);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x + padX, y + padY);
    }
}
