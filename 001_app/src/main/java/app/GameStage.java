package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Stage that stores the device safe-area insets converted into stage coordinates.
 */
public class GameStage extends Stage {
    public float viewportLeft, viewportRight, viewportTop, viewportBottom;

    private Vector2 insets = new Vector2();

    public GameStage(Viewport viewport, Batch batch) {
        super(viewport, batch);
    }

    /**
     * The viewport update must come first, because screenToStageCoordinates uses its current
     * state. Each inset pair is converted as a screen point, so its y value goes through the
     * top-down screen flip; the bottom and right insets are measured from the far screen edges.
     */
    public void updateInsets(int width, int height) {
        getViewport().update(width, height, true);

        insets.set(Gdx.graphics.getSafeInsetLeft(), height - Gdx.graphics.getSafeInsetBottom());
        screenToStageCoordinates(insets);
        viewportLeft = insets.x;
        viewportBottom = insets.y;

        insets.set(width - Gdx.graphics.getSafeInsetRight(), Gdx.graphics.getSafeInsetTop());
        screenToStageCoordinates(insets);
        viewportRight = insets.x;
        viewportTop = insets.y;

    }
}
