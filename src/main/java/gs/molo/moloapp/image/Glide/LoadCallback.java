/*
 * Load callback whose methods do nothing by default, so subclasses override only the events they
 * need.
 */
package gs.molo.moloapp.image.Glide;

public abstract class LoadCallback {
  public void onError(String errorInfo) {
  }

  public void onLoaded() {
  }
}
