/*
 * Draws a bar with a map icon inset 18 units from its left and a chapter title stacked above a
 * "Level: n" label to the right of the icon. The labels are children placed at fixed local
 * offsets, and setLevel updates both texts and resizes the banner so the wider label fits.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.ui.ViewGroup2;
import app.game.core.main.GameApp;

public class LevelBanner extends ViewGroup2<GameApp> {
    private Drawable barDrawable;     // bar4
    private Drawable mapIcon;

    private Label titleLabel;         // chapter name
    private Label levelLabel;         // "Level: n"

    public LevelBanner() {
        titleLabel = new Label("", app.skin, "font/font44");
        levelLabel = new Label("", app.skin, "font/font72");
        titleLabel.setColor(Color.valueOf("76f16f"));
        levelLabel.setColor(Color.valueOf("fff9db"));
        addActor(titleLabel);
        addActor(levelLabel);

        barDrawable = app.skin.getDrawable("game/bar4");
        mapIcon = app.skin.getDrawable("common/map");

        setSize(getPrefWidth(), getPrefHeight());
        // Labels start 5 units past the icon, whose left edge is 18 units in; the title sits at y
        // 50 and the level line at y 14.
        titleLabel.setPosition(mapIcon.getMinWidth() + 18 + 5, 50);
        levelLabel.setPosition(titleLabel.getX(), 14);
    }

    @Override public void draw(Batch batch, float parentAlpha) {
        Color col = getColor();
        batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);

        float x = getX();
        float y = getY();
        float w = getWidth();
        float h = getHeight();

        // 1. Vẽ bar nền
        barDrawable.draw(batch, x, y, w, h);

        // 2. Vẽ icon
        mapIcon.draw(
                batch,
                x + 18,
                y + 10,
                mapIcon.getMinWidth(),
                mapIcon.getMinHeight()
        );

        super.draw(batch, parentAlpha);
    }

    @Override public float getPrefHeight() {
        return barDrawable.getMinHeight();
    }

    /**
     * Example: a 60-wide icon, a 200-wide title and a 150-wide level label give 60 + 23 + 200 + 36
     * = 319, leaving 36 units after the text.
     */
    @Override public float getPrefWidth() {
        return mapIcon.getMinWidth() + 18 + 5
                + Math.max(titleLabel.getPrefWidth(), levelLabel.getPrefWidth())
                + 36;
    }

    public void setLevel(String chapter, int level)
    {
        titleLabel.setText(chapter);
        // Levels are zero-based here, so setLevel(name, 0) shows "Level: 1".
        levelLabel.setText(String.format("Level: %d", level+1));
        // pack() fits each label to its new text; the banner is then resized because its preferred
        // width follows the wider label.
        titleLabel.pack();
        levelLabel.pack();
        setSize(getPrefWidth(), getPrefHeight());
    }
}
