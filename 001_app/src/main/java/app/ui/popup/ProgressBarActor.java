/*
 * Draws a background region and, over it, a bottom slice of a foreground region sized to the given
 * percent, so the bar fills upward from the actor's bottom edge. The actor takes the size of the
 * background region.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ProgressBarActor extends Actor {
	private final TextureRegion background;
	private final TextureRegion foreground;
	private final TextureRegion clipped;
	public int percent;
	
	public ProgressBarActor(TextureRegion background, TextureRegion foreground) {
		this.background = background;
		this.foreground = foreground;
		this.clipped = new TextureRegion(foreground);
		setSize(Math.abs(background.getRegionWidth()), Math.abs(background.getRegionHeight()));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(background, getX(), getY());

		// Integer math: a background 200 pixels high at 45 percent gives 90, and the clip keeps
		// the bottom 90 rows of the foreground by starting at its height minus 90.
		int topHeight = background.getRegionHeight() * percent / 100;
		clipped.setRegion(foreground, 0, foreground.getRegionHeight() - topHeight, foreground.getRegionWidth(), topHeight);
		batch.draw(clipped, getX(), getY());
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
