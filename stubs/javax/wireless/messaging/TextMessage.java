package javax.wireless.messaging;

/**
 * Stand-in for the Wireless Messaging API, which the emulator lacks: a text message.
 */
public interface TextMessage extends Message {
    /**
     * The real TextMessage also has getPayloadText, and Message has address calls.
     */
    void setPayloadText(String text);
}
