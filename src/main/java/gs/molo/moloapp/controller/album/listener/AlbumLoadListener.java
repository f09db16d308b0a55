package gs.molo.moloapp.controller.album.listener;

/**
 * The video browser; it is given the albums the same way as the photo browsers.
 */
public interface AlbumLoadListener extends gs.molo.moloapp.controller.media.listener.AlbumLoadListener {
}
