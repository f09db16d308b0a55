/*
 * Screen that shows the points list. onCreate inflates the activity layout and sets its title from
 * a string resource. It wires a vertical RecyclerView to a MoloPointAdapter, then hands the whole
 * layout to the base class through setView instead of calling setContentView directly. All views
 * are built once, here.
 */
package molo.moloPoint;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;

public class moloPointActivity extends moloActivity
{
    private Activity hostActivity;
    private LinearLayout rootLayout;
    private LinearLayoutManager layoutManager;
    private MoloPointAdapter adapter;
    private RecyclerView recyclerView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        hostActivity = this;
        
        // Inflated with no parent, so the root's layout params come from whatever the base class
        // attaches it to in setView.
        rootLayout = (LinearLayout) hostActivity.getLayoutInflater().inflate(R.layout.molopoint_activity, null);
        
        TextView titleView = (TextView) rootLayout.findViewById(R.id.tv_title);
        // The title text comes from the OfflineService singleton's resources, not from this
        // activity, so that instance must exist before this screen opens.
        titleView.setText(OfflineService.instance.getString(R.string.title_MoloCount));
        
        recyclerView = (RecyclerView) rootLayout.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(hostActivity);
        adapter = new MoloPointAdapter(this);
        
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // The list size never changes with its content, so the RecyclerView can skip re-measuring
        // itself when items update.
        recyclerView.setHasFixedSize(true);
        
        this.setView(rootLayout);
    }
}
