/*
 * Shows one skin as a shop cell: a scaled preview in a framed 192×250 container and, below it, one
 * action widget that showItem picks from the skin's state. The selected skin gets a highlighted
 * frame, a tick and a Selected label, and an owned skin gets Select. An unowned skin gets Buy with
 * a store price for type 2, Get with a rewarded ad for type 1, and nothing otherwise. A listener
 * on the progress record's skin key reruns showItem for the held item, so the cell follows changes
 * to the selected skin.
 */
package app.ui.popup;

import app.game.core.main.GameApp;
import app.prefs.Broadcaster;
import app.save.GameProgress;
import app.ui.actors.SkeletonActor;
import app.ui.actors.SkinData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.zalnerex.bobby.data.message.SCIAP;

public class ShopItemCell extends SkinGridTable {
    private SkinData item;
    private SkeletonActor preview;
    private GameProgress prefs = model.preferences.getRecord("player_pref", GameProgress.class);

    /**
     * Holds the preview group so the frame background can be swapped between normal and selected.
     */
    private Container<Group> container = new Container<>();
    private Cell<Actor> actionCell;
    private Drawable selectedBackground;
    private Drawable normalBackground;
    private Image tickImage;
    private Label selectedLabel;
    private TextButton selectButton;
    private Button buyButton;
    private Button getButton;
    private PriceLabel priceLabel;

    public ShopItemCell() {
        Group previewGroup = new Group();
        container.setActor(previewGroup);
        previewGroup.setSize(72, 120);
        previewGroup.setOrigin(Align.center);
        preview = new SkeletonActor();
        preview.setSize(72, 120);
        previewGroup.addActor(preview);
        // Scaled 1.4 about its centre, so the 72×120 preview draws about 101×168 inside the frame.
        previewGroup.setScale(1.4f);

        selectedBackground = model.skin.getDrawable("shop/selected");
        normalBackground = model.skin.getDrawable("shop/normal");
        container.setBackground(normalBackground);
        add(container).size(192, 250);
        row();
        // The single cell whose actor showItem swaps. It fills the width less 10 on each side, at
        // a fixed height of 72.
        actionCell = add().padLeft(10).padRight(10).fillX().expandX().height(72);
        tickImage = new Image(model.skin, "shop/tick");

        selectedLabel = new Label("Selected", model.skin, "shop/selected");
        selectedLabel.setAlignment(Align.center);

        selectButton = new TextButton("Select", model.skin, "shop/yellow");

        buyButton = new Button(model.skin, "shop/green");
        priceLabel = new PriceLabel("BUY", model.skin, "font/pricing-stroke");
        buyButton.add(priceLabel);

        getButton = new Button(model.skin, "shop/blue");
        Actor label = new Label("Get", model.skin, "font/font72-stroke-blue");
        Actor freeImage = new Image(model.skin.getDrawable("game/ad1"));

        getButton.left();
        getButton.padLeft(15);
        getButton.add(freeImage).size(freeImage.getWidth() * 0.6f, freeImage.getHeight() * 0.6f).spaceRight(5);
        getButton.add(label);

        selectButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                if (item != null && prefs != null) {
                    prefs.setSkin(item.id);
                }
            }
        });

        getButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                // The inner action reads item when the reward arrives, so it unlocks and selects
                // the skin the cell holds at that moment, logging the unlock first.
                model.adManager.showReward(4, true, new RewardAction(4) {

                    @Override
                    protected void onRewarded() {
                        if (item != null) {
                            model.loggerHub.logKeyValue("reward_unlock_skin", "skin", item.id);
                            prefs.addSkin(item.id);
                            prefs.setSkin(item.id);
                        }
                    }
                });
            }
        });

        buyButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                // Only type 2 items with a store identifier start a purchase; any other click on
                // Buy does nothing.
                if (item != null && item.type == 2 && item.identifier != null) {
                    model.iap.purchase(item.identifier, new PurchaseHandler() {
                        @Override
                        public void onPurchase(SCIAP sciap) {
                            super.onPurchase(sciap);
                            // Selects the skin only when status is 0 and the progress already
                            // lists it as owned; this handler adds no skin itself.
                            if (sciap.status == 0 && item != null && prefs.hasSkin(item.id)) {
                                prefs.setSkin(item.id);
                            }
                        }
                    });
                }
            }
        });


        prefs.addListener("skin", new Broadcaster.Listener<Object>() {
            @Override
            public void onChange(Broadcaster broadcaster, String key, Object oldValue, Object newValue) {
                if (item != null) {
                    showItem(item);
                }
            }
        });
    }

    /**
     * Example: a type 1 skin that is neither owned nor selected shows Get. After the reward adds
     * and selects it, the skin listener reruns this method and the cell switches to the Selected
     * state.
     */
    public void showItem(SkinData item) {
        this.item = item;
        // The selected check comes first, so the current skin shows Selected whatever its type.
        if (prefs.skin == item.id) {
            preview.play(item.idleAnimation);
            preview.getColor().a = 1f;
            container.setBackground(selectedBackground);
            // The tick is a free child that layout places over the frame's bottom; every other
            // state removes it.
            addActor(tickImage);
            actionCell.setActor(selectedLabel);
        } else {
            container.setBackground(normalBackground);
            tickImage.remove();

            if (prefs.hasSkin(item.id)) {
                actionCell.setActor(selectButton);
                preview.play(item.idleAnimation);
                preview.getColor().a = 1f;
            } else {
                if (item.type == 2) {
                    priceLabel.setSku(item.identifier, "BUY");
                    actionCell.setActor(buyButton);
                    preview.play(item.idleAnimation);
                    preview.getColor().a = 1f;
                } else if (item.type == 1) {
                    actionCell.setActor(getButton);
                    preview.play(item.idleAnimation);
                    preview.getColor().a = 1f;
                } else {
                    // An unowned skin with a type other than 1 or 2 shows the locked animation and
                    // no action.
                    preview.play(item.lockedAnimation);
                    actionCell.setActor(null);
                    preview.getColor().a = 1f;
                }
            }
        }
        preview.setSkin(item.skinName);
        // play() takes the animation's offset; the skeleton's root stands at its feet, so it is
        // moved to the preview's bottom centre.
        preview.setOffset(36, 0);
    }

    @Override
    public void layout() {
        super.layout();
        positionFor(tickImage).alignBottomOf(container, 25).centerHorizontal(container).apply();
    }
}
