/*
 * Shows a short text toast from a pool, centred horizontally against the stage's top. It fades in,
 * stays for two seconds, fades out, and returns itself to its pool when removed.
 */
package app.ui.popup;

import app.BaseGame;
import app.game.core.main.GameApp;
import app.pool.PoolAware;
import app.ui.LayoutBuilder;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

public class ToastLabel extends Label implements PoolAware {
    private Pool pool = null;


    public ToastLabel() {
        super("", ((GameApp) BaseGame.get()).skin, "game/toast");
    }

    public static ToastLabel show(String text) {
        GameApp g = BaseGame.get();
        ToastLabel lbl = g.poolRegistry.obtain(ToastLabel.class);
        lbl.setWrap(false);
        lbl.setAlignment(Align.center);
        lbl.setText(text);
        // The width is the text width plus 30. Anything wider than the stage less 60 wraps at that
        // width instead: 800-wide text on a 720 stage wraps at 660.
        lbl.setSize(lbl.getPrefWidth() + 30, lbl.getPrefHeight());
        if (lbl.getWidth() > g.stage.getWidth() - 60) {
            lbl.setWrap(true);
            lbl.setWidth(g.stage.getWidth() - 60);
            lbl.setHeight(lbl.getPrefHeight());
        }
        LayoutBuilder.obtainFor(lbl, g.stage).centerHorizontal().topOffset(-60).apply();
        // A reused label may still hold a running fade, and it must start at alpha 0 for the
        // fade-in.
        lbl.clearActions();
        lbl.getColor().a = 0f;
        lbl.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.delay(2, Actions.fadeOut(0.3f)), Actions.removeActor()));
        g.stage.addActor(lbl);
        return lbl;
    }

    @Override
    public void setPool(Pool pool) {
        this.pool = pool;
    }

    @Override
    public boolean remove() {
        boolean result = super.remove();
        // Frees only once; pool is cleared after freeing, so later remove calls just detach the
        // label.
        if (result && pool != null) {
            pool.free(this);
            pool = null;
        }
        return result;
    }
}
