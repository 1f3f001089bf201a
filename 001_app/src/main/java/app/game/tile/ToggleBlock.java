/*
 * Block that switches between an on state that blocks and an off state that can be passed. While
 * on, it refuses entry and reports that it blocks bullets. loadProperties registers the block in
 * board.toggleBlocks and reads its type, starting state and skin; toggle flips the state and plays
 * the transition animation followed by the steady one.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;

public class ToggleBlock extends MapTile
{
	private boolean on;
	private int type;
	private String skin;

	@Override
	public void loadProperties( MapProperties props )
	{
		super.loadProperties( props );
		// Registers itself in toggleBlocks on every load, before its own properties are read.
		board.toggleBlocks.add( this );

		type = props.get( "type", 0, int.class );
		on = props.get( "isOn", false, boolean.class );
		skin = props.get( "skin", null, String.class );
	}

	@Override
	public void attachView( )
	{
		super.attachView( );
		playAnimation( on ? "block/on" : "block/off" );
	}

	@Override
	public boolean isBlockBullet( )
	{
		return on;
	}

	@Override
	protected boolean canEnter( int cellX, int cellY )
	{
		return !on;
	}

	@Override
	protected ActorView createView( )
	{
		return new SpriteRenderer( );
	}

	public int getType( )
	{
		return type;
	}

	@Override
	public void updateView( float delta )
	{
		( ( SpriteRenderer ) getView( ) ).setSkin( skin );
		super.updateView( delta );
	}

	public void toggle( )
	{
		on = !on;
		setAnimation( on ? "block/off2on" : "block/on2off", false, false );
		addAnimation( on ? "block/on" : "block/off", false, true );
	}
}
