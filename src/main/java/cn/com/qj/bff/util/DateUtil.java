/*
 * Year boundaries in the JVM default time zone.
 */
package cn.com.qj.bff.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class DateUtil {

    //年度第一天 00:00:00
    public static Date getYearFirstDay(int year) {
        return Date.from(LocalDate.of(year, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    //年度最后一天 23:59:59
    public static Date getYearLastDay(int year) {
        // Milliseconds are zero, so instants in the year's final 999 ms fall after this value.
        return Date.from(LocalDate.of(year, 12, 31).atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toInstant());
    }
}
