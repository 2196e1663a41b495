/*
 * Formats the current date as yyyy-MM-dd in the default time zone and checks a string against it.
 */
package com.evvanor.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class TodayUtil {

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public boolean isToday(String date) {
        // Plain string equality, so null or any other date format gives false.
        return getTime().equals(date);
    }
}
