/*
 * Shows a small image popup above the host map's player view. show sets the content drawable, adds
 * the popup to the host once, and starts a blink that fades the content in and out four times
 * before removing the popup. Each act call re-aligns the popup so it follows the player. remove is
 * reached directly, through hide, or through the final removeActor action, and it clears the shown
 * flag so the next show starts over.
 */
package app.ui.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.game.core.main.GameApp;
import app.game.tile.MapStage;
import app.ui.ViewGroup2;

public class HintPopup extends ViewGroup2<GameApp> {

    private final MapStage host;
    private Image background;
    private Image content;
    private Vector2 tmpPos = new Vector2();
    /**
     * Keeps the popup from being added to the host twice; only remove clears it.
     */
    private boolean shown = false;

    public HintPopup(MapStage host) {
        this.host = host;

        background = new Image(app.skin.getDrawable("game/hint_bg"));
        content = new Image();

        addActor(background);
        addActor(content);

        setSize(getPrefWidth(), getPrefHeight());
    }

    private void alignToHost() {
        tmpPos.set(0, 0);
        host.player.getView().localToAscendantCoordinates(host, tmpPos);

        // Centres the popup horizontally over the player's tile and places it 120 units above the
        // player's origin; e.g., with tileWidth 96 and width 128 the x offset is (96 - 128) / 2 =
        // -16.
        setPosition(tmpPos.x + (host.tileWidth - getWidth()) / 2f, tmpPos.y + 120);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        alignToHost();
    }

    @Override
    public float getPrefHeight() {
        return background.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return background.getPrefWidth();
    }

    public void hide() {
        content.clearActions();
        remove();
    }

    @Override
    public void layout() {
        super.layout();

        // Centres the content on the point (64, 98) of the background, whatever size the image
        // packs to.
        content.setPosition(64 - content.getWidth() / 2, 98 - content.getHeight() / 2);
    }

    @Override
    public boolean remove() {
        shown = false;
        return super.remove();
    }

    public void setImage(String image) {
        content.setDrawable(app.skin.getDrawable(image));
        content.pack();
    }

    public void show(String image) {
        setImage(image);

        // If the popup is already visible, only the image changes; the running blink sequence
        // keeps going and is not restarted.
        if(shown) return;

        host.addActor(this);
        alignToHost();
        shown = true;

        content.clearActions();
        // Alpha starts at 0 so the first fadeIn is visible. The whole blink lasts 4 × (0.2 + 0.2)
        // = 1.6 seconds before the popup removes itself.
        content.getColor().a = 0;
        content.addAction(
                Actions.sequence(
                        Actions.repeat(4,
                                Actions.sequence(
                                        Actions.fadeIn(0.2f),
                                        Actions.fadeOut(0.2f)
                                )),
                        Actions.removeActor(this)
                )
        );
    }
}
