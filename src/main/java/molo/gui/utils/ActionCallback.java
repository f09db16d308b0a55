package molo.gui.utils;

/**
 * One step a screen runs later, such as what its back or cancel button does in the current mode.
 */
public interface ActionCallback {
	/**
	 * Runs the stored step; which step that is depends on the screen's current mode.
	 */
	void execute();
}
