package com.nordatra.chateau.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String getTime(int type){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int mouth = c.get(Calendar.MONTH) +1 ;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        int am = c.get(Calendar.AM_PM);
        int week = c.get(Calendar.WEEK_OF_MONTH);
        int month = c.get(Calendar.WEEK_OF_YEAR);
        int days = c.get(Calendar.DAY_OF_YEAR);
        String sDate;
        switch (type){
            case 1:
                sDate = year + "";
                break;
            case 2:
                sDate = String.format(Locale.US, "%d%02d", year, mouth);
                break;
            case 3:
                sDate = String.format(Locale.US, "%d%02d%02d", year, mouth, day);
                break;
            case 4:
                sDate = String.format(Locale.US, "%d%02d%02d%02d", year, mouth, day, hour);
                break;
            case 5:
                sDate = String.format(Locale.US, "%d%02d%02d%02d%02d", year, mouth, day, hour, minute);
                break;
            case 6:
                sDate = String.format(Locale.US, "%d%02d%02d%02d%02d%02d", year, mouth, day, hour, minute, second);
                break;
            default:
                sDate = "";
                break;
        }
        return sDate;
    }

    public static String format(Date date){
        String year = (date.getYear()+1900) + "";
        String month = (date.getMonth()+1) + "";
        month = Integer.valueOf(month) < 10 ? "0" + month : month;
        String day = date.getDate() + "";
        day = day.length() ==1 ? "0" + day : day;
        return year + "-" + month + "-" + day;
    }
}
