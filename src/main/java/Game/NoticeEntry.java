/*
 * Holds one notice with its icon id, level, author and text. At construction it formats the time
 * in milliseconds into a stamp in the same "[YYYY.MM.DD HH:mm]" form as ChatEntry, using the
 * default time zone. The icon is not set here.
 */
package Game;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class NoticeEntry {
    public NoticeEntry(GameCanvas game, int type, int level, long time, String author, String text) {
        this.iconId = type;
        this.level = level;
        this.author = author;
        this.text = text;
        Date date = new Date();
        date.setTime(time);
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(date);
        // The hour is read from the 24-hour field, and each part below 10 gets a leading zero, so
        // 9:05 in the evening prints as "21:05" and in the morning as "09:05".
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        StringBuffer buffer = new StringBuffer("[");
        buffer.append(year);
        buffer.append('.');
        if (month < 10) {
            buffer.append('0');
        }

        buffer.append(month);
        buffer.append('.');
        if (day < 10) {
            buffer.append('0');
        }

        buffer.append(day);
        buffer.append(' ');
        if (hour < 10) {
            buffer.append('0');
        }

        buffer.append(hour);
        buffer.append(':');
        if (minute < 10) {
            buffer.append('0');
        }

        buffer.append(minute);
        buffer.append(']');
        stamp = buffer.toString();
    }

    int iconId;
    int level;
    String author;
    Image icon;
    String text;
    String stamp;
}
