package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.util.ExecutionMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XMLImportHelper {

    private String comment = null;
    private File file = null;
    private List<ExecutionMessage> messageList = null;

    public XMLImportHelper() {
        this(null);
    }

    /**
     * A null list is replaced by a new empty one, so getExecutionMessageList never returns null.
     */
    public XMLImportHelper(List<ExecutionMessage> messageList) {
        this.messageList = messageList;

        if (this.messageList == null) {
            this.messageList = new ArrayList<ExecutionMessage>();
        }
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Returns the same list instance as getExecutionMessageList, so a list passed in is shared
     * with the caller.
     */
    public List<ExecutionMessage> go() throws Exception {
        return messageList;
    }

    public List<ExecutionMessage> getExecutionMessageList() {
        return messageList;
    }
}
