package javax.wireless.messaging;

/**
 * Stand-in for the Wireless Messaging API, which the emulator lacks: a message to send.
 */
public interface Message {
}
