package app.audio;

/**
 * A sound effect by its asset path.
 */
public class SoundRef {
    public final String path;

    public SoundRef(String path) {
        this.path = path;
    }
}
