/*
 * Stand-in for the phone's messaging API (JSR 120), which neither the host nor any registry
 * provides. Only what the game calls. The host opens no "sms://" connection, so every send fails
 * there, as an unpaid purchase.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Lacks JSR 120's receive, listener and binary messages.
 */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
