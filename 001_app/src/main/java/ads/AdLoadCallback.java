package ads;

/**
 * Interface mechanism that specifies which callback are made available for an ad
 */
public interface AdLoadCallback {
    /**
     * call back when a banner is ready to display or not.
     */
    void onAdReady(boolean show, AdCallback listener);
}
