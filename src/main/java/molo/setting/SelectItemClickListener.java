/*
 * Records the tapped row as the selected alarm and stores the matching sound id through
 * AlarmSettings. It then calls the panel's extra listener and redraws the list so the check mark
 * moves to the new row.
 */
package molo.setting;

import android.view.View;

import gs.molo.moloapp.controller.alarm.AlarmSettings;

final class SelectItemClickListener implements View.OnClickListener {
    final SelectItemAdapter adapter;

    SelectItemClickListener(SelectItemAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        int index = ((SelectItemHolder) v.getTag()).position;
        adapter.panel.activity.selectedAlarmIndex = index;
        // In panel mode 1 the row maps through alarmIndexToId to setAlarm. In any other mode the
        // id from alarmIndexToId is mapped again through voipAlarmIndexToId and passed to
        // setVoipAlarm.
        if (adapter.panel.selectedIndex == 1) {
            AlarmSettings.setAlarm((Integer) adapter.panel.activity.alarmIndexToId.get(index));
        } else {
            AlarmSettings.setVoipAlarm(
                    (Integer) adapter.panel.activity.voipAlarmIndexToId.get(
                            adapter.panel.activity.alarmIndexToId.get(index)));
        }

        // The panel's own item listener then previews the sound of the tapped row.
        if (adapter.panel.itemListener != null) {
            adapter.panel.itemListener.onClick(v);
        }
        adapter.selfRef.notifyDataSetChanged();
    }
}
