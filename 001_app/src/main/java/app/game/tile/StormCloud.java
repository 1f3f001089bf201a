/*
 * Storm cell that carries a player holding a kite in a straight line to a StormStop. canEnter
 * scans from the cloud along the entry direction for a StormStop on layer 3 and stores it as
 * target. onActivate then puts the player's cell on the target at once and locks input, and
 * advanceQueue slides the player's drawn position there, plays alert and idle animations, and then
 * activates whatever lies on the landing cell. target is shared between these calls, so onActivate
 * relies on canEnter having found one.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;

public class StormCloud extends MapTile {

    private boolean chasing;
    private float velX, velY;
    private StormStop target = null;
    private float targetX, targetY;
    private boolean alerted;

    @Override
    public void onActivate() {
        super.onActivate();
        chasing = true;


        // Signum gives -1, 0 or 1 per axis, so for a target two columns left on the same row velX
        // is -velocity and velY is 0.
        velX = velocity * Math.signum(target.cellX - cellX);
        velY = velocity * Math.signum(target.cellY - cellY);


        targetX = target.getPosX();
        targetY = target.getPosY();

        // The logical cell jumps now; only the drawn position moves during the slide.
        board.player.setCell(target.cellX, target.cellY);
        board.player.lockInput();
        board.addWatchedActor(this);
    }

    @Override
    public void attachView() {
        super.attachView();
        playAnimation("storm/idle");
    }

    @Override
    protected boolean canEnter(int dx, int dy) {
        if (!board.player.hasKite)
            return false;

        // The step is the cloud's cell minus the given cell: with the cloud at (5,5) and (4,5)
        // passed in, the scan walks (5,5), (6,5) and onward until it leaves the board or finds a
        // StormStop.
        dx = cellX - dx;
        dy = cellY - dy;

        int ix = cellX;
        int iy = cellY;
        target = null;
        while (board.isInBounds(ix, iy)) {
            GameObject g = board.findActorAt(ix, iy, 3);

            if (g != null && g instanceof StormStop) {
                target = (StormStop) g;
                break;
            }


            ix += dx;
            iy += dy;
        }
        // A paused player is refused even when a stop exists.
        return target != null && !board.player.paused;
    }

    @Override
    protected void onCellEnter(int x, int y) {
        // Entering explains refusals: a missing kite shows game/kite, and a missing stop or a
        // paused player shows game/storm_stop.
        if (!board.player.hasKite) {
            board.showMessage("game/kite");
            return;
        }

        if (!canEnter(x, y)) {
            board.showMessage("game/storm_stop");
        }
    }

    @Override
    protected ActorView createView() {
        return new SpriteRenderer();
    }

    @Override
    public void advanceQueue(float delta) {
        super.advanceQueue(delta);
        if (chasing) {
            board.player.setPosition(board.player.getPosX() + velX * delta, board.player.getPosY() + velY * delta);

            float px = board.player.getPosX();
            float py = board.player.getPosY();

            if (velX > 0 && px >= targetX) {
                board.player.setX(targetX);
                velX = 0;
            } else if (velX < 0 && px <= targetX) {
                board.player.setX(targetX);
                velX = 0;
            }


            if (velY > 0 && py >= targetY) {
                board.player.setY(targetY);
                velY = 0;
            } else if (velY < 0 && py <= targetY) {
                board.player.setY(targetY);
                velY = 0;
            }

            if (!alerted) {
                // The alert plays once per ride, when the Manhattan distance to the target falls
                // to one tile width or less.
                float dist = Math.abs(targetY - board.player.getPosY()) + Math.abs(targetX - board.player.getPosX());

                if (dist <= board.tileWidth) {
                    playAlertAnim();
                    alerted = true;
                }
            }

            // Both axes done ends the ride: input returns, the cloud stops being watched, and the
            // landing cell is activated.
            if (velX == 0 && velY == 0) {
                playIdleAnim();
                alerted = false;
                chasing = false;
                board.removeWatchedActor(this);
                board.player.unlockInput();
                finishMove();
            }
        }
    }

    @Override
    protected String getSpriteName() {
        // player direction: 0 left, 1 right, 2 up, 3 down
        switch (board.player.direction) {
            case 0:
            case 1:
                return board.player.skin.stormSide;
            case 2:
                return board.player.skin.stormUp;
            case 3:
                return board.player.skin.stormDown;
        }

        return super.getSpriteName();
    }

    /**
     * Facing 0 goes through addAnimationLoop with the flip flag true, as Dragon passes its flipped
     * state there; the other facings use playAnimation.
     */
    private void playAlertAnim() {
        Player p = board.player;
        switch (p.direction) {
            case 0:
                p.addAnimationLoop(p.skin.alertSide, true);
                break;
            case 1:
                p.playAnimation(p.skin.alertSide);
                break;
            case 2:
                p.playAnimation(p.skin.alertUp);
                break;
            case 3:
                p.playAnimation(p.skin.alertDown);
                break;
        }
    }

    private void playIdleAnim() {
        Player p = board.player;
        switch (p.direction) {
            case 0:
                p.addAnimationLoop(p.skin.idleSide, true);
                break;
            case 1:
                p.playAnimation(p.skin.idleSide);
                break;
            case 2:
                p.playAnimation(p.skin.idleUp);
                break;
            case 3:
                p.playAnimation(p.skin.idleDown);
                break;
        }
    }

    /**
     * A layer-2 object on the landing cell is activated alone; otherwise the layer-1 object and
     * then the layer-0 tile are activated, the tile first receiving the player's direction as its
     * pending direction.
     */
    public void finishMove() {
        int px = board.player.cellX;
        int py = board.player.cellY;

        GameObject frontActor = board.findActorAt(px, py, 2);
        if (frontActor != null) {
            frontActor.onSpawn();
            frontActor.onActivate();
        } else {
            GameObject actor = board.findActorAt(px, py, 1);
            MapTile tile = (MapTile) board.findActorAt(px, py, 0);

            if (actor != null) {
                actor.onSpawn();
                actor.onActivate();
            }

            if (tile != null) {
                tile.setPending(board.player.direction);
                tile.onSpawn();
                tile.onActivate();
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        chasing = false;
        alerted = false;
        target = null;
    }
}
