package de.welnevel.bungeebansystem.utils;

import java.text.SimpleDateFormat;

public final class TimeUtil {

    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    public static String getDataFormated(long duration) {
        // The long is read as epoch milliseconds, in the default time zone.
        return simpleDateFormat.format(duration);
    }
}
