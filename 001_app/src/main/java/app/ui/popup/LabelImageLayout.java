package app.ui.popup;

import app.pool.PoolAware;
import app.ui.ViewGroup2;
import app.game.core.main.GameApp;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;

/** A group that lays out a label and image in a particular configuration.
 * @param <V> Type of a label. Extends {@link Label}.
 * @param <T> Type of an image. Extends {@link Image}.
 */
public class LabelImageLayout<V extends Label, T extends Image> extends ViewGroup2<GameApp> implements PoolAware {
   	/** Label actor. */
   	private V label;
   	/** Image actor. */
   	private T image;
   	/** A layout mode, see {@link #setLayoutMode(int)}. */
	private int layoutMode;
	/** Gap between the label and the image. */
	private float gap = 4;
	/** Bottom gap that is only used in mode 5. */
	private float bottomGap = 4;

    private Pool pool;
	
	public LabelImageLayout(V label, T image) {
		this.layoutMode = 0;
		this.label = label;
		this.image = image;
		// Fit keeps the drawable's aspect ratio when modes 4 to 9 stretch the image to the group's
		// size.
		image.setScaling(Scaling.fit);
		// The image is added before the label so the label draws on top of it in the overlay
		// modes.
		addActor(this.image);
		addActor(this.label);
	}
	
	public V getLabel() {
		return label;
	}
	
	@Override
	public float getPrefHeight() {
		// Side-by-side modes take the taller child, stacked modes add both heights and the gap,
		// and overlay modes follow the image. Unknown modes report 0. Example: label 20, gap 4,
		// image 32 gives 56 when stacked.
		switch (layoutMode) {
		case 0: /* fall through */
		case 2:
			return Math.max(label.getPrefHeight(), image.getHeight());
		case 1: /* fall through */
		case 3:
			return label.getPrefHeight() + gap + image.getHeight();
		case 4: /* fall through */
		case 5: /* fall through */
		case 6: /* fall through */
		case 7: /* fall through */
		case 8: /* fall through */
		case 9:
			return image.getHeight();
		default:
			return 0;
		}
	}

	@Override
	public float getPrefWidth() {
		// Example for modes 0 and 2: label 50, gap 4, image 32 gives 86. Stacked modes take the
		// wider child.
		switch (layoutMode) {
		case 0: /* fall through */
		case 2:
			return label.getPrefWidth() + gap + image.getWidth();
		case 1: /* fall through */
		case 3:
			return Math.max(label.getPrefWidth(), image.getWidth());
		case 4: /* fall through */
		case 5: /* fall through */
		case 6: /* fall through */
		case 7: /* fall through */
		case 8: /* fall through */
		case 9:
			return image.getWidth();
		default:
			return 0;
		}
	}

	@Override
	public void layout() {
		super.layout();
		
		// The label is sized before placement because the offsets below read label.getWidth() and
		// label.getHeight().
		label.setSize(label.getPrefWidth(), label.getPrefHeight());
		
		switch (layoutMode) {
		case 0: {
			// A left offset that centers the image, gap and label row. Example: width
			// 100, image 32, label 50, gap 4 gives 7.
			float x = (getWidth() - image.getWidth() - label.getWidth() - gap) / 2;
			
			buildLayout(image)
				.centerVertical(this)
				.alignLeftOf(this, x)
				.apply();
			
			buildLayout(label)
				.alignRightOf(image, gap)
				.centerVertical(this)
				.apply();
			
			break;
		}
		case 1: {
			// Bottom offset that centers the stack, with the label below and the image placed
			// above it.
			float y = (getHeight() - image.getHeight() - label.getHeight() - gap) / 2;
			
			buildLayout(label)
				.centerHorizontal(this)
				.alignBottomOf(this, y)
				.apply();
			
			buildLayout(image)
				.alignTopOf(label, gap)
				.centerHorizontal(this)
				.apply();
			
			break;
		}
		case 2: {
			float x = (getWidth() - image.getWidth() - label.getWidth() - gap) / 2;

			buildLayout(label)
				.centerVertical(this)
				.alignLeftOf(this, x)
				.apply();
			
			buildLayout(image)
				.alignRightOf(label, gap)
				.centerVertical(this)
				.apply();
		
			break;
		}
		case 3: {
			float y = (getHeight() - image.getHeight() - label.getHeight() - gap) / 2;

			buildLayout(image)
				.centerHorizontal(this)
				.alignBottomOf(this, y)
				.apply();
			
			buildLayout(label)
				.alignTopOf(image, gap)
				.centerHorizontal(this)
				.apply();
			
			break;
		}
		// Modes 4 to 9 stretch the image over the whole group and place the label on top of it
		case 4: {
			image.setSize(getWidth(), getHeight());
			image.setPosition(0, 0);
			buildLayout(label).alignLeftOf(this, gap).alignBottomOf(this, gap).apply();
			
			break;
		}
		case 5: {
			image.setSize(getWidth(), getHeight());
			image.setPosition(0, 0);
			// Only mode 5 uses bottomGap instead of gap for the bottom edge.
			buildLayout(label).alignRightEdgeOf(this, -gap).alignBottomOf(this, bottomGap).apply();
			
			break;
		}
		case 6: {
			image.setSize(getWidth(), getHeight());
			image.setPosition(0, 0);
			buildLayout(label).above(this, -gap).alignLeftOf(this, gap).apply();
			
			break;
		}
		case 7: {
			image.setSize(getWidth(), getHeight());
			image.setPosition(0, 0);
			buildLayout(label).above(this, -gap).alignRightEdgeOf(this, -gap).apply();
			
			break;
		}
		case 8: {
			image.setSize(getWidth(), getHeight());
			image.setPosition(0, 0);
			buildLayout(label).alignBottomOf(this, gap).centerHorizontal(this).apply();
			
			break;
		}
		case 9: {
			image.setSize(getWidth(), getHeight());
			image.setPosition(0, 0);
			buildLayout(label).above(this, -gap).centerHorizontal(this).apply();
			
			break;
		}
		}
	}

	@Override
	public void setPool (Pool pool) {
		this.pool = pool;
	}

	/** Frees the object back to the pool once it is removed. */
	@Override
	public boolean remove() {
		boolean removed = super.remove();
		if (removed && pool != null) {
			pool.free(this);
		}
		
		return removed;
	}

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        
        // The tint is copied to both children so fades and colors apply to the label and the
        // image.
        label.setColor(color);
        image.setColor(color);
    }

	/** Updates the layout mode and invalidates the hierarchy if it changed.
	 * @param layoutMode a new layout mode, from 0 to 9.
	 */
	public LabelImageLayout setLayoutMode(int layoutMode) {
		// The hierarchy is invalidated only on a real change, so setting the same mode causes no
		// relayout.
		if (this.layoutMode != layoutMode) {
			this.layoutMode = layoutMode;
			invalidateHierarchy();
		}
		
		return this;
	}
}
