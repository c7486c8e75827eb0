/*
 * When run, sends one SmsRequest as a text message over the wireless messaging API, with the body
 * made of the prefix, a space and the text. It then records the outcome in the request's status,
 * which stays -1 until run finishes, so a caller can poll it.
 */
package Game;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender
        implements Runnable {
    SmsSender(SmsRequest request) {
        this.request = request;
    }

    public final void run() {
        MessageConnection connection = null;
        boolean failed = false;

        try {
            connection = (MessageConnection) Connector.open("sms://" + request.phone);
            TextMessage message = (TextMessage) connection.newMessage("text");
            message.setPayloadText(request.prefix + " " + request.text);
            connection.send(message);
            connection.close();
        } catch (Exception e) {
            failed = true;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                }
            }

        }

        if (failed) {
            request.status = 1;
        } else {
            request.status = 0;
        }

    }

    private final SmsRequest request;
}
