package ads;

/**
 * Callbacks for one ad request. The codes passed to onLoaded and onError are plain ints chosen by
 * the caller.
 */
public interface AdCallback {
    void onLoaded(int action);

    void onDismiss();

    void onError(int error);
}
