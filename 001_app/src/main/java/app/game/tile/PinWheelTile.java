package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;

/**
 * Active wheels block cells in their row and column out to a reach that grows over time.
 */
public class PinWheelTile extends MapTile {
    public float elapsed;
    private String onAnim;
    private String offAnim;
    private boolean on;
    private int direction;

    public int priority;

    private Array<CloudTile> linkedClouds = new Array<>();

    @Override
    public void loadProperties(MapProperties properties) {
        super.loadProperties(properties);
        // Registers with the board while properties load, before any view exists.
        board.triggerActors.add(this);
        on = properties.get("isOn", false, boolean.class);

        // "anims" holds "off,on". Any other count leaves both names unchanged, and reset does not
        // clear them, so a pooled tile keeps the previous pair.
        String[] animPair = properties.get("anims","", String.class).split(",");
        if(animPair != null && animPair.length == 2){
            offAnim = animPair[0];
            onAnim = animPair[1];
        }
        direction = properties.get("direction", -1, int.class);
        priority = properties.get("priority", 0, int.class);
    }

    @Override
    public void attachView() {
        super.attachView();
        playAnimation(on? onAnim: offAnim);
        // Sizes the actor to three tiles along its direction. Example with tileWidth = 32:
        // direction 0 gives width 96 and shifts x left by 64. Directions outside 0..3 keep the
        // default size.
        if(direction == 1){
            setWidth(board.tileWidth * 3);
        }
        else if(direction == 0){
            setWidth(board.tileWidth * 3);
            setX(getPosX() - board.tileWidth * 2);
        }
        else if(direction == 2){
            setHeight(board.tileHeight * 3);
        }
        else if(direction == 3){
            setHeight(board.tileHeight * 3);
            setY(getPosY() - board.tileHeight * 2);
        }
    }

    @Override
    protected ActorView createView() {
        return new SpriteRenderer();
    }

    @Override
    public void advanceQueue(float timeStep) {
        super.advanceQueue(timeStep);

        if(on){
            // Reach grows by velocity per second while on and stops at three tiles, e.g. 96 pixels
            // when tileWidth = 32.
            elapsed += timeStep * velocity;
            if(elapsed >= 3 * board.tileWidth){
                elapsed = 3 * board.tileWidth;
            }
        }
    }

    public void toggle(){
        on = !on;
        if(on){
            elapsed = 0;
        }
        playAnimation(on? onAnim: offAnim);

        if(on) {
            // Glides the camera to the wheel only when the player has no pending move.
            if (board.player.pendingDir == -1) {
                board.camera.glideTo(this, 0.2f);
            }
        }
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Blocks only cells sharing this tile's row or column, on either side regardless of direction.
     * Example: two tiles away at tileWidth = 32 gives distance 64, blocked once elapsed ≥ 64. The
     * tile's own cell has distance 0 and is blocked as soon as the wheel is on.
     */
    public boolean isBlocking(int cellX, int cellY){
        if(!on) return false;
        if(this.cellX == cellX || this.cellY == cellY){
            float distance = Math.abs(this.cellX - cellX) * board.tileWidth +
                    Math.abs(this.cellY - cellY) * board.tileHeight;
            if(elapsed >= distance){
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        on = false;
        direction = -1;
        linkedClouds.clear();
        this.priority = 0;
    }

    @Override
    protected boolean canEnter(int cellX, int cellY) {
       return false;
    }
}
