/*
 * Describes one text message to send: an id, type, title, target phone, prefix and text, a count
 * and a kind, plus counters and a status. status starts at -1, and SmsSender sets it to 0 on
 * success or 1 on failure.
 */
package Game;

public final class SmsRequest {
    public SmsRequest(int id, int type, String title, String phone, String prefix, String text, int count, String extra, byte kind) {
        this.kind = 1;
        this.sent = 0;
        this.tries = 0;
        this.status = -1;
        this.setFields(id, type, title, phone, prefix, text, count, extra, kind);
    }

    /**
     * Short form for a bare phone and text: kind is always recorded as 3, id, type and count are
     * 0, and title and prefix are null.
     */
    public SmsRequest(String phone, String text, byte kind) {
        this.kind = 1;
        this.sent = 0;
        this.tries = 0;
        this.status = -1;
        this.setFields(0, 0, null, phone, null, text, 0, null, (byte) 3);
    }

    private void setFields(int id, int type, String title, String phone, String prefix, String text, int count, String extra, byte kind) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.phone = phone;
        this.prefix = prefix;
        this.text = text;
        this.count = count;
        this.kind = kind;
    }

    public int id;
    public int type;
    public String title;
    public String phone;
    public String prefix;
    public String text;
    public int count;
    public byte kind;
    public String extra;
    public int sent;
    public int tries;
    public int status;
}
