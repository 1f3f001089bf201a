/*
 * Skin shop taken from the pool by open(). layoutContent rebuilds the grid from SkinManager's list
 * each time it lays out, so the cells follow current skin state, three to a row inside a fixed 616
 * by 760 scroll pane.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.BaseGame;
import app.data.SkinManager;
import app.game.core.main.GameApp;
import app.ui.actors.SkinData;

/**
 * Skin shop opened from the avatar: one ShopItemCell per skin, three a row. Each cell selects,
 * buys or gets its skin by rewarded ad.
 */
public class SkinDialog extends SettingDialog {
    private Table grid = new Table();

    public SkinDialog() {
        super(4, true);
        setTitle("Skins");
        ScrollPane scroll = new ScrollPane(grid);
        // Overscroll is on only vertically.
        scroll.setOverscroll(false, true);
        panel.add(scroll).size(616, 760);
    }

    public static SkinDialog open() {
        SkinDialog dialog = ((GameApp) BaseGame.get()).poolRegistry.obtain(SkinDialog.class);
        dialog.show();
        return dialog;
    }

    @Override
    protected void layoutContent() {
        // Cleared first so repeated layouts of the pooled dialog don't add cells twice.
        grid.clearChildren();
        for (SkinData skin : SkinManager.getInstance().getSkins()) {
            ShopItemCell cell = new ShopItemCell();
            cell.showItem(skin);
            grid.add(cell).pad(4);
            // The count covers every cell in the table, so 7 skins give rows of 3, 3 and 1.
            if (grid.getCells().size % 3 == 0) {
                grid.row();
            }
        }
        panel.pack();
        panel.setSize(panel.getWidth() + 40, panel.getHeight() + 40);
        super.layoutContent();
    }
}
