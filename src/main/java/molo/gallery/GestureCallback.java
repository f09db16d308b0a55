/*
 * Two callbacks marking when a gesture starts and when it ends.
 */
package molo.gallery;

abstract interface GestureCallback {
	public abstract void onGestureStart();

	public abstract void onGestureEnd();
}
