package app.pool;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ReflectionPool;

public class PoolRegistry {
	private final ObjectMap<Class, Pool> pools = new ObjectMap<Class, Pool>();

	/**
	 * Used to find the pool handling a specific kind of data object
	 * 
	 * @return found pool, created if it did not exist yet
	 */
	public <T> Pool<T> poolFor(Class<T> type) {
		// Pools created through this call hold at most 100 free objects.
		return getPool(type, 100);
	}

	/**
	 * Capacity applies only when the pool is first created. Later calls with another capacity get
	 * the existing pool unchanged. New pools start with room for 4.
	 */
	public <T> Pool<T> getPool(Class<T> type, int capacity) {
		Pool<T> pool = (Pool<T>)pools.get(type);
		if (pool == null) {
			pool = new ReflectionPool<T>(type, 4, capacity);
			pools.put(type, pool);
		}
		return pool;
	}

	public <T> T obtain(Class<T> clazz) {
		Pool<T> pool = poolFor(clazz);
		T object = pool.obtain();
		if (object instanceof PoolAware) {
			PoolAware poolable = (PoolAware)object;
			poolable.setPool(pool);
		}

		return object;
	}

}
