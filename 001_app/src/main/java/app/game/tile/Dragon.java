/*
 * Stationary three-tile shooter that fires a Bullet when activated. onActivate locks the player's
 * input and plays the fire animation. A fire event from that animation spawns the bullet at the
 * mouth end, unlocks input and points the camera at the bullet, and the end of the fire animation
 * drops the bullet's z-index below the player. flipped makes the dragon face right instead of
 * left.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;
import com.esotericsoftware.spine.Event;

public class Dragon extends MapTile {

    private float bulletVelocity;
    private boolean flipped;
    /**
     * Holds the latest bullet only between the fire event and the end of the fire animation.
     */
    private Bullet fireball;
    private MapProperties fireProperties;

    private void shootFire() {
        board.player.lockInput();
        setAnimation("dragon/fire", flipped, false);
        addAnimation("dragon/idle", flipped, true);
    }

    @Override
    public void loadProperties(MapProperties properties) {
        super.loadProperties(properties);
        flipped = properties.get("flipX", false, boolean.class);
        // Default bullet speed is four tile widths, for example 4 * 32 = 128 when tileWidth is
        // 32.
        bulletVelocity = properties.get("bulletVelocity", board.tileWidth * 4f, float.class);
    }

    @Override
    public void endAnimation(String animationName) {
        super.endAnimation(animationName);

        if ("dragon/fire".equals(animationName)) {
            if (fireball != null) {
                fireball.setZIndex(board.player.zIndex - 1);
                fireball = null;
            }
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        shootFire();
    }

    @Override
    public void attachView() {
        super.attachView();
        addAnimationLoop("dragon/idle", flipped);

        // offX is the step toward the facing side: -1 when facing left, 1 when flipped to face
        // right.
        int offX = 1;
        if (!flipped)
            offX = -1;


        setWidth(board.tileWidth * 3);
        if (!flipped) {
            // An unflipped dragon grows leftward, so its x moves back two tiles and its own cell
            // stays at the right end.
            setX(getPosX() - board.tileWidth * 2);
        }

        // Marks the two layer-0 tiles in front of the dragon with blockMove.
        for (int i = 1; i <= 2; i++) {
            MapTile tile = (MapTile) board.findActorAt(cellX + i * offX, cellY, 0);
            if (tile != null) {
                tile.blockMove = true;
            }
        }
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);

        if ("fire".equals(event.getData().getName())) {
            // The property map is built once and reused. Velocity, zIndex and direction are
            // rewritten for every shot.
            if (fireProperties == null) {
                fireProperties = new MapProperties();
                fireProperties.put("name", "bullet");
            }
            fireProperties.put("velocity", bulletVelocity);
            // A flipped dragon puts the bullet 5 below its own z-index rather than 1.
            fireProperties.put("zIndex", zIndex - (flipped ? 5 : 1));
            fireProperties.put("direction", flipped ? "right" : "left");


            // The spawn x is the right end of the three-tile body when flipped and the left end
            // otherwise, each the end the dragon faces.
            fireball = (Bullet) board.spawnActor(-1,
                    getPosX() + (flipped ? board.tileWidth * 2 : 0), getPosY(),
                    board.tileWidth, board.tileHeight,
                    getLayer(),
                    fireProperties
            );
            board.player.unlockInput();

            if (fireball != null) {
                board.camera.followTarget(fireball, 0.5f);
            }
        }
    }

    @Override
    protected ActorView createView() {
        return new SpriteRenderer();
    }

    @Override
    public void reset() {
        super.reset();
        flipped = false;
        fireball = null;
    }

}
