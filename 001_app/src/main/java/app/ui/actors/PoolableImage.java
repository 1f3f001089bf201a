/*
 * An Image that carries a pool index and returns itself to its pool when removed from its parent.
 * The pool reference is dropped after freeing, so a second remove cannot free the image twice.
 */
package app.ui.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

import app.pool.PoolAware;

public class PoolableImage extends Image implements PoolIndexed, PoolAware {
    private int		poolIndex;
    private Pool	pool;

    @Override
    public int getPoolIndex() {
        return poolIndex;
    }

    @Override
    public void setPool(Pool pool) {
        this.pool = pool;
    }

    @Override
    public boolean remove() {
        boolean removed = super.remove();
        if(removed && pool != null) {
            pool.free(this);
            pool = null;
        }
        return removed;
    }

    public void setPoolIndex(int poolIndex) {
        this.poolIndex = poolIndex;
    }
}
