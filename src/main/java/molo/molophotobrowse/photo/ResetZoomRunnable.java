/*
 * Re-enables pinch, drag and double tap on its view, 300 ms after a double-tap zoom ends.
 */
package molo.molophotobrowse.photo;

final class ResetZoomRunnable implements Runnable {

    final ZoomableImageView owner;

    ResetZoomRunnable(ZoomableImageView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.canZoom = true;
    }

}
