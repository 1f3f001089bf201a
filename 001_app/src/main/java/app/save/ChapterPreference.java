/*
 * Stores one chapter's progress: three flag bits per level packed into an int array, each level's
 * best step and time counts, and chapter-wide cleared and unlocked flags. Getters grow the arrays
 * on demand, so any level index can be read before it was ever written and then reads as zero or
 * false. Each setter that changes something calls fire with a property name, which is how the
 * owning record learns of it. setSteps and setTimes keep only improvements. read and write use a
 * JSON key named after each field, except chapterUnlocked, which is stored as chapterUnlock.
 */
package app.save;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Arrays;

import app.prefs.DirtyBroadcaster;

public class ChapterPreference extends DirtyBroadcaster {
    // Three flag bits per level (0 = unlocked, 1 = passed, 2 = skipped), packed into ints
    private int[] data = new int[0];
    /**
     * Best step count per level, indexed by level. A value of 0 means no record yet, and setSteps
     * accepts any new value over it.
     */
    private int[] steps = new int[0];
    private int[] times = new int[0];
    private boolean chapterCleared = false;
    private boolean chapterUnlocked = false;

    /**
     * Grows data to hold level i's three bits, rounding up to whole ints and keeping the old
     * words. For i = 10 it needs 33 bits, so ceil(33/32) gives 2 ints. It never shrinks the array.
     */
    private void ensureDataCapacity(int i) {
        int num = MathUtils.ceil(3f * (i + 1) * 1.0f / 32.0f);
        if (num > this.data.length) {
            int[] old = this.data;

            this.data = new int[num];
            System.arraycopy(old, 0, this.data, 0, old.length);
        }
    }

    /**
     * Grows steps to length i + 1 when index i is past the end and copies the old entries, so new
     * slots start at 0. getSteps relies on this, which lets setSteps write steps[index] directly
     * afterwards.
     */
    private void ensureStepsCapacity(int i) {
        if (i >= this.steps.length) {
            int[] old = this.steps;
            this.steps = new int[(i + 1)];
            System.arraycopy(old, 0, this.steps, 0, old.length);
        }
    }

    private void ensureTimesCapacity(int i) {
        if (i >= this.times.length) {
            int[] old = this.times;
            this.times = new int[(i + 1)];
            System.arraycopy(old, 0, this.times, 0, old.length);
        }
    }

    private boolean getBit(int levelIndex, int bitOffset) {
        ensureDataCapacity(levelIndex);
        // Level n's flags sit at bits 3n, 3n+1 and 3n+2 counted across the whole array, so one
        // level can straddle two ints. Level 10 uses bits 30 and 31 of data[0] and bit 0 of
        // data[1].
        int bitIndex = (levelIndex * 3) + bitOffset;
        int arrayIndex = bitIndex / 32;
        int bitInElement = bitIndex % 32;
        return ((this.data[arrayIndex] >> bitInElement) & 1) == 1;
    }

    private void setBit(int levelIndex, int bitOffset, boolean value) {
        ensureDataCapacity(levelIndex);
        int bitIndex = (levelIndex * 3) + bitOffset;
        int arrayIndex = bitIndex / 32;
        int bitInElement = bitIndex % 32;
        if (value) {
            this.data[arrayIndex] = this.data[arrayIndex] | (1 << bitInElement);
            return;
        }
        // XOR with -1 inverts the mask, so the AND clears only this bit and keeps the others.
        this.data[arrayIndex] = this.data[arrayIndex] & ((1 << bitInElement) ^ -1);
    }

    public void setChapterUnlocked(boolean b) {
        if (this.chapterUnlocked != b) {
            this.chapterUnlocked = b;
            fire("chapterUnlock", b, b);
            // Unlocking the chapter also unlocks its first level. Locking the chapter leaves the
            // level flags as they are.
            if (this.chapterUnlocked) {
                setLevelUnlocked(0, true);
            }
        }
    }

    public int getSteps(int levelIndex) {
        ensureStepsCapacity(levelIndex);
        return this.steps[levelIndex];
    }

    public int getTimes(int levelIndex) {
        ensureTimesCapacity(levelIndex);
        return this.times[levelIndex];
    }

    /**
     * Counts levels 0..levelCount-1. A count of 0 gives 0.
     */
    public int countPassed(int levelCount) {
        // isPassed grows data to cover level levelCount - 1, so counting can lengthen the array
        // that write later saves.
        int count = 0;
        for (int i = 0; i < levelCount; i++) {
            if (isPassed(i)) {
                count++;
            }
        }
        return count;
    }

    public int sumSteps(int levelCount) {
        int sum = 0;
        for (int i = 0; i < levelCount; i++) {
            sum += getSteps(i);
        }
        return sum;
    }

    public int sumTimes(int levelCount) {
        int sum = 0;
        for (int i = 0; i < levelCount; i++) {
            sum += getTimes(i);
        }
        return sum;
    }

    public boolean isCompleted(int totalLevel) {
        // A level counts as done if it was passed or skipped. The loop stops at the first level
        // that is neither, and a totalLevel of 0 gives true.
        boolean completed = true;
        for (int i = 0; i < totalLevel; i++) {
            completed &= isSkipped(i) || isPassed(i);
            if (!completed) {
                return false;
            }
        }
        return completed;
    }

    public boolean isChapterCleared() {
        return this.chapterCleared;
    }

    public boolean isPassed(int levelIndex) {
        return getBit(levelIndex, 1);
    }

    public boolean isSkipped(int levelIndex) {
        return getBit(levelIndex, 2);
    }

    public boolean isChapterUnlocked() {
        return this.chapterUnlocked;
    }

    @Override
    public void read(Json json, JsonValue jsonValue) {
        // Missing keys fall back to empty arrays and false. Fields are assigned directly, so
        // reading fires no events.
        super.read(json, jsonValue);
        this.data = json.readValue("data", int[].class, int.class, new int[0], jsonValue);
        this.steps = json.readValue("steps", int[].class, int.class, new int[0], jsonValue);
        this.times = json.readValue("times", int[].class, int.class, new int[0], jsonValue);
        this.chapterCleared = json.readValue("chapterCleared", boolean.class, Boolean.FALSE, jsonValue);
        this.chapterUnlocked = json.readValue("chapterUnlock", boolean.class, Boolean.FALSE, jsonValue);
    }

    public boolean isUnlocked(int levelIndex) {
        return getBit(levelIndex, 0);
    }

    public boolean setSteps(int index, int steps) {
        if (steps < 0) {
            steps = 0;
        }
        int prev = getSteps(index);
        // Keeps only strictly better results. With prev 12, a new value of 15 or 12 is rejected
        // and the method returns false, while 9 is stored. A prev of 0 accepts anything, and since
        // negatives were clamped to 0, storing 0 leaves the slot open again.
        if (prev != 0 && steps >= prev) {
            return false;
        }
        // getSteps above has already grown steps to cover a non-negative index, so this write
        // stays inside the array.
        this.steps[index] = steps;
        fire("steps", index, index);
        return true;
    }

    @Override
    public String toString() {
        // Only the flag words appear in the text; steps, times and the chapter flags are left out.
        return "ChapterPreference{data=" + Arrays.toString(this.data) + '}';
    }

    public boolean setTimes(int index, int times) {
        if (times < 0) {
            times = 0;
        }
        int prev = getTimes(index);
        // Same rule as setSteps: only a strictly lower time replaces a nonzero one.
        if (prev != 0 && times >= prev) {
            return false;
        }
        this.times[index] = times;
        fire("times", index, index);
        return true;
    }

    public void setChapterCleared(boolean b) {
        if (this.chapterCleared != b) {
            this.chapterCleared = b;
            fire("chapterCleared", b, this.chapterCleared);
        }
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("data", this.data);
        json.writeValue("steps", this.steps);
        json.writeValue("times", this.times);
        json.writeValue("chapterCleared", this.chapterCleared);
        json.writeValue("chapterUnlock", this.chapterUnlocked);
    }

    public void setPassed(int levelIndex, boolean passed) {
        // The event fires only when the bit really changes, and it carries the level index as both
        // of its values.
        if (isPassed(levelIndex) != passed) {
            setBit(levelIndex, 1, passed);
            fire("passLevel", levelIndex, levelIndex);
        }
    }

    public void setSkipped(int levelIndex, boolean skipped) {
        if (isSkipped(levelIndex) != skipped) {
            setBit(levelIndex, 2, skipped);
            fire("skipLevel", levelIndex, levelIndex);
        }
    }

    public void setLevelUnlocked(int levelIndex, boolean unlocked) {
        if (isUnlocked(levelIndex) != unlocked) {
            setBit(levelIndex, 0, unlocked);
            fire("unlockLevel", levelIndex, levelIndex);
        }
    }
}
