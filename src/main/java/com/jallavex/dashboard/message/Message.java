package com.jallavex.dashboard.message;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Functional message.
 */
public class Message {
    private MessageSubject subject;
    private MessageBody body;
    /**
     * Holds the parts added through add. get casts each entry to MessageAttachment, so storing any
     * other part type makes get throw ClassCastException.
     */
    private List<IMessagePart> list;

    public Message() {
        list = new ArrayList<IMessagePart>();
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    public void setSubject(MessageSubject subject) {
        this.subject = subject;
    }

    /**
     * Returns number of attachements
     * @return number of attachements
     */
    public int size() {
        return list.size();
    }

    /**
     * Gets an attachment at a specific position 
     * @param i attachment position
     * @return attachment
     */
    public MessageAttachment get(int i) {
        // Throws IndexOutOfBoundsException outside 0..size()-1.
        return (MessageAttachment)list.get(i);
    }

    /**
     * Adds a message part
     * @param messagePart
     */
    public void add(IMessagePart messagePart) {
        list.add(messagePart);
    }

    public MessageSubject getSubject() {
        return subject;
    }

    public MessageBody getBody() {
        return body;
    }
}
