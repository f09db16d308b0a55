/*
 * Callbacks for loading more list items when scrolling reaches either end.
 */
package molo.chathistory;

public interface ScrollLoadListener {
    void loadNext(int visibleItemCount, int totalItemCount);

    void loadPrevious(int totalItemCount);
}
