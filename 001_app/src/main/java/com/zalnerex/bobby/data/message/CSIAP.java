package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

/**
 * A purchase, or with restore set a restored one, for the server to verify.
 */
@Event(name = Events.IAP)
public class CSIAP {
    public boolean restore;
    public String orderId;
    public String identifier;
    public String storeName;
    public String transactionData;
    public String transactionSignature;
}
