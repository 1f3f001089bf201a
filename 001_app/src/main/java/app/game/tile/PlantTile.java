/*
 * Plant actor on grid layer 2 whose passability and sprite follow the player. Entry is refused
 * while the player's alternate flag is set; otherwise a cell is judged by what sits on its layer 2
 * and layer 0. Sprite names come from the player's skin, picked by the player's direction and
 * board flags.
 */
package app.game.tile;

public class PlantTile extends GameObject {
    @Override
    public void attachView() {
        super.attachView();
        playAnimation("bean/top");
    }

    // Anything on layer 2 makes the cell passable; otherwise the tile on layer 0 decides.
    @Override
    protected boolean canEnter(int cellX, int cellY) {
        if(board.player.alternate) return false;
        if(board.findActorAt(cellX, cellY, 2) != null) return true;
        MapTile bottom = (MapTile)board.findActorAt(cellX, cellY, 0);
        return bottom != null && !bottom.water;
    }

    @Override
    protected boolean canExit(int cellX, int cellY) {
        // Unlike canEnter, leaving is allowed when the cell has no layer-0 tile, and the player's
        // alternate flag is not checked.
        if(board.findActorAt(cellX, cellY, 2) != null) return true;
        MapTile bottom = (MapTile)board.findActorAt(cellX, cellY, 0);
        if(bottom != null) return !bottom.water;
        return true;
    }

    @Override
    protected String getSpriteName() {
        // Directions 0 and 1 share the side sprites, and each direction checks its own board flag
        // (3, 8 or 4) to pick the moving variant. Any other direction gives null.
        switch (board.player.direction){
            case 0:
            case 1:
                if(board.hasFlag(3)){
                    return board.player.skin.plantMoveSide;
                }
                return board.player.skin.plantSide;

            case 2:
                if(board.hasFlag(8)){
                    return board.player.skin.plantMoveUp;
                }
                return board.player.skin.plantUp;

            case 3:
                if(board.hasFlag(4)){
                    return board.player.skin.plantMoveDown;
                }
                return board.player.skin.plantDown;
        }
        return null;
    }

    @Override
    protected String getHitSprite() {
        // Hit sprites always use the move variants, whatever flags the board holds.
        switch (board.player.direction){
            case 0:
            case 1:
                return board.player.skin.plantMoveSide;

            case 2:
                return board.player.skin.plantMoveUp;

            case 3:
                return board.player.skin.plantMoveDown;
        }
        return null;
    }

    @Override
    public int getGridLayer() {
        return 2;
    }
}
