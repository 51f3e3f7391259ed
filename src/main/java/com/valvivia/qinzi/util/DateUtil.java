package com.valvivia.qinzi.util;

import com.valvivia.qinzi.bean.VoteTicketTimeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

	/** Format of the times the server sends (startTime, endTime, serverTime). */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static long toMillis(String time) {
		try {
			return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			LogUtil.i("bad time: " + time);
			return 0;
		}
	}

	/** True when time is at or before currentTime, so a period starting now counts as started. */
	public static boolean isBeforeCurrentTime(String time, String currentTime) {
		return toMillis(time) <= toMillis(currentTime);
	}

	/** Milliseconds from currentTime to time. */
	public static long beforeCurrentTime(String time, String currentTime) {
		return toMillis(time) - toMillis(currentTime);
	}

	/** Splits a countdown into days, hours, minutes and seconds; a negative one shows as zero. */
	public static VoteTicketTimeBean toVoteTicketTime(long timeMillis) {
		long seconds = Math.max(timeMillis, 0) / 1000;
		VoteTicketTimeBean bean = new VoteTicketTimeBean();
		bean.setDay(seconds / 86400);
		bean.setHour(seconds / 3600 % 24);
		bean.setMinute(seconds / 60 % 60);
		bean.setSecond(seconds % 60);
		return bean;
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1 for January. */
	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
}
