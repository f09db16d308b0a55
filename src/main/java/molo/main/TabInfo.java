package molo.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One tab of FragmentTabManager: its tag, the fragment class it shows and the fragment once made.
 */
final class TabInfo {

    final String tag;

    final Class fragmentClass;

    final Bundle args;

    /**
     * Null until FragmentTabManager first makes the fragment. args is always null.
     */
    Fragment fragment;

    TabInfo(String tag, Class fragmentClass) {

        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = null;

    }

}
