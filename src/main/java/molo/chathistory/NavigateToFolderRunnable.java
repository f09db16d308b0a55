/*
 * Moves the file browser into the folder at the clicked position. It sets currentPath, lists that
 * directory into paths and its matching names, shows the empty-folder view when nothing is found,
 * reloads the adapter and restores the selection.
 */
package molo.chathistory;

import android.view.View;

final class NavigateToFolderRunnable
  implements Runnable
{
  final ChatMediaItemClickListener parentListener;
  final int position;

  NavigateToFolderRunnable(ChatMediaItemClickListener paramChatMediaItemClickListener, int paramInt)
  {
    this.parentListener = paramChatMediaItemClickListener;
    this.position = paramInt;
  }
  
  @Override
  public final void run()
  {
    // The path is read from paths before paths is replaced on the next line; reading it afterwards
    // would use the new folder's list.
    this.parentListener.activity.currentPath = (String)this.parentListener.activity.paths.get(this.position);
    this.parentListener.activity.paths = this.parentListener.activity.fileListProvider.listDirectory((String)this.parentListener.activity.paths.get(this.position));
    // getFileNames is called after listDirectory so that the names line up with the new paths.
    this.parentListener.activity.displayNames = this.parentListener.activity.fileListProvider.getFileNames();
    if (this.parentListener.activity.paths.size() == 0) {
      this.parentListener.activity.noFolderView.setVisibility(View.VISIBLE);
    } else {
      this.parentListener.activity.noFolderView.setVisibility(View.INVISIBLE);
    }
    this.parentListener.activity.adapter.setItems(this.parentListener.activity.paths, this.parentListener.activity.displayNames);
    // setItems clears the adapter's loaded thumbnails; the adapter is then set again so the list
    // rebuilds from the new folder.
    this.parentListener.activity.fileListView.setAdapter(this.parentListener.activity.adapter);
    this.parentListener.activity.restoreSelection();
  }
}
