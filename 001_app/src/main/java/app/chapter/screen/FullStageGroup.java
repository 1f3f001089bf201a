/*
 * Group that resizes itself to the whole stage at the origin on every validate, passes touches
 * only to its children and skips transform; validate needs the group to be attached to a stage.
 */
package app.chapter.screen;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.ui.ViewGroup2;
import app.game.core.main.GameApp;

public class FullStageGroup extends ViewGroup2<GameApp> {

    public FullStageGroup() {
        setFillParent(true);
        setTouchable(Touchable.childrenOnly);
        setTransform(false);
    }

    @Override
    public void validate() {
        setSize(getStage().getWidth(), getStage().getHeight());
        setPosition(0, 0);
        super.validate();
    }
}
