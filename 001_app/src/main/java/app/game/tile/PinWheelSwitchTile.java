/*
 * Switch tile that calls board.notifyTargets with its direction when activated by a player without
 * the alternate flag. It also calls it once when its view attaches if it starts on. Attaching also
 * registers it in board.switchActors, and toggle only flips the state and the animation.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;

public class PinWheelSwitchTile extends MapTile {
    private String onAnim;
    private String offAnim;
    private boolean on;
    private int direction;

    @Override
    public void loadProperties(MapProperties properties) {
        super.loadProperties(properties);
        on = properties.get("isOn", false, boolean.class);
        String[] animPair = properties.get("anims","", String.class).split(",");
        // Anything other than exactly two comma-separated names leaves both animation fields
        // unset.
        if(animPair != null && animPair.length == 2){
            offAnim = animPair[0];
            onAnim = animPair[1];
        }
        direction = properties.get("direction", -1, int.class);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        if(board.player.alternate) return;
        board.notifyTargets(direction);
    }

    @Override
    public void attachView() {
        super.attachView();
        playAnimation(on? offAnim: onAnim);
        board.switchActors.add(this);
        if(on){
            board.notifyTargets(direction);
        }
    }

    @Override
    protected ActorView createView() {
        return new SpriteRenderer();
    }

    public int getDirection() {
        return direction;
    }

    public void toggle(){
        // Unlike onActivate, this sends no notifyTargets.
        on ^= true;
        playAnimation(on? offAnim: onAnim);
    }

    @Override
    public void reset() {
        super.reset();
        on = false;
        direction = -1;
    }
}
