package app.game.tile;

public class SwimmingGlasses extends Collectible {

    @Override
    public void attachView() {
        super.attachView();
        playAnimation("swimming-glasses/idle");
    }

    /**
     * board.loaded is set before onCellChanged runs.
     */
    @Override
    protected void collect() {
        board.loaded = true;
        board.onCellChanged(6, 1);
    }
}
