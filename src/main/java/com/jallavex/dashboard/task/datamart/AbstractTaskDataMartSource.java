/*
 * Builds the input side of a data mart task. getInstance reads the source type from the task bean
 * and constructs the matching source class, resolving a FileHelper through the folder DAO for
 * every file-based type. The query and parameter sources instead receive the DAO factory.
 * Subclasses share the message helpers, a delete-after-process flag, a no-op postProcess and
 * handleException, which logs, notifies the listener and rethrows. An unknown source type logs a
 * message and throws.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanTaskDataMart;
import com.jallavex.dashboard.value.util.ExecutionMessageI18n;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

abstract class AbstractTaskDataMartSource implements TaskDataMartElement {
    protected static final Logger log = LogManager.getLogger(AbstractTaskDataMartSource.class);
    protected MessageListener messageListener;
    /**
     * Only stored and returned here; getInstance never sets it, so it stays false unless a caller
     * uses setDeleteAfterProcess.
     */
    protected boolean deleteAfterProcess;

    /*	------------------------------------------------------------------	*/

    public AbstractTaskDataMartSource(MessageListener messageListener) {
        super();
        this.messageListener = messageListener;
    }


    /*	------------------------------------------------------------------	*/

    protected void addMessage(String messageKey, String value) {
        // Variant that leaves out the message type and lets the ExecutionMessageI18n constructor
        // choose it.
        messageListener.log(new ExecutionMessageI18n(messageKey, value));
    }

    protected void addMessage(int typeMessage, String messageKey, String value) {
        messageListener.log(new ExecutionMessageI18n(typeMessage, messageKey, value));
    }

    /*	------------------------------------------------------------------	*/

    public static final AbstractTaskDataMartSource getInstance(DaoFactory daoFactory, MessageListener messageListener, BeanTaskDataMart task) throws TaskExecutionException {
        AbstractTaskDataMartSource source;

        // Each case assigns source once and the default case throws, so a non-null source is
        // always returned.
        switch (task.getSourceType()) {
            case XML_FILE:
                source = new TaskDataMartSourceXMLFile(messageListener, getFileHelper(daoFactory, task.getSourceFolderOid(), task.getSourceFile()));
                break;
            case CSV_FILE:
                // CSV is the only source that takes the row range (import from/to and their rows)
                // together with the separator and text delimiter.
                source = new TaskDataMartSourceCSVFile(messageListener, getFileHelper(daoFactory, task.getSourceFolderOid(), task.getSourceFile()), task.getSourceEncoding(),
                        task.getImportFrom(), task.getImportFromRow(), task.getImportTo(), task.getImportToRow(),
                        task.getSourceSeparatedBy().getSeparator(), task.getSourceTextDelimiter());
                break;
            case XLS_FILE:
                source = new TaskDataMartSourceXLSFile(messageListener, getFileHelper(daoFactory, task.getSourceFolderOid(), task.getSourceFile()));
                break;
            case STD_LOG_FILE:
                source = new TaskDataMartSourceStdLogFile(messageListener, getFileHelper(daoFactory, task.getSourceFolderOid(), task.getSourceFile()), task.getSourceEncoding());
                break;
            case QUERY:
                // A query source is identified by its query OID and reads through the DAO factory
                // rather than a file.
                source = new TaskDataMartSourceQuery(daoFactory, messageListener, task.getSourceQueryOid());
                break;
            case PARAM:
                source = new TaskDataMartSourceParam(daoFactory, messageListener);
                break;
            default:
                // Type de source non prise en compte
                messageListener.log(new ExecutionMessageI18n(3, "taskMsg.srcNoSupported"));
                // Same code 2 as the destination factory, but the boolean flag here is false where
                // that one passes true.
                throw new TaskExecutionException("Source not supported", 2, false);
        }

        return source;
    }


    public void setDeleteAfterProcess(boolean delete) {
        this.deleteAfterProcess = delete;
    }


    public boolean getDeleteAfterProcess() {
        return deleteAfterProcess;
    }

    /*	------------------------------------------------------------------	*/

    public void postProcess(ExpressionEvaluationData data) throws TaskExecutionException {
        // do nothing
    }


    /*	------------------------------------------------------------------	*/

    protected void handleException(Exception exception) throws TaskExecutionException {
        // Never returns normally: it logs, notifies the listener if there is one, then always
        // throws, so callers can treat a call as ending their own path.
        log.error(exception);

        // Unlike addMessage, this tolerates a null listener, so it works even when no listener was
        // given.
        if (messageListener != null)
            messageListener.log(new ExecutionMessageStd(3, exception.getMessage()));

        throw new TaskExecutionException(exception, true);
    }


    /**
     * Same lookup as in AbstractTaskDataMartResult: loads the folder definition by OID, casts it
     * to BeanFile and wraps any failure, including a bad cast, in a TaskExecutionException.
     */
    private static FileHelper getFileHelper(DaoFactory daoFactory, int folderOID, String file) throws TaskExecutionException {
        BeanFile folder = null;

        try {
            FolderDao folderDao = daoFactory.getFolderDao();
            folder = (BeanFile) folderDao.getDefinition(folderOID);
            return FileHelper.getInstance(folder, file);
        } catch (Exception e) {
            throw new TaskExecutionException(e, true);
        }
    }

}
