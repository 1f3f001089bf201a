/*
 * Builds the win board once, and showResult fills it in for each win. Each text line comes from
 * compare, which treats lower values as better and 0 as "none". Next, replay and home all call
 * hide first, and hide tells the owner onDismissed, so the owner always hears onDismissed before
 * onAction, onReplay or onHome. The owner may be null, and every callback checks for that.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import app.chapter.screen.LevelScreen;

/**
 * Shown when a level is won: this run's time and steps against the previous best and the global
 * record, with next, replay and home. A previous value or record of 0 means there is none.
 */
public class ResultPopup extends PopupWindow2 {
    /**
     * Set by setOwner and kept on the pooled popup between showings.
     */
    private FailedDialogListener owner;
    private Table board;
    private Label titleLabel;
    private LabeledIconButton timeStat, stepStat;
    private Label timeInfo, stepInfo;

    public ResultPopup() {
        super(2, false);
        board = new Table(app.skin);
        board.setBackground("game/board_inner");
        board.pad(40);
        content.addActor(board);

        // Title, stat rows and info rows span all three columns of the button row below.
        titleLabel = board.add("", "font/font100").colspan(3).getActor();
        titleLabel.setColor(Color.valueOf("a47544"));
        board.row().spaceTop(20);
        timeStat = new LabeledIconButton("common/time", "font/font72", "game/bar7").setLabelColor("fff9db");
        stepStat = new LabeledIconButton("common/step", "font/font72", "game/bar7").setIconOffset(10).setLabelColor("fff9db");
        // Both stat buttons take a fixed 265 width so time and steps line up.
        board.add(timeStat).width(265).colspan(3);
        board.row();
        timeInfo = board.add("", "font/font44").colspan(3).getActor();
        board.row().spaceTop(15);
        board.add(stepStat).width(265).colspan(3);
        board.row();
        stepInfo = board.add("", "font/font44").colspan(3).getActor();
        timeInfo.setColor(Color.valueOf("1d6387"));
        stepInfo.setColor(Color.valueOf("1d6387"));
        board.row().spaceTop(25);

        ImageButton replayButton = new ImageButton(app.skin, "dialog/replay");
        TextButton nextButton = new TextButton("NEXT", app.skin, "dialog/positive");
        ImageButton homeButton = new ImageButton(app.skin, "dialog/home");
        board.add(replayButton).expandX();
        board.add(nextButton).expandX();
        board.add(homeButton).expandX();

        replayButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                // hide reports onDismissed, so the owner gets that before onReplay; the next and
                // home buttons follow the same order.
                hide();
                if (owner != null) owner.onReplay(ResultPopup.this);
            }
        });
        nextButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                hide();
                if (owner != null) owner.onAction(ResultPopup.this);
            }
        });
        homeButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                hide();
                if (owner != null) owner.onHome(ResultPopup.this);
            }
        });
    }

    public void setOwner(FailedDialogListener owner) {
        this.owner = owner;
    }

    /**
     * level is zero-based: level 0 shows "LEVEL 1 CLEAR".
     */
    public void showResult(int chapter, int level, int time, int prevTime, int recordTime, int steps, int prevSteps, int recordSteps) {
        titleLabel.setText("LEVEL " + (level + 1) + " CLEAR");
        timeStat.setText(LevelScreen.formatTime(time));
        stepStat.setText(steps + "");
        // Previous and record times go through the same formatTime as the run's own time.
        timeInfo.setText(compare(time, prevTime, recordTime, LevelScreen.formatTime(prevTime), LevelScreen.formatTime(recordTime)));
        stepInfo.setText(compare(steps, prevSteps, recordSteps, prevSteps + "", recordSteps + ""));
        // Pack before show so the board fits the new texts before layoutContent centres it.
        board.pack();
        show();
    }

    /** "NEW BEST" when this run beats the previous best (or there was none), then the record. */
    static String compare(int value, int prev, int record, String prevText, String recordText) {
        // Lower wins: steps 40 against previous 45 and record 38 give "NEW BEST  Record: 38", and
        // equal to previous gives "Best: ..." instead.
        String text = prev <= 0 || value < prev ? "NEW BEST" : "Best: " + prevText;
        if (record > 0) {
            // Matching the record counts as a new record, because the test is <=, while matching
            // the previous best does not count as a new best.
            text += value <= record ? "  NEW RECORD" : "  Record: " + recordText;
        }
        return text;
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();
        // Centred both ways inside content after the base layout sets content's size.
        buildLayout(board).centerHorizontal(content).centerVertical(content).apply();
    }

    /** Every close goes through here, so the owner hears onDismissed on next, replay and home. */
    @Override
    public void hide() {
        super.hide();
        if (owner != null) owner.onDismissed(this);
    }
}
