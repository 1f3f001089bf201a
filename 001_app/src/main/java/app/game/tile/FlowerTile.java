/*
 * Flower goal that a step plants, that grows after a delay and then counts as one collected goal.
 * attachView adds one to goalsLeft for an unplanted flower whose id is not -1. onStep moves it
 * from stage 0 to 1. advanceQueue then adds delta while the flower is not waiting and starts the
 * growing animation after delayTime seconds. When that animation ends, the flower moves to stage
 * 2, removes its goal and spawns the collect effect. onActivate sets waiting again and, at stage
 * 1, restarts the timer.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;

public class FlowerTile extends MapTile
{
	private int stage;
	private boolean waiting, growing;
	private float growTime, delayTime;

	@Override
	public void loadProperties( MapProperties props )
	{
		super.loadProperties( props );

		delayTime = props.get( "delayTime", 1f, float.class );
	}

	@Override
	public void endAnimation( String name )
	{
		super.endAnimation( name );

		if ( name.equals( "flower/growing" ) )
		{
			stage++;
			// Passes -1 to addGoals once per grown flower, against the goalsLeft++ each stage-0 flower
			// adds in attachView.
			board.addGoals( -1 );
			board.spawnEffectAt( getLayer( ), board.player.zIndex + 1, "fx/fx-collect", getPosX( ) + 5, getPosY( ) + 25 );
		}
	}

	@Override
	public void onActivate( )
	{
		super.onActivate( );

		if ( board.player.alternate ) return;
		waiting = true;

		if ( stage == 1 )
		{
			growTime = 0;
		}
	}

	@Override
	public void onStep( )
	{
		super.onStep( );

		if ( board.player.alternate ) return;
		waiting = false;

		if ( stage == 0 )
		{
			stage++;
			setAnimation( "flower/seeding", false, false );
			addAnimation( "flower/seed", false, true );
		}
	}

	@Override
	public void onSpawn( )
	{
		super.onSpawn( );
		waiting = true;
	}

	@Override
	protected boolean canEnter( int cellX, int cellY )
	{
		// Enterable while unplanted or planted, but not during the growing animation or once
		// grown.
		return stage < 2 && !growing;
	}

	@Override
	public void attachView( )
	{
		super.attachView( );

		playAnimation( "flower/land" );
		// Every view attach sets goalType back to 3.
		board.goalType = 3;

		if ( stage == 0 && getId( ) != -1 )
		{
			board.goalsLeft++;
		}
	}

	@Override
	protected ActorView createView( )
	{
		return new SpriteRenderer( );
	}

	@Override
	public void advanceQueue( float delta )
	{
		super.advanceQueue( delta );

		if ( stage == 1 && !waiting && !growing )
		{
			growTime += delta;

			// With the default delayTime of 1 and a delta of 0.25, growth starts on the fourth
			// frame counted after waiting clears.
			if ( growTime >= delayTime )
			{
				growing = true;

				setAnimation( "flower/growing", false, false );
				addAnimation( "flower/flower", false, true );
			}
		}
	}

	@Override
	public void reset( )
	{
		super.reset( );

		stage = 0;
		waiting = false;
		growTime = 0;
		growing = false;
		stage = 0;
	}
}
