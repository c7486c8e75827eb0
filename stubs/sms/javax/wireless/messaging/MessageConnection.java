// Stand-in for the phone's SMS API (javax.wireless.messaging); billing, always unpaid.
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
