/*
 * Base for message providers. The constructor fills the protected fields from a map keyed by this
 * class's constants, and subclasses read those fields when they implement sendMessage().
 * sendMessage(Message) stores the message, calls the subclass send, and writes a history row
 * through MessageHistoryHelper.insert only when the send succeeds. The message must be in place
 * before sendMessage() runs: it can come from the constructor map, from setDocumentFragmentList,
 * or from sendMessage(Message).
 */
package com.jallavex.dashboard.message;

import com.jallavex.dashboard.value.data.BeanMessageProvDefinition;
import com.jallavex.dashboard.value.data.BeanMessageTypeDefinition;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * <p>
 * Abstract class representing a message provider.
 */
abstract public class AbstractSendMessage implements ISendMessage {
    protected static final Logger log = LogManager.getLogger(AbstractSendMessage.class);

    protected BeanMessageTypeDefinition messageType;
    protected BeanMessageProvDefinition messageProv;
    protected String identifier;
    protected String entityName;
    protected String userName;
    protected String taskName;
    protected Message message;

    public static final String MESSAGE_TYPE = "MessageType";
    public static final String MESSAGE_PROVIDER = "MessageProvider";
    public static final String IDENTIFIER = "Identifier";
    public static final String DOCUMENT_FRAGMENT_LIST = "DocumentFragmentList";
    public static final String ENTITY = "Entity";
    public static final String USER = "User";
    public static final String TASK = "Task";

    /**
     * A key missing from the map leaves its field null. A value of another type fails the cast
     * with a ClassCastException.
     */
    protected AbstractSendMessage(Map<?, ?> map) {
        messageType = (BeanMessageTypeDefinition)map.get(MESSAGE_TYPE);
        messageProv = (BeanMessageProvDefinition)map.get(MESSAGE_PROVIDER);
        identifier = (String)map.get(IDENTIFIER);
        entityName = (String)map.get(ENTITY);
        userName = (String)map.get(USER);
        taskName = (String)map.get(TASK);
        message = (Message)map.get(DOCUMENT_FRAGMENT_LIST);
    }

    public String getIdentifier() {
        return identifier;
    }

    public abstract boolean sendMessage() throws Exception;

    public Message getMessage() {
        return message;
    }

    public void setDocumentFragmentList(Message message) {
        this.message = message;
    }

    /**
     * Sends the message and records it in the message history
     * @param message
     */
    public boolean sendMessage(Message message) throws Exception {
        // The message is stored first because subclasses read this.message inside sendMessage().
        this.message = message;
        // When the provider returns false, no history row is written.
        if (!sendMessage()) return false;
        try {
            // The keys are MessageHistoryHelper's constants, not this class's own. For example,
            // "Message Type" is used here instead of "MessageType".
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(MessageHistoryHelper.ENTITY, entityName);
            map.put(MessageHistoryHelper.USER, userName);
            map.put(MessageHistoryHelper.TASK, taskName);
            map.put(MessageHistoryHelper.MESSAGE_TYPE, messageType);
            map.put(MessageHistoryHelper.MESSAGE_PROV, messageProv);
            // The history date is the moment the send completed, not when the message was built.
            map.put(MessageHistoryHelper.DATE, new Date());
            MessageHistoryHelper.insert(map);
            return true;
        } catch (Exception e) {
            throw e;
        }
    }

    /*
     * Returns URL passed by the message provider parameter (or null)
     */
    public abstract String getBaseURL();

    /*
     * Returns IsMobility message provider parameter
     */
    public abstract boolean getIsMobility();
}
