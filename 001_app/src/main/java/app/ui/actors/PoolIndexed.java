package app.ui.actors;

import app.tiled.actors.DepthActor;

/**
 * A pooled actor whose pool index is its drawing depth in a LayerGroup.
 */
public interface PoolIndexed extends DepthActor {
    int getPoolIndex();

    @Override
    default int depth() {
        return getPoolIndex();
    }
}
