/*
 * A fixed-size menu button with an animated skeleton background and a "VIP" label. A click opens
 * the offer dialog through OfferDialog.open.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.ui.ViewGroup2;
import app.game.core.main.GameApp;
import app.ui.actors.SkeletonActor;

public class VipButton extends ViewGroup2<GameApp> {

    private SkeletonActor background;
    private Label label;

    public VipButton() {
        background = new SkeletonActor();
        background.play("gui/btn-offer");
        label = new Label("VIP", app.skin, "menu/ranking2");
        addActor(background);
        addActor(label);

        label.setAlignment(Align.center);

        addListener(new ClickSoundListener());
        // The background takes the fixed preferred size and is offset by half the width.
        background.setSize(getPrefWidth(), getPrefHeight());
        background.setOffset(getPrefWidth() / 2, 0);
        setSize(getPrefWidth(), getPrefHeight());
        setOrigin(Align.center);

        addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                OfferDialog.open();
            }
        });
    }

    @Override
    public void layout() {
        super.layout();
        // The label is kept at least 120 wide, centred, and aligned 20 below the bottom edge,
        // matching RankButton's rank label.
        label.setSize(Math.max(120, label.getPrefWidth()), label.getPrefHeight());
        buildLayout(label)
                .centerHorizontal(this)
                .alignBottomOf(this, -20)
                .apply();
    }

    @Override
    public float getPrefHeight() {
        // A fixed preferred size means layout does not depend on the children.
        return 147.5f;
    }

    @Override
    public float getPrefWidth() {
        return 138;
    }
}
