package game.secure;

import com.badlogic.gdx.math.MathUtils;
import com.zalnerex.bobby.carrot.socket.MessageHandler;

/**
 * Holds the value twice, each XORed with its own random mask, so it is never stored in plain form.
 * get() compares the two decodings.
 */
public class SecureInt {
    private int valueA, valueB;
    private int keyC, keyD;

    public SecureInt() {
        valueA = MathUtils.random(4389, 2147483647 - 100);
        keyC = MathUtils.random(4389, 2147483647 - 100);
        set(0);
    }

    public SecureInt(int value) {
        valueA = MathUtils.random(4389, 2147483647 - 100);
        keyC = MathUtils.random(4389, 2147483647 - 100);
        set(value);
    }

    public int get() {
        // Example: valueA=5 and set(3) gives valueB=6, and 5^6=3. If either pair changes outside
        // set(), the flag is raised, but the first pair's value is still returned.
        int value = valueA ^ valueB;
        if (value != (keyC ^ keyD)) {
            MessageHandler.CHEAT = true;
        }
        return value;
    }

    /**
     * The masks stay fixed for the object's life; only the B halves change.
     */
    public void set(int n) {
        valueB = valueA ^ n;
        keyD = keyC ^ n;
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
