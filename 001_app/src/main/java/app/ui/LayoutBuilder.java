/*
 * Positions and sizes a scene2d actor relative to other actors or to the stage. A pooled builder
 * records at most one anchor per edge through its chained methods. apply passes them to doLayout,
 * which turns each anchor into a stage-space coordinate, derives x, y and possibly width or
 * height, and converts them back into the parent's space. By default, apply then frees the
 * builder. centerHorizontal and centerVertical read the actor's size when they are called, so set
 * the width first.
 */
package app.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class LayoutBuilder implements Pool.Poolable {
	/**
	 * None leaves an edge unset. Top and Bottom have no effect as horizontal anchors, and Left and
	 * Right have none as vertical ones.
	 */
	public enum Anchor {
		None, Left, Top, Right, Bottom, Center, 
	};

	private Actor target;
	private Stage stage;

	/**
	 * Reference actors for the left and top anchors; null measures from the stage.
	 */
	private Actor horizontalTarget;
	private Actor verticalTarget;

	/**
	 * Reference actors for the right and bottom anchors; null measures from the stage.
	 */
	private Actor horizontalEdgeTarget;
	private Actor verticalEdgeTarget;

	/**
	 * Added to the left and top anchor points; centerHorizontal also folds minus half the width
	 * into offsetX.
	 */
	private float offsetX;
	private float offsetY;

	/**
	 * Added to the right and bottom anchor points; centerVertical folds minus half the height into
	 * edgeOffsetY.
	 */
	private float edgeOffsetX;
	private float edgeOffsetY;

	private Anchor hAnchor;
	private Anchor vAnchor;
	private Anchor hEdgeAnchor;
	private Anchor vEdgeAnchor;

	/**
	 * The constructor is private, so instances come from Pools through obtainFor; reset starts
	 * every anchor at None.
	 */
	private LayoutBuilder() {
		reset();
	}

	public static LayoutBuilder obtainFor(Actor target, Stage stage) {
		return Pools.obtain(LayoutBuilder.class).setTarget(target).setStage(stage);
	}

	/**
	 * hAnchor fixes the left edge (kept in left), hEdgeAnchor the right edge (right), vAnchor the
	 * top edge (top) and vEdgeAnchor the bottom edge (bottom). Points are found in stage
	 * coordinates. A null target with Right, Center or Top reads the stage size, so stage must be
	 * set.
	 */
	public static void doLayout(
			Actor target, Stage stage, 
			Actor horizontalTarget, Actor verticalTarget,
			Actor horizontalEdgeTarget, Actor verticalEdgeTarget,
			Anchor hAnchor, Anchor vAnchor, Anchor hEdgeAnchor, Anchor vEdgeAnchor, 
			float offsetX, float offsetY, float edgeOffsetX, float edgeOffsetY) {

		float left = 0;
		float bottom = 0;
		float right = 0;
		float top = 0;

		boolean calcLeft = false;
		boolean calcBottom = false;
		boolean calcRight = false;
		boolean calcTop = false;

		// A borrowed scratch vector is reused for every conversion and freed at the end.
		Vector2 vec = Pools.obtain(Vector2.class);

		// Each anchor picks a point on its reference actor at 0, half or the full width or height,
		// converts it to stage coordinates and adds the offset. Without a reference, the same
		// point is taken on the stage.
		if (hAnchor == Anchor.Left) {
			calcLeft = true;
			if (horizontalTarget != null) {
				vec.set(0, 0);
				horizontalTarget.localToStageCoordinates(vec);
			} else {
				vec.set(0, 0);
			}

			vec.add(offsetX, 0);
			left = vec.x;
		} else if (hAnchor == Anchor.Right) {
			calcLeft = true;
			if (horizontalTarget != null) {
				vec.set(horizontalTarget.getWidth(), 0);
				horizontalTarget.localToStageCoordinates(vec);
			} else {
				vec.set(stage.getWidth(), 0);
			}

			vec.add(offsetX, 0);
			left = vec.x;
		} else if (hAnchor == Anchor.Center) {
			calcLeft = true;
			if (horizontalTarget != null) {
				vec.set(horizontalTarget.getWidth() / 2, 0);
				horizontalTarget.localToStageCoordinates(vec);
			} else {
				vec.set(stage.getWidth() / 2, 0);
			}

			vec.add(offsetX, 0);
			left = vec.x;
		}

		if (hEdgeAnchor == Anchor.Left) {
			calcRight = true;
			if (horizontalEdgeTarget != null) {
				vec.set(0, 0);
				horizontalEdgeTarget.localToStageCoordinates(vec);
			} else {
				vec.set(0, 0);
			}

			vec.add(edgeOffsetX, 0);
			right = vec.x;
		} else if (hEdgeAnchor == Anchor.Right) {
			calcRight = true;
			if (horizontalEdgeTarget != null) {
				vec.set(horizontalEdgeTarget.getWidth(), 0);
				horizontalEdgeTarget.localToStageCoordinates(vec);
			} else {
				vec.set(stage.getWidth(), 0);
			}

			vec.add(edgeOffsetX, 0);
			right = vec.x;
		} else if (hEdgeAnchor == Anchor.Center) {
			calcRight = true;
			if (horizontalEdgeTarget != null) {
				vec.set(horizontalEdgeTarget.getWidth() / 2, 0);
				horizontalEdgeTarget.localToStageCoordinates(vec);
			} else {
				vec.set(stage.getWidth() / 2, 0);
			}

			vec.add(edgeOffsetX, 0);
			right = vec.x;
		}

		// Bottom with an offset of 0 makes the reference's bottom the target's top, so the target
		// ends up directly beneath the reference.
		if (vAnchor == Anchor.Top) {
			calcTop = true;
			if (verticalTarget != null) {
				vec.set(0, verticalTarget.getHeight());
				verticalTarget.localToStageCoordinates(vec);
			} else {
				vec.set(0, stage.getHeight());
			}

			vec.add(0, offsetY);
			top = vec.y;
		} else if (vAnchor == Anchor.Bottom) {
			calcTop = true;
			if (verticalTarget != null) {
				vec.set(0, 0);
				verticalTarget.localToStageCoordinates(vec);
			} else {
				vec.set(0, 0);
			}

			vec.add(0, offsetY);
			top = vec.y;
		} else if (vAnchor == Anchor.Center) {
			calcTop = true;
			if (verticalTarget != null) {
				vec.set(0, verticalTarget.getHeight() / 2);
				verticalTarget.localToStageCoordinates(vec);
			} else {
				vec.set(0, stage.getHeight() / 2);
			}

			vec.add(0, offsetY);
			top = vec.y;
		}

		// The bottom edge follows the same rules; Top places the target's bottom on the
		// reference's top, so the target sits above it.
		if (vEdgeAnchor == Anchor.Top) {
			calcBottom = true;
			if (verticalEdgeTarget != null) {
				vec.set(0, verticalEdgeTarget.getHeight());
				verticalEdgeTarget.localToStageCoordinates(vec);
			} else {
				vec.set(0, stage.getHeight());
			}

			vec.add(0, edgeOffsetY);
			bottom = vec.y;
		} else if (vEdgeAnchor == Anchor.Bottom) {
			calcBottom = true;
			if (verticalEdgeTarget != null) {
				vec.set(0, 0);
				verticalEdgeTarget.localToStageCoordinates(vec);
			} else {
				vec.set(0, 0);
			}

			vec.add(0, edgeOffsetY);
			bottom = vec.y;
		} else if (vEdgeAnchor == Anchor.Center) {
			calcBottom = true;
			if (verticalEdgeTarget != null) {
				vec.set(0, verticalEdgeTarget.getHeight() / 2);
				verticalEdgeTarget.localToStageCoordinates(vec);
			} else {
				vec.set(0, stage.getHeight() / 2);
			}

			vec.add(0, edgeOffsetY);
			bottom = vec.y;
		}

		// Results go back through the parent's stageToLocalCoordinates, since x and y are
		// parent-relative; an actor without a parent uses the stage values unchanged.
		Actor parent = target.getParent();

		// Two horizontal anchors set the width from their gap. For example, stage width 800 with
		// alignLeftOf(null, 20) and alignRightEdgeOf(null, -20) gives left 20, right 780, width
		// 760 and x 20.
		if (calcLeft && calcRight) {
			target.setWidth(right - left);

			if (parent != null) {
				vec.set(left, 0);
				parent.stageToLocalCoordinates(vec);
				target.setX(vec.x);
			} else {
				target.setX(left);
			}
		} else if (calcLeft) {
			if (parent != null) {
				vec.set(left, 0);
				parent.stageToLocalCoordinates(vec);
				target.setX(vec.x);
			} else {
				target.setX(left);
			}
		} else if (calcRight) {
			if (parent != null) {
				vec.set(right - target.getWidth(), 0);
				parent.stageToLocalCoordinates(vec);
				target.setX(vec.x);
			} else {
				target.setX(right - target.getWidth());
			}
		}

		// The same rule holds vertically: top 500 and bottom 100 give height 400 and y 100.
		if (calcTop && calcBottom) {
			target.setHeight(top - bottom);

			if (parent != null) {
				vec.set(0, bottom);
				parent.stageToLocalCoordinates(vec);
				target.setY(vec.y);
			} else {
				target.setY(bottom);
			}
		} else if (calcBottom) {
			if (parent != null) {
				vec.set(0, bottom);
				parent.stageToLocalCoordinates(vec);
				target.setY(vec.y);
			} else {
				target.setY(bottom);
			}
		} else if (calcTop) {
			if (parent != null) {
				vec.set(0, top - target.getHeight());
				parent.stageToLocalCoordinates(vec);
				target.setY(vec.y);
			} else {
				target.setY(top - target.getHeight());
			}
		}

		Pools.free(vec);
	}

	public LayoutBuilder setStage(Stage stage) {
		this.stage = stage;
		return this;
	}

	/**
	 * Keeps the current vertical reference, switches the anchor to Top and replaces offsetY.
	 */
	public LayoutBuilder topOffset(float offset) {
		return above(verticalTarget, offset);
	}

	public LayoutBuilder above(Actor target) {
		return above(target, 0);
	}

	/**
	 * Puts the target's top edge at the reference's top plus offset.
	 */
	public LayoutBuilder above(Actor target, float offset) {
		verticalTarget = target;
		vAnchor = Anchor.Top;

		offsetY = offset;
		return this;
	}

	public LayoutBuilder width(float width) {
		target.setWidth(width);
		return this;
	}

	public LayoutBuilder alignTopOf(Actor target) {
		return alignTopOf(target, 0);
	}

	/**
	 * Puts the target's bottom edge at the reference's top plus offset.
	 */
	public LayoutBuilder alignTopOf(Actor target, float offset) {
		verticalEdgeTarget = target;
		vEdgeAnchor = Anchor.Top;

		edgeOffsetY = offset;
		return this;
	}

	public LayoutBuilder setTarget(Actor target) {
		this.target = target;
		return this;
	}

	public LayoutBuilder below(Actor target) {
		return below(target, 0);
	}

	/**
	 * Puts the target's top edge at the reference's bottom plus offset, placing it below.
	 */
	public LayoutBuilder below(Actor target, float offset) {
		verticalTarget = target;
		vAnchor = Anchor.Bottom;

		offsetY = offset;
		return this;
	}

	public LayoutBuilder alignBottomOf(Actor target) {
		return alignBottomOf(target, 0);
	}

	/**
	 * Bottom edges line up, plus the offset.
	 */
	public LayoutBuilder alignBottomOf(Actor target, float offset) {
		verticalEdgeTarget = target;
		vEdgeAnchor = Anchor.Bottom;

		edgeOffsetY = offset;
		return this;
	}

	public LayoutBuilder centerOn(Actor target) {
		return centerOn(target, 0);
	}

	public LayoutBuilder centerOn(Actor target, float offset) {
		return centerOn(target, offset, offset);
	}

	/**
	 * Both axes measure from the same actor, and a null actor centers on the stage.
	 */
	public LayoutBuilder centerOn(Actor target, float offsetX, float offsetY) {
		return centerHorizontal(target, offsetX).centerVertical(target, offsetY);
	}

	public LayoutBuilder centerHorizontal() {
		return centerHorizontal(null, 0);
	}

	public LayoutBuilder centerHorizontal(Actor target) {
		return centerHorizontal(target, 0);
	}

	/**
	 * offsetX becomes offset minus half the width, so the left edge lands half a width left of the
	 * centerline: centerline 400 with width 100 gives x 350.
	 */
	public LayoutBuilder centerHorizontal(Actor target, float offset) {
		horizontalTarget = target;
		hAnchor = Anchor.Center;

		offsetX = offset - this.target.getWidth() / 2;
		return this;
	}

	public LayoutBuilder centerVertical(Actor target) {
		return centerVertical(target, 0);
	}

	/**
	 * Uses the bottom anchor, so the bottom becomes the center plus offset minus half the height.
	 */
	public LayoutBuilder centerVertical(Actor target, float offset) {
		verticalEdgeTarget = target;
		vEdgeAnchor = Anchor.Center;

		edgeOffsetY = offset - this.target.getHeight() / 2;
		return this;
	}

	public void release() {
		Pools.free(this);
	}

	public LayoutBuilder apply() {
		return apply(true);
	}

	@Override
	public void reset() {
		target = null;
		stage = null;

		horizontalTarget = null;
		verticalTarget = null;
		horizontalEdgeTarget = null;
		verticalEdgeTarget = null;

		offsetX = 0;
		offsetY = 0;

		edgeOffsetX = 0;
		edgeOffsetY = 0;

		vEdgeAnchor = hEdgeAnchor = vAnchor = hAnchor = Anchor.None;
	}

	/**
	 * With free true, the builder is reset and returned to the pool before this returns, so the
	 * returned reference holds no settings.
	 */
	public LayoutBuilder apply(boolean free) {
		doLayout(target, stage, horizontalTarget, verticalTarget, horizontalEdgeTarget, verticalEdgeTarget, hAnchor,
				vAnchor, hEdgeAnchor, vEdgeAnchor, offsetX, offsetY, edgeOffsetX, edgeOffsetY);

		if (free) {
			release();
		}

		return this;
	}

	public LayoutBuilder alignLeftOf(Actor target) {
		return alignLeftOf(target, 0);
	}

	/**
	 * Left edges line up, plus the offset.
	 */
	public LayoutBuilder alignLeftOf(Actor target, float offset) {
		horizontalTarget = target;
		hAnchor = Anchor.Left;

		offsetX = offset;
		return this;
	}

	/**
	 * Sets the right edge to the reference's left plus offset, so the target sits to the
	 * reference's left.
	 */
	public LayoutBuilder alignLeftEdgeOf(Actor target, float offset) {
		horizontalEdgeTarget = target;
		hEdgeAnchor = Anchor.Left;

		edgeOffsetX = offset;
		return this;
	}

	public LayoutBuilder alignRightEdgeOf(Actor target) {
		return alignRightEdgeOf(target, 0);
	}

	/**
	 * Right edges line up, plus the offset.
	 */
	public LayoutBuilder alignRightEdgeOf(Actor target, float offset) {
		horizontalEdgeTarget = target;
		hEdgeAnchor = Anchor.Right;

		edgeOffsetX = offset;
		return this;
	}

	/**
	 * Moves the left edge to the reference's right plus offset, placing the target to the
	 * reference's right.
	 */
	public LayoutBuilder alignRightOf(Actor target, float offset) {
		horizontalTarget = target;
		hAnchor = Anchor.Right;

		offsetX = offset;
		return this;
	}
}
