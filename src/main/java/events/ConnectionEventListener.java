/*
 * Implementers receive an event text and the VPN's active flag, delivered on the main thread.
 */
package events;

/** Receives the VPN's connection events that VpnInitializer passes on. */
public interface ConnectionEventListener {

    void onConnectionEvent(String message, Boolean state);
}
