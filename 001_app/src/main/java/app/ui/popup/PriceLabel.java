/*
 * Shows placeholder text until a SKU is set and the store is installed, then swaps in the store's
 * localized price once, on the next validation. Calling setSku resets the request flag so that a
 * new SKU is looked up again.
 */
package app.ui.popup;

import app.BaseGame;
import app.game.core.main.GameApp;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/** Displays a localized price for a SKU. */
public class PriceLabel extends Label {
    private GameApp	game;
    private boolean pricingRequested;
    private String sku;

	public PriceLabel(CharSequence text, Skin skin, String styleName) {
	        super(text, skin, styleName);
	        
	        init();
	}

	private void init() {
		game = BaseGame.get();
    }
	
	@Override
	public void validate() {
	    // The flag is set even when no price comes back, so a failed lookup is not retried until
	    // setSku is called again.
	    if (!pricingRequested && game.iap.installed && sku != null) {
            pricingRequested = true;
            
            Information information = game.purchaseManager.getInformation(sku);
            if (information != null && information != Information.UNAVAILABLE && information.getLocalPricing() != null) {
                // Replace non-breaking spaces with regular ones
                super.setText(information.getLocalPricing().replace('\u00A0', ' '));
            }
        }
		
		super.validate();
	}

	/** Sets a sku and a text to display until pricing is received. */
	public void setSku (String sku, String text) {
        // A null SKU is ignored, so the previous SKU and text stay in place.
        if (sku != null) {
            this.sku = sku;
            pricingRequested = false;
            super.setText(text);
        }
	}
}
