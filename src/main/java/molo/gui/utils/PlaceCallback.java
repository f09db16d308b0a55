package molo.gui.utils;

import java.util.List;

/**
 * Hears a PlaceSearch: it started, the address of a point (reverse geocoding), the places found,
 * or that it failed.
 */
public interface PlaceCallback {
	void onStart();

	/**
	 * Reverse geocoding result: the address of one point, not a list of places.
	 */
	void onMessage(String address);

	void onResult(List places);

	void onFailure();
}
