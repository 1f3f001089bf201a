/*
 * Platform hooks MessageHandler calls for purchase and event tracking, showing an ad with a
 * completion callback, and the advertising id.
 */
package com.zalnerex.bobby.carrot.socket;

import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.ObjectMap;

public interface MessageListener {
    void logPurchase(String event, float rate, Transaction transaction);
    void showAd(Runnable callback);
    void trackEvent(String event, ObjectMap<String, Object> params);
    String getAdvertId();
}
