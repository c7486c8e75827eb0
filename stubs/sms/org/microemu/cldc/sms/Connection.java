// Stand-in for the phone's SMS API: MicroEmulator's handler for "sms://" addresses, which
// Connector.open finds by the scheme name; billing, always unpaid.
package org.microemu.cldc.sms;

import java.io.IOException;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {
    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        return new SmsConnection(name);
    }
}
