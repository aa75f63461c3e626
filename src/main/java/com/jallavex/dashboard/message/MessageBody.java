package com.jallavex.dashboard.message;

/**
 * The body of a message, with the charset it is sent in.
 */
public class MessageBody extends AbstractMessagePart {
}
