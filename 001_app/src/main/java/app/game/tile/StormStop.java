package app.game.tile;

/**
 * Target that StormCloud scans for, on grid layer 3.
 */
public class StormStop extends GameObject {

    @Override
    public void attachView() {
        super.attachView();
        playAnimation("Storm/storm_stop");
    }

    @Override
    public int getGridLayer() {
        return 3;
    }
}
