package molo.main;

/**
 * A tab fragment that handles the back key itself while MainActivity shows it.
 */
public interface BackPressListener {

    /**
     * Handles the back key itself while MainActivity shows this tab.
     */
    void onBackPressed();

}
