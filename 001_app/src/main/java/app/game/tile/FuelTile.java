package app.game.tile;

public class FuelTile extends Collectible
{
	@Override
	public void attachView( )
	{
		super.attachView( );
		playAnimation( "fuel/idle" );
	}

	@Override
	protected void collect( )
	{
		// Ends the board and reports cell change 3 with value 1.
		board.finished = true;
		board.onCellChanged( 3, 1 );
	}
}
