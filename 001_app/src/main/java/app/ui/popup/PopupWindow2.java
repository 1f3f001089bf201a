/*
 * A popup holding a content group that takes the size of the root it is shown on. On show,
 * layoutContent() lets subclasses place children, then content scales from 0 to 1.2 and back to 1
 * around its centre over 0.2 seconds.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class PopupWindow2 extends Popup {
    public Group content;
    public PopupWindow2(int logId, boolean closeOnTouch) {
        super(logId, closeOnTouch);
        content = new Group();
        // childrenOnly makes the group itself ignore hits while its children still receive them.
        content.setTouchable(Touchable.childrenOnly);
        addActor(content);
    }

    @Override public void showOn(Group root) {
        super.showOn(root);
        content.setSize(root.getWidth(), root.getHeight());
        content.setOrigin(Align.center);
        layoutContent();

        content.clearActions();
        content.setScale(0);
        content.addAction(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.1f),
                Actions.scaleTo(1, 1, 0.1f)
        ));
    }

    protected void layoutContent() {}
}
