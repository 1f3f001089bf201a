/*
 * A car that the player can take and later park again, switching board.player.alternate.
 * onActivate toggles the car's visibility together with alternate mode, and parking the car sets
 * moving. While moving is set, takePending looks at the four neighbouring cells before deferring
 * to MapTile. canEnter and onCellEnter gate entry on alternate mode and board.hasFuel, and the
 * view starts hidden unless the map's "hasCar" property is true.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;

public class CarTile extends MapTile {
	private boolean hasCar;
	private boolean moving;
	
	@Override
	public void loadProperties(MapProperties props) {
		super.loadProperties(props);
		hasCar = props.get("hasCar", false, boolean.class);
	}
	
	@Override
	public void onActivate() {
		// Only two transitions exist: a visible car while not in alternate mode is hidden and
		// switches the player into alternate mode, and a hidden car while in alternate mode is
		// shown again and switches the player back. Any other combination changes nothing.
		if (isVisible() && !board.player.alternate) {
			board.player.alternate = true;
			setVisible(false);
			
		} else if (!isVisible() && board.player.alternate) {
			board.player.alternate = false;
			setVisible(true);
			moving = true; // makes takePending() check the neighbouring cells
		}
		
		super.onActivate();
	}
	
	@Override
	public void onDeactivate() {
		super.onDeactivate();
		moving = false;
	}
	
	@Override
	public void attachView() {
		super.attachView();
		playAnimation("car/idle");
		setVisible(hasCar);
	}
	
	@Override
	protected boolean canEnter(int x, int y) {
		// A visible car blocks entry while in alternate mode, and until the fuel is collected.
		if (isVisible() && (board.player.alternate || !board.hasFuel))
			return false;
		return super.canEnter(x, y);
	}
	
	@Override
	protected int takePending() {
		// The neighbours are tried in the order +x, -x, +y, -y. The first layer-0 actor whose
		// canEnter accepts this cell decides the code: 1, 0, 2 or 3 respectively. If none accepts,
		// moving is cleared so later calls go straight to the superclass.
		if (moving) {
			GameObject neighbour;
			
			neighbour = board.findActorAt(cellX + 1, cellY, 0);
			if (neighbour != null && neighbour.canEnter(cellX, cellY))
				return 1;
			
			neighbour = board.findActorAt(cellX - 1, cellY, 0);
			if (neighbour != null && neighbour.canEnter(cellX, cellY))
				return 0;
			
			neighbour = board.findActorAt(cellX, cellY + 1, 0);
			if (neighbour != null && neighbour.canEnter(cellX, cellY))
				return 2;
			
			neighbour = board.findActorAt(cellX, cellY - 1, 0);
			if (neighbour != null && neighbour.canEnter(cellX, cellY))
				return 3;
			
			moving = false;
		}
		return super.takePending();
	}
	
	@Override
	protected ActorView createView() {
		return new SpriteRenderer();
	}
	
	@Override
	public void reset() {
		super.reset();
		moving = false;
	}
	
	@Override
	protected void onCellEnter(int x, int y) {
		// Stepping onto the cell while the car is visible and the fuel is missing shows the fuel
		// hint instead.
		if (!board.hasFuel && isVisible())
			board.showMessage("game/fuel");
	}
}
