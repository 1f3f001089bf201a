package app.tiled.view;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Best used when a lot of objects in a pool will need to be
 * returned to the pool at once.
 */
public abstract class TrackingPool<T> extends Pool<T> {
    /**
     * Every object this pool has created; entries are never removed.
     */
    private Array<T> pooledItems = new Array<>();
    public void releaseAll() {
        // Emptying the free list first means freeAll leaves exactly the tracked objects free, with
        // no duplicates, including those still in use.
        this.clear();
        this.freeAll(pooledItems);
    }

    @Override
    public T obtain() {
        int free = getFree();
        T object = super.obtain();
        // Zero free objects means super.obtain() built a new one, so only newly created objects
        // are tracked.
        if (free == 0) {
            if (object instanceof Poolable) {
                ((Poolable)object).reset();
            }
            pooledItems.add(object);
        }
        return object;
    }
}
