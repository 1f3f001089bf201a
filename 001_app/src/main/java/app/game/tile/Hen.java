/*
 * Goal tile whose egg state flips each time the player steps on it. attachView counts eggless hens
 * into board.goalsLeft and sets board.goalType to 2, onStep flips the state and takes one goal
 * off, and advanceQueue plays the next animation at random intervals while the hen has an egg.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;

public class Hen extends MapTile {

    private float nextIdleDelay;
    private float minIdleTime;
    private float maxIdleTime;
    private float idleTimer;
    private String idleAnim, eggAnim, nextAnim, toggleAnim;
    private boolean hasEgg;


    @Override
    public void loadProperties(MapProperties properties) {
        super.loadProperties(properties);
        hasEgg = properties.get("hasEgg", false, boolean.class);
        minIdleTime = properties.get("minIdleTime", 3f, float.class);
        maxIdleTime = properties.get("maxIdleTime", 15f, float.class);


        String anims = properties.get("anims", "", String.class);
        // anims must hold exactly four names, used as idle, egg, next and toggle in that order;
        // any other count leaves all four null.
        String[] animList = anims.split(",");
        if (animList != null && animList.length == 4) {
            idleAnim = animList[0];
            eggAnim = animList[1];
            nextAnim = animList[2];
            toggleAnim = animList[3];
        }


        idleTimer = nextIdleDelay = 0;
    }

    @Override
    public void onStep() {
        super.onStep();

        hasEgg = !hasEgg;

        setAnimation(toggleAnim, false, false);
        addAnimation(idleAnim, false, true);

        board.addGoals(-1);
        playSound("collect");
    }

    @Override
    public void attachView() {
        super.attachView();
        // Each hen without an egg adds one to board.goalsLeft. Each step subtracts one.
        if (!hasEgg)
            board.goalsLeft++;
        playAnimation(hasEgg ? idleAnim : eggAnim);
        nextIdleDelay = MathUtils.random(minIdleTime, maxIdleTime);

        board.goalType = 2;
    }

    @Override
    protected boolean canEnter(int x, int y) {
        return !hasEgg;
    }

    @Override
    public void advanceQueue(float delta) {
        super.advanceQueue(delta);

        if (hasEgg) {
            idleTimer += delta;


            // The delay is redrawn after each play, between 3 and 15 seconds with the defaults.
            if (idleTimer >= nextIdleDelay) {
                idleTimer = 0;
                nextIdleDelay = MathUtils.random(minIdleTime, maxIdleTime);

                setAnimation(nextAnim, false, false);
                addAnimation(idleAnim, false, true);
            }
        }
    }

    @Override
    protected ActorView createView() {
        return new SpriteRenderer();
    }
}
