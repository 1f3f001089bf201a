/*
 * Collectible key whose map type picks which key counter collect raises; the optional map skin is
 * set on the sprite renderer on each updateView, before the base update.
 */
package app.game.tile;

import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;

public class KeyTile extends Collectible
{
	private String skin;
	private int type;

	@Override
	public void loadProperties( MapProperties props )
	{
		super.loadProperties( props );

		type = props.get( "type", 0, int.class );
		skin = props.get( "skin", null, String.class );
	}

	@Override
	public void attachView( )
	{
		super.attachView( );
		playAnimation( "key/idle" );
	}

	@Override
	public void updateView( float delta )
	{
		( ( SpriteRenderer ) getView( ) ).setSkin( skin );
		super.updateView( delta );
	}

	@Override
	protected void collect( )
	{
		// Each counter is raised before it is reported, so a second blue key reports item 1 with
		// count 2; a type outside 0 to 2 changes nothing.
		switch ( type )
		{
			case 0:
				board.notifyItemCount( 1, ++board.blueKeys );
				break;

			case 1:
				board.notifyItemCount( 2, ++board.yellowKeys );
				break;

			case 2:
				board.notifyItemCount( 0, ++board.redKeys );
				break;
		}
	}
}
