package app.game.tile;

public class Bean extends Collectible {
	@Override
	public void attachView() {
		super.attachView();
		playAnimation("bean/idle");
	}

	@Override
	protected void collect() {
		// beanCount is the bean stock that GrowingBean spends; slot 5 gets the incremented count.
		board.notifyItemCount(5, ++board.beanCount);
	}
}
