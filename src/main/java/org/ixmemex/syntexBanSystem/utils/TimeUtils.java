package org.ixmemex.syntexBanSystem.utils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Durations as moderators type them (10s, 5m, 2h, 7d, 1w) and times as players read them.
 */
public class TimeUtils {

    /**
     * One to nine digits with no leading zero, so "0s" and "05m" fail. Even 999999999w plus the
     * current time fits in a long.
     */
    private static final Pattern           DURATION  = Pattern.compile("([1-9]\\d{0,8})([smhdw])");
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /**
     * The absolute expiry in epoch milliseconds, now plus the duration; -1 for any other text.
     */
    public static long parse(String text) {
        Matcher m = DURATION.matcher(text);
        // The whole text must match, so "1m2s" and "10 s" give -1. Null text throws.
        if (!m.matches()) return -1;
        long unit = switch (m.group(2)) {
            case "s" -> 1_000L;
            case "m" -> 60_000L;
            case "h" -> 3_600_000L;
            case "d" -> 86_400_000L;
            default  -> 604_800_000L;
        };
        return System.currentTimeMillis() + Long.parseLong(m.group(1)) * unit;
    }

    /**
     * The time left until expiresAt, such as "1d 2h 5m", rounded up to the second; "Permanent"
     * for -1 and "Expired" once it has passed.
     */
    public static String format(long expiresAt) {
        if (expiresAt == -1) return "Permanent";
        // Adding 999 rounds up: 1 ms left gives 1s and 1,001 ms gives 2s. Nothing left, or less,
        // gives Expired.
        long seconds = (expiresAt - System.currentTimeMillis() + 999) / 1000;
        if (seconds <= 0) return "Expired";
        long[] sizes = {86_400, 3_600, 60, 1};
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < sizes.length; i++) {
            long amount = seconds / sizes[i];
            seconds %= sizes[i];
            // Zero parts are skipped, so 90,005 s gives "1d 1h 5s".
            if (amount > 0) out.append(out.isEmpty() ? "" : " ").append(amount).append("dhms".charAt(i));
        }
        return out.toString();
    }

    /**
     * Date and time of an epoch-millisecond instant in the server's time zone.
     */
    public static String formatTimestamp(long millis) {
        return TIMESTAMP.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }
}
