package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * Press feedback: the touched actor shrinks to downScale while pressed and returns to upScale on
 * release. It plays no sound; SoundClickListener on the same actor does that.
 */
public class ClickSoundListener extends ClickListener {
	private final float upScale, downScale;

	public ClickSoundListener() {
		this(1f, 0.9f);
	}

	public ClickSoundListener(float upScale, float downScale) {
		this.upScale = upScale;
		this.downScale = downScale;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor = event.getListenerActor();
		// A group draws its scale only with transform on; the origin keeps the press centred.
		if (actor instanceof Group) {
			((Group) actor).setTransform(true);
		}
		actor.setOrigin(Align.center);
		actor.setScale(downScale);
		return super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		event.getListenerActor().setScale(upScale);
		super.touchUp(event, x, y, pointer, button);
	}
}
