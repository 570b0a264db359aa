/*
 * Decides for one date whether laundry is done and whether the days-since count restarts, using
 * shared settings: extra dates, skipped dates, the laundry weekday and the weeks between laundry
 * days. The results are left in the two fields once the constructor returns.
 */
package com.quatelin.myfashion;

import com.quatelin.db.GlobalVariables;

import java.util.Calendar;
import java.util.Date;

final class IsLaundryDay {
	boolean isLaundryDay = false;
	boolean resetsDaysSince = false;
	
	IsLaundryDay(Date date, int daysSinceLastLaundryDay)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);

		//Check if day is an extra laundry day
		GlobalVariables.guaranteeExtraLaundryDaysIsInitialized();
		for (Date extraLaundryDay : GlobalVariables.getShared().extraLaundryDays)
			if (dateIsSameDayAsCalendar(extraLaundryDay, calendar)) {
				// With 2 weeks between laundry days the threshold is 14 days. An extra day is
				// always a laundry day, but it restarts the count only when the threshold is met
				// and the weekday is the laundry day.
				if (daysSinceLastLaundryDay >= GlobalVariables.getShared().getWeeksBetweenLaundryDays() * 7) {
					isLaundryDay = true;
					resetsDaysSince = weekday == GlobalVariables.getShared().getLaundryDayNum();
				} else
					isLaundryDay = true;
				return;
			}

		//Check if it is a regular laundry day
		if (daysSinceLastLaundryDay >= GlobalVariables.getShared().getWeeksBetweenLaundryDays() * 7) {

			//Check if day has been skipped
			GlobalVariables.guaranteeSkipLaundryDaysIsInitialized();
			// Skipped dates are checked only once the threshold is met; such a date is not a
			// laundry day, but it still restarts the count.
			for (Date skipLaundryDay : GlobalVariables.getShared().skipLaundryDays) {
				if (dateIsSameDayAsCalendar(skipLaundryDay, calendar)) {
					resetsDaysSince = true;
					return;
				}
			}

			if (weekday == GlobalVariables.getShared().getLaundryDayNum()) {
				isLaundryDay = true;
				resetsDaysSince = true;
			}
		}
	}
	
	private boolean dateIsSameDayAsCalendar(Date date, Calendar calendar) {
		Calendar dateCal = Calendar.getInstance();
		dateCal.setTime(date);
		return (calendar.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR));
	}
}
