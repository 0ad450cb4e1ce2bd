/*
 * Formats the current time in the server's pattern and turns server timestamps into relative text
 * for lists.
 */
package pelrelor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：服务器时间格式 yyyy-MM-dd HH:mm:ss，列表上显示为“刚刚”“N分钟前”等
 */
public class DateTestUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 现在的时间，服务器的格式 */
	public static String FormatTimea() {
		// A fresh SimpleDateFormat on every call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
	}

	/** 距现在多久；解析不了的原样返回 */
	public static String getTimeElapse(String time) {
		Date date;
		try {
			date = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return time;
		}
		// Whole minutes, truncated. 59 minutes gives "59分钟前", 90 gives "1小时前" and 3000 gives
		// "2天前". A time in the future gives a negative count, so it shows "刚刚".
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		// At 43200 minutes (30 days) or more, shows the first 10 characters, which is the
		// yyyy-MM-dd part.
		return time.substring(0, 10);
	}
}
