/*
 * Compares calendar dates, not elapsed hours, in the JVM's default time zone, so a time just
 * before midnight yesterday is not today.
 */
package util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * 日期工具
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * 是否为今天（默认时区）
     * @param timeMillis 毫秒时间
     */
    public static boolean isToday(long timeMillis) {
        ZoneId zone = ZoneId.systemDefault();
        return Instant.ofEpochMilli(timeMillis).atZone(zone).toLocalDate().equals(LocalDate.now(zone));
    }
}
