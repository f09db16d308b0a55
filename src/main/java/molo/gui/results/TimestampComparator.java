package molo.gui.results;

import java.util.Comparator;
import java.util.Date;

import molo.util.CommonUtils;

final class TimestampComparator implements Comparator{
	
	final ResultStore owner;
	
	Long baseTime;
	
	public TimestampComparator(ResultStore owner) {
		this.owner = owner;
		// Values above this bound are treated as scaled up by ten, and normalize divides them back
		// down.
		this.baseTime = (CommonUtils.formatDateTimeLong(new Date().getTime()) * 5L);
	}
	
	private long normalize(long n) {
		if (n > baseTime.longValue()) {
			n = n / 10;
		}
		return n;
	}

	@Override
	public final int compare(Object a, Object b) {
		Long a1 = (Long) a;
		Long b1 = (Long) b;
		long a2 = normalize(a1.longValue());
		long b2 = normalize(b1.longValue());
		// Returns 0 for equal values, so ties compare as equal and keep their order in a stable
		// sort.
		return Long.compare(a2, b2);
	}
}
