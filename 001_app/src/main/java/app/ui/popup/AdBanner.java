/*
 * A 125-unit-tall image of the skin's "common/banner" drawable that removes itself from its parent
 * on the first frame the saved disableAds flag is true.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.BaseGame;
import app.save.GameProgress;
import app.game.core.main.GameApp;

public class AdBanner extends Image {
    private GameProgress prefs;
    public AdBanner()  {
        super(((GameApp)BaseGame.get()).skin.getDrawable("common/banner"));
        GameApp app = BaseGame.get();
        setHeight(125);
        prefs = app.preferences.getRecord("player_pref", GameProgress.class);
    }

    @Override public void act(float delta) {
        super.act(delta);
        if(prefs.disableAds)
            remove();
    }
}
