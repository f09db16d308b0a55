/*
 * Orders Long time values ascending by a weight that divides any value above a fixed base by ten.
 */
package gs.molo.moloapp.model;

import java.util.Comparator;
import java.util.Date;

import molo.util.CommonUtils;

public final class RecentFirstComparator implements Comparator {
    final ChatManager owner;
    Long timeBase;

    public RecentFirstComparator(ChatManager chatManager) {
        this.owner = chatManager;
        timeBase = CommonUtils.formatDateTimeLong(new Date().getTime()) * 5L;
    }

    private long recencyWeight(long nowSeconds) {
        // For example, with a base of 100, 150 weighs 15 and 90 weighs 90, so 150 sorts before 90.
        return nowSeconds > timeBase ? nowSeconds / 10L : nowSeconds;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Long left = (Long) lhs;
        Long right = (Long) rhs;
        // Returns 0 when both weights are equal.
        return Long.compare(this.recencyWeight(left), this.recencyWeight(right));
    }
}
