/*
 * Registers the game's store offers with the purchase manager and relays its observer events to a
 * single pending PurchaseCallback. Offers are one consumable, two fixed entitlements and one
 * entitlement for each purchasable skin, so SkinManager must already exist when this is
 * constructed. purchase() and restorePurchases() store the callback only while the socket client
 * is connected; each observer event takes the callback and clears it, so it fires once. A second
 * request made before the first answers replaces the pending callback.
 */
package app.data;

import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.ObjectSet;

import app.game.core.main.GameApp;
import app.config.GameConfig;
import app.socket.SocketClient;
import app.ui.actors.SkinData;
import app.ui.popup.ToastLabel;

public class PurchaseHandler implements PurchaseObserver {

    private final GameApp app;
    /**
     * Set by handleInstall once the purchase manager reports that installation finished; it stays
     * false if installation fails.
     */
    public boolean installed = false;

    private PurchaseCallback callback;

    public PurchaseHandler(GameApp app) {
        this.app = app;
        installOffers();
    }

    public void installOffers() {
        GameConfig config = app.appConfig.get(GameConfig.class);

        PurchaseManagerConfig pmc = new PurchaseManagerConfig();

        String[] consumables = new String[] { config.skipIdentifier };
        for (int i = 0; i < consumables.length; ++i) {
            String sku = consumables[i];
            pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(sku));
        }

        String[] entitles = new String[] { config.unlockIdentifier, config.premiumIdentifier };
        for (int i = 0; i < entitles.length; ++i) {
            String sku = entitles[i];
            pmc.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(sku));
        }

        // Skins of type 2 are sold as in-app purchases
        ObjectSet<String> iaps = new ObjectSet<String>();
        for (SkinData skin : SkinManager.getInstance().getSkins()) {
            if (skin.type == 2) {
                if (skin.identifier != null)
                    iaps.add(skin.identifier);
            }
        }

        for (String identifier : iaps)
            pmc.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(identifier));

        // Passes this object as the observer, so every result from the purchase manager comes back
        // through the handle methods below.
        this.app.purchaseManager.install(this, pmc, true);
    }

    public void purchase(String id, PurchaseCallback callback) {
        // With no server connection the store is never called: the error goes straight to the
        // given callback and any earlier pending callback is dropped.
        if (SocketClient.getInstance().isConnected()) {
            this.callback = callback;
            this.app.purchaseManager.purchase(id);
        } else {
            this.callback = null;
            if (callback != null)
                callback.onError(new Exception("Unable to connect to the server!"));
        }
    }

    public void restorePurchases(PurchaseCallback callback) {
        if (SocketClient.getInstance().isConnected()) {
            this.callback = callback;
            this.app.purchaseManager.purchaseRestore();
        } else {
            this.callback = null;
            if (callback != null)
                callback.onError(new Exception("Unable to connect to the server!"));
        }
    }

    @Override
    public void handleInstallError(Throwable throwable) {
    }

    @Override
    public void handleInstall() {
        this.installed = true;
    }

    @Override
    public void handlePurchase(Transaction transaction) {
        // The callback is cleared before being invoked, so a callback that starts a new purchase
        // can install its own callback without it being wiped.
        if (this.callback != null) {
            PurchaseCallback callback = this.callback;
            this.callback = null;

            callback.onPurchase(transaction);
        }
    }

    @Override
    public void handlePurchaseError(Throwable throwable) {
        if (this.callback != null) {
            PurchaseCallback callback = this.callback;
            this.callback = null;

            callback.onError(throwable);
        }

        // When the store reports the item as already owned, a restore is started so the existing
        // ownership is reported back.
        if (throwable != null && throwable instanceof ItemAlreadyOwnedException)
            this.app.purchaseManager.purchaseRestore();
    }

    @Override
    public void handlePurchaseCanceled() {
        if (this.callback != null) {
            PurchaseCallback callback = this.callback;
            this.callback = null;

            callback.onError(new Exception("Purchase Canceled!"));
        }
    }

    @Override
    public void handleRestore(Transaction[] transactions) {
        if (this.callback != null) {
            PurchaseCallback callback = this.callback;
            this.callback = null;

            callback.onRestore(transactions);
        }
    }

    @Override
    public void handleRestoreError(Throwable throwable) {
        if (throwable.getMessage() != null)
            ToastLabel.show(throwable.getMessage());
    }

    public static interface PurchaseCallback {
        void onPurchase(Transaction transaction);

        void onRestore(Transaction[] transactions);

        void onError(Throwable throwable);
    }
}
