/*
 * Static helpers for chat text: date parsing, relative or chat-style time labels, blank checks and
 * phone-number matching. Every time label starts from a yyyy-MM-dd HH:mm:ss string read by
 * parseDate and compares calendar days through daysBetween. Per-thread SimpleDateFormat instances
 * from the ThreadLocal subclasses let these helpers run on any thread.
 */
package com.aldarex.smartlife.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class FormatUtils {

	private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	// date time format, thread safe
	private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new DateTimeFormatThreadLocal();

	// date format
	private static final ThreadLocal<SimpleDateFormat> DAY_FORMAT = new DateFormatThreadLocal();

	// date time format
	private static final ThreadLocal<SimpleDateFormat> MONTH_DAY_TIME_FORMAT = new MonthDayTimeThreadLocal();

	// time format
	private static final ThreadLocal<SimpleDateFormat> TIME_FORMAT = new HourMinuteThreadLocal();

	// date format
	private static final ThreadLocal<SimpleDateFormat> CHINESE_MONTH_DAY_FORMAT = new ChineseMonthDayThreadLocal();

	// date format
	private static final ThreadLocal<SimpleDateFormat> CHINESE_FULL_DATE_FORMAT = new ChineseFullDateThreadLocal();

	/**
	 * 将时间字符串解析为日期
	 * 
	 * @param time
	 *            时间字符串
	 * @return 解析出的日期，失败时为null
	 */
	public static Date parseDate(String time) {
		Date date = null;
		try {
			// Returns null when the text does not parse, which both label formatters turn into
			// Unknown.
			date = DATE_TIME_FORMAT.get().parse(time);
		} catch (ParseException ignored) {
		}
		return date;
	}

	

	/**
	 * 参数时间与当前时间差值是否大于2分钟
	 * 
	 * @param params
	 * @param currenttime
	 * @return boolean型，大于2分钟为true，小于2分钟为false
	 */
	
	public static boolean isGapAtLeastTwoMinutes(String params, String currenttime) {
		// Both arguments are epoch milliseconds as text; a missing current time counts as a large
		// enough gap.
		if (currenttime == null) {
			Logger.error("time==null", "`");
			return true;
		} else {
			long min1 = Long.parseLong(params) / 60000;
			long min2 = Long.parseLong(currenttime) / 60000;
			Logger.error("min1", min1 + "");
			Logger.error("min2", min2 + "");
			// Both times are cut to whole minutes before subtracting, and params must be the later
			// one: 120000 and 59999 give 2 - 0 = 2, so true although they are only 60001 ms apart,
			// and an earlier params always gives false.
			if (min1 - min2 < 2) {
				return false;
			} else {
				return true;
			}
		}
		
	}

	/**
	 * 
	 *格式化时间，显示成“刚刚”，“几分钟前”，以及时间格式（如：11:30）
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatRelativeTime(String time) {
		Date date = parseDate(time);
		if (date == null) {
			return "Unknown";
		}
		Calendar c = Calendar.getInstance();
		String currentData = DAY_FORMAT.get().format(c.getTime());
		String publicData = DAY_FORMAT.get().format(date);
		// On the same calendar day, 90 seconds ago gives 1分钟前 and three hours ago gives the HH:mm
		// time.
		if (currentData.equals(publicData)) {
			int hours = (int) ((c.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));

			int minutes = (int) ((c.getTimeInMillis() - date.getTime()) / (1000 * 60));

			if (minutes == 0) {
				return "刚刚";
			} else {
				if (hours == 0) {
					// A time later today also lands here with a negative count, which is clamped
					// to 1; five minutes ahead shows 1分钟前.
					long time3 = (c.getTimeInMillis() - date.getTime()) / (1000 * 60);
					if (time3 < 1) {
						time3 = 1;
					}
					String times1 = time3 + "";
					if (times1.equals("0")) {
						return "刚刚";
					} else {
						return times1 + "分钟前";
					}
				} else {// 输出今天的 时间
					return TIME_FORMAT.get().format(date);
				}
			}
		} else {
			int dayCount = daysBetween(time);
			// Future days and days a year or more back get the full Chinese date, and the rest of
			// the past year gets month and day only; three days ago gives -3 and MM月dd日.
			if (dayCount >= 0 || dayCount <= -365) {
				return CHINESE_FULL_DATE_FORMAT.get().format(date);
			} else {
				return CHINESE_MONTH_DAY_FORMAT.get().format(date);
			}
		}
	}

	/**
	 * 格式化时间，显示为“今天/昨天 （时间格式） ” 或者为 月－日 时间（时间格式）
	 * 
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatChatTime(String time) {
		Date date = parseDate(time);
		if (date == null) {
			return "Unknown";
		}
		String dateTime;
		// 0 means today and -1 yesterday; any other day, future days included, gets MM-dd HH:mm.
		int dayCount = daysBetween(time);
		if (dayCount == 0) {
			dateTime = TIME_FORMAT.get().format(date);
		} else if (dayCount == -1) {
			dateTime = "昨天" + TIME_FORMAT.get().format(date);// 昨天

		}else {
			dateTime = MONTH_DAY_TIME_FORMAT.get().format(date);
		}
		return dateTime;
	}

	/**
	 * Indicates whether the specified a null or blank string.
	 * 
	 * @param string
	 *            the string to check
	 * @return {@code true} if the string is null or blank, {@code false}
	 *         otherwise.
	 */
	public static boolean isBlank(String string) {
		if (string == null || "".equals(string)) {
			return true;
		}
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			// Only space, tab, CR and LF count as blank; any other character, other Unicode
			// whitespace included, makes the string non-blank.
			if (!(c == ' ' || c == '\t' || c == '\r' || c == '\n')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否为中国大陆手机号
	 * 
	 * @param phoneNo
	 * @return
	 */
	public static boolean isPhoneNumber(String phoneNo) {
		// Eleven digits starting with 13, 15, 17 or 18.
		String regex = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(phoneNo);
		return m.matches();
	}

	private static int daysBetween(String time2) {
		Calendar cal, today;
		SimpleDateFormat sdf;
		int count = 0;
		today = Calendar.getInstance();
		cal = Calendar.getInstance();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Formatting now as yyyy-MM-dd and parsing it back drops the time of day, leaving
			// local midnight today.
			today.setTime(sdf.parse(sdf.format(new Date())));// 当前时间

			today.set(Calendar.HOUR, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			// parse reads only the date prefix of a full date-time string, so its clock part is
			// ignored; an unparsable string returns 0, the same as today.
			cal.setTime(sdf.parse(time2));

			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
		} catch (ParseException e) {
			e.printStackTrace();
			return count;
		}
		long time3 = cal.getTimeInMillis() - today.getTimeInMillis();

		// Whole days by truncating division: yesterday gives -1 and tomorrow gives 1.
		count = (int) (time3 / (1000 * 3600 * 24));
		return count;
	}

}
