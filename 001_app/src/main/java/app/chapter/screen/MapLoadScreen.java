/*
 * Loads a level's tiled map through the asset manager, then opens the level screen. start() stores
 * the chapter as the last played and calls loadMap(). A map that is already loaded opens
 * LevelScreen at once. Otherwise the load is queued, and act() polls the asset manager each frame
 * until it finishes, then opens the level and, for a map other than the last one, switches to a
 * random in-game music track.
 */
package app.chapter.screen;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;

import app.data.ChapterInfo;
import app.save.GameProgress;
import app.ui.popup.LoadingView;
import game.audio.AudioLibrary;

public class MapLoadScreen extends SessionTimer {

    private ChapterInfo chapter;
    private int levelIndex;
    private String mapName;

    private boolean loading=false;
    private LoadingView loadingBar = new LoadingView(); //加载地图动画

    /**
     * Map whose music is playing; only the queued-load path in act() updates it.
     */
    public String currentMap;

    public MapLoadScreen() {
        super(5);
        addActor(loadingBar);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        //地图加载完成，切换场景到关卡界面
        if (loading && app.assets.update()) {
            //设置关卡内容
            loading=false;
            app.sceneManager.showView(LevelScreen.class)
                    .startLevel(mapName, chapter, levelIndex);
            //播放背景音乐
            if (!mapName.equals(currentMap)) {
                currentMap = mapName;
                app.soundPlayer.stop();
                // random(1, 4) includes both ends, so one of four track names is chosen.
                AudioLibrary.getInstance().playMusic("ingame"+ MathUtils.random(1,4));
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if(app.adManager.showBanner(5)) {
            loadingBar.setVerticalOffset(145);
        } else{
            loadingBar.setVerticalOffset(20);
        }
    }

    /**
     * 开始加载
     * @param info  章节
     * @param index 关卡
     */
    public MapLoadScreen start(ChapterInfo info, int index) {
        chapter = info;
        levelIndex = index;

        app.preferences.getRecord("player_pref", GameProgress.class).setLastChapter(chapter.id);
        return loadMap(info.levels.get(index).path);
    }

    /**
     * 加载地图
     * @param path 地图名称
     */
    public MapLoadScreen loadMap(String path) {
        app.loggerHub.logProperty("lastPlay", path);
        mapName = path;
        //判断地图是否已经加载
        if (app.assets.isLoaded(path)) {
            app.sceneManager.showView(LevelScreen.class)
                    .startLevel(path, chapter, levelIndex);
        } else {
            //没有加载过地图，开始加载，加载完成后才会调转场景。
            app.assets.load(path, TiledMap.class);
            loading = true;
        }
        return this;
    }
}
