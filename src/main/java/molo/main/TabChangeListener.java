package molo.main;

/**
 * Told by FragmentTabManager which tab (by tag) became current.
 */
public interface TabChangeListener {

    /**
     * tabId is the tag the tab was added under.
     */
    void switchTab(String tabId);

}
