package molo.DataStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chat settings kept as a fixed list of string values, one per index: 1 notifications
 * on, 2 notifications paused until this time (0 for never), 4 show the message text in a
 * notification, 6 vibrate, 7 play a sound, 8 default chat background, 17 notification sound,
 * 18 and 19 in-app and lock-screen notification modes, 20 call ring tone. "1" is on, "0" off.
 */
public abstract class SettingsBase {
    /**
     * 21 entries, so only indexes 0 to 20 exist. Indexes the class comment leaves out still keep
     * their place, so the numbering stays fixed.
     */
    private static final String[] DEFAULTS = {
            "0", "1", "0", "0", "1", "0", "1", "1", "0", "0", "0",
            "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};

    protected final List values = new ArrayList();

    /** Puts every value back to its default. */
    protected final void resetDefaults() {
        // The list is cleared first, so it ends with exactly 21 values instead of adding them
        // after the old ones.
        values.clear();
        for (String value : DEFAULTS)
            values.add(value);
    }

    /**
     * Returns the value to store at location. A missing value, or one holding the comma that
     * separates the stored values, gives the default instead.
     */
    protected final String validateValue(int location, String value) {
        // location must be 0 to 20. Any other index throws ArrayIndexOutOfBoundsException.
        if (value == null || value.length() == 0 || value.indexOf(',') >= 0)
            return DEFAULTS[location];
        return value;
    }
}
