package app.ui.actors;

/**
 * A queued animation: its key, whether it is mirrored and whether it loops.
 */
public class AnimationRequest {
    public String name;
    public boolean flipX;
    public boolean loop;

    public AnimationRequest() {
    }

    public AnimationRequest(String name, boolean flipX, boolean loop) {
        this.name = name;
        this.flipX = flipX;
        this.loop = loop;
    }
}
