/*
 * Installs a store whose purchase hands the observer a transaction with a fixed order id and
 * receipt. It then buys the skip item through the game's IAP code and waits for two things: the
 * local server to log an iap event carrying that order id, and the player's skip points to rise by
 * 5.
 */
package app.socket;

import com.badlogic.gdx.pay.Transaction;

import org.junit.ClassRule;
import org.junit.Test;

import app.config.GameConfig;
import app.game.core.main.GameApp;
import app.save.GameProgress;
import app.save.SyncPreferences;
import app.ui.GameFixture.TestStore;
import app.ui.popup.PurchaseHandler;

/** P8: a paid store purchase goes to the server stand-in, which verifies it and grants its items. */
public class PurchaseGrantTest {
    @ClassRule
    public static final GameServer server = new GameServer();

    @Test
    public void aPaidPurchaseIsVerifiedByTheServerAndItsItemsGranted() throws Exception {
        final GameApp game = server.game;
        final SyncPreferences sync = game.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
        // The purchase goes out over the server session, so the test waits for its access token.
        server.await("the session", () -> sync.accessToken != null);
        final GameProgress progress = game.preferences.getRecord("player_pref", GameProgress.class);
        final int before = progress.skipPoint.get();
        final String skip = game.appConfig.get(GameConfig.class).skipIdentifier;
        server.onRender(() -> {
            // The store is made on the render thread, and its purchase adds the order id and
            // receipt data to the transaction.
            TestStore store = new TestStore() {
                @Override public void purchase(String id) {
                    Transaction t = new Transaction();
                    t.setIdentifier(id);
                    t.setOrderId("order-1");
                    t.setTransactionData("receipt-1");
                    observer.handlePurchase(t);
                }
            };
            game.purchaseManager.setDelegate(store);
            // The delegate must be set before installing offers, which is the same order
            // TestStore.install uses.
            game.iap.installOffers();
            game.iap.purchase(skip, new PurchaseHandler());
            return null;
        });
        server.received("iap", "\"orderId\":\"order-1\"");
        server.await("the server's grant", () -> progress.skipPoint.get() == before + 5);
    }
}
