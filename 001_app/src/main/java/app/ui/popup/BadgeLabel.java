/*
 * Draws a small, non-touchable badge pinned to its parent's top-right corner that shows a count or
 * "!" and bobs up and down. act recomputes the position every frame from the parent's size, the
 * offset given to setOffset and the bounce. setCount changes the text and removes the badge from
 * its parent when the count becomes zero.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.BaseGame;
import app.game.core.main.GameApp;

public class BadgeLabel extends Label {
    private int badgeCount = 0;
    private float offsetX;
    private float offsetY;
    private float bounceOffset;
    private float bounceSpeed;

    public BadgeLabel() {
        this("menu/notice");
    }

    @Override
    public void act(float delta) {
        // bounce up and down between 0 and 10
        bounceOffset += bounceSpeed * delta;
        // At the starting speed of 20, the offset climbs from 0 to 10 in half a second and then
        // reverses. Clamping to the bound keeps a long frame from overshooting.
        if (bounceSpeed > 0 && bounceOffset >= 10) {
            bounceOffset = 10;
            bounceSpeed = -bounceSpeed;
        }
        else if (bounceSpeed < 0 && bounceOffset <= 0) {
            bounceOffset = 0;
            bounceSpeed = -bounceSpeed;
        }

        // act reads the parent without a null check, so the badge is expected to be attached
        // whenever it acts.
        final Actor parent = getParent();
        // For example, a parent 100 wide and a badge 30 wide with offsetX 5 give x = 75.
        setPosition(parent.getWidth() - getWidth() + offsetX,
                parent.getHeight() - getHeight() + offsetY + bounceOffset);
    }

    /**
     * Returns true only when the count moves from 0 to a non-zero value. Passing the current value
     * again returns false and changes nothing.
     */
    public boolean setCount(int count) {
        if (count == badgeCount) {
            return false;
        }

        int oldCount = badgeCount;
        badgeCount = count;
        if (count == 0) {
            remove();
        }
        else {
            // -1 shows "!". Larger counts are capped at one digit, so 15 displays as "9".
            if (count == -1) {
                setText("!");
            }
            else {
                setText(String.valueOf(Math.min(9, count)));
            }
            if (oldCount == 0) {
                return true;
            }
        }

        return false;
    }

    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public BadgeLabel(String icon) {
        super("!", ((GameApp) BaseGame.get()).skin, icon);
        setAlignment(Align.center);
        setTouchable(Touchable.disabled);
        bounceSpeed = 20;
    }
}
