/*
 * Shows collected items as icon slots stacked in a column over a bar background. A slot is a child
 * only while its count is positive, and the group hides itself when it has no children. setCount
 * adds or removes the slot actors. childrenChanged keeps the size at least as large as the bar
 * drawable.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.BaseGame;
import app.game.core.main.GameApp;

public class InventoryBar extends VerticalGroup {
	private Drawable barDrawable;
	private LabelWithIcon[] slots;
	private int[] counts;

	public InventoryBar() {
		GameApp app = BaseGame.get();
		barDrawable = app.skin.getDrawable("game/bar5");
		setSize(getPrefWidth(), getPrefHeight());

		String[] icons = {"game/key_red", "game/key_blue", "game/key_yellow",
				"game/fuel", "game/kite", "game/bean", "game/mask", "game/shovel",
		};
		// Slot i uses icons[i]. slots and counts both hold 8 entries, and setCount ignores any
		// index outside that range.
		slots = new LabelWithIcon[8];
		pad(60, 0, 20, 0);
		for (int i = 0; i < slots.length; i++) {
			slots[i] = new LabelWithIcon("", "font/font56", icons[i], app.skin);
			slots[i].setLayoutMode(5);
		}
		counts = new int[8];
		space(10);
	}

	@Override
	protected void childrenChanged() {
		// This hides the bar whenever no slot is shown, for example after reset.
		setVisible(getChildren().size > 0);
		super.childrenChanged();
		// The size never drops below the bar drawable's minimum, so the background is drawn whole
		// even with one slot.
		setSize(Math.max(barDrawable.getMinWidth(), getPrefWidth()), Math.max(getPrefHeight(), barDrawable.getMinHeight()));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		// Multiplying by parentAlpha lets fades on parents reach the background too.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		barDrawable.draw(batch, getX(), getY(), getWidth(), getHeight());
		super.draw(batch, parentAlpha);
	}

	public void reset() {
		for (int i = 0; i < counts.length; i++) {
			counts[i] = 0;
		}
		// Removing the children runs childrenChanged, which hides the bar.
		clearChildren();
	}

	public void setCount(int slot, int count) {
		if (slot < 0 || slot >= counts.length) {
			return;
		}
		int last = counts[slot];
		counts[slot] = count;
		// A count of 2 or more shows the number. A count of 1 shows the icon with no text. Zero or
		// a negative count removes the slot and stops.
		if (count >= 2) {
			slots[slot].getLabel().setText(count + "");
		} else if (count == 1) {
			slots[slot].getLabel().setText("");
		} else {
			slots[slot].remove();
			return;
		}
		// The slot is added only when it was not already shown, so an update such as 2 to 3 keeps
		// its place in the column.
		if (last <= 0) {
			addActor(slots[slot]);
		}
	}
}
