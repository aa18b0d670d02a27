package unnamed;

import game.GameMIDlet;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the order as a text message; the number and the text are the suite's Order-Number and
 * Order-Text attributes.
 */
public final class Submitter {

    /**
     * True once the message is sent; false when anything fails, as on a phone without messaging.
     */
    public final boolean send() {
        // Declared outside the try so finally can close it on every path.
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + GameMIDlet.instance.getAppProperty("Order-Number"));
            final TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(GameMIDlet.instance.getAppProperty("Order-Text"));
            connection.send(message);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // A failing close is ignored, so it cannot change the result already chosen.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
