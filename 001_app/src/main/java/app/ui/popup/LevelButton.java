package app.ui.popup;

import ads.AdListenerAdapter;
import app.prefs.Broadcaster;
import app.ui.ViewGroup2;
import app.game.core.main.GameApp;
import game.secure.SessionAdListener;
import app.data.ChapterInfo;
import app.save.ChapterPreference;
import app.save.SyncPreferences;
import app.chapter.screen.MapLoadScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** A level button visible on a selection map. */
public class LevelButton extends ViewGroup2<GameApp> {
	/** A index of this button level. */
	private int levelIndex;
	/** A label for the level number. */
	private Label numberLabel;
	/** A check mark passed. */
	private Image passedImage;
    /** A global symbol. */
	private Image globalImage;
	/** Main level image. */
	private Image mainImage;
	/** An icon for this level. */
	private Image iconImage;
	/** Backgrounds for passed, unlocked or skipped, and locked levels. */
	private Drawable normalDrawable, openDrawable, lockedDrawable;
	/** When a level is passed. */
	private Drawable passedDrawable;
	/** When a level is skipped. */
	private Drawable skippedDrawable;
	/** A chapter info. */
	private ChapterInfo chapter;
	/** Chapter preferences. */
	private ChapterPreference chapterPrefs;
    /** Synced preferences holding the global records. */
    private SyncPreferences syncPrefs;
    /** Whether the best score still has to be requested. */
    private boolean needsBestScore;
    /** Listener for the ad shown before a level starts. */
    private AdListenerAdapter adListener = new SessionAdListener(15);

	public LevelButton(final ChapterInfo chapter, final ChapterPreference chapterPrefs, final int levelIndex) {
        this.chapterPrefs = chapterPrefs;
        this.needsBestScore = true;
        this.syncPrefs = app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
        this.syncPrefs.addListener("records", new Broadcaster.Listener<Integer>() {
            @Override
            public void onChange(Broadcaster broadcaster, String propertyName, Integer oldValue, Integer newValue) {
                // Only update if the current level is passed
                if (oldValue == chapter.id && levelIndex == newValue && chapterPrefs.isPassed(levelIndex)) {
                    refreshGlobal();
                }
            }
        });
		this.chapter = chapter;
		this.levelIndex = levelIndex;
		// Levels are shown 1-based.
		numberLabel = new Label("" + (levelIndex + 1), app.skin, "font/font128");
		numberLabel.setColor(Color.valueOf("088ec0"));
		normalDrawable = app.skin.getDrawable("chapter/level1");
		openDrawable = app.skin.getDrawable("chapter/level2");
		lockedDrawable = app.skin.getDrawable("chapter/level3");
		passedDrawable = app.skin.getDrawable("chapter/passed");
		skippedDrawable = app.skin.getDrawable("chapter/skipped");
		globalImage = new Image(app.skin, "game/global");
		mainImage = new Image(normalDrawable);
		addActor(mainImage);
		// levelIndex must be a valid index into chapter.levels.
		iconImage = new Image(app.skin.getDrawable(chapter.levels.get(levelIndex).icon));
		passedImage = new Image(passedDrawable);
		
		chapterPrefs.addListener("skipLevel", new Broadcaster.Listener<Integer>() {
			@Override
			public void onChange(Broadcaster broadcaster, String propertyName, Integer oldValue, Integer newValue) {
				if (levelIndex == newValue) {
					refreshState();
				}
			}
		});
		
		chapterPrefs.addListener("passLevel", new Broadcaster.Listener<Integer>() {
            @Override
            public void onChange(Broadcaster broadcaster, String propertyName, Integer oldValue, Integer newValue) {
                if (levelIndex == newValue) {
                    refreshState();
                }
            }
        });
		
		chapterPrefs.addListener("unlockLevel", new Broadcaster.Listener<Integer>() {
            @Override
            public void onChange(Broadcaster broadcaster, String propertyName, Integer oldValue, Integer newValue) {
                if (levelIndex == newValue) {
                    refreshState();
                }
            }
        });
		
		// This runs after every image exists, since refreshState adds and removes all of them.
		refreshState();
		
		// Children ignore touches so clicks reach the group's own listeners.
		numberLabel.setTouchable(Touchable.disabled);
		passedImage.setTouchable(Touchable.disabled);
		mainImage.setTouchable(Touchable.disabled);
		
		addListener(new ClickSoundListener());
		
		// A locked level does not react to clicks
		addListener(new SoundClickListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				
				// The lock is checked at click time, so unlocking needs no rebuild. The level
				// starts right after the ad request and does not wait for the ad.
				if (chapterPrefs.isUnlocked(levelIndex)) {
					// Show ads if possible
					app.adManager.showInterstitial(15, adListener);
					
					app.sceneManager.showView(MapLoadScreen.class).start(chapter, levelIndex);
				}
			}
		});
	}
	
	private void refreshGlobal() {
	    int recordTimes = syncPrefs.getRecordTime(chapter.id, levelIndex);
        int recordSteps = syncPrefs.getRecordSteps(chapter.id, levelIndex);
        int prevTimes = chapterPrefs.getTimes(levelIndex);
        int prevSteps = chapterPrefs.getSteps(levelIndex);
        // The badge is removed first so it never stacks and disappears whenever the check below
        // fails.
        globalImage.remove();
        // Only display the best score if a player already passed this level
        if (prevTimes > 0 && prevSteps > 0 && recordTimes > 0 && recordSteps > 0) {
            // Compare local and global records
            if (prevTimes <= recordTimes && prevSteps <= recordSteps) {
                // Display global if the local record is not above the global one
                addActor(globalImage);
            }
        }
	}

	private void refreshState() {
		// Remove all dynamic actors
		passedImage.remove();
		numberLabel.remove();
		iconImage.remove();
		globalImage.remove();
		
		// Passed shows the icon, the check mark and maybe the global badge. Skipped shows the
		// number with the skipped mark on passedImage. Unlocked shows only the number. Locked
		// shows neither.
		if (chapterPrefs.isPassed(levelIndex)) {
			mainImage.setDrawable(normalDrawable);
			addActor(passedImage);
			passedImage.setDrawable(passedDrawable);
            addActor(iconImage);
            passedImage.pack();
            refreshGlobal();
		} else {
			if (chapterPrefs.isSkipped(levelIndex)) {
				mainImage.setDrawable(openDrawable);
				addActor(numberLabel);
				passedImage.setDrawable(skippedDrawable);
				addActor(passedImage);
                passedImage.pack();
			} else {
				if (chapterPrefs.isUnlocked(levelIndex)) {
					mainImage.setDrawable(openDrawable);
					addActor(numberLabel);
				} else {
					mainImage.setDrawable(lockedDrawable);
				}
			}
		}

		// Packing resizes to the new drawable. The preferred size and all child placement follow
		// mainImage.
		mainImage.pack();
	}

	@Override
	public float getPrefHeight() {
		return mainImage.getPrefHeight();
	}

	@Override
	public float getPrefWidth() {
		return mainImage.getPrefWidth();
	}

	@Override
	public void layout() {
		super.layout();

		// Only children currently attached by refreshState are positioned.
		if (numberLabel.getParent() != null) {
			buildLayout(numberLabel)
				.centerHorizontal(mainImage)
				.centerVertical(mainImage, 10).apply();
		}
		
		if (passedImage.getParent() != null) {
			buildLayout(passedImage)
				.alignRightEdgeOf(mainImage)
				.alignBottomOf(mainImage).apply();
		}
		
		if (iconImage.getParent() != null) {
			buildLayout(iconImage)
				.centerHorizontal(mainImage)
				.centerVertical(mainImage, 10).apply();
		}
		
		if (globalImage.getParent() != null) {
            buildLayout(globalImage)
                .alignLeftOf(mainImage)
                .above(mainImage).apply();
        }
	}

	@Override
	public void validate() {
	    super.validate();
	    
	    // Best scores are requested at most once per button, after the first validation, and only
	    // when the global badge is showing.
	    if (needsBestScore) {
	        needsBestScore = false;
	        
	        // If global record is displayed, request updated records
	        if (globalImage.getParent() != null) {
	            app.messageHandler.getBestScore(chapter.id, levelIndex);
	        }
	    }
	}
}
