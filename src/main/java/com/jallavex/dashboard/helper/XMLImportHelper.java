/*
 * Runs an import in two passes through the response builder: it analyses the file's bytes first
 * and executes only if the analysis returns no message. The bean list found by the analysis is fed
 * back into the same request for execution. Every outcome, problems included, is appended to
 * messageList, which go returns. That list is the one given to the constructor when there is one,
 * and it keeps growing across calls.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.model.ResponseFactory;
import com.jallavex.dashboard.sentinel.security.DefaultUserEvaluationData;
import com.jallavex.dashboard.value.ImportParamRequest;
import com.jallavex.dashboard.value.ImportParamResponse;
import com.jallavex.dashboard.value.data.ImportXmlResult;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Imports the zip of an export (a file on the server) as the system user, adding or deleting the
 * objects as the export's command says, and reports one message per object.
 */
public class XMLImportHelper {

    private String comment = null;
    private File file = null;
    private List<ExecutionMessage> messageList = null;

    public XMLImportHelper() {
        this(null);
    }

    public XMLImportHelper(List<ExecutionMessage> messageList) {
        this.messageList = messageList;

        // A null list is replaced by a new empty one, so messageList is never null.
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

    public List<ExecutionMessage> go() throws Exception {
        if (file == null) {
            // A missing file is reported as a code 3 message rather than an exception; failures
            // reading the file or in the builder still propagate.
            messageList.add(new ExecutionMessageStd(3, "No file to import"));
            return messageList;
        }
        ImportParamRequest request = new ImportParamRequest();
        request.setAction(ImportParamRequest.Action.ANALYZE);
        request.setData(FileUtils.readFileToByteArray(file));
        ExpressionEvaluationData data = new DefaultUserEvaluationData();
        DaoFactory daoFactory = DaoFactory.getInstance();
        ImportParamResponse response = (ImportParamResponse) ResponseFactory.getResponseBuilder(request)
                .create(request, data, daoFactory);
        // A non-null analysis message stops the import before anything is executed.
        if (response.getMessage() != null) {
            messageList.add(new ExecutionMessageStd(3, response.getMessage()));
            return messageList;
        }
        request.setBeanList(response.getImportList());
        request.setAction(ImportParamRequest.Action.EXECUTION);
        response = (ImportParamResponse) ResponseFactory.getResponseBuilder(request).create(request, data, daoFactory);
        for (ImportXmlResult result : response.getResultList()) {
            // A result of type Query named Orders without error gives "Query Orders: imported"
            // with code 1; an error puts its message in place of "imported" and uses code 3.
            String text = result.getSessionParameterType() + " " + result.getBeanName() + ": "
                    + (result.isImportError() ? result.getMessage() : "imported");
            messageList.add(new ExecutionMessageStd(result.isImportError() ? 3 : 1, text));
        }
        return messageList;
    }

    public List<ExecutionMessage> getExecutionMessageList() {
        return messageList;
    }
}
