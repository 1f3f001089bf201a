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
		// Marks the player started and reports cell change 4 with value 1.
		board.player.started = true;
		board.onCellChanged( 4, 1 );
	}
}
