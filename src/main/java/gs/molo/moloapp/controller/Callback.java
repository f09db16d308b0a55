package gs.molo.moloapp.controller;

/**
 * Marker for an object that registers with a controller to be called back; every listener and
 * view interface of the controllers extends it.
 */
public interface Callback {
}
