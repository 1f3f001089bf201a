/*
 * Map switch of one of three types that the board keeps in a device list. Type 0 goes into
 * wallDevices, type 1 into triggerDevices and type 2 into spikeDevices when the view attaches.
 * onActivate applies the type's board effect, onSpawn plays its sound, and toggle flips the on
 * state with an optional transition animation.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;

public class Switch extends MapTile {

    private boolean isOn;
    private String onAnim;
    private String offTransitionAnim;
    private String onTransitionAnim;
    private String offAnim;

    private int type;
    private boolean waterSwitch;
    private int color;
    private String skin;


    @Override
    public void loadProperties(MapProperties properties) {
        super.loadProperties(properties);


        isOn = properties.get("isOn", false, boolean.class);
        type = properties.get("type", 0, int.class);

        String animString = properties.get("anims", "", String.class);
        String[] animNames = animString.split(",");
        // Four names give on, on-transition, off and off-transition, and two give only on and off;
        // other counts leave the fields as they were.
        if (animNames != null) {
            if (animNames.length == 4) {
                onAnim = animNames[0];
                onTransitionAnim = animNames[1];


                offAnim = animNames[2];
                offTransitionAnim = animNames[3];
            } else if (animNames.length == 2) {
                onAnim = animNames[0];
                offAnim = animNames[1];
                onTransitionAnim = null;
                offTransitionAnim = null;
            }
        }


        skin = properties.get("skin", null, String.class);
        color = properties.get("color", -1, int.class);
        waterSwitch = properties.get("waterSwitch", false, boolean.class);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        switch (type) {
            case 0:
                if (isOn) {
                    // A type 0 switch acts only while on, and passes its waterSwitch flag as the
                    // new active and gate state.
                    board.setDevicesActive(waterSwitch);
                    board.setGateState(waterSwitch);
                }
                break;

            case 1:
                if (isOn) {
                    board.triggerAllDevices();
                    board.rotateRotaries();
                }
                break;

            case 2:
                // Type 2 acts whether on or off, toggling the blocks and spikes of its color;
                // color defaults to -1.
                board.toggleColorBlocks(color);
                board.toggleSpikeDevices(color);
                break;
        }
    }

    @Override
    public void onStep() {
        super.onStep();
    }

    @Override
    public void onSpawn() {
        super.onSpawn();

        // Sounds follow the conditions of onActivate: type 0 only when on and a water switch, type
        // 2 always, and type 1 only when on, which also starts the rotaries.
        if (type == 0 && isOn && waterSwitch) {
            playSound("wavechange");
        } else if (type == 2)
            playSound("switch");
        else if (type == 1 && isOn) {
            playSound("switch");
            board.playRotaries();
        }
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
    }

    @Override
    public void attachView() {
        super.attachView();

        switch (type) {
            case 0:
                board.wallDevices.add(this);
                break;

            case 1:
                board.triggerDevices.add(this);
                break;

            case 2:
                board.spikeDevices.add(this);
                break;
        }

        if (isOn)
            playAnimation(onAnim);
        else
            playAnimation(offAnim);
    }

    @Override
    protected ActorView createView() {
        return new SpriteRenderer();
    }

    @Override
    public void updateView(float delta) {
        ((SpriteRenderer) getView()).setSkin(skin);
        // The skin property, null by default, is set on the renderer on each update before the
        // parent's update runs.
        super.updateView(delta);
    }

    public void toggle() {
        isOn = !isOn;
        // Transitions are used only when both transition names are set; the looping animation for
        // the new state is queued after the one-shot transition.
        if (offTransitionAnim != null && onTransitionAnim != null) {
            setAnimation(isOn ? offTransitionAnim : onTransitionAnim, false, false);
            addAnimation(isOn ? onAnim : offAnim, false, true);
        } else {
            playAnimation(isOn ? onAnim : offAnim);
        }
    }

    public int getColor() {
        return color;
    }

    public boolean isWaterSwitch() {
        return waterSwitch;
    }
}
