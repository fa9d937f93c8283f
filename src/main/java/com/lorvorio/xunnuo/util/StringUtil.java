/*
 * Joins list values through a callback, splits strings with null safety, checks for empty text
 * with a fallback, and turns a yyyy-MM-dd HH:mm time into a relative label such as minutes or days
 * ago.
 */
package com.lorvorio.xunnuo.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StringUtil {

    /**
     * Picks the value to print for one element; StringBuilder.append(Object) prints null as
     * "null".
     */
    public interface ValueGetter<T> {
        Object get(T t);
    }
    /**
     * The delimiter goes only between elements, so [a, b, c] with "-" gives "a-b-c", and an empty
     * list gives "".
     */
    public static <T> String join(List<T> list, String delimiter, ValueGetter<T> valueGetter) {
        StringBuilder str = new StringBuilder();
        for (int j = 0; j < list.size(); j++) {
            if (j > 0) str.append(delimiter);
            str.append(valueGetter.get(list.get(j)));
        }
        return str.toString();
    }
    /**
     * The delimiter is a regular expression, so "." or "|" must be escaped, and trailing empty
     * parts are dropped: "a,b,," with "," gives [a, b].
     */
    public static String[] split(String str,String delimiter) {
        if(isEmpty(str)) {
            return new String[0];
        }
        return str.split(delimiter);
    }
    public static ArrayList<String> splitAsArrayList(String str,String delimiter) {
        String[] arr = split(str, delimiter);
        ArrayList<String> result = new ArrayList<>();
        for(String s : arr) {
            result.add(s);
        }
        return result;
    }

    public static boolean isEmpty(String str){
        return str == null || str.length() == 0;
    }

    public static String emptyStr(String origin,String defStr){
        return isEmpty(origin)? defStr : origin;
    }
    public static String dateDeltaStr(String date) {
        // A new format per call keeps SimpleDateFormat, which is not thread-safe, unshared.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d = format.parse(date);
            // A time 7200 s ago gives 120 minutes, then 2 hours, so "2小时前"; a future time gives a
            // negative delta and takes the first branch.
            long delta = (System.currentTimeMillis() - d.getTime()) / 1000;
            long deltaMinute = delta / 60;
            long deltaHour = deltaMinute / 60;
            long deltaDay = deltaHour / 24;
            long deltaMonth = deltaDay / 30;
            long deltaYear = deltaDay / 365;
            if(delta < 60) {
                return "刚刚";
            } else if(deltaMinute < 60) {
                return deltaMinute + "分钟前";
            } else if(deltaHour < 24) {
                return deltaHour + "小时前";
            } else if(deltaDay < 30) {
                return deltaDay + "天前";
            } else if(deltaMonth < 12) {
                return deltaMonth + "月前";
            } else {
                return deltaYear + "年前";
            }
        } catch (ParseException e) {
            return "";
        }
    }

}
