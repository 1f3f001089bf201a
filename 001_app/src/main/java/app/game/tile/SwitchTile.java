/*
 * Map switch with configurable on and off animations, plus an optional one-shot extra animation
 * played before the on loop; the isOn property sets its starting state. onStep switches it on
 * once, attachView shows the animation for the current state, and onDeactivate plays the trap
 * sound each time it runs.
 */
package app.game.tile;

import app.ui.actors.SpriteRenderer;
import app.ui.actors.ActorView;
import com.badlogic.gdx.maps.MapProperties;

/**
 * Goes on at the first step. A switch already on at activation loses for a non-alternate player.
 */
public class SwitchTile extends MapTile
{
	private String animOn;
	private String animOff;
	private String animExtra;
	private boolean on;

	@Override
	public void loadProperties( MapProperties props )
	{
		super.loadProperties( props );

		on = props.get( "isOn", false, boolean.class );

		// The anims property is split on commas. "a,b,c" sets on to a, off to b and extra to c;
		// "a,b" sets only on and off. Any other count, including the empty default, leaves animOn
		// and animOff as they were and animExtra null.
		String anim = props.get( "anims", "", String.class );
		String[ ] parts = anim.split( "," );
		animExtra = null;

		if ( parts != null )
		{
			if ( parts.length == 3 )
			{
				animOn = parts[ 0 ];
				animOff = parts[ 1 ];
				animExtra = parts[ 2 ];
			}
			else if ( parts.length == 2 )
			{
				animOn = parts[ 0 ];
				animOff = parts[ 1 ];
			}
		}
	}

	@Override
	public void onActivate( )
	{
		super.onActivate( );

		if ( on )
		{
			if ( !board.player.alternate )
			{
				board.player.onLose( );
			}
		}
	}

	@Override
	public void onStep( )
	{
		super.onStep( );

		if ( !on )
		{
			on = true;

			if ( animExtra != null )
			{
				setAnimation( animExtra, false, false );
				addAnimation( animOn, false, true );
			}
			else
			{
				playAnimation( animOn );
			}
		}
	}

	@Override
	public void onDeactivate( )
	{
		super.onDeactivate( );

		playSound( "trap" );
	}

	@Override
	public void attachView( )
	{
		super.attachView( );

		playAnimation( on ? animOn : animOff );
	}

	@Override
	protected ActorView createView( )
	{
		return new SpriteRenderer( );
	}
}
