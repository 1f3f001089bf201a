/*
 * Plain data record for one chapter, filled from the levels XML.
 */
package app.data;

import com.badlogic.gdx.utils.Array;

public class ChapterInfo {
    public int index, id, difficulty;
    public String name;
    public boolean unlocked;
    public Array<LevelEntry> levels;
    public String background, itemPath;
    public float itemX, itemY;
}
