/*
 * Bush tile that loops its rest animation and plays its hide animation at random intervals; until
 * hidden, only a player with the alternate flag can enter. The first activation marks it hidden,
 * plays an effect and sound, then either replaces itself with the pawnItem tile or plays its root
 * animation. Once hidden, anyone can enter and the idle animations stop.
 */
package app.game.tile;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;

public class BushTile extends GameObject {
    /**
     * Tile id passed to board.getTileProperties; -1 means activating the bush spawns nothing.
     */
    private int pawnItem;
    private String restAnim;
    private String hideAnim;
    private boolean hasCarrot;

    private float idleTimer;
    private float minIdleTime;
    private float maxIdleTime;
    private float nextIdleTime;

    public boolean hidden;

    @Override
    public void loadProperties(MapProperties properties) {
        super.loadProperties(properties);
        pawnItem = properties.get("pawnItem", -1, int.class);
        // anims is required and must hold at least two comma-separated names: rest first, hide
        // second.
        String[] animNames = properties.get("anims", null, String.class).split(",");
        restAnim = animNames[0];
        hideAnim = animNames[1];
        hasCarrot = properties.get("hasCarrot", false, boolean.class);
        minIdleTime = properties.get("minIdleTime", 3f, float.class);
        maxIdleTime = properties.get("maxIdleTime", 15f, float.class);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        if(hidden) return;
        hidden = true;
        board.spawnEffectAt(getLayer(), board.player.zIndex + 1000, "bush/fx", getPosX(), getPosY());
        playSound("into_bush");
        if(pawnItem >= 0){
            // The replacement takes this bush's position, size and layer; if the id has no
            // properties, the bush is destroyed and nothing takes its place.
            destroy();
            MapProperties props = board.getTileProperties(pawnItem);
            if(props != null){
                board.spawnActor(-1, getPosX(), getPosY(), getWidth(), getHeight(), getLayer(), props);
            }
        }
        else {
            playAnimation("Bush/root");
        }
    }

    @Override
    public void attachView() {
        super.attachView();
        playAnimation(restAnim);
        if(hasCarrot){
            // Each carrot bush adds to board.goalsLeft every time its view attaches.
            board.goalsLeft ++;
        }
        nextIdleTime = MathUtils.random(minIdleTime, maxIdleTime);
    }

    @Override
    protected boolean canEnter(int cellX, int cellY) {
        if(hidden) return true;
        return board.player.alternate;
    }

    @Override
    public void advanceQueue(float timeStep) {
        super.advanceQueue(timeStep);
        if(hidden) return;
        idleTimer += timeStep;
        // Example with the defaults: a rolled interval of 7.2 s fires once idleTimer reaches it,
        // resets the timer and rolls a new interval between 3 and 15 s.
        if(idleTimer >= nextIdleTime){
            idleTimer = 0;
            nextIdleTime = MathUtils.random(minIdleTime, maxIdleTime);
            setAnimation(hideAnim, false, false);
            addAnimation(restAnim, false, true);
        }
    }

    @Override
    public void reset() {
        super.reset();
        pawnItem = -1;
        restAnim = null;
        hasCarrot = false;
        hidden = false;
    }
}
