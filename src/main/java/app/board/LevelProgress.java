/*
 * Reads and writes one level's progress as the text "level,stars,locked".
 */
package app.board;

/**
 * Class to hold levels and its progress
 */
public class LevelProgress {
    public int level;
    public int stars;
    public int locked;

    /**
     * Needs at least three comma-separated integers; otherwise the array index or parseInt throws.
     */
    public LevelProgress(String str) {
        String[] data = str.split(",");
        this.level = Integer.parseInt(data[0]);
        this.stars = Integer.parseInt(data[1]);
        this.locked = Integer.parseInt(data[2]);
    }

    /**
     * A level of 0 or less counts as locked whatever the flag says.
     */
    public boolean isUnlocked() {
        return this.level > 0 && this.locked == 0;
    }

    public void unlock(int lvl, int stars) {
        level = lvl;
        this.stars = stars;
        locked = 0;
    }

    public String serialize() {
        return level + "," + stars + "," + locked;
    }
}
