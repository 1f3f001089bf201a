/*
 * Extends PopupWindow2 with a background panel table holding a title and divider line, plus a
 * close button above the panel's corner that is shown only while the dialog closes on touch.
 * Optional top and bottom actors hang below the panel, and their clicks go to the overridable
 * onTopClicked and onBottomClicked hooks. layoutContent() centres the panel 50 units off vertical
 * centre and arranges the optional actors by which of them exist.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

// dialog with a titled panel, a close button
// and optional top/bottom actors below the panel
public class SettingDialog extends PopupWindow2 {
    protected Table panel;

    private Label titleLabel;
    private Image closeButton;

    // buttons
    public Actor topActor, bottomActor;

    /**
     * One listener per slot is shared by whatever actor fills that slot, so setTopActor and
     * setBottomActor can detach and reattach the same instance.
     */
    private SoundClickListener topListener = new SoundClickListener() {
        @Override
        public void onClick(InputEvent event, float x, float y) {
            super.onClick(event, x, y);
            onTopClicked();
        }
    };

    private SoundClickListener bottomListener = new SoundClickListener() {
        @Override
        public void onClick(InputEvent event, float x, float y) {
            super.onClick(event, x, y);
            onBottomClicked();
        }
    };

    public SettingDialog(int logId, boolean closeOnTouch)  {
        super(logId, closeOnTouch);
        panel = new Table(app.skin);
        panel.setBackground("game/board_inner");
        panel.top().padTop(36);
        content.addActor(panel);

        // The title label starts as "Setting" until setTitle replaces its text.
        titleLabel = panel.add("Setting", "font/font100").getActor();
        titleLabel.setColor(Color.valueOf("a47544"));
        panel.row();

        Image line = new Image(app.skin, "game/line");
        panel.add(line).size(line.getPrefWidth(), line.getPrefHeight()).spaceTop(10);
        // Starting a new row here means any cells added to panel later sit below the divider.
        panel.row().spaceTop(15);
        closeButton = new Image(app.skin, "common/close");
        closeButton.addListener(new ClickSoundListener());
        closeButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                hide();
            }
        });

        content.addActor(closeButton);
        // Close-button visibility starts in step with closeOnTouch; setCloseVisible keeps the two
        // together afterwards.
        closeButton.setVisible(closeOnTouch);
    }

    @Override protected void layoutContent() {
        super.layoutContent();

        buildLayout(panel)
                .centerHorizontal(content)
                .centerVertical(content, 50)
                .apply();

        buildLayout(closeButton)
                .above(panel, 30)
                .alignRightEdgeOf(panel, 30)
                .apply();

        // With both actors present, the mirrored offsets of half an actor's width plus 5 put them
        // on either side of the panel's centre. For two 200-wide actors the offsets are -105 and
        // +105.
        if(topActor != null) {
            if(bottomActor != null) {
                buildLayout(topActor)
                        .below(panel, -20)
                        .centerHorizontal(panel, -topActor.getWidth()/2-5)
                        .apply();
                buildLayout(bottomActor)
                        .below(panel, -20)
                        .centerHorizontal(panel, bottomActor.getWidth()/2+5)
                        .apply();
            }
            else {
                buildLayout(topActor)
                        .below(panel, -20)
                        .centerHorizontal(panel)
                        .apply();
            }
        }
        else {
            if(bottomActor != null) {
                buildLayout(bottomActor)
                        .below(panel, -20)
                        .centerHorizontal(panel)
                        .apply();
            }
        }
    }

    public SettingDialog setCloseVisible(boolean value)
    {
        // Also switches the inherited close-on-touch behaviour, so the button and touch-to-close
        // always match.
        super.setCloseOnTouch(value);
        closeButton.setVisible(value);
        return this;
    }

    /**
     * The previous actor is detached from content, and passing null just empties the slot. The new
     * actor is only positioned when layoutContent runs, which showOn does.
     */
    public void setBottomActor(Actor bottom)
    {
        if(bottomActor != null) {
            bottomActor.remove();
        }
        bottomActor = bottom;
        if(bottomActor != null) {
            content.addActor(bottomActor);
            // Removing before adding keeps the listener from being attached twice when the same
            // actor is set again.
            bottomActor.removeListener(bottomListener);
            bottomActor.addListener(bottomListener);
        }
    }

    public SettingDialog setTopActor(Actor top)
    {
        if(topActor != null)
        {
            topActor.remove();
        }
        topActor = top;
        if(topActor != null) {
            content.addActor(topActor);
            topActor.removeListener(topListener);
            topActor.addListener(topListener);
        }
        return this;
    }

    public SettingDialog setTitle(String title)
    {
        titleLabel.setText(title);
        return this;
    }

    /**
     * Empty by default; subclasses override these to react to the optional actors' clicks.
     */
    protected void onBottomClicked() {}
    protected void onTopClicked() {}

}
