/*
 * Turns a chat timestamp into a short label relative to now: a time for today, a yesterday string,
 * a month and day, or a full date for other years.
 */
package molo.main.chat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.util.CommonUtils;

public final class DateFormatter
{	
	private SimpleDateFormat timeFormat = null;
	private SimpleDateFormat dayFormat = null;
	private SimpleDateFormat fullDateFormat = null;
	public DateFormatter()
	{
		this.timeFormat = new SimpleDateFormat("HH:mm");
		this.dayFormat = new SimpleDateFormat("MM/dd");
		this.fullDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	}

	public final String formatTimestamp(Long timestamp)
	{
		String dateString;
		
		// Compares calendar fields rather than elapsed time, so the boundaries are midnight and
		// the start of each month and year.
		long current = System.currentTimeMillis();
		long date = CommonUtils.toLocalTime(timestamp);

		long currentYear = getField(current, Calendar.YEAR);
		long currentMonth = getField(current, Calendar.MONTH);
		long currentDay = getField(current, Calendar.DAY_OF_MONTH);
		long yearDiff = currentYear - getField(date, Calendar.YEAR);
		long monthDiff = currentMonth - getField(date, Calendar.MONTH);
		long dayDiff = currentDay - getField(date, Calendar.DAY_OF_MONTH);
	
		if ( yearDiff == 0 && monthDiff == 0)
		{
			// Within the same month, dayDiff 1 gives the yesterday text, 2 or more gives MM/dd,
			// and 0 or a negative value gives HH:mm. For example, the 5th compared with today the
			// 7th gives MM/dd. The previous day across a month boundary shows as MM/dd, not
			// yesterday.
			if (dayDiff > 0 && dayDiff < 2)
			{
				String yesterday = OfflineService.instance.getString(R.string.yesterday);
				return yesterday;			
			}
			else if (dayDiff >= 2)
			{
				dateString = this.dayFormat.format(date); 
			}
			else
			{
				dateString = this.timeFormat.format(date);
			}
		}
		else if (yearDiff > 0)
		{
			dateString = this.fullDateFormat.format(date);
		}
		else
		{
			dateString = this.dayFormat.format(date); 
		}
		
		return dateString;
	}

	/**
	 * Calendar.getInstance() uses the default time zone and locale.
	 */
	private static Integer getField(Long timestamp, Integer field)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(timestamp));
		return calendar.get(field);
	}
	
	
}
