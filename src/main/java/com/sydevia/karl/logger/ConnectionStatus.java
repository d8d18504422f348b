/*
 * Levels that SkStatus stores and hands to state listeners alongside each state string.
 */
package com.sydevia.karl.logger;

/** The tunnel's connection levels. */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_AUTH_FAILED,
    LEVEL_NOTCONNECTED,
    UNKNOWN_LEVEL
}
