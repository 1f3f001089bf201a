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
		// Gives the player the kite and reports cell change 4 with value 1.
		board.player.hasKite = true;
		board.onCellChanged( 4, 1 );
	}
}
