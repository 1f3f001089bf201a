package app.game.tile;

public class KiteTile extends Collectible
{
	@Override
	public void attachView( )
	{
		super.attachView( );

		playAnimation( "kite/idle" );
	}

	@Override
	protected void collect( )
	{
		// Gives the player the kite and reports item 4 with count 1.
		board.player.hasKite = true;
		board.notifyItemCount( 4, 1 );
	}
}
