/*
 * Scene2d actor that places the map view each frame. It runs a queue of camera actions one at a
 * time, and when no action is running and it is not frozen, it snaps to the player's clamped
 * focus. clampTarget is the shared rule for where the camera may sit; auto-centering, reset and
 * every tween use it. Input stays locked while actions run, and enqueue always keeps a glide back
 * to the player at the end of the queue. Random shake offsets are added to the view on top of the
 * stored position.
 */
package app.game.tile;

import app.ui.actors.SmoothDamper;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class CameraController extends Actor {
    /**
     * onStart runs when the action is taken from the queue and update once per act frame.
     * isFinished is checked right after each update, and onStop runs just before the next action
     * starts.
     */
    public static interface Action {
        public void update(float deltaSeconds);
        public boolean isFinished();
        public void onStart();
        public void onStop();
    }

    /**
     * Finishes after its first update, so it holds the queue for a single frame.
     */
    public static class IdleAction implements Action{
        public void update(float deltaSeconds) {
        }

        public boolean isFinished() {
            return true;
        }

        public void onStart() {
        }

        public void onStop() {
        }
    }

    /**
     * Counts down by shakeDecay per second; e.g. shake(src, 0.5f) with decay 1 jitters the view by
     * up to 2 pixels either way for about half a second.
     */
    public float shakeTime = 0;
    public float shakeAmplitude = 2;
    public float shakeDecay = 1;

    /**
     * While set, act jitters every frame whatever shakeTime is, and shakeWith ignores further
     * calls; only reset clears it.
     */
    private boolean shakeDisabled = false;

    /**
     * Shake offsets go to the view only; cameraPosition keeps the unshaken value that clamping and
     * tweens read.
     */
    private float offsetX;
    private float offsetY;

    private Vector2 targetPosition = new Vector2();
    private Vector2 cameraPosition = new Vector2();

    private Array<Action> actionQueue = new Array<>();
    private Action currentAction;
    /**
     * Captured by enqueue when the queue starts from idle; true keeps input locked after the queue
     * drains.
     */
    private boolean holdsTurn;
    private boolean frozen = false;

    private IdleAction idleAction = new IdleAction();
    /**
     * Built by reset and kept as the last queued action, so reset must run before the first
     * enqueue.
     */
    private GlideAction recenterAction;

    private final MapStage world;

    public CameraController(MapStage world){
        this.world = world;
    }

    private void advanceQueue(){
        // Starts the next action only when none is running; input is locked here and unlocked only
        // by the branch below.
        if(currentAction == null && actionQueue.size > 0){
            world.player.lockInput();
            currentAction = actionQueue.removeIndex(0);
            currentAction.onStart();
        }
        else if(currentAction == null && actionQueue.size == 0 && !holdsTurn){
            world.player.unlockInput();
        }
    }

    /**
     * X centers the focus. Y starts centered on the full map height, then is clamped to the map.
     * Example: rows 30, tileHeight 32, view 480 gives start 240. A focus center at 300 is only 60
     * above, under 96, so targetY becomes 204.
     */
    public void clampTarget(GameObject focusObject, Vector2 outVec){
        float viewW = world.getWidth();
        float viewH = world.getHeight();
        float realW = world.columns * world.tileWidth;
        float realH = world.rows * world.tileHeight;
        float targetX = focusObject.getPosX() +  focusObject.getWidth() / 2.0f - viewW / 2.0f;
        float targetY = (world.rows *
                world.tileHeight - viewH) / 2.0f;

        // Keep the focus at least three tiles above the bottom edge and five tiles below the top edge.
        if(focusObject.getPosY() + focusObject.getHeight() / 2.0f - targetY <= world.tileHeight * 3){
            targetY = focusObject.getPosY() + focusObject.getHeight() / 2.0f - 3 * world.tileHeight;
        }
        if(targetY + viewH - (focusObject.getPosY() + focusObject.getHeight() / 2.0f) < 5 * world.tileHeight){
            targetY = (focusObject.getPosY() + focusObject.getHeight() / 2.0f) + 5 * world.tileHeight -
                    viewH;
        }

        // Clamping to the map comes after the margins, so the map edges win; a map narrower than
        // the view pins x to 0, e.g. realW 320 with viewW 480.
        if(targetX < 0){
            targetX = 0;
        }
        else if(targetX + viewW > realW){
            targetX = realW - viewW;
            if(targetX < 0){
                targetX = 0;
            }
        }

        if(targetY < 0){
            targetY = 0;
        }
        else if(targetY + viewH > realH){
            targetY = realH - viewH;
            if(targetY < 0){
                targetY = 0;
            }
        }

        outVec.set(targetX, targetY);
    }

    public void pushIdle(){
        enqueue(idleAction);
    }

    public Vector2 getPosition(){
        return cameraPosition;
    }

    public void setPosition(float x, float y){
        cameraPosition.set(x, y);
        world.setView(x + offsetX, y + offsetY);
    }

    public void setFrozen(boolean frozen){
        this.frozen = frozen;
    }

    public void shake(GameObject source, float seconds){
        shakeWith(source, 2, seconds);
    }

    /**
     * A positive duration can only lengthen the current shake, never shorten it; zero or negative
     * switches to continuous shaking.
     */
    public void shakeWith(GameObject source, float amount, float duration){
        if(shakeDisabled) return;

        shakeAmplitude = amount;
        if(duration > 0){
            shakeTime = Math.max(shakeTime, duration);
            shakeDisabled = false;
        }
        else {
            shakeDisabled = true;
        }
    }

    /**
     * Pans relative to the stored position with the same edge clamping as clampTarget, but without
     * the focus margins.
     */
    public void moveBy(float x, float y){
        float targetX = cameraPosition.x + x;
        float targetY = cameraPosition.y + y;

        float viewW = world.getWidth();
        float viewH = world.getHeight();
        float realW = world.columns * world.tileWidth;
        float realH = world.rows * world.tileHeight;

        if(targetX < 0) {
            targetX = 0;
        }
        else if(targetX + viewW > realW){
            targetX = realW - viewW;
            if(targetX < 0){
                targetX = 0;
            }
        }

        if(targetY < 0){
            targetY = 0;
        }
        else if(targetY + viewH > realH){
            targetY = realH - viewH;
            if(targetY < 0){
                targetY = 0;
            }
        }

        cameraPosition.set(targetX, targetY);
        world.setView(cameraPosition.x + offsetX, cameraPosition.y + offsetY);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Offsets are drawn before the action update, so an action that calls setPosition applies
        // this frame's shake.
        if(shakeTime > 0 || shakeDisabled){
            offsetX = MathUtils.random(-shakeAmplitude, shakeAmplitude);
            offsetY = MathUtils.random(-shakeAmplitude, shakeAmplitude);
            shakeTime -= shakeDecay * delta;
        }
        else {
            shakeTime = 0;
            offsetX = offsetY = 0;
        }

        if(currentAction != null){
            // Update it.
            currentAction.update(delta);
            if(currentAction.isFinished()){
                currentAction.onStop();
                currentAction = null;
                // The next action starts here but gets its first update on the following frame.
                advanceQueue();
            }
        }
        else if(!frozen){
            // Auto center.
            clampTarget(world.player, targetPosition);
            setPosition(targetPosition.x, targetPosition.y);
        }
    }

    /**
     * Snaps straight to the player's clamped position and drops all queued work; onStop is not
     * called on a running action.
     */
    public void reset(){
        shakeDisabled = false;
        shakeTime = 0;
        offsetX = offsetY = 0;
        frozen = false;
        recenterAction = new GlideAction(this, world.player);
        clampTarget(world.player, cameraPosition);
        setPosition(cameraPosition.x, cameraPosition.y);
        actionQueue.clear();
        currentAction = null;
    }

    public void followTarget(GameObject target, float smoothTime){
        FollowAction action = new FollowAction(this, target, smoothTime);
        enqueue(action);
    }

    public void glideTo(GameObject target, float smoothTime){
        GlideAction action = new GlideAction(this, target, smoothTime);
        enqueue(action);
    }

    public static class FollowAction extends TweenAction{
        public FollowAction(CameraController controller, GameObject target, float smoothTime){
            super(controller, target, smoothTime);
        }

        @Override
        public boolean isFinished() {
            // Finishes only when its target is totally destroyed, so the queue and input stay
            // locked until then.
            return actor.isTotalDestroyed();
        }
    }

    public static class GlideAction extends TweenAction{
        private Vector2 targetVector = new Vector2();

        public GlideAction(CameraController controller, GameObject target){
            this(controller, target, 0.2f);
        }

        public GlideAction(CameraController controller, GameObject target, float smoothTime){
            super(controller, target, smoothTime);
        }

        @Override
        public boolean isFinished() {
            // The clamped target is recomputed on each check, so a moving target keeps the glide
            // going until the camera is within 0.01 pixels on both axes.
            Vector2 cam = controller.getPosition();
            controller.clampTarget(actor, targetVector);
            return MathUtils.isEqual(cam.x, targetVector.x, 0.01f) &&
                    MathUtils.isEqual(cam.y, targetVector.y, 0.01f);
        }
    }

    public static class TweenAction implements Action {
        /**
         * Per-axis smoothing state carried across frames, so each glide or follow needs its own
         * action instance.
         */
        private SmoothDamper xTween = new SmoothDamper();
        private SmoothDamper yTween = new SmoothDamper();

        protected final GameObject actor;
        protected final CameraController controller;

        private Vector2 targetPoint = new Vector2();

        private float duration;

        public TweenAction(CameraController controller, GameObject target, float smoothTime){
            this.actor = target;
            this.controller = controller;
            duration = smoothTime;
        }

        /**
         * Re-clamps the target every frame and feeds the current camera position and that target
         * to each axis damper, with duration as the smoothing time.
         */
        public void update(float deltaSeconds) {
            Vector2 cam = controller.getPosition();
            controller.clampTarget(actor, targetPoint);
            float newX = xTween.smooth(cam.x, targetPoint.x, duration, Float.MAX_VALUE,
                    deltaSeconds);
            float newY = yTween.smooth(cam.y, targetPoint.y, duration, Float.MAX_VALUE,
                    deltaSeconds);
            controller.setPosition(newX, newY);
        }

        public boolean isFinished() {
            return true;
        }

        public void onStart() {
        }

        public void onStop() {
        }
    }

    /**
     * Example: with A running, enqueue(B) turns [recenter] into [recenter, B], drops recenter,
     * then re-adds it, giving [B, recenter].
     */
    public void enqueue(Action a){
        if(actionQueue.size == 0 && currentAction == null){
            holdsTurn = world.player.paused;
        }
        actionQueue.add(a);
        actionQueue.removeValue(recenterAction, true);
        actionQueue.add(recenterAction);
        advanceQueue();
    }
}
