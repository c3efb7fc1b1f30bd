/*
 * Converts time text and timestamps to Date values and formatted strings, and strips markup from
 * HTML summaries. Every text conversion goes through parse. format renders with Locale.CHINA in
 * the device time zone, and reformat returns the input unchanged when parse fails. Formatters are
 * created per call, so no state is shared between threads.
 */
package com.sysavan.zhikeielts.utils;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间工具类。
 * 可解析的时间文本：毫秒时间戳（10 位按秒）；"yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"
 * （日期分隔符也可以是 "." 或 "/"，中间空格个数不限）；ISO 8601 形式 "yyyy-MM-dd'T'HH:mm[:ss[.SSS]]"
 * 后跟 "Z"、"+08:00" 或不带时区。无法解析的文本原样显示。
 */
public class TimeUtil {

    private static final String[] LOCAL_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private static final Pattern ZONE_OFFSET = Pattern.compile("([+-])(\\d{2}):?(\\d{2})$");
    private static final Pattern HTML_FILTER = Pattern.compile(
            "<script[^>]*>.*?</script>|<style[^>]*>.*?</style>|<img[^>]*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private TimeUtil() {
    }

    /**
     * 当前时间，"yyyy-MM-dd HH:mm:ss"
     */
    public static String getNowDate() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 当前时间戳（毫秒）
     */
    public static long getTimeDate() {
        return System.currentTimeMillis();
    }

    /**
     * 时间文本转毫秒时间戳的字符串，无法解析时返回 ""
     */
    public static String date2TimeStamp(String date) {
        Date d = parse(date);
        return d == null ? "" : String.valueOf(d.getTime());
    }

    /**
     * 时间文本转毫秒时间戳，无法解析时返回 0
     */
    public static long date2TimeStamp_long(String date) {
        Date d = parse(date);
        return d == null ? 0 : d.getTime();
    }

    /**
     * "yyyy-MM-dd HH:mm"
     */
    public static String formatTime(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 月日时分 "MM-dd HH:mm"
     */
    public static String formatTimeMD(String time) {
        return reformat(time, "MM-dd HH:mm");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatTime_yMdms(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * ISO 8601（带 T / Z）时间转为本地时区的 "yyyy-MM-dd HH:mm"
     */
    public static String formatTZ(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 毫秒时间戳转 "yyyy-MM-dd HH:mm"
     */
    public static String long2stringyear(long time) {
        return format(new Date(time), "yyyy-MM-dd HH:mm");
    }

    /**
     * 去掉列表摘要里不需要显示的 HTML：图片标签以及 script、style 块，其余标记保留
     */
    public static String filterHtml(String html) {
        if (html == null) {
            return "";
        }
        // DOTALL and the lazy .*? let a script or style block span lines and end at its own
        // closing tag, not at the last one in the text.
        return HTML_FILTER.matcher(html).replaceAll("");
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static String reformat(String time, String pattern) {
        if (time == null) {
            return "";
        }
        Date date = parse(time);
        // Empty text also comes back unchanged, since parse returns null for it.
        return date == null ? time : format(date, pattern);
    }

    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String s = text.trim();
        // All-digit text is a timestamp: 1500000000 is read as seconds and multiplied by 1000,
        // while 1500000000000 is read as milliseconds. More than 19 digits makes Long.parseLong
        // throw NumberFormatException to the caller.
        if (s.matches("\\d+")) {
            long value = Long.parseLong(s);
            // 10 位及以下为秒
            return new Date(s.length() <= 10 ? value * 1000 : value);
        }
        // A 'T' after the first character marks ISO 8601 text. Such text skips the separator
        // normalization below, so its date must use '-'.
        if (s.indexOf('T') > 0) {
            return parseIso(s);
        }
        String normal = s.replace('.', '-').replace('/', '-').replaceAll("\\s+", " ");
        // Patterns are tried longest first because a parse with a ParsePosition need not consume
        // the whole text, so "yyyy-MM-dd" alone would accept "2017-05-03 12:30" and drop the time.
        // Non-lenient parsing rejects out-of-range fields such as month 13.
        for (String pattern : LOCAL_PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            sdf.setLenient(false);
            Date date = sdf.parse(normal, new ParsePosition(0));
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * Strips the zone suffix and fraction, chooses the pattern by the length after 'T', and parses
     * in the given zone or else the device zone.
     */
    private static Date parseIso(String s) {
        int t = s.indexOf('T');
        String body = s;
        TimeZone zone = null;
        if (body.endsWith("Z") || body.endsWith("z")) {
            zone = TimeZone.getTimeZone("UTC");
            body = body.substring(0, body.length() - 1);
        } else {
            Matcher m = ZONE_OFFSET.matcher(body);
            // The offset must start after the 'T', so it is taken from the time part; "-0800"
            // without a colon is also accepted and becomes GMT-08:00.
            if (m.find() && m.start() > t) {
                zone = TimeZone.getTimeZone("GMT" + m.group(1) + m.group(2) + ":" + m.group(3));
                body = body.substring(0, m.start());
            }
        }
        int dot = body.indexOf('.', t);
        if (dot > 0) {
            body = body.substring(0, dot);
        }
        // Trace: "2017-05-03T12:30:45.123+08:00" loses "+08:00" and ".123", leaving 9 characters
        // from 'T', so the seconds pattern is used; "2017-05-03T12:30" leaves 6 and uses minutes.
        String pattern = body.length() - t > 6 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd'T'HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setLenient(false);
        if (zone != null) {
            sdf.setTimeZone(zone);
        }
        return sdf.parse(body, new ParsePosition(0));
    }
}
