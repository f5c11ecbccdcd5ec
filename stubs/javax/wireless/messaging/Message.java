/*
 * Stand-in for the phone's messaging API (JSR 120), which neither the host nor any registry
 * provides. Only what the game calls; a connection to send through comes from Connector.
 */
package javax.wireless.messaging;

/**
 * Lacks JSR 120's address and timestamp methods.
 */
public interface Message {
}
