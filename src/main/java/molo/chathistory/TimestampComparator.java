package molo.chathistory;

import java.util.Comparator;
import java.util.Date;

import molo.util.CommonUtils;

/**
 * Orders timestamps newest first; equal values compare as equal.
 */
final class TimestampComparator implements Comparator {
    final ChatMediaStorageActivity activity;
    Long threshold;

    public TimestampComparator(ChatMediaStorageActivity activity) {
        this.activity = activity;
        // The threshold is five times the current time as formatted by CommonUtils, fixed when the
        // comparator is built.
        threshold = CommonUtils.formatDateTimeLong(new Date().getTime()) * 5L;
    }

    // Values above the threshold carry an extra digit and are scaled down before comparing.
    private long scaleTime(long time) {
        return time > threshold.longValue() ? time / 10L : time;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        Long time1 = (Long) obj1;
        Long time2 = (Long) obj2;
        if (scaleTime(time1) > scaleTime(time2)) {
            return -1;
        }
        // Equal timestamps compare as 0.
        if (scaleTime(time1) == scaleTime(time2)) {
            return 0;
        }
        return 1;
    }
}
