package com.jallavex.dashboard.message;

/**
 * <p>
 * Interface used by message providers.
 */
public interface ISendMessage {
    /**
     * Sends a message using the message provider
     * @return True if ok
     * @throws Exception if error
     */
    boolean sendMessage() throws Exception;
}
