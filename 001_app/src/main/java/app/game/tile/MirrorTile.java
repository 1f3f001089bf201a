/*
 * Mirror tile that cycles through four orientations, 0 to 3, each shown by its own animation.
 * loadProperties turns the type property into the starting orientation, and attachView shows the
 * matching animation. Each step advances one orientation, and deactivation plays a rotary sound.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;

public class MirrorTile extends MapTile {
    /**
     * 0 is left_bottom, 1 top_left, 2 top_right and 3 right_bottom, the same pairs attachView
     * shows.
     */
    private int orientation;

    /**
     * Plays the next orientation's animation before incrementing, so the field stays in step with
     * the sprite; e.g. 1 (top_left) plays top_right and becomes 2, and 3 plays left_bottom and
     * wraps to 0.
     */
    private void advanceOrientation(){
        switch (orientation) {
            case 0:
                playAnimation("mirror/top_left");
                break;
            case 1:
                playAnimation("mirror/top_right");
                break;
            case 2:
                playAnimation("mirror/right_bottom");
                break;
            case 3:
                playAnimation("mirror/left_bottom");
                break;
        }
        orientation ++;
        if(orientation > 3){
            orientation = 0;
        }
    }

    @Override
    public void loadProperties(MapProperties properties) {
        super.loadProperties(properties);
        String type = properties.get("type", "left_bottom", String.class);
        if(type.equals("left_bottom")){
            orientation = 0;
        }
        else if(type.equals("top_left")){
            orientation = 1;
        }
        else if(type.equals("top_right")){
            orientation = 2;
        }
        else{
            // Any unrecognised type, right_bottom included, lands on 3.
            orientation = 3;
        }
    }

    @Override
    public void onStep() {
        super.onStep();
        advanceOrientation();
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        playSoundWith("rotary", 1f, 0.1f, 0.6f);
    }

    @Override
    public void attachView() {
        super.attachView();
        switch (orientation) {
            case 0:
                playAnimation("mirror/left_bottom");
                break;
            case 1:
                playAnimation("mirror/top_left");
                break;
            case 2:
                playAnimation("mirror/top_right");
                break;
            case 3:
                playAnimation("mirror/right_bottom");
                break;
        }
    }

    @Override
    protected ActorView createView() {
        return new SpriteRenderer();
    }

    public int getOrientation() {
        return orientation;
    }
}
