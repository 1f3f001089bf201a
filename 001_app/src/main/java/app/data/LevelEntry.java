/*
 * Plain data for one level: its file path and icon name.
 */
package app.data;

public class LevelEntry {
    public String path;
    public String icon;
}
