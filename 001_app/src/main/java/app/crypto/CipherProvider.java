package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;

/**
 * Ciphers for saved records and encrypted assets. The key is not part of this project, so every
 * cipher passes data through unchanged. Each call returns a fresh cipher.
 */
public class CipherProvider {
    public void init() {
    }

    public Cipher encryptCipher() {
        return new NullCipher();
    }

    public Cipher decryptCipher() {
        return new NullCipher();
    }

    public Cipher getCipher() {
        return new NullCipher();
    }
}
