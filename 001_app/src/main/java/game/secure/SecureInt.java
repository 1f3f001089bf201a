package game.secure;

import com.badlogic.gdx.math.MathUtils;
import com.zalnerex.bobby.carrot.socket.MessageHandler;

/**
 * Holds the value twice, each XORed with its own random mask, so it is never stored in plain form.
 * get() compares the two decodings.
 */
public class SecureInt {
    private int maskA, encodedA;
    private int maskB, encodedB;

    public SecureInt() {
        maskA = MathUtils.random(4389, Integer.MAX_VALUE - 100);
        maskB = MathUtils.random(4389, Integer.MAX_VALUE - 100);
        set(0);
    }

    public SecureInt(int value) {
        maskA = MathUtils.random(4389, Integer.MAX_VALUE - 100);
        maskB = MathUtils.random(4389, Integer.MAX_VALUE - 100);
        set(value);
    }

    public int get() {
        // Example: maskA=5 and set(3) gives encodedA=6, and 5^6=3. If either pair changes outside
        // set(), the flag is raised, but the first pair's value is still returned.
        int value = maskA ^ encodedA;
        if (value != (maskB ^ encodedB)) {
            MessageHandler.CHEAT = true;
        }
        return value;
    }

    /**
     * The masks stay fixed for the object's life; only the encoded halves change.
     */
    public void set(int n) {
        encodedA = maskA ^ n;
        encodedB = maskB ^ n;
    }

    public void copyFrom(SecureInt other) {
        if (other != null) {
            this.set(other.get());
        }
    }

    @Override
    public String toString() {
        return String.valueOf(get());
    }
}
