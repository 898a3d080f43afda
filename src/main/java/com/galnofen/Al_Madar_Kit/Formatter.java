/*
 * Turns a Date into an Arabic relative-time phrase, or a not-available phrase for null. Elapsed
 * time is now, read as the UTC wall clock, minus the input moved two hours earlier. That span is
 * divided by fixed units, with 30-day months and 360-day years. The largest non-zero unit picks
 * the branch, and each branch has separate wording for 1, 2, 3 to 10 and above 10.
 */
package com.galnofen.Al_Madar_Kit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Formatter {

	public static String FormatDates (Date date){

		long mCurrentTime= System.currentTimeMillis();
		Date mutc = new Date(mCurrentTime);
		String format = "yyyy/MM/dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		// Date(String) reads the UTC text in the default time zone, so in holds the UTC clock
		// reading as if it were local millis.
		Date in = new Date(sdf.format(mutc));  // GMT/UTC TIME

		String formatted_date;

		if (date != null) {

			// A date equal to in gives sec_ago 7200000, so Hours is 2 and the two-hours phrase is
			// returned.
			long indate =  date.getTime() - 7200000L; // 2 * 60 * 60 * 1000
			long sec_ago = (in.getTime() - indate);

			long second = 1000L; // 1000
			long minute_nt = second * 60L;
			long hour_nt = minute_nt * 60L;
			long day_nt = hour_nt * 24L;
			long month_nt = day_nt * 30L;
			long year_nt =  month_nt * 12L;

			// Each unit is the whole elapsed span divided independently, not a remainder; e.g. 90
			// minutes gives Hours=1 and Minutes=90, so the larger units decide which branch runs.
			long Years	= sec_ago / year_nt;
			long Months	= sec_ago / month_nt;
			long Days 	= sec_ago / day_nt;
			long Hours 	= sec_ago / hour_nt;
			long Minutes	= sec_ago / minute_nt;
			long Seconds = sec_ago / second;

			if (  Years == 0 && Months == 0 && Days == 0 &&Hours == 0
					&& Minutes == 0 && Seconds >= 0){

				formatted_date = "قبل ثوانٍ";

			} else if (  Years == 0 && Months == 0 && Days == 0 &&Hours == 0
					&& Minutes > 0  && Minutes < 60){

				if (Minutes == 1){

					formatted_date = "قبل دقيقة";

				}else
				if (Minutes == 2){

					formatted_date = "قبل دقيقتين";

				}else
				if (Minutes >= 3 && Minutes <= 10){

					formatted_date = "قبل " + Minutes + " دقائق";

				}
				else{

					formatted_date = "قبل " + Minutes + " دقيقة";

				}

			}else if (  Years == 0 && Months == 0 && Days == 0 && Hours > 0){

				if (Hours == 1){

					formatted_date = "قبل ساعة";

				}else
				if (Hours == 2){

					formatted_date = "قبل ساعتين";

				}else
				if (Hours >= 3 && Hours <= 10){

					formatted_date = "قبل " + Hours + " ساعات";

				}
				else{

					formatted_date = "قبل " + Hours + " ساعة";

				}

			} else if (  Years == 0 && Months == 0 && Days > 0){

				// Months == 0 keeps Days between 1 and 29 here; 7, 14 and 21 get week phrases,
				// while 11–13, 15–20 and 22–29 take the final form.
				if (Days == 1){

					formatted_date = "قبل يوم" ;

				} else if (Days == 2){

					formatted_date = "قبل يومين";

				} else if ( (Days >= 3 && Days <= 6)
						|| (Days >= 8 && Days <= 10)  ){

					formatted_date = "قبل " + Days + " أيام";

				} else if (Days == 7){

					formatted_date = "قبل أسبوع";

				} else
				if (Days == 14){

					formatted_date = "قبل أسبوعين";

				} else
				if (Days == 21){

					formatted_date = "قبل 3 أسابيع";

				}
				else {

					formatted_date = "قبل " + Days + " يوم";

				}

			} else if (  Years == 0 && Months > 0  ){

				if (Months == 1){

					formatted_date = "قبل شهر" ;

				} else if (Months == 2){

					formatted_date = "قبل شهرين";

				} else if (Months >= 3 && Months <= 10){

					formatted_date = "قبل " + Months + " أشهر";

				} else {

					formatted_date = "قبل " + Months + " شهر";

				}

			}else if ( Years > 0  ){

				// For example, 400 days gives Years = 400 / 360 = 1, so the one-year phrase.
				if (Years == 1){

					formatted_date = "قبل سنة" ;

				} else if (Years == 2){

					formatted_date = "قبل سنتين";

				}else if (Years >= 3 && Years <= 10){

					formatted_date = "قبل " + Years + " سنوات";

				}else {

					formatted_date = "قبل " + Years + " سنة";

				}

			} else {

				// Reached only for a negative span, as from a future date: sec_ago -30000 gives
				// Seconds -30 and every other unit 0, so the first branch fails and the same
				// seconds phrase results.
				formatted_date = "قبل ثوانٍ";

			}

		} else {

			formatted_date = "غير متوفر";

		}
		return  formatted_date;
	}
}
