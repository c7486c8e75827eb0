/*
 * Holds one chat line's fields and, while being built, turns a millisecond timestamp into a
 * bracketed local-time label. The second constructor passes everything to the first with
 * highlighted set to false, then sets the frame range.
 */
package Game;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class ChatMessage {
  public int kind;
  public boolean unread;
  public String sender;
  public String timestamp;
  public int channel;
  public int level;
  public boolean highlighted;
  public int startFrame;
  public int endFrame;
  
  /**
   * The timestamp argument is epoch milliseconds, but the field of the same name keeps only the
   * formatted text, so the raw value is not stored. The owner is used only for its clock offset.
   */
  public ChatMessage(GameCanvas owner, int kind, boolean unread, String sender, long timestamp, int channel, byte level, boolean highlighted) {
    this.kind = kind;
    this.unread = unread;
    this.sender = sender;
    this.channel = channel;
    this.level = level;
    this.highlighted = highlighted;
    Date date = new Date();
    // highScore holds the clock offset in minutes, at 60000 ms each, so an offset of 120 adds
    // 7,200,000 ms.
    date.setTime(timestamp+owner.highScore*60000L);

    // Calendar reads the shifted instant in the device's default time zone, so one message can
    // show different hours on devices set to different zones.
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    calendar.setTime(date);
    // Calendar fields used: 1 YEAR, 2 MONTH (0-based, hence +1), 5 DATE, 11 HOUR_OF_DAY (0 to 23),
    // 12 MINUTE.
    int year = calendar.get(1);
    int month = calendar.get(2) + 1;
    int day = calendar.get(5);
    int hour = calendar.get(11);
    int minute = calendar.get(12);
    // Builds "[yyyy.MM.dd HH:mm]", zero-padding each part below 10.
    StringBuffer stamp = new StringBuffer("[");
    stamp.append(year);
    stamp.append('.');
    if (month < 10) {
      stamp.append('0');
    }
    stamp.append(month);
    stamp.append('.');
    if (day < 10) {
      stamp.append('0');
    }
    stamp.append(day);
    stamp.append(' ');
    if (hour < 10) {
      stamp.append('0');
    }
    // For example, hour 7 and minute 5 come out as "07:05".
    stamp.append(hour);
    stamp.append(':');
    if (minute < 10) {
      stamp.append('0');
    }
    stamp.append(minute);
    stamp.append(']');
    this.timestamp = stamp.toString();
  }
  
  /**
   * The full formatting runs in the first constructor, so startFrame and endFrame are set after
   * timestamp is already built, and highlighted is always false here.
   */
  public ChatMessage(GameCanvas owner, int kind, boolean unread, String sender, long timestamp, int channel, byte level, int startFrame, int endFrame) {
    this(owner, kind, unread, sender, timestamp, channel, level, false);
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }
}
