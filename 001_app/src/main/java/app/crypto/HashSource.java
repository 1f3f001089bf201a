package app.crypto;

/**
 * Gives the hash of the app's signing certificate; the host activity implements it.
 */
public interface HashSource {
    String getHash();
}
