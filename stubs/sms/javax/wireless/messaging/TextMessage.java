// Stand-in for the phone's SMS API (javax.wireless.messaging); billing, always unpaid.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
