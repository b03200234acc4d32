/*
 * Formats the current time on each call, as yyyy-MM-dd or as 24-hour HHmm, such as 0905 at 9:05.
 */
package tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 功能：笔记保存路径用到的日期格式
 */
public class MyDateFormat {

	public static String getMyDate() { // 当天的文件夹
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getHM() { // 文件名中的时分
		return new SimpleDateFormat("HHmm").format(new Date());
	}
}
