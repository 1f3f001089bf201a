package app.ui.popup;

/**
 * Callbacks that FailedDialog sends for its button actions and when it is hidden.
 */
public interface FailedDialogListener {
    void onAction(Object dialog);
    void onSkip(Object dialog, boolean isReward);
    void onHome(Object dialog);
    void onReplay(Object dialog);
    void onDismissed(Object dialog);
}
