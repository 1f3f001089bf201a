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
		// Gives the fuel and reports item 3 with count 1.
		board.hasFuel = true;
		board.notifyItemCount( 3, 1 );
	}
}
