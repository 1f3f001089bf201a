/*
 * Shows a full-screen loading display with a logo near the bottom, a percentage label and a
 * filling bar, and refreshes the percentage from the asset manager on every frame. Its skin is
 * fetched from app.assets at construction, so the loading skin must already be loaded by then.
 */
package app.ui.popup;

import app.ui.skin.ExtendedSkin;
import app.ui.ViewGroup2;
import app.game.core.main.GameApp;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class LoadingView extends ViewGroup2<GameApp> {
	private float verticalOffset = 20f;
	private Image logo;
	private Label loadingLabel;
	private ProgressBarActor progressBar;

	public LoadingView() {
		setFillParent(true);
		
		final Skin skin = app.assets.get("data/graphics/loading.json", ExtendedSkin.class);
		loadingLabel = new Label("Loading...", skin, "font/loading");
		loadingLabel.setColor(Color.valueOf("dce0b2"));
		addActor(loadingLabel);
		logo = new Image(skin, "loading/logo");
		addActor(logo);
		progressBar = new ProgressBarActor(skin.getRegion("loading/bg"), skin.getRegion("loading/fg"));
		addActor(progressBar);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		// Rounds the progress down to a whole percent. For example, 0.456 becomes 45.
		setPercent((int)Math.floor(app.assets.getProgress() * 100));
	}

	@Override
	public void layout() {
		super.layout();

		buildLayout(progressBar)
			.centerHorizontal(this)
			.centerVertical(this, 200).apply();
		buildLayout(loadingLabel)
			.centerHorizontal(this)
			.below(progressBar, -20).apply();
		buildLayout(logo)
			.alignBottomOf(this, verticalOffset)
			.centerHorizontal(this).apply();
	}

	/**
	 * The new offset is used at the next layout, since this method does not invalidate the view.
	 */
	public void setVerticalOffset(float offset) {
		this.verticalOffset = offset;
	}

	public void setPercent(int percent) {
		// %02d pads the number to two digits, so 5 shows as "Loading 05%". The label is packed and
		// the view invalidated because the text width changes and the label has to be centered
		// again.
		loadingLabel.setText(String.format("Loading %02d%%", percent));
		progressBar.setPercent(percent);
		loadingLabel.pack();
		invalidate();
	}
}
