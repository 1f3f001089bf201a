/*
 * No-op AdCallback base, so listeners override only the callbacks they need.
 */
package ads;

public class AdListenerAdapter implements AdCallback {
    @Override
    public void onAction(int action) {}

    @Override
    public void onShow() {}

    @Override
    public void onResult(int result) {}
}
