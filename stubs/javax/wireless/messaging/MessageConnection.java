package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the Wireless Messaging API, which the emulator lacks: Connector.open of an sms://
 * address gives one on a phone; the emulator opens none.
 */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    /**
     * The real interface also has binary and multipart types, receive, listeners and segment
     * counts.
     */
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
