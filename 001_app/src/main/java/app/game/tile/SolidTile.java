/*
 * Grid object whose canEnter check refuses entry from every cell.
 */
package app.game.tile;

public class SolidTile extends GameObject
{
	@Override
	protected boolean canEnter( int cellX, int cellY )
	{
		return false;
	}
}
