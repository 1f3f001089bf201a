package app.pool;

import com.badlogic.gdx.utils.Pool;

/**
 * Lets an object know the pool it was obtained from
 */
public interface PoolAware {
	/**
	 * Called by PoolRegistry.obtain on every obtain, so the object can return itself to the pool
	 * it came from.
	 */
	public void setPool(Pool pool);
}
