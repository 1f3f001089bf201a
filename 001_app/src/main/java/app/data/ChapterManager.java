/*
 * Lazily parses the level catalogue XML into ordered ChapterInfo objects, each holding its
 * LevelEntry list, and indexes them by id. getChapters() triggers the one-time load and
 * getChapter() goes through it. Loading also updates the player's saved progress by unlocking the
 * first chapter that is not yet cleared. The most recent constructed instance is reachable
 * statically, so the app must construct one before getInstance() is used.
 */
package app.data;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import app.game.core.main.GameApp;
import app.config.GameConfig;
import app.download.AppFileResolver;
import app.save.ChapterPreference;
import app.save.GameProgress;

public class ChapterManager {

    private final GameApp app;
    private static ChapterManager instance;

    private Array<ChapterInfo> chapters;
    private IntMap<ChapterInfo> chaptersById;

    public ChapterManager(GameApp app) {
        this.app = app;
        ChapterManager.instance = this;
    }

    public static ChapterManager getInstance() {
        return ChapterManager.instance;
    }

    private void loadChapters() {
        GameConfig config = this.app.appConfig.get(GameConfig.class);
        // Chapter order in the file sets both each chapter's index and the list order.
        FileHandle file = ((AppFileResolver)   this.app.fileResolver).resolveHandle("data/levels/levels.xml", true);

        XmlReader xml = new XmlReader();
        Element root = xml.parse(file);

        Array<Element> chaptersXML = root.getChildrenByName("chapter");
        this.chapters = new Array<ChapterInfo>();
        this.chaptersById = new IntMap<ChapterInfo>();

        int counter = 0;
        for (Element chapterXML : chaptersXML) {
            ChapterInfo chapter = new ChapterInfo();

            // index counts chapters in file order starting at 0, while id comes from the attribute
            // and defaults to 0; when ids repeat, the later chapter wins in chaptersById.
            chapter.index = counter++;
            chapter.id = chapterXML.getIntAttribute("id", 0);
            chapter.name = chapterXML.getAttribute("name", "");
            chapter.difficulty = chapterXML.getIntAttribute("difficulty", 1);
            chapter.unlocked = chapterXML.getBooleanAttribute("unlocked", false);
            chapter.background = chapterXML.getAttribute("background", "background/BG1");
            chapter.itemPath = chapterXML.getAttribute("item", "items/Item1");
            chapter.itemX = chapterXML.getFloatAttribute("itemX", 0);
            chapter.itemY = chapterXML.getFloatAttribute("itemY", 0);

            // The chapter's icon is the default for every level that has no icon of its own.
            String icon = chapterXML.getAttribute("icon", "chapter/egg");
            chapter.levels = new Array<LevelEntry>();

            for (Element levelXML : chapterXML.getChildrenByName("level")) {
                LevelEntry level = new LevelEntry();
                level.path = levelXML.getAttribute("path", "");
                level.icon = levelXML.getAttribute("icon", icon);

                // The very first level of the first chapter comes from the config
                if (this.chapters.size == 0 && chapter.levels.size == 0) {
                    level.path = config.firstLevelPath;
                    level.icon = config.firstLevelIcon;
                }

                chapter.levels.add(level);
            }

            this.chapters.add(chapter);
            this.chaptersById.put(chapter.id, chapter);
        }

        GameProgress progress = this.app.preferences.getRecord("player_pref", GameProgress.class);

        // Unlock the first chapter that is not cleared yet
        for (int i = 0; i < this.chapters.size; i++) {
            ChapterPreference pref = progress.getChapter(this.chapters.get(i).id);

            if (!pref.isChapterCleared()) {
                if (!pref.isChapterUnlocked())
                    pref.setChapterUnlocked(true);

                break;
            }
        }
    }

    /**
     * Returns null for an unknown id, after the first call has loaded the catalogue.
     */
    public ChapterInfo getChapter(int id) {
        this.getChapters();
        return this.chaptersById.get(id);
    }

    public Array<ChapterInfo> getChapters() {
        if (this.chapters == null)
            this.loadChapters();

        return this.chapters;
    }
}
