/*
 * Stand-in for the OpenVPN library's connection levels (de.blinkt.openvpn.core.ConnectionStatus),
 * which no registry serves: only the levels that this app and its stand-ins use.
 */
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_AUTH_FAILED,
    LEVEL_NOTCONNECTED
}
