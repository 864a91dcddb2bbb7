package com.velvovia.vod.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {

    /**
     * The hardware address of the first network interface that has one, as colon-separated hex
     * ("AA:BB:..."); 02:00:00:00:00:00, Android's answer for a hidden address, when none has.
     */
    public static String getPhoneMac(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        if (builder.length() > 0) {
                            builder.append(':');
                        }
                        builder.append(String.format("%02X", b));
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * e.g. 3 725 000 ms gives "1:02:05" and 65 000 gives "1:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The position as a percentage of the duration, the seek bar's 0 to 100.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The seek bar's 0 to 100 back to milliseconds of the duration.
     */
    public static int progressToTimer(int progress, long totalDuration) {
        return (int) (progress * totalDuration / 100);
    }

    /**
     * True when the text holds markup tags such as &lt;i&gt;.
     */
    public static boolean validateHTML(String text) {
        return text != null && text.matches("(?s).*<[a-zA-Z/][^>]*>.*");
    }

    /**
     * True for a line of digits only, such as an SRT cue number.
     */
    public static boolean is_degit(String line) {
        return line.trim().matches("\\d+");
    }

    /**
     * An SRT time such as 00:01:02,500 in milliseconds (62 500).
     */
    public static long timeToMilliseconds(String time) {
        String[] parts = time.split("[:,.]");
        return Long.parseLong(parts[0]) * 3600000 + Long.parseLong(parts[1]) * 60000
                + Long.parseLong(parts[2]) * 1000 + Long.parseLong(parts[3]);
    }
}
