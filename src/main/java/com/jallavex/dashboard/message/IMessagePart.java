package com.jallavex.dashboard.message;

/**
 * <p>
 * Functional message part
 */
public interface IMessagePart {
    /**
     * Text plus the charset name eMail passes alongside it.
     */
    String getText();
    String getEncoding();
}
