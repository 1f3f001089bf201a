/*
 * Directional current or waterfall tile that pushes the player along and draws one strip per run
 * of tiles. loadProperties registers the tile in board.gates and reads direction, animations and
 * speed. On activation it can hand the player several follow-on moves. attachView either plays a
 * single animation or, for animated tiles, lets the first tile of a same-direction run stretch
 * over the whole run and drive a FlowRenderer while later tiles drop their views. rotateDirection
 * reverses the flow in place.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.FlowRenderer;
import com.badlogic.gdx.maps.MapProperties;

public class FlowTile extends MapTile {

    // 0 left, 1 right, 2 up, 3 down
    public int direction;
    private boolean waterFall;

    /**
     * Number of extra player moves handed over on activation; 0 turns this off.
     */
    private int moveTiles;
    private float speed;
    /**
     * Comma-separated names from the anims property; non-animated tiles index it by direction, so
     * it needs four entries, and animated tiles read four regions plus three optional drawables.
     */
    private String[] animNames;
    private float offX, offY;
    private boolean animated;


    @Override
    public void loadProperties(MapProperties properties) {
        super.loadProperties(properties);


        board.gates.add(this);
        waterFall = properties.get("waterFall", false, boolean.class);


        String dirName = properties.get("direction", "right", String.class);

        // Names are case-sensitive, and anything other than left, right or up becomes 3 (down).
        if (dirName.equals("left"))
            direction = 0;
        else if (dirName.equals("right"))
            direction = 1;
        else if (dirName.equals("up"))
            direction = 2;
        else
            direction = 3;


        moveTiles = properties.get("continueMoveTiles", 0, int.class);

        String animString = properties.get("anims", "", String.class);
        animNames = animString.split(",");

        animated = properties.get("animated", false, boolean.class);
        offX = properties.get("offX", 0f, float.class);
        offY = properties.get("offY", 0f, float.class);
        speed = properties.get("speed", 100f, float.class);
    }

    @Override
    public void onActivate() {
        super.onActivate();

        // Only when the next cell in the flow direction holds a layer-0 object that is not a
        // FlowTile, that is at the end of a run, does the player get moveTiles extra steps at this
        // tile's velocity in its direction.
        if (moveTiles > 0) {
            GameObject a = null;
            switch (direction) {
                case 0:
                    a = board.findActorAt(cellX - 1, cellY, 0);
                    break;
                case 1:
                    a = board.findActorAt(cellX + 1, cellY, 0);
                    break;
                // Down looks at cellY - 1 and up at cellY + 1, the same y sense Bullet uses.
                case 3:
                    a = board.findActorAt(cellX, cellY - 1, 0);
                    break;
                case 2:
                    a = board.findActorAt(cellX, cellY + 1, 0);
                    break;
            }

            if (a != null && !(a instanceof FlowTile)) {
                Player player = board.player;
                player.moves = moveTiles;
                player.stepTime = velocity;
                player.pendingDir = direction;
            }
        }
    }

    @Override
    public void attachView() {
        super.attachView();
        FlowRenderer view = (FlowRenderer) getView();
        view.setFlowEnabled(false);

        // Waterfalls always play the first name in anims and skip the strip logic.
        if (waterFall) {
            setAnimation(animNames[0], false, true);
        } else {
            if (animated) {
                int dx = 0, dy = 0;
                switch (direction) {
                    case 2:
                    case 3:
                        dx = 0;
                        dy = 1;
                        break;
                    case 0:
                    case 1:
                        dx = 1;
                        dy = 0;
                        break;
                }

                // The neighbour at lower x or y is checked first: if it is a same-direction
                // FlowTile, this tile is not the head of its run, so it removes its view and
                // leaves drawing to the head.
                GameObject a = board.findActorAt(cellX - dx, cellY - dy, 0);
                if (a != null && a instanceof FlowTile && ((FlowTile) a).direction == direction) {
                    getView().remove();
                    return;
                }

                int count = 1;
                switch (direction) {
                    case 2:
                    case 3:
                        dx = 0;
                        dy = 1;
                        break;
                    case 0:
                    case 1:
                        dx = 1;
                        dy = 0;
                        break;
                }


                int ix = cellX + dx;
                int iy = cellY + dy;

                // Counts same-direction FlowTiles toward higher x or y, up to the board edge.
                // Three in a row rightward gives count 3 and width 3 * tileWidth.
                while (ix < board.columns && iy < board.rows) {
                    GameObject g = board.findActorAt(ix, iy, 0);
                    if (g != null && g instanceof FlowTile && ((FlowTile) g).direction == direction) {
                        count++;
                        ix += dx;
                        iy += dy;
                    } else {
                        break;
                    }
                }


                // The head stretches along the flow axis only; count 3 on a vertical flow gives
                // height 3 * tileHeight.
                switch (direction) {
                    case 2:
                    case 3:
                        setHeight(board.tileHeight * count);
                        break;
                    case 0:
                    case 1:
                        setWidth(board.tileWidth * count);
                        break;
                }

                // With seven names the last three become drawables; any other count still reads
                // names 0 to 3, passed in the order 0, 2, 1, 3.
                if (animNames.length == 7) {
                    view.setParts(
                            board.skin.getRegion(animNames[0]), board.skin.getRegion(animNames[2]), board.skin.getRegion(animNames[1]), board.skin.getRegion(animNames[3]),
                            board.skin.getDrawable(animNames[4]), board.skin.getDrawable(animNames[5]), board.skin.getDrawable(animNames[6]),

                            offX, offY
                    );
                } else {
                    view.setParts(
                            board.skin.getRegion(animNames[0]), board.skin.getRegion(animNames[2]), board.skin.getRegion(animNames[1]), board.skin.getRegion(animNames[3]),
                            null, null, null,
                            offX, offY
                    );
                }

                // The renderer gets the run length, direction and speed; attachView disabled flow
                // first so that non-head and non-animated tiles stay static.
                view.setFlowEnabled(true);
                view.setFlow(count, direction, speed);
            } else {
                setAnimation(animNames[direction], false, true);
            }
        }
    }

    @Override
    protected ActorView createView() {
        return new FlowRenderer();
    }

    /**
     * Always yields the flow direction as the pending value.
     */
    @Override
    protected int takePending() {
        return direction;
    }

    /**
     * While the player is paused, the parent's hit sprite is shown in place of the normal sprite.
     */
    @Override
    protected String getSpriteName() {
        if (board.player.paused)
            return super.getHitSprite();
        return super.getSpriteName();
    }

    /**
     * Picks the player's sprite by facing: side for 0 and 1, up for 2, down for 3, with swim
     * variants when the inherited water flag is set. An unknown facing gives null, and a paused
     * player defers to the parent.
     */
    @Override
    protected String getHitSprite() {
        Player p = board.player;
        if (p.paused)
            return super.getHitSprite();

        switch (p.direction) {
            default:
                return null;
            case 0:
            case 1:
                if (water) {
                    return p.skin.swimSide;
                }
                return p.skin.idleSide;

            case 2:
                if (water) {
                    return p.skin.swimUp;
                }
                return p.skin.idleUp;

            case 3:
                if (water) {
                    return p.skin.swimDown;
                }
                return p.skin.idleDown;
        }
    }

    public boolean isWaterFall() {
        return waterFall;
    }

    /**
     * Swaps left with right and up with down. An animated head keeps its current strip length and
     * changes only the direction; a non-animated tile replays animNames at the new index.
     */
    public void rotateDirection() {
        switch (direction) {
            case 0:
                direction = 1;
                break;
            case 1:
                direction = 0;
                break;
            case 2:
                direction = 3;
                break;
            case 3:
                direction = 2;
                break;
        }


        if (animated) {
            FlowRenderer view = (FlowRenderer) getView();
            view.setFlow(view.getLength(), direction, speed);
        } else {
            setAnimation(animNames[direction], false, true);
        }
    }
}
