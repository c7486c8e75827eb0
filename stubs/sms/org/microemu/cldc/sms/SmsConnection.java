// Stand-in for the phone's SMS API (billing, always unpaid): a client message connection that
// hands each send to the static gateway. The default gateway refuses with an IOException, as a
// send that fails does; only test code may install a delivering one.
package org.microemu.cldc.sms;

import java.io.IOException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;

public final class SmsConnection implements MessageConnection {
    /** Receives what send hands on: the connection's address and the message text. */
    public interface Gateway {
        void deliver(String address, String text) throws IOException;
    }

    public static final Gateway UNPAID = new Gateway() {
        public void deliver(String address, String text) throws IOException {
            throw new IOException("SMS to " + address + " not sent: unpaid");
        }
    };

    public static volatile Gateway gateway = UNPAID;

    private final String address;

    SmsConnection(String address) {
        this.address = address;
    }

    public Message newMessage(String type) {
        if (!"text".equals(type)) {
            throw new IllegalArgumentException("Unsupported message type: " + type);
        }
        return new SmsTextMessage();
    }

    public void send(Message msg) throws IOException {
        gateway.deliver(address, ((SmsTextMessage) msg).text);
    }

    public void close() {
    }
}
