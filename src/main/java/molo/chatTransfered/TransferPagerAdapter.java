/*
 * Supplies the three tabs to the ViewPager in the order friends, groups, chats. Each page comes
 * from the activity's prebuilt fragments list and each title from the matching string resource.
 */
package molo.chatTransfered;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import molo.appc.R;

final class TransferPagerAdapter extends FragmentPagerAdapter {
    final ChatTransferActivity activity;

    private Integer[] titleResIds =
            new Integer[] { Integer.valueOf(R.string.friend),
                    Integer.valueOf(R.string.group),
                    Integer.valueOf(R.string.title_Chat) };

    public TransferPagerAdapter(ChatTransferActivity activity, FragmentManager fm)
    {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.titleResIds.length;
    }

    @Override
    public final Fragment getItem(int position) {
        // getCount gives positions 0 to 2, all below the size of the three-element list built in
        // onCreate, so the null branch is not reached.
        return (this.activity.fragments.size() != position) ? ((Fragment) this.activity.fragments
                .get(position)) : null;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.activity.getString(((Integer) this.titleResIds[position])
                .intValue());
    }
}
