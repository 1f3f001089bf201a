/*
 * Builds one page of the chapter pager: a full-size background image plus either a grid of level
 * buttons or a lock panel, chosen by the chapter's saved unlock flag. Both widgets are created up
 * front but only one is attached at a time. A listener on the chapter's preference record swaps
 * them when the flag changes. Layout centres the grid and stretches the lock panel over the card
 * while the chapter is locked.
 */
package app.chapter.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.BaseGame;
import app.data.ChapterInfo;
import app.save.ChapterPreference;
import app.save.GameProgress;
import app.ui.ViewGroup2;
import app.ui.popup.FittedRegionImage;
import app.ui.popup.LevelButton;
import app.prefs.Broadcaster;
import app.game.core.main.GameApp;

public class ChapterCard extends ViewGroup2<GameApp> {

    private final ChapterInfo chapter;
    private final ChapterPreference playerProgress;

    private FittedRegionImage background;
    private Table levelGrid;
    private ChapterLockPanel lockPanel;

    public ChapterCard(ChapterInfo chapter) {

        this.chapter = chapter;

        final GameApp app = BaseGame.get();

        background = new FittedRegionImage(app.skin.getRegion(chapter.background));
        background.setFillParent(true);
        addActor(background);

        // Progress comes from the shared "player_pref" record, keyed by chapter id; the lock panel
        // and the select screen read the same record.
        playerProgress = app.preferences.getRecord("player_pref", GameProgress.class)
                .getChapter(chapter.id);

        // A chapter flagged unlocked in its data also marks the saved progress unlocked, so the
        // check below shows the grid.
        if (chapter.unlocked) {
            playerProgress.setChapterUnlocked(true);
        }

        // Add levels
        levelGrid = new Table(app.skin);

        for (int i = 0; i < chapter.levels.size; i++) {
            levelGrid.add(new LevelButton(chapter, playerProgress, i))
                    .fillX()
                    .expandX()
                    .spaceRight(10f);

            // Starts a new row after every fourth button (i = 3, 7, ...), so 10 levels give rows
            // of 4, 4 and 2.
            if (i % 4 == 3) {
                levelGrid.row().spaceTop(10f);
            }
        }

        // Lock panel
        lockPanel = new ChapterLockPanel(this.chapter);

        // Choose the right widget
        if (!playerProgress.isChapterUnlocked()) {
            addActor(lockPanel);
        } else {
            addActor(levelGrid);
        }

        // Swap widgets when the unlock state changes
        playerProgress.addListener("chapterUnlock", new Broadcaster.Listener<Object>() {
            @Override
            public void onChange(Broadcaster prefs, String name, Object prev, Object value) {
                if (playerProgress.isChapterUnlocked()) { // Remove lock widget
                    lockPanel.remove();
                    addActor(levelGrid);
                } else { // Remove level grid
                    addActor(lockPanel);
                    levelGrid.remove();
                }
            }
        });
    }

    @Override
    public void layout() {
        super.layout();

        levelGrid.pack();

        buildLayout(levelGrid).centerHorizontal(this)
                .centerVertical(this, 40f)
                .apply();

        if (!playerProgress.isChapterUnlocked()) {
            lockPanel.setSize(getWidth(), getHeight());
        }
    }

}
