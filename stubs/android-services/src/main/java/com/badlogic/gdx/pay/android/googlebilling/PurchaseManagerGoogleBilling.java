// Stand-in for gdx-pay's Google Play billing backend (gdx-pay-android-googlebilling). It answers
// unpaid: no offer has a price, every purchase is cancelled and a restore finds nothing. Only a
// test's own call to setPaid(currency, priceInCents) makes later purchases go through at that
// price (an entitlement can then be bought once and is restored; buying it again fails with
// ItemAlreadyOwnedException); setUnpaid() undoes it. Results reach the observer on the main
// looper, as the billing client's do, and are written to the log (tag "GoogleBilling").
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.InvalidItemException;
import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PurchaseManagerGoogleBilling implements PurchaseManager {
    private static final String TAG = "GoogleBilling";
    private static String paidCurrency;
    private static int paidPriceInCents;
    private static int orders;

    private PurchaseObserver observer;
    private PurchaseManagerConfig config;
    private boolean installed;
    private final Map<String, Transaction> owned = new LinkedHashMap<>();

    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    /** For tests only: later purchases are paid in this currency at this price. */
    public static void setPaid(String currency, int priceInCents) {
        paidCurrency = currency;
        paidPriceInCents = priceInCents;
    }

    public static void setUnpaid() {
        paidCurrency = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(final PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        post(new Runnable() {
            @Override
            public void run() {
                installed = true;
                Log.i(TAG, "installed with " + PurchaseManagerGoogleBilling.this.config.getOfferCount() + " offers");
                observer.handleInstall();
            }
        });
    }

    @Override
    public boolean installed() {
        return installed;
    }

    @Override
    public void dispose() {
        observer = null;
        installed = false;
    }

    @Override
    public Information getInformation(String identifier) {
        if (paidCurrency == null || config == null || config.getOffer(identifier) == null) return Information.UNAVAILABLE;
        return Information.newBuilder()
                .localName(identifier)
                .localPricing(String.format(Locale.US, "%s %.2f", paidCurrency, paidPriceInCents / 100.0))
                .priceCurrencyCode(paidCurrency)
                .priceInCents(paidPriceInCents)
                .build();
    }

    @Override
    public void purchase(final String identifier) {
        post(new Runnable() {
            @Override
            public void run() {
                if (observer == null) return;
                Offer offer = config.getOffer(identifier);
                if (offer == null) {
                    Log.i(TAG, "purchase " + identifier + ": unknown item");
                    observer.handlePurchaseError(new InvalidItemException(identifier));
                } else if (paidCurrency == null) {
                    Log.i(TAG, "purchase " + identifier + ": not paid, cancelled");
                    observer.handlePurchaseCanceled();
                } else if (owned.containsKey(identifier)) {
                    Log.i(TAG, "purchase " + identifier + ": already owned");
                    observer.handlePurchaseError(new ItemAlreadyOwnedException());
                } else {
                    Transaction transaction = transaction(identifier);
                    if (offer.getType() != OfferType.CONSUMABLE) owned.put(identifier, transaction);
                    Log.i(TAG, "purchase " + identifier + ": paid, order " + transaction.getOrderId());
                    observer.handlePurchase(transaction);
                }
            }
        });
    }

    private static Transaction transaction(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE);
        transaction.setOrderId("GPA.TEST-" + (++orders));
        transaction.setPurchaseTime(new Date());
        transaction.setPurchaseCost(paidPriceInCents);
        transaction.setPurchaseCostCurrency(paidCurrency);
        transaction.setTransactionData("{\"orderId\":\"" + transaction.getOrderId() + "\",\"productId\":\"" + identifier + "\"}");
        return transaction;
    }

    @Override
    public void purchaseRestore() {
        post(new Runnable() {
            @Override
            public void run() {
                if (observer == null) return;
                List<Transaction> transactions = new ArrayList<>(owned.values());
                Log.i(TAG, "restore: " + transactions.size() + " purchases");
                observer.handleRestore(transactions.toArray(new Transaction[0]));
            }
        });
    }
}
