/*
 * Formats epoch-millisecond timestamps as day.month.year hour:minute:second text in the JVM's
 * default time zone.
 */
package de.welnevel.bungeebansystem.utils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class TimeUtil {

    private static final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

    public static String getDateFormatted(long duration) {
        // The argument is read as an absolute epoch instant, so 0 prints 01.01.1970 00:00:00 on a
        // UTC system.
        return dateTimeFormatter.format(Instant.ofEpochMilli(duration).atZone(ZoneId.systemDefault()));
    }
}
