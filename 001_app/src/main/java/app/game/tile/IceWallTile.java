/*
 * Wall that no cell check lets anyone enter; destroy is replaced by destroyAnimated with its break
 * animation, skipping the base destroy.
 */
package app.game.tile;

public class IceWallTile extends GameObject {
    @Override
    public void attachView() {
        super.attachView();
        playAnimation("ice-wall/idle");
    }

    @Override
    public void destroy() {
        destroyAnimated("ice-wall/break");
    }

    @Override
    protected boolean canEnter(int cellX, int cellY) {
        return false;
    }
}
