/*
 * Builds a popup panel from popup_select_panel with a title, cancel and confirm buttons, and a
 * list of options. showOptions stores the mode, the labels and an extra row listener, then
 * installs a new SelectItemAdapter. That adapter reads items, itemListener, selectedIndex and
 * activity back from this panel, and the list has no adapter until showOptions is called.
 */
package molo.setting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import molo.appc.OfflineService;
import molo.appc.R;

public final class SelectPanel {
    SettingsNotificationsActivity activity;
    LinearLayout panel;
    TextView titleView;
    Button cancelButton;
    Button confirmButton;
    ListView listView;

    String[] items;
    View.OnClickListener itemListener;

    SelectItemAdapter adapter;
    /**
     * The caller's mode: with 1, row taps call AlarmSettings.setAlarm; with any other value they
     * call setVoipAlarm.
     */
    int selectedIndex;

    public SelectPanel(SettingsNotificationsActivity settingsNotificationsActivity) {
        activity = settingsNotificationsActivity;
        panel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popup_select_panel, null);
        titleView = (TextView) panel.findViewById(R.id.lbl_title);
        cancelButton = (Button) panel.findViewById(R.id.btn_cancel);
        confirmButton = (Button) panel.findViewById(R.id.btn_confirm);
        // The confirm label is set in code, replacing any text the layout gives it.
        confirmButton.setText(OfflineService.instance.getString(R.string.OK));
        listView = (ListView) panel.findViewById(R.id.ll_alarm);
    }

    /**
     * Each call replaces the adapter; a tapped row calls itemListener after its own listener.
     */
    public void showOptions(int selectIndex, String[] items, View.OnClickListener itemListener) {
        this.selectedIndex = selectIndex;
        this.items = items;
        this.itemListener = itemListener;
        adapter = new SelectItemAdapter(this);
        listView.setAdapter(adapter);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        // Each call replaces the previous cancel listener, and passing null leaves the button with
        // none.
        cancelButton.setOnClickListener(null);
        cancelButton.setOnClickListener(cancelListener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setConfirmListener(View.OnClickListener confirmlister) {
        // Works like the cancel setter, but for the confirm button.
        confirmButton.setOnClickListener(null);
        confirmButton.setOnClickListener(confirmlister);
    }
}
