package molo.main.gamelist;

import android.view.View;

/**
 * Cancel button of the stop-download dialog: the download goes on.
 */
final class DismissListener
  implements View.OnClickListener
{
  final GameListAdapter adapter;
  
  DismissListener(GameListAdapter gameListAdapter)
  {
    adapter = gameListAdapter;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Only the dialog closes; the download is not touched.
    adapter.dialog.dismiss();
  }
}
