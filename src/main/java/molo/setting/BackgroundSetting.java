package molo.setting;

/**
 * A chat room's background as stored in its JSON column: the picture's path, or one ending in "0"
 * for the default background.
 */
public class BackgroundSetting {
    /**
     * A value ending in "0" means the default background, not a picture path.
     */
    public String backgroundPath;
}
