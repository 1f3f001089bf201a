/*
 * Image that finds its picture by skin drawable name, with a URL loaded by the app's image loader
 * as the next choice. It can resize itself to the drawable's preferred size. When a pool is set,
 * it returns itself to that pool once on removal.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.zalnerex.bobby.data.object.ImageInfo;
import app.pool.PoolAware;
import app.BaseGame;
import app.game.core.main.GameApp;

public class SkinnedImage extends Image implements PoolAware {
	private Pool<SkinnedImage> pool = null;
	private Skin skin;
	private boolean fitToContent;

	/**
	 * With no skin, name lookups fail inside the catch blocks, so only URL loading can set a
	 * picture.
	 */
	public SkinnedImage() {
	}

	public SkinnedImage(Skin skin) {
		this.skin = skin;
		setScaling(Scaling.fit);
	}

	public SkinnedImage(Skin skin, String drawableName) {
		super(skin, drawableName);
		this.skin = skin;
		setScaling(Scaling.fit);
	}

	public SkinnedImage setInternalImage(String drawable) {
		return setImage(drawable, null);
	}

	public SkinnedImage setImage(String drawable, String url) {
		return setImageWithFallback(drawable, url, null);
	}

	public SkinnedImage setImageInfo(ImageInfo info, String fallback) {
		// With null info only the fallback name is tried. If the fallback is null too, nothing
		// changes.
		if (info != null) {
			setImageWithFallback(info.internalDrawable, info.urlDrawable, fallback);
		} else {
			setInternalImage(fallback);
		}
		return this;
	}

	public SkinnedImage setImageWithFallback(String drawable, String url, String fallback) {
		// The fallback is set first, so it stays shown when the named lookup fails or while the
		// URL loads. An unknown name is silently skipped.
		if (fallback != null) {
			try {
				setDrawable(skin.getDrawable(fallback));
			} catch (Exception ignored) {}
		}
		if (drawable != null) {
			try {
				setDrawable(skin.getDrawable(drawable));
				// Success returns early, so the URL is skipped. Example: name missing and URL
				// given gives fallback shown, then the URL load starts.
				return this;
			} catch (Exception ignored) {}
		}
		if (url != null) {
			GameApp app = BaseGame.get();
			app.imageLoader.load(this, url);
		}
		return this;
	}

	@Override
	public void setPool(Pool pool) {
		this.pool = pool;
	}

	@Override
	public boolean remove() {
		boolean removed = super.remove();
		// The image is freed only on an actual removal. Clearing the pool stops a double free.
		if (removed && pool != null) {
			pool.free(this);
			pool = null;
		}
		return removed;
	}

	@Override
	public void setDrawable(Drawable drawable) {
		super.setDrawable(drawable);
		// Only drawables set after fitToContent is turned on cause a resize, so turn it on before
		// setting the image.
		if (fitToContent) {
			setSize(getPrefWidth(), getPrefHeight());
		}
	}

	@Override
	protected void sizeChanged() {
		// Keeping the origin at the center makes scaling and rotation pivot around the middle
		// after every resize.
		setOrigin(Align.center);
		super.sizeChanged();
	}

	public void setFitToContent(boolean fitToContent) {
		this.fitToContent = fitToContent;
	}
}
