package com.jallavex.dashboard.message;

/**
 * The subject of a message, with the charset it is sent in.
 */
public class MessageSubject extends AbstractMessagePart {
}
