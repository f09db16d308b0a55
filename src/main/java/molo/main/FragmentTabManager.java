/*
 * Shows one fragment per TabHost tab inside the tab content frame. addTab records each tag with
 * its fragment class. On each change to a different tab, the listener detaches the current
 * fragment, reuses or creates the fragment for the new tag, and swaps it into the container. It
 * then tells the TabChangeListener and commits at once. Fragments are created on first selection
 * and cached by tag, so later visits reuse the same instance.
 */
package molo.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import java.util.HashMap;

public final class FragmentTabManager implements TabHost.OnTabChangeListener {

    private final FragmentActivity activity;

    private final TabHost tabHost;

    private final int containerId;

    /**
     * Maps each tag to its TabInfo. A repeated tag in addTab keeps its first TabInfo.
     */
    private final HashMap tabInfos;

    /**
     * Maps each tag to the fragment created for it. It is filled only in onTabChanged, so the
     * first selection of each tag always instantiates a new fragment.
     */
    private final HashMap fragmentCache;

    TabChangeListener tabChangeListener;

    /**
     * Null until the first tab change. It is compared by reference so that reselecting the same
     * tab does nothing.
     */
    TabInfo currentTab;


    public FragmentTabManager(FragmentActivity activity, TabHost tabHost, TabChangeListener listener) {

        this.tabInfos = new HashMap();
        this.fragmentCache = new HashMap();
        this.activity = activity;
        this.tabHost = tabHost;
        this.containerId = android.R.id.tabcontent;
        this.tabChangeListener = listener;
        this.tabHost.setOnTabChangedListener(this);

    }

    public final void addTab(TabHost.TabSpec tabSpec, Class fragmentClass) {

        tabSpec.setContent(new TabContentFactory(this.activity));

        String tag = tabSpec.getTag();
        TabInfo tabInfo = (TabInfo) this.tabInfos.get(tag);

        if (tabInfo == null) {

            tabInfo = new TabInfo(tag, fragmentClass);
            // A fragment already registered under this tag is detached, so it is not shown before
            // its tab is selected.
            tabInfo.fragment = this.activity.getSupportFragmentManager().findFragmentByTag(tag);

            if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {

                this.activity.getSupportFragmentManager().beginTransaction()
                        .detach(tabInfo.fragment).commitAllowingStateLoss();

            }

        }

        this.tabInfos.put(tag, tabInfo);
        this.tabHost.addTab(tabSpec);

    }

    @Override
    public final void onTabChanged(String tag) {

        TabInfo newTab = (TabInfo) this.tabInfos.get(tag);
        ((MainActivity) this.activity).onNetworkChanged(false);

        if (this.currentTab != newTab) {

            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();

            if (this.currentTab != null && this.currentTab.fragment != null) {

                transaction.detach(this.currentTab.fragment);

            }

            if (newTab != null) {

                Fragment tabFragment;

                if ((tabFragment = (Fragment) this.fragmentCache.get(tag)) == null) {

                    newTab.fragment = Fragment.instantiate(this.activity, newTab.fragmentClass.getName(), newTab.args);
                    this.fragmentCache.put(tag, newTab.fragment);

                } else {

                    newTab.fragment = tabFragment;

                }

                if (newTab.fragment == null) {

                    transaction.detach(this.currentTab.fragment);

                } else {

                    try {

                        // Any back-stack entry is popped first. An exception from popping is
                        // ignored so the switch still proceeds.
                        this.activity.getSupportFragmentManager().popBackStack();

                    } catch (Exception e) {

                    }

                    // replace removes whatever fragment is in the container. attach re-attaches a
                    // cached instance that an earlier switch detached.
                    transaction.replace(this.containerId, newTab.fragment);
                    transaction.attach(newTab.fragment);

                }

            }


            // The listener sees the new tag before currentTab changes. An unknown tag leaves
            // currentTab null.
            this.tabChangeListener.switchTab(tag);
            this.currentTab = newTab;
            transaction.commitAllowingStateLoss();
            // Runs the commit immediately, so the new fragment is attached when this method
            // returns. commitAllowingStateLoss lets the switch happen even after state was saved.
            this.activity.getSupportFragmentManager().executePendingTransactions();

        }

    }


}
