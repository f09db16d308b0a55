/*
 * Creates a folder from the dialog's name field inside the browsing activity's current path. On
 * success it saves the new path under the ChatMediaStorePATH preference and returns it as the
 * activity result with the path extra before the activity finishes. Every outcome except an empty
 * name also refreshes the file list and closes the dialog.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import molo.appc.R;
import molo.a.util.AppUtils;

final class CreateFolderClickListener2 implements View.OnClickListener
{
  final CreateFolderClickListener parentListener;
  final EditText nameInput;

  CreateFolderClickListener2(CreateFolderClickListener paramCreateFolderClickListener, EditText paramEditText)
  {
    this.parentListener = paramCreateFolderClickListener;
    this.nameInput = paramEditText;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    String folderName = this.nameInput.getText().toString();
    // A name made only of spaces trims to empty and is rejected like an empty one. This return
    // also skips the refresh and the dismiss, so the dialog stays open for another try.
    if ((folderName.length() == 0) || ("".equals(folderName.trim())))
    {
      Toast.makeText(this.parentListener.activity, this.parentListener.activity.getString(R.string.input_Folder_Name), Toast.LENGTH_LONG).show();
      return;
    }
    // The name is added as typed, so an existing folder with the same name is reported as a
    // duplicate instead of being created.
    File folder = new File(this.parentListener.activity.currentPath + "/" + folderName);
    if (!folder.exists())
    {
      if (folder.mkdir())
      {
        Toast.makeText(this.parentListener.activity, this.parentListener.activity.getString(R.string.create_Folder_Succes), Toast.LENGTH_SHORT).show();
        this.parentListener.activity.selectedFile = folder.getAbsolutePath();
        AppUtils.setPreference("ChatMediaStorePATH", this.parentListener.activity.selectedFile, String.class);
        Intent localIntent = new Intent();
        localIntent.putExtra("path", this.parentListener.activity.selectedFile);
        // -1 is Activity.RESULT_OK. The result is set on the nested activity reference, but finish
        // is called on the outer activity.
        this.parentListener.activity.activity.setResult(-1, localIntent);
        this.parentListener.activity.finish();
      }
      else
      {
        Toast.makeText(this.parentListener.activity, this.parentListener.activity.getString(R.string.path_Can_Not_Creat_Folder), Toast.LENGTH_LONG).show();
      }
    }
    else
    {
      Toast.makeText(this.parentListener.activity, this.parentListener.activity.getString(R.string.create_Fail_Name_Repeat), Toast.LENGTH_LONG).show();
    }
    // Runs after a success as well, even though finish has already been called.
    this.parentListener.activity.refreshFileList();
    this.parentListener.activity.dialog.dismiss();
  }
}
