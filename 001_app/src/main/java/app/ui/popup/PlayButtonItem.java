/*
 * A fixed 138 by 147.5 home button that shows the default avatar with a label below it. One
 * listener shrinks it while it is pressed, and a second opens SkinDialog on click. layout sizes
 * the label and places it centred against the button's bottom with an offset of -20.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import app.ui.ViewGroup2;
import app.game.core.main.GameApp;

/**
 * Home's button for action 1 (skins): the default avatar with a "SKINS" label; opens the skin
 * shop.
 */
public class PlayButtonItem extends ViewGroup2<GameApp> {
    private Image icon;
    private Label label;

    public PlayButtonItem() {
        icon = new Image(app.skin, "avatar/sk0");
        icon.setScaling(Scaling.fit);
        label = new Label("SKINS", app.skin, "menu/ranking2");
        label.setAlignment(Align.center);
        addActor(icon);
        addActor(label);
        // The icon fills the whole preferred box, and Scaling.fit keeps its aspect ratio inside
        // it.
        icon.setSize(getPrefWidth(), getPrefHeight());
        setSize(getPrefWidth(), getPrefHeight());
        setOrigin(Align.center);

        // Shrinks the group to 0.9 while pressed and turns on transform so the scale shows.
        addListener(new ClickSoundListener());
        addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                SkinDialog.open();
            }
        });
    }

    @Override
    public void layout() {
        super.layout();
        // The label is at least 120 wide, so short text still gets a centred band.
        label.setSize(Math.max(120, label.getPrefWidth()), label.getPrefHeight());
        buildLayout(label).centerHorizontal(this).alignBottomOf(this, -20).apply();
    }

    @Override
    public float getPrefHeight() {
        return 147.5f;
    }

    @Override
    public float getPrefWidth() {
        return 138;
    }
}
