package app.ui.actors;

/**
 * One player skin: its Spine skin name and the animation keys the player plays, all named
 * prefix + "/" + animation. Fields keyed by the direction they serve: Side for 0 and 1, Up for 2
 * (row + 1), Down for 3; the tiles' horizontal/vertical/up trios are the same three directions.
 */
public class SkinData {
    public int id;
    public int type;
    public String prefix;
    public String skinName;
    public String avatar;
    public String identifier;

    public String introAnim, fallAnim, exitAnim, boredAnim;
    public String sideAnim, upAnim, downAnim;
    public String sideMoveAnim, upMoveAnim, downMoveAnim;
    public String sideAltAnim, upAltAnim, downAltAnim;
    public String sideMoveAltAnim, upMoveAltAnim, downMoveAltAnim;
    public String horizontal, vertical, up;
    public String hitHorizontal, hitVertical, hitUp;
    public String waterHorizontal, waterVertical, waterUp;
    public String wetFlowHorizontal, wetFlowVertical, wetFlowUp;
    public String dryFlowHorizontal, dryFlowVertical, dryFlowUp;
    public String arrowHorizontal, arrowVertical, arrowUp;
    public String idleSide, idleUp, idleDown;
    public String swimSide, swimUp, swimDown;
    public String alertSide, alertUp, alertDown;
    public String stormSide, stormUp, stormDown;
    public String snowSide, snowUp, snowDown;
    public String cloudSide, cloudUp, cloudDown;
    public String plantSide, plantUp, plantDown, plantMoveSide, plantMoveUp, plantMoveDown;
    /** The shop and pickup previews: idle, locked, start (pickup) and the pickup's end. */
    public String animationName, idleAnimation, lockedAnimation, startAnimation, deathSprite;

    public SkinData() {
        this("sk0", "default");
    }

    public SkinData(String prefix, String skinName) {
        this.prefix = prefix;
        this.skinName = skinName;
        String p = prefix + "/";
        introAnim = p + "intro";
        // Player.onLose plays fallAnim when a trap drops the player; onWin plays exitAnim at the exit.
        fallAnim = p + "fall";
        exitAnim = p + "exit";
        boredAnim = p + "bored";
        sideAnim = idleSide = horizontal = cloudSide = p + "idle-side";
        upAnim = idleUp = vertical = cloudDown = p + "idle-up";
        downAnim = idleDown = up = cloudUp = p + "idle-down";
        sideMoveAnim = hitHorizontal = arrowHorizontal = stormSide = p + "move-side";
        upMoveAnim = hitVertical = arrowVertical = stormUp = plantUp = plantMoveUp = p + "move-up";
        downMoveAnim = hitUp = arrowUp = stormDown = plantDown = plantMoveDown = p + "move-down";
        plantSide = plantMoveSide = p + "climb-side";
        sideAltAnim = dryFlowHorizontal = p + "car-side";
        upAltAnim = dryFlowVertical = p + "car-up";
        downAltAnim = dryFlowUp = p + "car-down";
        sideMoveAltAnim = wetFlowHorizontal = p + "car-move-side";
        upMoveAltAnim = wetFlowVertical = p + "car-move-up";
        downMoveAltAnim = wetFlowUp = p + "car-move-down";
        waterHorizontal = swimSide = p + "swim-side";
        waterVertical = swimUp = p + "swim-up";
        waterUp = swimDown = p + "swim-down";
        alertSide = p + "alert-side";
        alertUp = p + "alert-up";
        alertDown = p + "alert-down";
        snowSide = p + "dig-side";
        snowUp = p + "dig-up";
        snowDown = p + "dig-down";
        animationName = idleAnimation = p + "idle-down";
        lockedAnimation = p + "locked";
        startAnimation = p + "intro";
        deathSprite = p + "pickup";
    }
}
