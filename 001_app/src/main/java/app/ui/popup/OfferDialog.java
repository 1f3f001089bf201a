/*
 * Shows a purchase offer: a background image, a label with the configured skip-point amount, a buy
 * button, and a close image. The buy button's price label and the purchase both use the premium
 * product id from GameConfig. The purchase handler hides the dialog when the result status is 0.
 * open() takes the dialog from the pool registry and shows it, and layoutContent positions every
 * piece relative to the background.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalnerex.bobby.data.message.SCIAP;
import app.BaseGame;
import app.game.core.main.GameApp;
import app.config.GameConfig;

public class OfferDialog extends PopupWindow2 {
    private Image bgImage;
    private PurchaseHandler purchaseListener = new PurchaseHandler() {
        @Override
        public void onPurchase(SCIAP message) {
            super.onPurchase(message);
            // Only status 0 closes the dialog. Any other status leaves it open, after the base
            // handler has run.
            if (message.status == 0) {
                OfferDialog.this.hide();
            }
        }
    };

    private PriceLabel buyLabel = new PriceLabel("BUY", app.skin, "font/pricing-stroke");
    private Button buyButton = new Button(app.skin, "dialog/positive");
    private String productId;
    private Label amountLabel;
    private Image closeButton;

    public OfferDialog() {
        super(4, true);
        buyButton.add(buyLabel);
        buyButton.padLeft(20).padRight(20);
        final GameConfig config = app.appConfig.get(GameConfig.class);
        productId = config.premiumIdentifier;
        // The price label is bound to the same product id that the click handler purchases.
        buyLabel.setSku(productId, "BUY");

        buyButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                app.iap.purchase(productId, purchaseListener);
            }
        });

        bgImage = new Image(app.skin.getDrawable("offer/bg"));
        amountLabel = new Label("+" + config.skipPointPurchase, app.skin, "font/offer");

        closeButton = new Image(app.skin.getDrawable("offer/BtnClose"));
        closeButton.addListener(new ClickSoundListener());
        closeButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                hide();
            }
        });

        content.addActor(bgImage);
        content.addActor(amountLabel);
        content.addActor(buyButton);
        content.addActor(closeButton);
    }

    public static OfferDialog open() {
        final OfferDialog dialog = ((GameApp) BaseGame.get()).poolRegistry.obtain(OfferDialog.class);
        dialog.show();
        return dialog;
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();

        // The button is sized first, at least 200 wide, so the layout below centres it using its
        // final width.
        buyButton.setSize(Math.max(200, buyButton.getPrefWidth()), buyButton.getPrefHeight());
        buildLayout(bgImage)
                .centerHorizontal(content).centerVertical(content, 30)
                .apply();

        buildLayout(buyButton)
                .centerHorizontal(bgImage).below(bgImage, -20)
                .apply();

        // The label is placed by fixed offsets into the background, so this must run after the
        // background is positioned. For example, a background at (100, 50) and a label 80×40 give
        // (285, 462): the right edge at x + 265 and the vertical centre at y + 432.
        amountLabel.setPosition(bgImage.getX() + 265 - amountLabel.getWidth(), bgImage.getY() + 432 - amountLabel.getHeight() / 2);

        // The close image overlaps the background's top by 20, and its right edge is offset by
        // half its own width less 10.
        buildLayout(closeButton)
                .above(bgImage, -20).alignRightEdgeOf(bgImage, closeButton.getWidth() / 2 - 10)
                .apply();
    }
}
