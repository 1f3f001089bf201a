/*
 * Base screen that measures how long it is shown: show resets the timer and act adds each frame's
 * delta. hide logs the rounded seconds with code 6 and the screen id, e.g. 12.6 becomes 13. pause
 * and resume leave the timer untouched.
 */
package app.chapter.screen;

import com.badlogic.gdx.math.MathUtils;

import app.ui.ViewGroup2;
import app.ui.ViewLifecycle;
import app.game.core.main.GameApp;

public class SessionTimer extends ViewGroup2<GameApp> implements ViewLifecycle {

    private int screenId;
    private float elapsedTime;

    public SessionTimer(int screenId) {
        this.screenId = screenId;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsedTime += delta;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        int elapseSeconds = MathUtils.round(elapsedTime);
        app.messageHandler.logSession(6, screenId, elapseSeconds);
    }

    @Override
    public void show() {
        elapsedTime = 0f;
    }
}
