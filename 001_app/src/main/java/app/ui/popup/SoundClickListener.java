/*
 * Plays the "switch" sound on each click unless it was built with playSound false. Subclasses call
 * super.onClick to keep the sound.
 */
package app.ui.popup;

import logging.ClickTracker;
import game.audio.AudioLibrary;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/** Plays a click sound on click. */
public class SoundClickListener extends ClickTracker {
	private boolean playSound;
	
	public SoundClickListener() {
		this(true);
	}

	@Override
	public void onClick(InputEvent event, float x, float y) {
		if (playSound) {
			AudioLibrary.getInstance().playSound("switch");
		}
	}

	public SoundClickListener(boolean playSound) {
		super(false);
		
		this.playSound = playSound;
	}
}
