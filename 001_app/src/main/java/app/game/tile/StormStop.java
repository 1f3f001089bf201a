package app.game.tile;

/**
 * Target that StormCloud scans for. Reports a cell count of 3.
 */
public class StormStop extends GameObject {

    @Override
    public void attachView() {
        super.attachView();
        playAnimation("Storm/storm_stop");
    }

    @Override
    public int getCellCount() {
        return 3;
    }
}
