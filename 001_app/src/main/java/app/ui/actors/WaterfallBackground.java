/*
 * A sprite renderer that, when enabled, draws a scrolling wave layer before its own sprite.
 * updateAnimation advances the waves by delta and then runs the base update. draw tints the waves
 * with the actor colour times the parent alpha and sizes them to the actor's bounds.
 */
package app.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import app.BaseGame;
import app.game.core.main.GameApp;

public class WaterfallBackground extends SpriteRenderer {
    private boolean visible;
    private WaveAnimation waves;

    public WaterfallBackground() {
        waves = new WaveAnimation();
        waves.setRegion(((GameApp)BaseGame.get()).skin.getRegion("water-fall/WaveAll"));
    }

    public void setWaveState(boolean show, float delay) {
        visible = show;
        waves.setEnabled(visible);
        waves.setOffset(0, -216f);
        // The start scroll wraps the delay into one loop; e.g., a delay of 5 with a loop length of
        // 2 starts the scroll at 1.
        waves.setScroll(0, delay % waves.getLoopLength());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(visible) {
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
            waves.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public boolean updateAnimation(String name, boolean flipX, boolean loop, float animTime, float delta, EventListener listener) {
        // The waves advance even while hidden, so they stay in step when they are shown again.
        waves.update(delta);
        return super.updateAnimation(name, flipX, loop, animTime, delta, listener);
    }
}
