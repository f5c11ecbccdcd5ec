/*
 * Stand-in for the phone's messaging API (JSR 120), which neither the host nor any registry
 * provides. Only what the game calls.
 */
package javax.wireless.messaging;

/**
 * Lacks JSR 120's getPayloadText.
 */
public interface TextMessage extends Message {
    void setPayloadText(String data);
}
