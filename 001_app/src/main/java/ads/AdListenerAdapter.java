package ads;

/**
 * No-op base, so subclasses override only the events they use.
 */
public class AdListenerAdapter implements AdCallback {
    @Override
    public void onLoaded(int action) {}

    @Override
    public void onDismiss() {}

    @Override
    public void onError(int error) {}
}
