/*
 * Waterfall tile drawn with a WaterfallBackground, in which the head of each run draws the whole
 * run. attachView treats a tile as a head when its row is 0 or less, or when the layer 0 tile
 * above is not a waterfall or has start set. A head joins the board's watched actors, turns its
 * waves on and stretches to cover the run; every other tile turns its waves off.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.WaterfallBackground;
import com.badlogic.gdx.maps.MapProperties;

public class WaterfallTile extends MapTile
{
	private boolean start;

	@Override
	public void loadProperties( MapProperties props )
	{
		super.loadProperties( props );

		start = props.get( "start", false, boolean.class );
	}

	@Override
	protected int takePending( )
	{
		return 3;
	}

	@Override
	public void attachView( )
	{
		super.attachView( );

		//@formatter:off
		boolean isStart = cellY <= 0 || 
			!( board.findActorAt( cellX, cellY - 1, 0 ) instanceof WaterfallTile ) ||
			( ( WaterfallTile ) board.findActorAt( cellX, cellY - 1, 0 ) ).start;
		
		//@formatter:on
		WaterfallBackground bg = ( WaterfallBackground ) getView( );

		if ( isStart )
		{
			board.addWatchedActor( this );

			playAnimation( "waterfall/fx" );
			// The second argument is the distance from getPosY to rows * tileHeight: with 10 rows
			// of 72 and posY 216, it is 504.
			bg.setWaveState( true, board.rows * board.tileHeight - getPosY( ) );
			int count = 1;

			// Counts waterfalls below until a non-waterfall or a start tile, which is counted.
			// Three below and then stone give count 4, height 4 * tileHeight.
			for ( int i = cellY + 1; i < board.rows; i++ )
			{
				GameObject o = board.findActorAt( cellX, i, 0 );

				if ( o instanceof WaterfallTile )
				{
					count++;

					WaterfallTile t = ( WaterfallTile ) o;
					// The head takes the row of the lowest counted waterfall as its zIndex; with
					// no waterfall below, it keeps its own.
					zIndex = t.cellY;

					if ( t.start )
					{
						break;
					}
				}
				else
				{
					break;
				}
			}

			setHeight( count * board.tileHeight );
		}
		else
		{
			bg.setWaveState( false, 0 );
		}
	}

	@Override
	protected ActorView createView( )
	{
		return new WaterfallBackground( );
	}

	@Override
	public void reset( )
	{
		super.reset( );

		start = false;
	}
}
