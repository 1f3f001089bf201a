/*
 * Table built with the app model's skin that returns itself to its pool when removed. It also
 * gives LayoutBuilder positioning helpers tied to its current stage.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import app.pool.PoolAware;
import app.ui.LayoutBuilder;
import app.ui.skin.ModelTable;
import app.game.core.main.GameApp;

public class SkinGridTable extends ModelTable<GameApp> implements PoolAware {
	private Pool pool;

	public SkinGridTable() {
		setSkin(model.skin);
	}

	@Override
	public void setPool(Pool pool) {
		this.pool = pool;
	}

	@Override
	public boolean remove() {
		boolean removed = super.remove();
		// The table is freed only when the remove actually happened. Clearing the pool stops a
		// second remove from freeing it twice.
		if (removed && pool != null) {
			pool.free(this);
			pool = null;
		}
		return removed;
	}

	public LayoutBuilder positionFor(Actor actor) {
		return LayoutBuilder.obtainFor(actor, getStage());
	}
}
