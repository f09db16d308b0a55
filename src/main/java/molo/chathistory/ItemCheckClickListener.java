/*
 * Toggles the single selection when a folder row's checkbox is tapped. It reads the row's holder
 * from the checkbox tag, updates the adapter's checkedPath and checkedPosition, tells the
 * activity, and redraws the list.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;

import molo.appc.R;

final class ItemCheckClickListener
  implements View.OnClickListener
{
  final ChatMediaStoreAdapter adapter;

  ItemCheckClickListener(ChatMediaStoreAdapter paramChatMediaStoreAdapter)
  {
    this.adapter = paramChatMediaStoreAdapter;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    ItemHolder holder = (ItemHolder)paramView.getTag();
    // Rows are compared by path rather than position, so a row stays selected only while its path
    // matches.
    if (!this.adapter.checkedPath.equals(this.adapter.filePaths.get(holder.position)))
    {
      holder.checkBox.setImageResource(R.drawable.cb_relativeapp_content_checked);
      this.adapter.checkedPosition = holder.position;
      this.adapter.checkedPath = ((String)this.adapter.filePaths.get(holder.position));
      // The first argument tells the activity what happened: 0 means a row was checked and 1 means
      // it was unchecked, in which case the position passed is -1.
      this.adapter.activity.updateSelection(0, this.adapter.checkedPosition);
    }
    else
    {
      this.adapter.checkedPosition = -1;
      this.adapter.checkedPath = "";
      holder.checkBox.setImageResource(R.drawable.cb_relativeapp_content_normal);
      this.adapter.activity.updateSelection(1, this.adapter.checkedPosition);
    }
    // A full redraw is needed because a newly checked row must clear the mark on the row that was
    // checked before; getView repaints each row from checkedPath.
    this.adapter.notifyDataSetChanged();
    Log.e("nowCheckPosition", "" + this.adapter.checkedPosition);
  }
}
