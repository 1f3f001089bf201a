/*
 * Bridge tile on grid layer 2 that loops its idle animation once its view attaches; stepping on it
 * calls destroyAnimated with the destroy animation. Only a player whose alternate flag is clear
 * may enter, and leaving is always allowed.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;

public class BridgeTile extends MapTile {
    @Override
    public void onStep() {
        super.onStep();
        destroyAnimated("bridge/destroy");
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        setAnimation("bridge/destroy", false, false);
    }

    @Override
    public void attachView() {
        super.attachView();
        playAnimation("bridge/idle");
    }

    @Override
    protected boolean canEnter(int x, int y) {
        return !board.player.alternate;
    }

    @Override
    protected ActorView createView() {
        return new SpriteRenderer();
    }

    @Override
    protected boolean canExit(int x, int y) {
        return true;
    }

    @Override
    public int getGridLayer() {
        return 2;
    }
}
