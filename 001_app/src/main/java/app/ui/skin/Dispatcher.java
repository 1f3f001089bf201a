/*
 * Contract for posting runnables for execution and for a flush operation.
 */
package app.ui.skin;

public interface Dispatcher {
    void post (Runnable runnable);

    void flush ();
}
