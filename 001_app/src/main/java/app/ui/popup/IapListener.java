/*
 * Callback interface that receives the SCIAP response through onPurchase.
 */
package app.ui.popup;

import com.zalnerex.bobby.data.message.SCIAP;

public interface IapListener {
    void onPurchase(SCIAP response);
}
