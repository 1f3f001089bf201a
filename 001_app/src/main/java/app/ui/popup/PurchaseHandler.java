/*
 * Connects store purchases to server verification. A purchase, or a restore with transactions,
 * opens a verify dialog and sends each transaction through messageHandler with this object as
 * callback. The server's SCIAP reply then closes the dialog, and an error with a message is shown
 * as a toast.
 */
package app.ui.popup;

import app.BaseGame;
import app.game.core.main.GameApp;
import app.data.PurchaseHandler.PurchaseCallback;
import com.badlogic.gdx.pay.Transaction;
import com.zalnerex.bobby.data.message.SCIAP;

public class PurchaseHandler implements PurchaseCallback, IapListener {
	/** Game instance. */
	private GameApp game;
	/** A dialog reference, allows to remove it when a response is received. */
	private MessageDialog dialog;

	public PurchaseHandler() {
		this.game = BaseGame.get();
	}

	@Override
	public void onPurchase(Transaction transaction) {
		// The dialog stays open until onPurchase(SCIAP) removes it.
		dialog = MessageDialog.open(9, "Verify", "Verifying your purchase...", null, false, 0, null, null, null);
		game.messageHandler.sendIAP(transaction, false, this);
	}

	@Override
	public void onRestore(Transaction[] transactions) {
		// A restore sends every transaction with the restore flag set but keeps a single dialog,
		// so the first SCIAP reply closes it.
		if (transactions!= null && transactions.length > 0) {
			dialog = MessageDialog.open(9, "Verify", "Verifying your purchase...", null, false, 0, null, null, null);
			
			for (Transaction transaction : transactions) {
				game.messageHandler.sendIAP(transaction, true, this);
			}
		} else {
			// No items to restore
			ToastLabel.show("Success");
		}
	}

	@Override
	public void onPurchase(SCIAP msg) {
		if (dialog != null) {
			dialog.remove();
			dialog = null;
		}
	}

	@Override
	public void onError(Throwable ex) {
		String message = ex.getMessage();
		if (message != null) {
			ToastLabel.show(message);
		}
	}
}
