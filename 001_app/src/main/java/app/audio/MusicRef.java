package app.audio;

/**
 * A music track by its asset path.
 */
public class MusicRef {
    public final String path;

    public MusicRef(String path) {
        this.path = path;
    }
}
