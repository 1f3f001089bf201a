package app.ui.popup;

import app.pool.PoolAware;
import app.ui.ViewGroup2;
import app.game.core.main.GameApp;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

/** A Popup UI component. Just adds a Group to the scene that occupies whole screen. */
public class Popup extends ViewGroup2<GameApp> implements PoolAware {
	/** Shadow actor. */
	private Image shadow;
    /** Id logged when the popup is shown. */
	private int logId;
	/** True from hide() until the popup is shown again. */
	protected boolean hiding;
	/** Whether touching the shadow closes the popup. */
	protected boolean closeOnTouch;
	
    /** Pool to free the popup actor once it is removed. */
    private Pool pool;

	public Popup(int logId, boolean closeOnTouch) {
		this.logId = logId;
		this.closeOnTouch = closeOnTouch;
		
		// The shadow is the first child, so content added later draws above it. It fills the
		// popup, which itself fills its parent.
		this.shadow = new Image(app.skin, "game/shadow");
		addActor(shadow);
		
		setFillParent(true);
		shadow.setFillParent(true);
		
		shadow.addListener(new SoundClickListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				// The flag is read at click time, so setCloseOnTouch also affects this existing
				// listener.
				if (Popup.this.closeOnTouch) {
					onShadowTouched();
				}
			}
		});
	}

    public Popup setLogId(int logId) {
        this.logId = logId;
        return this;
    }

	public void showOn(Group layer) {
		// Touch is re-enabled because hide() disables it and a pooled popup may be shown again.
		setTouchable(Touchable.enabled);
		hiding = false;
		
		layer.addActor(this);
		
		getColor().a = 0f;
		// This cancels a pending hide fade and removal, so a popup shown again right after hide is
		// not removed.
		clearActions();
		addAction(Actions.fadeIn(0.2f));
		
		app.messageHandler.logSession(7, logId);
	}
	
	public void hide() {
		// Touch is disabled so nothing reacts to clicks during the fade-out.
		setTouchable(Touchable.disabled);
		hiding = true;
		
		clearActions();
		addAction(Actions.sequence(
				Actions.fadeOut(0.2f),
				Actions.removeActor()));
	}
	
	@Override
	public void setPool(Pool pool) {
		this.pool = pool;
	}

	/** Frees the object back to the pool once it is removed. */
	@Override
	public boolean remove() {
		boolean removed = super.remove();
		if (removed && pool != null) {
			pool.free(this);
			// The pool is cleared so a second remove does not free the popup twice. A reused popup
			// needs setPool again.
			this.pool = null;
		}
		
		return removed;
	}

	/** Called when the shadow is touched while close on touch is enabled; hides the popup. */
	protected void onShadowTouched() {
		hide();
	}

	public void show() {
		showOn(app.popupLayer);
	}

	/** Updates close on touch flag. */
	public Popup setCloseOnTouch(boolean closeOnTouch) {
		this.closeOnTouch = closeOnTouch;
		
		return this;
	}
}
