/*
 * Arrow tile that, when spawned, picks a direction pointing away from the player and then checks
 * whether the cell on that side can be entered. takePending hands that direction back, and
 * getHitSprite, which getSpriteName reuses, draws an arrow sprite for a valid direction or the
 * player's plain skin sprite when the direction is -1. Directions 0 and 1 target the cell at cellX
 * - 1 and cellX + 1, directions 2 and 3 target cellY + 1 and cellY - 1, and -1 means no move.
 * reset runs the base reset and then sets the direction to -1.
 */
package app.game.tile;

public class ArrowTile extends MapTile
{
	private int direction;

	@Override
	protected int takePending( )
	{
		// Unlike MapTile.takePending, this leaves the value in place, so repeated calls keep
		// returning the same direction until onSpawn or reset changes it.
		return direction;
	}

	@Override
	public void onSpawn( )
	{
		MapStage map = board;
		GameObject p = map.player;

		int dx = p.cellX - cellX;
		int dy = p.cellY - cellY;

		// The direction is the side opposite the player: a player one cell to the left (dx = -1)
		// gives 1, whose target is cellX + 1. Only the four orthogonal neighbours count; a
		// diagonal or more distant player gives -1 and skips the checks below.
		if ( dx == -1 ) direction = 1;
		else if ( dx == 1 ) direction = 0;
		else if ( dy == -1 ) direction = 2;
		else if ( dy == 1 ) direction = 3;
		else
		{
			direction = -1;
			return;
		}

		// the target cell must be in bounds and every layer found there must allow entering
		GameObject o = null;
		// Every case runs the same test. A target outside the map gives -1. An actor on layer 2
		// decides on its own, so layers 1 and 0 are not asked. Otherwise a layer 1 actor that
		// refuses gives -1, while one that accepts still lets layer 0 be checked. canEnter
		// receives this tile's own cell, the cell the move comes from.
		switch ( direction )
		{
			case 0:
				if ( !map.isInBounds( cellX - 1, cellY ) )
				{
					direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX - 1, this.cellY, 2 ) ) != null )
				{
					if ( !o.canEnter( cellX, cellY ) ) direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX - 1, this.cellY, 1 ) ) != null && !o.canEnter( cellX, cellY ) )
				{
					direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX - 1, this.cellY, 0 ) ) != null && !o.canEnter( cellX, cellY ) )
				{
					direction = -1;
				}
				break;

			case 1:
				if ( !map.isInBounds( cellX + 1, cellY ) )
				{
					direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX + 1, this.cellY, 2 ) ) != null )
				{
					if ( !o.canEnter( cellX, cellY ) ) direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX + 1, this.cellY, 1 ) ) != null && !o.canEnter( cellX, cellY ) )
				{
					direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX + 1, this.cellY, 0 ) ) != null && !o.canEnter( cellX, cellY ) )
				{
					direction = -1;
				}
				break;

			case 2:
				if ( !map.isInBounds( cellX, cellY + 1 ) )
				{
					direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX, this.cellY + 1, 2 ) ) != null )
				{
					if ( !o.canEnter( cellX, cellY ) ) direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX, this.cellY + 1, 1 ) ) != null && !o.canEnter( cellX, cellY ) )
				{
					direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX, this.cellY + 1, 0 ) ) != null && !o.canEnter( cellX, cellY ) )
				{
					direction = -1;
				}
				break;

			case 3:
				if ( !map.isInBounds( cellX, cellY - 1 ) )
				{
					direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX, this.cellY - 1, 2 ) ) != null )
				{
					if ( !o.canEnter( cellX, cellY ) ) direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX, this.cellY - 1, 1 ) ) != null && !o.canEnter( cellX, cellY ) )
				{
					direction = -1;
				}
				else if ( ( o = map.findActorAt( this.cellX, this.cellY - 1, 0 ) ) != null && !o.canEnter( cellX, cellY ) )
				{
					direction = -1;
				}
				break;
		}
	}

	@Override
	protected String getSpriteName( )
	{
		return getHitSprite( );
	}

	@Override
	protected String getHitSprite( )
	{
		// With no direction, the sprite follows the player's own direction, and directions 0 and 1
		// share the horizontal sprites. In each listed case an alternate player gets a dry flow
		// sprite. Values outside -1 to 3, or a player direction outside 0 to 3 while direction is
		// -1, fall back to the base sprite.
		switch ( direction )
		{
			case -1:
				switch ( board.player.direction )
				{
					case 0:
						if ( board.player.alternate ) return board.player.skin.dryFlowHorizontal;
						else return board.player.skin.horizontal;

					case 1:
						if ( board.player.alternate ) return board.player.skin.dryFlowHorizontal;
						else return board.player.skin.horizontal;

					case 2:
						if ( board.player.alternate ) return board.player.skin.dryFlowVertical;
						else return board.player.skin.vertical;

					case 3:
						if ( board.player.alternate ) return board.player.skin.dryFlowUp;
						else return board.player.skin.up;
				}
				break;

			case 0:
				if ( board.player.alternate )
				{
					return board.player.skin.dryFlowHorizontal;
				}
				else return board.player.skin.arrowHorizontal;

			case 1:
				if ( board.player.alternate )
				{
					return board.player.skin.dryFlowHorizontal;
				}
				else return board.player.skin.arrowHorizontal;

			case 2:
				if ( board.player.alternate )
				{
					return board.player.skin.dryFlowVertical;
				}
				else return board.player.skin.arrowVertical;

			case 3:
				if ( board.player.alternate )
				{
					return board.player.skin.dryFlowUp;
				}
				return board.player.skin.arrowUp;
		}

		return super.getHitSprite( );
	}

	@Override
	public void reset( )
	{
		super.reset( );
		direction = -1;
	}
}
