package app.crypto;

/**
 * Gives the hash of the app's signing certificate and the package manager service behind it; the
 * host activity implements it.
 */
public interface HashSource {
    String getHash();

    /**
     * The platform's package manager service, or null where it can't be read.
     */
    Object getPackageManagerService();
}
