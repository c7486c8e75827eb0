/*
 * Holds one chat message with its kind, colour, author, text and channel, and turns the message
 * time in milliseconds into a fixed stamp string when it is built. The stamp uses the device's
 * default time zone at construction and is never recomputed afterwards; avatar is not set here.
 */
package Game;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class ChatEntry {
    public ChatEntry(GameCanvas game, int kind, int color, long time, String author, String text, String channel) {
        this.kind = kind;
        this.color = color;
        this.author = author;
        this.text = text;
        this.channel = channel;
        Date date = new Date();
        date.setTime(time);
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(date);
        // Field 1 is YEAR, 2 is MONTH counted from 0 (hence +1), 5 is DAY_OF_MONTH, 11 is
        // HOUR_OF_DAY (0 to 23) and 12 is MINUTE.
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        // Gives "[YYYY.MM.DD HH:mm]", with each part below 10 padded to two digits.
        StringBuffer buffer = new StringBuffer("[");
        buffer.append(year);
        buffer.append('.');
        // A month of 3 becomes "03" while 12 stays "12", and the year is appended with no padding.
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

    int kind;
    int color;
    String author;
    String text;
    String channel;
    String stamp;
    Image avatar;
}
