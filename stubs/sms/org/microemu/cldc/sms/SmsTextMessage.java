// Stand-in for the phone's SMS API (billing, always unpaid): the text message SmsConnection makes.
package org.microemu.cldc.sms;

import javax.wireless.messaging.TextMessage;

final class SmsTextMessage implements TextMessage {
    String text;

    public void setPayloadText(String data) {
        text = data;
    }
}
