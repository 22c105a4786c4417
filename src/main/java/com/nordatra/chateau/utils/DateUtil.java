/*
 * Formats the current time as compact digit strings of increasing precision, or formats a Date as
 * year-month-day with dashes.
 */
package com.nordatra.chateau.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * type picks the precision: 1 gives the year only and each step up adds one more field,
     * through 6, which ends with seconds. Every field after the year is padded to two digits, so
     * with month 3 and day 5, type 3 gives the year followed by "0305". Any other type returns an
     * empty string.
     */
    public static String getTime(int type){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1.
        int month = c.get(Calendar.MONTH) +1 ;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        String sDate;
        switch (type){
            case 1:
                sDate = year + "";
                break;
            case 2:
                // Locale.US keeps the digits ASCII whatever the device locale is.
                sDate = String.format(Locale.US, "%d%02d", year, month);
                break;
            case 3:
                sDate = String.format(Locale.US, "%d%02d%02d", year, month, day);
                break;
            case 4:
                sDate = String.format(Locale.US, "%d%02d%02d%02d", year, month, day, hour);
                break;
            case 5:
                sDate = String.format(Locale.US, "%d%02d%02d%02d%02d", year, month, day, hour, minute);
                break;
            case 6:
                sDate = String.format(Locale.US, "%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                break;
            default:
                sDate = "";
                break;
        }
        return sDate;
    }

    /**
     * getYear counts from 1900 and getMonth from 0, hence the offsets. Month and day are padded to
     * two digits, so month 3 and day 7 give YYYY-03-07.
     */
    public static String format(Date date){
        String year = (date.getYear()+1900) + "";
        String month = (date.getMonth()+1) + "";
        month = Integer.valueOf(month) < 10 ? "0" + month : month;
        String day = date.getDate() + "";
        day = day.length() ==1 ? "0" + day : day;
        return year + "-" + month + "-" + day;
    }
}
