/*
 * Holds the player's overall save record: launch count, owned skins, chosen skin and controller,
 * ad flag, last chapter, and one ChapterPreference per chapter id. Each chapter gets
 * chapterListener, so a change inside a chapter also marks this record dirty. Totals for passes,
 * steps and times are kept in SecureInt fields that are not saved. updateTotals rebuilds them from
 * the chapters together with ChapterManager's level counts, and read calls it after loading
 * chapters. Most setters fire a named change only when the value really differs.
 */
package app.save;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Iterator;

import app.data.ChapterInfo;
import app.data.ChapterManager;
import game.secure.SecureInt;
import app.prefs.Broadcaster;
import app.prefs.DirtyBroadcaster;

public class GameProgress extends DirtyBroadcaster {
    public int launchCount;
    public SecureInt passCount = new SecureInt();
    public SecureInt skipPoint = new SecureInt();
    public SecureInt timeCount = new SecureInt();
    /**
     * 2 is the default and means no forced controller; see resolveControllerType.
     */
    private int controllerType = 2;
    private IntArray skins = new IntArray();
    private IntMap<ChapterPreference> chapters = new IntMap<>();
    public boolean disableAds = false;
    public int lastChapter;
    public SecureInt stepCount = new SecureInt();
    public int skin;
    // A chapter's change marks this record dirty, so the chapter is saved with it.
    private final Broadcaster.Listener<Object> chapterListener = new Broadcaster.Listener<Object>() {
        @Override
        public void onChange(Broadcaster record, String property, Object oldValue, Object newValue) {
            markDirty();
        }
    };

    /**
     * Adding an id that is already owned does nothing and fires nothing.
     */
    public void addSkin(int skinId) {
        if (!this.skins.contains(skinId)) {
            this.skins.add(skinId);
            fire("skins", this.skins, this.skins);
        }
    }

    public boolean hasSkin(int skinId) {
        // Skin 0 counts as owned without being stored in skins.
        if (skinId == 0) {
            return true;
        }
        return this.skins.contains(skinId);
    }

    public ChapterPreference getChapter(int chapterId) {
        // A chapter is created on its first request and then kept. Later calls with the same id
        // return that same object, so its listener is attached only once.
        ChapterPreference chapterPref = this.chapters.get(chapterId, null);
        if (chapterPref == null) {
            chapterPref = new ChapterPreference();
            chapterPref.reset();
            chapterPref.addGlobalListener(chapterListener);
            this.chapters.put(chapterId, chapterPref);
        }
        return chapterPref;
    }

    public int resolveControllerType(int type) {
        // A stored type of 2 defers to the caller. With 2 stored, resolveControllerType(0) gives
        // 0; with 1 stored, it gives 1 whatever is passed.
        if (this.controllerType == 2) {
            return type;
        }
        return this.controllerType;
    }

    public void incrementLaunchCount() {
        int i = this.launchCount + 1;
        this.launchCount = i;
        fire("launchCount", i, this.launchCount);
    }

    public void setControllerType(int type) {
        if (this.controllerType != type) {
            this.controllerType = type;
            fire("controllerType", type, this.controllerType);
        }
    }

    public void setDisableAds(boolean b) {
        if (this.disableAds != b) {
            this.disableAds = b;
            fire("disableAds", b, this.disableAds);
        }
    }

    public void setLastChapter(int chapter) {
        if (this.lastChapter != chapter) {
            this.lastChapter = chapter;
            fire("lastChapter", chapter, this.lastChapter);
        }
    }

    public void setSkin(int newSkin) {
        if (this.skin != newSkin) {
            this.skin = newSkin;
            fire("skin", newSkin, this.skin);
        }
    }

    public void setSkipPoint(int point) {
        // Negative points are clamped to 0. The event carries the SecureInt object itself as both
        // values, not the numbers.
        if (point < 0) {
            point = 0;
        }
        if (this.skipPoint.get() != point) {
            this.skipPoint.set(point);
            fire("skipPoint", this.skipPoint, this.skipPoint);
        }
    }

    public void updateTotals() {
        int totalStep = 0;
        int totalTime = 0;
        int totalPass = 0;
        ChapterPreference chapterPref;
        ChapterInfo info;

        // Chapters with no ChapterInfo are skipped. Each counted chapter is measured only over its
        // level count, so flags or records past that count are not added.
        for (IntMap.Keys it = chapters.keys(); it.hasNext;) {
            int key = it.next();
            chapterPref = chapters.get(key);
            info = ChapterManager.getInstance().getChapter(key);

            if (info != null) {
                int size = info.levels.size;
                totalPass += chapterPref.countPassed(size);
                totalStep += chapterPref.sumSteps(size);
                totalTime += chapterPref.sumTimes(size);
            }
        }

        // The totals are replaced, not added to, so calling this again on unchanged data gives the
        // same result.
        passCount.set(totalPass);
        stepCount.set(totalStep);
        timeCount.set(totalTime);
    }

    @Override
    public void read(Json json, JsonValue jsonval) {
        super.read(json, jsonval);
        launchCount = json.readValue("launchCount", int.class, 0, jsonval);
        // Missing keys fall back to defaults, with controllerType defaulting to 2. passCount,
        // stepCount and timeCount are not read from the file.
        skipPoint.set(json.readValue("skipPoint", int.class, 0, jsonval));
        lastChapter = json.readValue("lastChapter", int.class, 0, jsonval);
        skin = json.readValue("skin", int.class, 0, jsonval);
        disableAds = json.readValue("disableAds", boolean.class, Boolean.FALSE, jsonval);
        skins = json.readValue("skins", IntArray.class, new IntArray(), jsonval);
        controllerType = json.readValue("controllerType", int.class, 2, jsonval);

        Array chapterIds = json.readValue("chapters", Array.class, Integer.class, null, jsonval);
        // Chapters are rebuilt from the saved id list. Each id's data sits under its own key, for
        // example id 3 under chapter3, and ids whose entry is missing are dropped.
        chapters.clear();

        if (chapterIds != null) {
            ChapterPreference prefs;
            for (Iterator it = chapterIds.iterator(); it.hasNext();) {
                Integer id = (Integer) it.next();
                prefs = json.readValue(("chapter" + id), ChapterPreference.class, (ChapterPreference) null, jsonval);

                if (prefs != null) {
                    // Loaded chapters need the listener too, because getChapter attaches it only
                    // to chapters it creates itself.
                    prefs.addGlobalListener(chapterListener);
                    chapters.put(id, prefs);
                }
            }

            // Totals are rebuilt only when the file held a chapter list.
            updateTotals();
        }
    }

    @Override
    public void write(Json json) {
        super.write(json);

        final Array<Integer> chapterIds = new Array<>();
        ChapterPreference chapterPref;
        int chapterId;

        // Each chapter is written under chapter plus its id, and the id list lets read find them
        // again. The list is written only when it is not empty.
        for (IntMap.Keys it = chapters.keys(); it.hasNext;) {
            chapterId = it.next();
            chapterPref = chapters.get(chapterId);

            if (chapterPref != null) {
                json.writeValue(("chapter" + chapterId), chapterPref);
                chapterIds.add(chapterId);
            }
        }

        if (chapterIds.size > 0) {
            json.writeValue("chapters", chapterIds, Array.class, String.class);
        }

        // The SecureInt totals are not written. skipPoint is saved as its plain int value.
        json.writeValue("launchCount", launchCount);
        json.writeValue("skipPoint", skipPoint.get());
        json.writeValue("lastChapter", lastChapter);
        json.writeValue("controllerType", controllerType);
        json.writeValue("skin", skin);
        json.writeValue("disableAds", disableAds);
        json.writeValue("skins", skins);
    }
}
