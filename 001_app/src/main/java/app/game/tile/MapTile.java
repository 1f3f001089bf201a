/*
 * Base grid tile on layer 0, set up from map properties: water, blocking of movement and bullets,
 * sky, slide speed and a water gate bit mask. canEnter and canExit decide moves into and out of
 * the tile. Water connects to water freely, but to a dry tile only through that dry tile's
 * waterGate bits; both methods look up the other cell's layer 0 actor and cast it to MapTile.
 * getSpriteName and getHitSprite choose the player's skin sprite from the player's direction,
 * alternate state and board flags. takePending returns the value setPending stored and then clears
 * it to -1.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import com.badlogic.gdx.maps.MapProperties;

public class MapTile extends GameObject
{
	public boolean water;
	public boolean blockMove;
	public float velocity;
	public boolean sky;

	private boolean blockBullet;
	private int waterGate = 0, pendingState;

	@Override
	public void loadProperties( MapProperties props )
	{
		super.loadProperties( props );

		waterGate = props.get( "waterGate", 0, int.class );
		water = props.get( "water", false, boolean.class );
		blockMove = props.get( "blockMove", false, boolean.class );
		// The map value is multiplied by 72, so the default of 5 becomes 360; getSlideSpeed
		// returns this scaled value.
		velocity = props.get( "velocity", 5f, float.class ) * 72f;
		sky = props.get( "sky", false, boolean.class );
		blockBullet = props.get( "blockBullet", false, boolean.class );
	}

	protected int takePending( )
	{
		int r = pendingState;
		pendingState = -1;

		return r;
	}

	protected void setPending( int direction )
	{
		pendingState = direction;
	}

	@Override
	protected boolean canEnter( int cellX, int cellY )
	{
		// The cellX and cellY arguments are the cell the move comes from. Sky refuses every entry,
		// and a dry tile refuses only when blockMove is set. For water, a missing layer 0 tile at
		// the origin, or an origin that is not adjacent, leaves r true.
		boolean r = true;

		if ( sky ) return false;
		if ( water )
		{
			// Water cannot be entered while the player is alternate or before the swimming glasses
			// set board.hasGlasses.
			if ( board.player.alternate || !board.hasGlasses ) return false;

			MapTile t = ( MapTile ) board.findActorAt( cellX, cellY, 0 );

			if ( t != null )
			{
				if ( t.water ) return true;

				int dx = this.cellX - cellX;
				int dy = this.cellY - cellY;

				// waterGate bits: 1, 2, 4, 8 open the tile towards a neighbour on each side
				if ( dx == 1 ) r = ( t.waterGate & 4 ) == 4;
				else if ( dx == -1 ) r = ( t.waterGate & 1 ) == 1;
				else if ( dy == 1 ) r = ( t.waterGate & 2 ) == 2;
				else if ( dy == -1 ) r = ( t.waterGate & 8 ) == 8;
			}
		}
		else r = !blockMove;

		return r;
	}

	@Override
	protected boolean canExit( int cellX, int cellY )
	{
		// Here the arguments are the destination. Unlike canEnter, a missing destination tile or a
		// destination that is not adjacent refuses the move, and there is no check of the glasses
		// or of the alternate state.
		boolean r = true;

		if ( water )
		{
			MapTile t = ( MapTile ) board.findActorAt( cellX, cellY, 0 );

			if ( t == null ) return false;
			if ( t.water ) return true;

			int dx = this.cellX - cellX;
			int dy = this.cellY - cellY;

			if ( dx == 1 ) r = ( t.waterGate & 4 ) == 4;
			else if ( dx == -1 ) r = ( t.waterGate & 1 ) == 1;
			else if ( dy == 1 ) r = ( t.waterGate & 2 ) == 2;
			else if ( dy == -1 ) r = ( t.waterGate & 8 ) == 8;
			else r = false;
		}
		else r = !blockMove;

		return r;
	}

	public boolean isBlockBullet( )
	{
		return blockBullet;
	}

	@Override
	protected String getSpriteName( )
	{
		// For an alternate player, the wet sprite is chosen when the board flag for the direction
		// is set: direction 0 tests flag 1, 1 tests 2, 2 tests 8 and 3 tests 4. Otherwise, water
		// shows the water sprite only when layer 2 is empty here. The plain sprite shows when the
		// player is paused, or when the direction's flag is clear and moves is 0 or less; in all
		// other cases the result is null.
		if ( board.player.alternate )
		{
			switch ( board.player.direction )
			{
				case 0:
					if ( board.hasFlag( 1 ) ) return board.player.skin.wetFlowHorizontal;
					else return board.player.skin.dryFlowHorizontal;

				case 1:
					if ( board.hasFlag( 2 ) ) return board.player.skin.wetFlowHorizontal;
					else return board.player.skin.dryFlowHorizontal;

				case 2:
					if ( board.hasFlag( 8 ) ) return board.player.skin.wetFlowVertical;
					else return board.player.skin.dryFlowVertical;

				case 3:
					if ( board.hasFlag( 4 ) ) return board.player.skin.wetFlowUp;
					else return board.player.skin.dryFlowUp;
			}
		}

		switch ( board.player.direction )
		{
			case 0:
				if ( water && board.findActorAt( cellX, cellY, 2 ) == null )
				{
					return board.player.skin.waterHorizontal;
				}
				else if ( board.player.paused || !board.hasFlag( 1 ) && board.player.moves <= 0 ) return board.player.skin.horizontal;
				else return null;

			case 1:
				if ( water && board.findActorAt( cellX, cellY, 2 ) == null )
				{
					return board.player.skin.waterHorizontal;
				}
				else if ( board.player.paused || !board.hasFlag( 2 ) && board.player.moves <= 0 ) return board.player.skin.horizontal;
				else return null;

			case 2:
				if ( water && board.findActorAt( cellX, cellY, 2 ) == null )
				{
					return board.player.skin.waterVertical;
				}
				else if ( board.player.paused || !board.hasFlag( 8 ) && board.player.moves <= 0 ) return board.player.skin.vertical;
				else return null;

			case 3:
				if ( water && board.findActorAt( cellX, cellY, 2 ) == null )
				{
					return board.player.skin.waterUp;
				}
				else if ( board.player.paused || !board.hasFlag( 4 ) && board.player.moves <= 0 ) return board.player.skin.up;
				else return null;
		}

		return null;
	}

	@Override
	protected String getHitSprite( )
	{
		// Unlike getSpriteName, the water sprite here ignores layer 2, and a direction outside 0
		// to 3 gives null.
		if ( board.player.alternate )
		{
			switch ( board.player.direction )
			{
				case 0:
				case 1:
					return board.player.skin.wetFlowHorizontal;

				case 2:
					return board.player.skin.wetFlowVertical;

				case 3:
					return board.player.skin.wetFlowUp;
			}
		}

		switch ( board.player.direction )
		{
			case 0:
			case 1:
				if ( water ) return board.player.skin.waterHorizontal;
				else return board.player.skin.hitHorizontal;

			case 2:
				if ( water ) return board.player.skin.waterVertical;
				else return board.player.skin.hitVertical;

			case 3:
				if ( water ) return board.player.skin.waterUp;
				else return board.player.skin.hitUp;
		}

		return null;
	}

	@Override
	public void reset( )
	{
		// velocity keeps its loaded value, while pendingState goes back to -1, which is what
		// takePending then returns.
		super.reset( );

		waterGate = 0;
		water = false;
		blockMove = false;
		blockBullet = false;
		pendingState = -1;
		sky = false;
	}

	/**
	 * These empty bodies keep the inherited activation behaviour from running for plain tiles;
	 * subclasses that call super reach these no-ops.
	 */
	@Override
	public void onActivate( )
	{
	}

	@Override
	public void onDeactivate( )
	{
	}

	@Override
	protected ActorView createView( )
	{
		// A plain tile has no view of its own; the subclasses that draw override this.
		return null;
	}

	@Override
	protected float getSlideSpeed( )
	{
		return velocity;
	}

	@Override
	public int getGridLayer( )
	{
		return 0;
	}

	@Override
	protected void onCellEnter( int cellX, int cellY )
	{
		// Shows "game/mask" with the same gate test as canEnter, but only without the glasses
		// and when layer 2 at the cell is empty.
		if ( water && !board.player.alternate )
		{
			if ( !board.hasGlasses )
			{
				// r starts true, so the message also shows when the tile at the given cell is
				// missing or is water, as well as when a dry tile has the matching gate bit set.
				boolean r = true;

				if ( board.findActorAt( cellX, cellY, 2 ) != null ) return;
				MapTile t = ( MapTile ) board.findActorAt( cellX, cellY, 0 );

				if ( t != null && !t.water )
				{
					int dx = this.cellX - cellX;
					int dy = this.cellY - cellY;

					if ( dx == 1 ) r = ( t.waterGate & 4 ) == 4;
					else if ( dx == -1 ) r = ( t.waterGate & 1 ) == 1;
					else if ( dy == 1 ) r = ( t.waterGate & 2 ) == 2;
					else if ( dy == -1 ) r = ( t.waterGate & 8 ) == 8;
				}

				if ( r )
				{
					board.showMessage( "game/mask" );
				}
			}
		}
	}
}
