/*
 * Breakable stone that only an alternate player with at least one move can enter. On spawn it
 * shakes the camera, moves 1000 above the player's zIndex, plays the break sound and destroys
 * itself with an animation.
 */
package app.game.tile;

public class WeakStoneTile extends GameObject
{
	@Override
	public void onSpawn( )
	{
		super.onSpawn( );

		board.camera.shake( this, 0.2f );
		setZIndex( board.player.zIndex + 1000 );
		playSound( "stone_broke" );
		destroyAnimated( "weak-stone/destroy" );
	}

	@Override
	public void attachView( )
	{
		super.attachView( );
		playAnimation( "weak-stone/idle" );
	}

	@Override
	protected boolean canEnter( int cellX, int cellY )
	{
		Player p = board.player;

		return p.alternate && p.moves >= 1;
	}
}
