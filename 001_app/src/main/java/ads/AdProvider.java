/*
 * Base for one ad source. Subclasses load and show ads and report loaded, dismissed or failed
 * through the three public methods, which pass the unit name to the single listener set by
 * setListener. With no listener set, the reports are dropped.
 */
package ads;

public abstract class AdProvider {
    public interface Listener {
        void onLoaded(String name);
        void onDismissed(String name);
        void onFailed(String name);
    }
    
    private Listener listener;

    public void onLoaded(String unit) {
        if (listener != null) {
            listener.onLoaded(unit);
        }
    }
    
    public void onDismissed(String unit) {
	if (listener != null) {
	    listener.onDismissed(unit);
	}
    }
    
    public void onFail(String unit) {
	if (listener != null) {
	    listener.onFailed(unit);
	}
    }

    public abstract boolean isLoaded();
    public abstract void load();
    /**
     * The callback is the wrapper whose methods carry the outcome back.
     */
    public abstract void show(AdCallback callback);
    
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
