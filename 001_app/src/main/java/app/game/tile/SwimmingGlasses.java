package app.game.tile;

public class SwimmingGlasses extends Collectible {

    @Override
    public void attachView() {
        super.attachView();
        playAnimation("swimming-glasses/idle");
    }

    /**
     * board.hasGlasses is set before onCellChanged runs.
     */
    @Override
    protected void collect() {
        board.hasGlasses = true;
        board.onCellChanged(6, 1);
    }
}
