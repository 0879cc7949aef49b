package com.valneria.media.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    /**
     * Plain text of an HTML body: scripts, styles and tags dropped, common entities decoded and
     * other entities dropped, trimmed.
     */
    public static String DelHTML(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("(?is)<(script|style)\\b.*?</\\1\\s*>", "")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replaceAll("&(?!amp;)#?\\w+;", "").replace("&amp;", "&")
                .trim();
    }

    /**
     * ctime in Unix seconds as "刚刚", "N分钟前", "N小时前", "N天前" (under 30 days), else yyyy-MM-dd;
     * "" for a missing or malformed value.
     */
    public static String getStandardDate(String ctime) {
        try {
            long time = Long.parseLong(ctime.trim()) * 1000;
            long diff = (System.currentTimeMillis() - time) / 1000;
            if (diff < 60) {
                return "刚刚";
            }
            if (diff < 3600) {
                return diff / 60 + "分钟前";
            }
            if (diff < 86400) {
                return diff / 3600 + "小时前";
            }
            if (diff < 30 * 86400L) {
                return diff / 86400 + "天前";
            }
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * "mm:ss", or "hh:mm:ss" when showHours is set or the time reaches an hour; negative counts as 0.
     */
    public static String millisToString(long millis, boolean showHours) {
        long s = Math.max(0, millis) / 1000;
        if (showHours || s >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
