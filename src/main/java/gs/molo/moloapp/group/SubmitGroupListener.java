/*
 * Submits the group screen. In edit mode it reads the admin and candidate keys from groupManager,
 * takes the group id and icon from activity.group along with the typed name, and posts a message
 * with code 13004 to the data thread. Otherwise it requires a non-blank name and at least one real
 * member from memberAdapter, then posts a code 13001 message with the name, icon 0 and the
 * members' moloKeys. A blank name or an empty member list instead shows a message in an alert
 * panel inside the activity's dialog.
 */
package gs.molo.moloapp.group;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.HandlerRegistry;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import java.util.List;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.AlertPanel;

/**
 * 送出新增或修改群組資訊
 *
 */
    final class SubmitGroupListener implements View.OnClickListener {
	    final CreateGroupActivity activity;
	    
	    SubmitGroupListener(CreateGroupActivity activity) {
	      this.activity = activity;
	    }
	    
      @Override
      public final void onClick(View v) {
    	  Message m;
        if (activity.mode == CreateGroupActivity.MODE_EDIT) {
          DataManager appModel = OfflineService.appModel;
          List<String> admins = appModel.groupManager.getAdminKeys();
          List<String> members = appModel.groupManager.getCandidateKeys();
          
          AppUtils.hideKeyboard(activity);
          String gid = activity.group.getGid();
          String groupName = activity.nameInput.getText().toString();
          long iconId = activity.group.getIcon();
          
          String[] admin = admins.toArray(new String[admins.size()]);
          String[] member = members.toArray(new String[members.size()]);
          // Each array is passed together with its length, admins first and then candidates.
          m = MessageFactory.createGroupMessage(13004, gid, groupName, iconId, admins.size(), admin, members.size(), member);
          appModel.postToDataThread(m);
        } else {
          // The name is trimmed only for this emptiness check; the untrimmed text is what gets
          // sent.
          if (!"".equals(activity.nameInput.getText().toString().trim())) {

            
            List<BaseGroupMember> members = activity.memberAdapter.getMembers();
            String groupName = activity.nameInput.getText().toString();
            
            // getMembers drops null placeholders, so an adapter holding only placeholder slots
            // gives a size of 0 here.
            if (members.size() > 0) {
              String[] userName = new String[members.size()];
                
              for (int i = 0; i < members.size(); i++) {
                // Members are identified by moloKey, in adapter order.
                userName[i] = members.get(i).getMoloKey();
              }
              
              HandlerRegistry registry = OfflineService.serviceLocator;
              Message msg = MessageFactory.createGroupMessage(
            		  13001, 
            		  groupName, 0L, userName);
              DataManager appModel = OfflineService.appModel;
              appModel.postToDataThread(msg);
              
              
              AppUtils.hideKeyboard(activity);
            } else {
              activity.alertPanel =new AlertPanel(activity,activity);
              activity.alertPanel.setMessage( activity.getString(R.string.hint_Create_Fail2));
              activity.dialog.setContentView(activity.alertPanel.getPanel());
              // Non-cancelable, so the back key can't dismiss the alert.
              activity.dialog.setCancelable(false);
              activity.dialog.show();
            }
          } else {
            activity.alertPanel =new AlertPanel(activity,activity);
            activity.alertPanel.setMessage( activity.getString(R.string.hint_Input_Group_Name));
            activity.dialog.setContentView(activity.alertPanel.getPanel());
            activity.dialog.setCancelable(false);
            activity.dialog.show();
          }
        }
      }
    };
