package app.ui.skin;

/**
 * An implementation of Dispatcher that delegates to another instance. If there is no delegate instance set upon using
 * it, it will execute any runnable directly.
 */
public class DelegatingDispatcher implements Dispatcher {
    private Dispatcher delegate;

    public void setDelegate (Dispatcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public void flush () {
        // Without a delegate, posts already ran, so there is nothing to flush.
        if (delegate != null) {
            delegate.flush();
        }
    }

    @Override
    public void post (Runnable runnable) {
        // The delegate is read per call, so setDelegate affects only later posts and flushes.
        if (delegate != null) {
            delegate.post(runnable);
        } else {
            runnable.run();
        }
    }
}
