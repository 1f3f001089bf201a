/*
 * Holds the logical state of a board object (cell, position, size, animation, destroy flags),
 * while an ActorView draws it and the MapStage in board drives it. Each frame, update runs once
 * and advances the animation queue, then lateUpdate copies the state onto the view and calls
 * endAnimation when the view's updateAnimation returns true. Destruction is either immediate,
 * removing the view and running onRemoved then onDestroyed, or animated, where those steps wait
 * for endAnimation after the death animation. State round-trips through Json write/read, and reset
 * clears it for pooling.
 */
package app.game.tile;

import com.esotericsoftware.spine.Event;
import app.skeleton.SkeletonCache;
import app.tiled.view.LayerGroup;
import app.ui.actors.ActorView;
import app.ui.actors.AnimationRequest;
import app.ui.actors.EventListener;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;

public class GameObject implements Pool.Poolable, EventListener, Json.Serializable {

	/** x, y */
	private float posX, posY;
	// cell to which this object is attached.
	public int cellX, cellY, cellWidth, cellHeight;

	public float shakeX, shakeY;
	// demension
	private float width, height, rotation;

	/**
	 * Owning stage. destroy, sound and effect calls dereference it directly, so it must be set
	 * before they run; setZIndex and attachToLayer fall back to zIndex alone when it is null.
	 */
	public MapStage board;
	public LayerGroup layer;
	public int zIndex;
	public boolean flipX;

	// renderer
	public ActorView view;

	public boolean initialized;

	private boolean destroyed;

	private String actorName;

	/**
	 * frameUpdated and viewUpdated form a per-frame handshake: update sets the first and clears
	 * the second, and lateUpdate does the reverse, so repeated calls of either are ignored until
	 * the other has run.
	 */
	public boolean frameUpdated;

	private boolean viewUpdated;

	private int frameDelay;

	/**
	 * When set, the next update removes the object from the grid and calls onCollided(null), which
	 * destroys it.
	 */
	private boolean requestDestroy;

	public float stateTime;

	/**
	 * Set whenever a new animation is chosen, so the next advance or advanceQueue restarts
	 * stateTime at 0 instead of adding the frame delta.
	 */
	private boolean animationChanged;

	/**
	 * Pending animation requests; advanceQueue pops the head only once endAnimation has cleared
	 * animationName.
	 */
	protected Array<AnimationRequest> animations;

	protected String animationName;

	protected boolean loop;

	private boolean totalDestroyed;

	private boolean visible;

	private int id;

	public GameObject() {
		visible = true;
		animations = new Array<AnimationRequest>();

	}

	/**
	 * Absent properties fall back to a 1x1 footprint, id -1 and zIndex 0.
	 */
	public void loadProperties(MapProperties properties) {
		cellWidth = properties.get("cellWidth", 1, Integer.TYPE);
		cellHeight = properties.get("cellHeight", 1, Integer.TYPE);
		id = properties.get("id", -1, Integer.TYPE);
		zIndex = properties.get("zIndex", 0, Integer.TYPE);

	}

	public void initView() {
		if (view == null) {
			view = createView();
		}
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public void destroy() {
		destroyAnimated(null);
	}

	/**
	 * Marks the object destroyed only once and takes it off the grid straight away. With no
	 * animation, the view is removed and the hooks run now; otherwise they run from endAnimation
	 * when the death animation finishes.
	 */
	public void destroyAnimated(String animation) {
		if (!destroyed) {
			destroyed = true;
			board.removeFromGrid(this);
			if (animation != null) {
				// setAnimation can return early when the name and loop flag already match, so the
				// renderer's finished state is cleared to let the same animation play again.
				if (animation.equals(animationName)) {
					((SpriteRenderer) getView()).setFinished(false);
				}
				board.registerActor(this);
				setAnimation(animation, false, false);
				// Each other cell covered by a multi-cell object gets its own effect, offset by
				// whole tiles; a 2x2 object spawns three, at tile offsets (0,1), (1,0) and (1,1).
				if (cellWidth > 1 || cellHeight > 1) {
					for (int i = 0; i < cellWidth; i++) {
						for (int j = 0; j < cellHeight; j++) {
							if (i != 0 || j != 0) {
								board.spawnEffectAt(layer, zIndex, animation, posX + board.tileWidth * i,
										posY + board.tileHeight * j);
							}
						}
					}
				}
			} else {
				totalDestroyed = true;
				if (view != null) {
					view.remove();
				}
				onRemoved();
				onDestroyed();
			}
		}
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	protected ActorView createView() {
		return new SpriteRenderer();
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public int getGridLayer() {
		return 1;
	}

	public boolean isTotalDestroyed() {
		return totalDestroyed;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * The view is re-sorted only when the cell really changes, because its depth is derived from
	 * cellX and cellY.
	 */
	public void setCell(int x, int y) {
		int oldX = cellX;
		int oldY = cellY;
		cellX = x;
		cellY = y;
		if (oldY != y || oldX != x) {
			setZIndex(zIndex);
		}
	}

	protected void onCellEnter(int oldX, int oldY) {
	}

	protected String getSpriteName() {
		return null;
	}

	/**
	 * Combines the stateTime step of advanceQueue with the view sync of updateView, but never pops
	 * the animation queue.
	 */
	public void advance(float deltaTime) {
		if (animationChanged) {
			animationChanged = false;
			stateTime = 0;
		} else {
			stateTime += deltaTime;
		}

		if (view != null) {
			view.setShake(shakeX, shakeY);
			view.setPosition(posX, posY);
			view.setSize(width, height);
			view.setOrigin(width / 2, height / 2);
			view.setRotation(rotation);
			// The view is hidden while no animation is set, unless it is marked alwaysVisible.
			view.setVisible(visible && (animationName != null || view.alwaysVisible));
			if (animationName != null) {
				if (view.updateAnimation(animationName, flipX, loop, stateTime, deltaTime, this)) {
					endAnimation(animationName);
				}
			}
		}

	}

	public void setPosition(float x, float y) {
		this.posX = x;
		this.posY = y;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setY(float y) {
		this.posY = y;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public float getWidth() {
		return width;
	}

	public void setX(float x) {
		this.posX = x;
	}

	/**
	 * Depth grows as cellY falls and cellX rises. With 10 rows, 8 columns, cell (3,2) and zIndex
	 * 0, it is 0 + (10 - 2) * 8 + 3 = 67. The view is re-added only if it already has a parent.
	 */
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
		if (view != null) {
			Group parent = view.getParent();
			if (parent != null) {
				parent.removeActor(view);
				if (board != null) {
					view.depth = zIndex + (board.rows - cellY) * board.columns + cellX;
				} else {
					view.depth = zIndex;
				}
				parent.addActor(view);
			}
		}
	}

	/**
	 * Marks the object initialized even when there is no view, then puts the view on the current
	 * layer and pushes its name and transform.
	 */
	public void attachView() {
		initialized = true;
		if (view != null) {
			attachToLayer(layer);
			view.setName(actorName);
			view.setShake(shakeX, shakeY);
			view.setPosition(posX, posY);
			view.setSize(width, height);
			view.setOrigin(width / 2, height / 2);
			view.setRotation(rotation);
		}
	}

	protected boolean canExit(int cellX, int cellY) {
		return true;
	}

	protected boolean canEnter(int cellX, int cellY) {
		return true;
	}

	protected void onDestroyed() {

	}

	protected void onRemoved() {

	}

	public LayerGroup getLayer() {
		return layer;
	}

	public void setLayer(LayerGroup panel) {
		this.layer = panel;
	}

	/**
	 * Unlike setZIndex, this adds the view to the layer even if it had no parent, so the layer
	 * must be non-null whenever a view exists.
	 */
	public void attachToLayer(LayerGroup panel) {
		this.layer = panel;
		if (view != null) {
			Group parent = view.getParent();
			if (parent != null) {
				parent.removeActor(view);
			}
			if (board != null) {
				view.depth = zIndex + (board.rows - cellY) * board.columns + cellX;
			} else {
				view.depth = zIndex;
			}
			layer.addLayer(view);
		}
	}

	protected float getSlideSpeed() {
		return 0;
	}

	public void setName(String name) {
		this.actorName = name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void playSound(String key) {
		playSoundWith(key, 1, 0.1f, 1f);
	}

	/**
	 * The board takes volume, throttle and pitch in a different order from these parameters.
	 */
	public void playSoundWith(String key, float pitch, float throttle, float vol) {
		board.playSfxThrottled(this, key, vol, throttle, pitch);
	}

	public void playAnimation(String animation) {
		setAnimation(animation, false, true);
	}

	public void addAnimationLoop(String animation, boolean flipX) {
		setAnimation(animation, flipX, true);
	}

	public void setAnimation(String animationName, boolean flipX, boolean loop) {
		setAnimationState(animationName, flipX, loop, true);
	}

	/**
	 * flipX is taken only when the skeleton cache has no entry for the name or the entry allows
	 * flipping. Asking for the playing name with the same loop flag changes nothing and does not
	 * restart it; a different name or loop flag restarts from stateTime 0. clear drops queued
	 * requests, which advanceQueue avoids by passing false.
	 */
	public void setAnimationState(String animationName, boolean flipX, boolean loop, boolean clear) {
		SkeletonCache.AnimationEntry entry = SkeletonCache.getInstance().getAnimation(animationName);
		if (entry == null || entry.flipX) {
			this.flipX = flipX;
		}
		boolean shouldAdd = false;
		if (!animationName.equals(this.animationName)) {
			shouldAdd = true;
		} else {
			if (this.loop == loop) {
				return;
			}
			shouldAdd = true;
		}
		if (shouldAdd) {
			this.animationName = animationName;
			animationChanged = true;
			this.loop = loop;
			if (clear) {
				animations.clear();
			}
		}
	}

	public void addAnimation(String animation, boolean flipX, boolean loop) {
		animations.add(new AnimationRequest(animation, flipX, loop));
	}

	public String getName() {
		return actorName;
	}

	/**
	 * A queued request starts only when nothing is playing, and it is applied without clearing so
	 * the rest of the queue survives.
	 */
	public void advanceQueue(float animationTime) {
		if (animationChanged) {
			animationChanged = false;
			stateTime = 0;
		} else {
			stateTime += animationTime;
		}
		if (animationName == null) {
			if (animations.size > 0) {
				AnimationRequest request = animations.removeIndex(0);
				setAnimationState(request.name, request.flipX, request.loop, false);
			}
		}

	}

	public int getId() {
		return id;
	}

	public void updateView(float deltaTime) {
		if (view != null) {
			view.setShake(shakeX, shakeY);
			view.setPosition(posX, posY);
			view.setSize(width, height);
			view.setOrigin(width / 2, height / 2);
			view.setRotation(rotation);
			view.setVisible(visible && (animationName != null || view.alwaysVisible));
			if (animationName != null) {
				if (view.updateAnimation(animationName, flipX, loop, stateTime, deltaTime, this)) {
					endAnimation(animationName);
				}
			}
		}
	}

	/**
	 * Once the object is destroyed, stateTime and the queue stop advancing here, but lateUpdate
	 * still syncs the view.
	 */
	public void update(float delta) {
		if (frameUpdated) {
			return;
		}
		frameUpdated = true;
		viewUpdated = false;
		if (this.requestDestroy) {
			requestDestroy = false;
			board.removeFromGrid(this);
			onCollided(null);
		}
		if (!destroyed) {
			advanceQueue(delta);
		}
	}

	public void lateUpdate(float deltaTime) {
		if (viewUpdated) {
			return;
		}
		viewUpdated = true;
		frameUpdated = false;
		updateView(deltaTime);
	}

	/**
	 * Each field goes under a "ba."-prefixed key; animationChanged, actorName and the board, layer
	 * and view references are not saved.
	 */
	@Override
	public void write(Json json) {
		json.writeValue("ba.id", id);
		json.writeValue("ba.initialized", initialized);
		json.writeValue("ba.cellX", cellX);
		json.writeValue("ba.cellY", cellY);
		json.writeValue("ba.cellWidth", cellWidth);
		json.writeValue("ba.cellHeight", cellHeight);
		json.writeValue("ba.shakeX", shakeX);
		json.writeValue("ba.shakeY", shakeY);
		json.writeValue("ba.x", posX);
		json.writeValue("ba.y", posY);
		json.writeValue("ba.rotation", rotation);
		json.writeValue("ba.width", width);
		json.writeValue("ba.height", height);
		json.writeValue("ba.destroy", destroyed);
		json.writeValue("ba.animationName", animationName);
		json.writeValue("ba.flipX", flipX);
		json.writeValue("ba.loop", loop);
		json.writeValue("ba.stateTime", stateTime);
		json.writeValue("ba.totalDestroy", totalDestroyed);
		json.writeValue("ba.frameUpdated", frameUpdated);
		json.writeValue("ba.viewUpdated", viewUpdated);
		json.writeValue("ba.frameDelay", frameDelay);
		json.writeValue("ba.zIndex", zIndex);
		json.writeValue("ba.requestDestroy", requestDestroy);
		json.writeValue("ba.visible", visible);

		json.writeValue("ba.animations", animations, Array.class, AnimationRequest.class);
	}

	/**
	 * Absent keys use defaults that differ from loadProperties, such as a 0x0 footprint, and
	 * visible defaults to true. The animation queue is replaced, not appended to.
	 */
	@Override
	public void read(Json json, JsonValue jsonData) {

		id = json.readValue("ba.id", Integer.TYPE, 0, jsonData);
		initialized = json.readValue("ba.initialized", Boolean.TYPE, false, jsonData);
		cellX = json.readValue("ba.cellX", Integer.TYPE, 0, jsonData);
		cellY = json.readValue("ba.cellY", Integer.TYPE, 0, jsonData);
		cellWidth = json.readValue("ba.cellWidth", Integer.TYPE, 0, jsonData);
		cellHeight = json.readValue("ba.cellHeight", Integer.TYPE, 0, jsonData);
		shakeX = json.readValue("ba.shakeX", Float.TYPE, 0f, jsonData);
		shakeY = json.readValue("ba.shakeY", Float.TYPE, 0f, jsonData);
		posX = json.readValue("ba.x", Float.TYPE, 0f, jsonData);
		posY = json.readValue("ba.y", Float.TYPE, 0f, jsonData);
		rotation = json.readValue("ba.rotation", Float.TYPE, 0f, jsonData);
		width = json.readValue("ba.width", Float.TYPE, 0f, jsonData);
		height = json.readValue("ba.height", Float.TYPE, 0f, jsonData);
		destroyed = json.readValue("ba.destroy", Boolean.TYPE, false, jsonData);

		visible = json.readValue("ba.visible", Boolean.TYPE, true, jsonData);
		animationName = json.readValue("ba.animationName", String.class, (String) null, jsonData);
		flipX = json.readValue("ba.flipX", Boolean.TYPE, false, jsonData);
		loop = json.readValue("ba.loop", Boolean.TYPE, false, jsonData);

		animations.clear();
		animations.addAll((Array<AnimationRequest>) json.readValue("ba.animations", Array.class,
				AnimationRequest.class, new Array<AnimationRequest>(), jsonData));

		stateTime = json.readValue("ba.stateTime", Float.TYPE, 0f, jsonData);

		totalDestroyed = json.readValue("ba.totalDestroy", Boolean.TYPE, false, jsonData);
		frameUpdated = json.readValue("ba.frameUpdated", Boolean.TYPE, false, jsonData);
		viewUpdated = json.readValue("ba.viewUpdated", Boolean.TYPE, false, jsonData);
		frameDelay = json.readValue("ba.frameDelay", Integer.TYPE, 0, jsonData);
		zIndex = json.readValue("ba.zIndex", Integer.TYPE, 0, jsonData);
		requestDestroy = json.readValue("ba.requestDestroy", Boolean.TYPE, false, jsonData);

	}

	protected void onCreate() {
	}

	public void onSpawn() {
	}

	public void onStep() {
	}

	public void onActivate() {
	}

	public void onDeactivate() {
	}

	protected String getHitSprite() {
		return null;
	}

	protected String getDeathSprite() {
		return null;
	}

	/**
	 * Returns the object to its pooled state. The view is kept and reset for reuse, while board
	 * and layer are dropped and must be set again before the next use.
	 */
	@Override
	public void reset() {
		animationChanged = false;
		initialized = false;
		totalDestroyed = false;
		id = 0;
		cellX = cellY = cellWidth = cellHeight = 0;
		shakeX = shakeY = 0;
		posX = posY = rotation = 0;
		width = height = 0;
		layer = null;
		destroyed = false;
		animationName = null;
		flipX = false;
		loop = false;
		board = null;
		frameUpdated = false;
		viewUpdated = false;
		frameDelay = 0;
		requestDestroy = false;
		visible = true;
		zIndex = 0;
		if (animations != null) {
			animations.clear();
		}
		stateTime = 0;
		if (view != null) {
			view.reset();
		}
		actorName = null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + id + "][" + cellX + "," + cellY + "][" + posX + "," + posY + ","
				+ width + "," + height + "]";
	}

	public <T extends ActorView> T getView() {
		return (T) view;
	}

	/**
	 * The colliding object is ignored; rotation is zeroed before the immediate destroy.
	 */
	public void onCollided(GameObject me) {
		setRotation(0);
		destroy();
	}

	/**
	 * Spine events drive effects and sounds. An sfx event gives the sound key as its string, the
	 * throttle as its int and the volume as its float: an int of 0 and a float of 1.5 give
	 * throttle 0.1 and volume 1, and a float of 0 means full volume.
	 */
	@Override
	public void onEvent(Event e) {
		String eventName = e.getData().getName();
		if ("effect".equals(eventName)) {
			String effect = e.getString();
			if (effect != null) {
				board.spawnEffectAt(layer, zIndex + 1, effect, getPosX(), getPosY());
			}
		} else if ("sfx".equals(eventName)) {
			float pitch = 1;
			int throttle = e.getInt();
			float vol = e.getFloat();
			playSoundWith(e.getString(), pitch, throttle > 0 ? throttle : 0.1f, vol == 0 ? 1 : MathUtils.clamp(vol, 0, 1));
		}
	}

	/**
	 * Runs when the view reports the current animation done. For a destroyed object it finishes
	 * the deferred removal through queueRemoval; otherwise it clears animationName so advanceQueue
	 * can start the next request.
	 */
	public void endAnimation(String animation) {
		if (destroyed) {
			board.queueRemoval(this);
			if (view != null) {
				view.remove();
			}
			this.totalDestroyed = true;
			onRemoved();
			onDestroyed();
		} else {
			this.animationName = null;
		}
	}
}
