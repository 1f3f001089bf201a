/*
 * Map object that plays the animation named by its "anim" property once its view is attached;
 * CloudTile compares its "type" with its own to decide where to stop.
 */
package app.game.tile;

import com.badlogic.gdx.maps.MapProperties;

public class AnimTile extends GameObject {
	private int type;
	private String anim;
	
	@Override
	public void loadProperties(MapProperties props) {
		super.loadProperties(props);
		type = props.get("type", 0, int.class);
		anim = props.get("anim", "", String.class);
	}
	
	@Override
	public void attachView() {
		super.attachView();
		playAnimation(anim);
	}
	
	public int getType() {
		return type;
	}
}
