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
		// Gives the fuel and reports cell change 3 with value 1.
		board.hasFuel = true;
		board.onCellChanged( 3, 1 );
	}
}
