package ads;

/**
 * Callbacks for one ad request. The codes passed to onAction and onResult are plain ints chosen by
 * the caller.
 */
public interface AdCallback {
    void onAction(int action);

    void onShow();

    void onResult(int result);
}
