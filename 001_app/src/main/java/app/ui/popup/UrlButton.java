/*
 * Pooled clickable image button driven by UrlButtonData. Action 2 opens the data's URL through the
 * platform, actions 1 and 3 show a pooled InfoDialog, and other values do nothing. The button's
 * size follows the image's preferred size, and a notice badge is added when the badge accepts the
 * notice count.
 */
package app.ui.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.zalnerex.bobby.data.object.UrlButtonData;
import app.pool.PoolAware;
import app.ui.ViewGroup2;
import app.game.core.main.GameApp;

public class UrlButton extends ViewGroup2<GameApp> implements PoolAware {
	private SkinnedImage image;
	private BadgeLabel noticeBadge;

	private Pool pool;
	private UrlButtonData data;

	public UrlButton() {
		image = new SkinnedImage(app.skin);
		image.setFitToContent(true);
		addActor(image);

		addListener(new ClickSoundListener());

		noticeBadge = new BadgeLabel();
		noticeBadge.setOffset(20, 10);

		addListener(new SoundClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Clicks are ignored until data is set.
				if (data != null) {
					switch (data.action) {
						case 2: {
							if (data.url != null) {
								Gdx.net.openURI(data.url);
							}
							break;
						}
						case 1:
						case 3: {
							app.poolRegistry.obtain(InfoDialog.class).show();
							break;
						}
					}
				}
			}
		});
		setSize(getPrefWidth(), getPrefHeight());
		setOrigin(Align.center);
	}

	public void setButtonData(UrlButtonData data) {
		this.data = data;
		// Null data hides the button; data shows it again.
		if (data == null) {
			setVisible(false);
			return;
		}
		setVisible(true);

		// The image lookups use no fallback, so an ImageInfo with neither a drawable nor a URL
		// leaves the old picture.
		image.setImageInfo(data.image, null);
		image.setOrigin(Align.center);
		// The badge is added only when setCount returns true.
		if (noticeBadge.setCount(data.notice)) {
			addActor(noticeBadge);
		}

		// The image has already fitted itself to its new drawable, so the button takes that size
		// and centers its origin for scaling.
		setSize(getPrefWidth(), getPrefHeight());
		setOrigin(Align.center);
	}

	@Override
	public float getPrefHeight() {
		// Both preferred sizes come from the image alone, so the badge does not enlarge the
		// button.
		return image.getPrefHeight();
	}

	@Override
	public float getPrefWidth() {
		return image.getPrefWidth();
	}

	@Override
	public void setPool(Pool pool) {
		this.pool = pool;
	}

	@Override
	public boolean remove() {
		boolean removed = super.remove();
		// The button returns to its pool only on an actual removal, and at most once.
		if (removed && pool != null) {
			pool.free(this);
			pool = null;
		}
		return removed;
	}
}
