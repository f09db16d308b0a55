package molo.main;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty placeholder view; the real content is the fragment that
 * FragmentTabManager puts in the tab content container.
 */
final class TabContentFactory implements TabHost.TabContentFactory {

    private final Context context;

    TabContentFactory(Context context) {

        this.context = context;

    }

    @Override
    public final View createTabContent(String tag) {

        View view = new View(this.context);
        // A zero minimum size keeps the placeholder from taking room beside the fragment
        // container.
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;

    }

}
