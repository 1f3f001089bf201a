/*
 * Moves a projectile one grid cell at a time in one of four directions, reacting at each cell it
 * reaches. loadProperties reads the speed and direction, attachView starts the first step, and
 * advanceQueue slides the drawn position toward that step's target each frame. When a step lands,
 * the bullet destroys an IceWallTile on layer 1, turns or dies on a MirrorTile, dies on a blocking
 * tile, or starts the next step; a step that leaves the board destroys it. The moving flag ties
 * startMove and advanceQueue together so only one step runs at a time.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;

public class Bullet extends GameObject {

    /**
     * Per-axis speed in pixels per second for the current step; an axis drops to 0 once it reaches
     * its target, and both at 0 end the step.
     */
    private float velX, velY;
    private boolean moving;
    /**
     * Pixel position of the destination cell, computed in startMove before any edge clamping.
     */
    private float targetX, targetY;
    private float speed;
    // 0 left, 1 right, 2 up, 3 down
    private int dir;
    /**
     * Set once a step leaves the board; the next landing destroys the bullet instead of checking
     * tiles.
     */
    private boolean hitEdge;


    @Override
    public void loadProperties(MapProperties properties) {
        super.loadProperties(properties);

        speed = properties.get("velocity", 360f, float.class);
        String direction = properties.get("direction", "left", String.class);


        // Matching ignores case; a name other than these four leaves dir unchanged, and if that is
        // -1 from reset, startMove takes its default branch and the bullet does not move.
        if ("left".equalsIgnoreCase(direction))
            dir = 0;
        else if ("right".equalsIgnoreCase(direction))
            dir = 1;
        else if ("up".equalsIgnoreCase(direction))
            dir = 2;
        else if ("down".equalsIgnoreCase(direction))
            dir = 3;
    }

    @Override
    public void attachView() {
        super.attachView();
        playAnimation("dragon/bullet");
        startMove();
    }

    /**
     * Begins one step from the current cell in direction dir by setting the rotation, moving the
     * cell by one, and setting the target and velocity. A call during a step does nothing, so
     * advanceQueue clears moving before it calls here to chain the next step.
     */
    private void startMove() {
        if (moving)
            return;

        int dx = 0;
        int dy = 0;

        switch (dir) {
            case 0:
                setRotation(0);
                dx = -1;
                break;
            case 1:
                setRotation(180);
                dx = 1;
                break;
            case 2:
                setRotation(-90);
                dy = 1;
                break;
            case 3:
                setRotation(90);
                dy = -1;
                break;
            default:
                return;
        }


        moving = true;
        // The cell advances at once, while the drawn position catches up over later frames in
        // advanceQueue.
        setCell(cellX + dx, cellY + dy);
        targetX = cellX * board.tileWidth;
        targetY = cellY * board.tileHeight;

        // For example, speed 360 moving left gives velX = -360 and velY = 0.
        velX = dx * speed;
        velY = dy * speed;
        // An off-board step keeps its off-board target, so the bullet still flies one tile past
        // the edge, but the stored cell is clamped back to the last column or row; with 10
        // columns, cellX 10 becomes 9.
        if (cellX < 0 || cellX >= board.columns) {
            hitEdge = true;
            cellX = MathUtils.clamp(cellX, 0, board.columns - 1);
        }

        if (cellY < 0 || cellY >= board.rows) {
            hitEdge = true;
            cellY = MathUtils.clamp(cellY, 0, board.rows - 1);
        }

        if (hitEdge) {
            setCell(cellX, cellY);
        }
    }

    @Override
    protected ActorView createView() {
        return new SpriteRenderer();
    }

    @Override
    public void advanceQueue(float delta) {
        super.advanceQueue(delta);
        if (moving) {

            // Each frame moves by velocity times delta, and the checks below snap to the target on
            // overshoot; at 360 px/s and delta 0.1 the move is 36 px, past a 32 px step, so the
            // position is snapped to the target.
            setPosition(getPosX() + velX * delta, getPosY() + velY * delta);

            float px = getPosX();
            float py = getPosY();

            if (velX > 0 && px >= targetX) {
                setX(targetX);
                velX = 0;
            } else if (velX < 0 && px <= targetX) {
                setX(targetX);
                velX = 0;
            }


            if (velY > 0 && py >= targetY) {
                setY(targetY);
                velY = 0;
            } else if (velY < 0 && py <= targetY) {
                setY(targetY);
                velY = 0;
            }


            // Both axes stopped means the step is done, and the landing cell decides what happens
            // next.
            if (velX == 0 && velY == 0) {
                moving = false;

                if (hitEdge) {
                    destroy();
                } else {
                    if (board.isInBounds(cellX, cellY)) {
                        // An ice wall on layer 1 is destroyed without stopping the bullet, which
                        // still goes through the mirror and tile checks below.
                        GameObject solid = board.findActorAt(cellX, cellY, 1);
                        if (solid != null && solid instanceof IceWallTile) {
                            solid.destroy();
                        }

                        GameObject mirror = board.findActorAt(cellX, cellY, 0);
                        if (mirror != null && mirror instanceof MirrorTile) {
                            // Each orientation accepts two incoming directions and turns them; any
                            // other direction destroys the bullet. Orientation 0 turns right to
                            // down and up to left, 1 turns right to up and down to left, 2 turns
                            // left to up and down to right, and 3 turns left to down and up to
                            // right.
                            int type = ((MirrorTile) mirror).getOrientation();
                            switch (type) {
                                case 0:
                                    if (dir == 1) {
                                        dir = 3;
                                        startMove();
                                    } else if (dir == 2) {
                                        dir = 0;
                                        startMove();
                                    } else {
                                        destroy();
                                    }
                                    break;
                                case 1:
                                    if (dir == 1) {
                                        dir = 2;
                                        startMove();
                                    } else if (dir == 3) {
                                        dir = 0;
                                        startMove();
                                    } else {
                                        destroy();
                                    }
                                    break;

                                case 2:
                                    if (dir == 0) {
                                        dir = 2;
                                        startMove();
                                    } else if (dir == 3) {
                                        dir = 1;
                                        startMove();
                                    } else {
                                        destroy();
                                    }
                                    break;

                                case 3:
                                    if (dir == 0) {
                                        dir = 3;
                                        startMove();
                                    } else if (dir == 2) {
                                        dir = 1;
                                        startMove();
                                    } else {
                                        destroy();
                                    }
                                    break;
                            }
                        } else {
                            // The layer-0 object is cast to MapTile here; a tile with
                            // isBlockBullet stops the bullet, while an empty cell or an open tile
                            // lets it continue.
                            MapTile notSolid = (MapTile) board.findActorAt(cellX, cellY, 0);
                            if (notSolid != null) {
                                if (notSolid.isBlockBullet()) {
                                    destroy();
                                } else {
                                    startMove();
                                }
                            } else {
                                startMove();
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public int getGridLayer() {
        // Bullets occupy grid layer 3, apart from layers 0 and 1 that they query on landing.
        return 3;
    }

    @Override
    public void reset() {
        super.reset();
        // Clears flight state for reuse; dir -1 matches no case in startMove until loadProperties
        // sets a direction.
        velX = velY = 0;
        moving = false;
        dir = -1;
        hitEdge = false;
    }
}
