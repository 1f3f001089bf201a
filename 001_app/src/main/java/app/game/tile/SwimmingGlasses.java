/*
 * Collectible that sets board.hasGlasses on pickup and reports a count of 1 under id 6.
 */
package app.game.tile;

public class SwimmingGlasses extends Collectible {

    @Override
    public void attachView() {
        super.attachView();
        playAnimation("swimming-glasses/idle");
    }

    /**
     * board.hasGlasses is set before notifyItemCount runs.
     */
    @Override
    protected void collect() {
        board.hasGlasses = true;
        board.notifyItemCount(6, 1);
    }
}
