/*
 * Formats the current moment as text in the default time zone: date only, or date and time on a
 * 24-hour or 12-hour clock.
 */
package com.galvador.mhdroid.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {
    public static String GetDate()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    public static String GetDateTimeNow24()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }

    public static String GetDateTimeNow12()
    {
        // The hh pattern gives hours 01-12 with no AM/PM marker, so 14:05 and 02:05 print alike.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return dateFormat.format(new Date());
    }
}
