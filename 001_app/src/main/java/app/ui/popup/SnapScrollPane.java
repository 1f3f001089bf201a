/*
 * A scroll pane that snaps to one item at a time, horizontally or vertically, with its items in a
 * single row or column of an inner table. While the user pans or drags, act marks a snap as
 * pending. Once input stops, snapToNearest finds the item under the viewport centre and scrolls to
 * it. If the swipe stayed within the current item but moved far enough, it scrolls to the
 * neighbouring item instead. scrollToIndex clamps the index, sets the scroll, remembers it as the
 * swipe start and notifies the IndexListener on a change.
 */
package app.ui.popup;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Array;

public class SnapScrollPane extends ScrollPane {
    private IndexListener indexListener;
    private int index;
    /**
     * The scroll position at the last snap, which swipe distances are measured from.
     */
    private float lastScroll;
    private boolean pendingSnap = false;
    private Array<Actor> items = new Array<>();
    private boolean horizontal;
    /**
     * The minimum swipe distance, in scroll units, that moves to a neighbour without crossing into
     * it.
     */
    private float snapThreshold = 100;

    /**
     * These values read the pane's size at layout time, so filled cells follow the pane when it is
     * resized.
     */
    private Value widthValue = new Value() {
        @Override
        public float get(Actor context) {
            return SnapScrollPane.this.getWidth();
        }
    };

    private Value heightValue = new Value() {
        @Override
        public float get(Actor context) {
            return SnapScrollPane.this.getHeight();
        }
    };

    public Table content;

    public SnapScrollPane() {
        this(true);
    }

    private void updateIndex(int newIndex) {
        if (index != newIndex) {
            index = newIndex;
            if (indexListener != null) {
                indexListener.onIndexChanged(index);
            }
        }
    }

    private void snapToNearest() {
        // Any remaining fling is cancelled so that it cannot carry the pane off the snapped
        // position.
        fling(0, 0, 0);
        float scrollPos = horizontal ? getScrollX() : getScrollY();
        // Scroll y counts down from the top of the content and item y up from its bottom, so the
        // vertical centre is turned into item coordinates.
        float viewportCenter = horizontal ? scrollPos + getWidth() / 2
                : content.getHeight() - scrollPos - getHeight() / 2;
        // If no item contains the centre, the first item is chosen.
        int centerIndex = 0;

        for (int i = 0; i < items.size; i++) {
            final Actor item = items.get(i);
            if (horizontal) {
                if (viewportCenter >= item.getX() && viewportCenter < item.getX() + item.getWidth()) {
                    centerIndex = i;
                    break;
                }
            }
            else if (viewportCenter >= item.getY() && viewportCenter < item.getY() + item.getHeight()) {
                centerIndex = i;
                break;
            }
        }

        // a long enough swipe within the same item moves to the neighbour
        if (index == centerIndex) {
            // For example, with index 2 and lastScroll 800, a scroll of 920 (120 ≥ 100, forward)
            // goes to index 3, while 850 returns to index 2.
            if (Math.abs(scrollPos - lastScroll) >= snapThreshold) {
                if (scrollPos > lastScroll) {
                    // Stepping past either end is clamped by scrollToIndex.
                    scrollToIndex(index + 1);
                }
                else {
                    scrollToIndex(index - 1);
                }
            }
            else {
                scrollToIndex(index);
            }
        }
        else {
            scrollToIndex(centerIndex);
        }
    }

    /**
     * Offset that centres the item, clamped to the scroll range. For example, item x 600, width
     * 400, viewport 400 gives 600 + 200 - 200 = 600. Vertically the offset counts from the top.
     */
    private float scrollPositionFor(int centerIndex) {
        // With no items, scrollToIndex's clamp yields -1, so this branch returns 0 and the index
        // becomes -1.
        if (centerIndex < 0) {
            return 0;
        }
        if (centerIndex >= items.size) {
            return horizontal ? getMaxX() : getMaxY();
        }
        final Actor item = items.get(centerIndex);
        return horizontal ? MathUtils.clamp(item.getX() + item.getWidth() / 2 - getWidth() / 2, 0, getMaxX())
                : MathUtils.clamp(content.getHeight() - item.getY() - item.getHeight() / 2 - getHeight() / 2, 0,
                        getMaxY());
    }

    public int getItemCount() {
        return items.size;
    }

    public void scrollToIndex(int index) {
        // With items present, this clamp keeps neighbour steps inside the list.
        index = MathUtils.clamp(index, 0, items.size - 1);
        if (horizontal) {
            setScrollX(scrollPositionFor(index));
            // The position is read back after setting, so lastScroll matches what the pane
            // actually accepted.
            lastScroll = getScrollX();
        }
        else {
            setScrollY(scrollPositionFor(index));
            lastScroll = getScrollY();
        }
        updateIndex(index);
    }

    public void setIndexListener(IndexListener indexListener) {
        this.indexListener = indexListener;
    }

    public SnapScrollPane(boolean horizontal) {
        // The pane starts with no actor, and the table is attached just below.
        super(null);

        this.horizontal = horizontal;
        content = new Table();
        // Zero spacing keeps the items contiguous, so the viewport centre always falls inside some
        // item.
        content.defaults().space(0);
        setActor(content);
        // Only the chosen axis scrolls: the first flag disables x and the second disables y.
        setScrollingDisabled(!horizontal, horizontal);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // snap once the user stops panning or dragging
        if (pendingSnap && !isPanning() && !isDragging()) {
            pendingSnap = false;
            snapToNearest();
        }
        else if (isPanning() || isDragging()) {
            pendingSnap = true;
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // sizeChanged can run from the superclass constructor before content is assigned, hence
        // the null check.
        if (content != null) {
            content.invalidate();
        }
    }

    public Cell<Actor> addItem(Actor actor, boolean fillX, boolean fillY) {
        items.add(actor);
        Cell cell = content.add(actor);
        if (!horizontal) {
            // In vertical mode, each item ends its own row so that the items stack.
            content.row();
        }
        // The fill flags size an item to the pane, one page per item.
        if (fillX) {
            cell.width(widthValue);
        }
        if (fillY) {
            cell.height(heightValue);
        }
        return cell;
    }

    public int getIndex() {
        return index;
    }
}
