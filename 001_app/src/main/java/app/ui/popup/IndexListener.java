package app.ui.popup;

/**
 * Notified by SnapScrollPane when its current item index changes.
 */
public interface IndexListener {
    void onIndexChanged(int index);
}
