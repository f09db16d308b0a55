package molo.main.gamelist;

import android.view.View;

/**
 * Cancel button of the start and install dialogs: closes the dialog and enables the list again.
 */
final class DismissDialogListener
  implements View.OnClickListener
{
  final GamesFragment fragment;
  
  DismissDialogListener(GamesFragment gamesFragment)
  {
    fragment = gamesFragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    fragment.dialog.dismiss();
    // The list stays disabled while the dialog shows, so cancel must enable it again.
    fragment.setListEnabled(true);
  }
}
