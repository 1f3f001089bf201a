/*
 * Level exit that opens once the board's goal count falls to zero or below, and ends the level
 * with a win while it is active. loadProperties reads the two animation names and the hand flag;
 * createView builds the hand image alongside the renderer; attachView detaches the hand and shows
 * the closed animation. Each advanceQueue call tests for the win before it tests for opening. So
 * with the exit active, the frame in which goalsLeft reaches 0 only opens it, and the win comes on
 * the next frame.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ExitTile extends MapTile
{
	private Image hand;
	private boolean active;
	private boolean exited;
	private boolean showHand;
	private String animOn;
	private String animOff;

	@Override
	public void loadProperties( MapProperties props )
	{
		super.loadProperties( props );

		exited = false;
		animOn = props.get( "animOn", "exit/on", String.class );
		animOff = props.get( "animOff", "exit/off", String.class );
		showHand = props.get( "showHand", false, boolean.class );
	}

	@Override
	public void onActivate( )
	{
		super.onActivate( );
		active = true;
	}

	@Override
	public void onDeactivate( )
	{
		super.onDeactivate( );
		active = false;
	}

	@Override
	public void attachView( )
	{
		super.attachView( );

		hand.remove( );
		playAnimation( animOff );
	}

	@Override
	protected ActorView createView( )
	{
		SpriteRenderer r = new SpriteRenderer( );
		hand = new Image( board.skin, "tut/Hand" );

		return r;
	}

	@Override
	public void advanceQueue( float delta )
	{
		super.advanceQueue( delta );

		if ( active )
		{
			// Once open, an active exit with goalsLeft exactly 0 wins for a non-alternate player;
			// clearing active stops repeats until the next activation.
			if ( exited )
			{
				if ( board.goalsLeft == 0 && !board.player.alternate )
				{
					active = false;
					board.player.onWin( );
				}
			}
		}

		// Opens once when goalsLeft reaches zero or less; exited stops the sound and animation
		// repeating each frame.
		if ( board.goalsLeft <= 0 && !exited )
		{
			playSound( "exit" );
			exited = true;
			playAnimation( animOn );

			if ( showHand )
			{
				getView( ).addActor( hand );

				hand.clearActions( );
				hand.addAction( Actions.forever( Actions.sequence( Actions.moveBy( 0, 20, 0.3f ), Actions.moveBy( 0, -20, 0.3f ) ) ) );
				// Centres the hand above the tile: with tileWidth 72 and a hand 32 wide, x is 20
				// and y is tileHeight. Clearing actions first keeps a later opening from stacking
				// a second bob loop.
				hand.setPosition( ( board.tileWidth - hand.getWidth( ) ) / 2, board.tileHeight );
			}
		}
	}

	@Override
	public void reset( )
	{
		super.reset( );

		active = false;
		showHand = false;
	}
}
