/*
 * Builds the output side of a data mart task and gives every concrete destination shared message
 * helpers and a no-op postProcess. getInstance reads the destination type from the task bean and
 * constructs the matching result class, passing through the options that type needs. Every
 * file-based destination first resolves its target through getFileHelper, which loads the folder
 * definition by OID and wraps it with the configured file name. PNG and JPG output is first
 * collected in memory by TaskDataMartResultBuffer, and a processor writes the file afterwards. Any
 * other type logs a message and fails.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanTaskDataMart;
import com.jallavex.dashboard.value.util.ExecutionMessageI18n;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

abstract class AbstractTaskDataMartResult implements TaskDataMartElement {
    /**
     * Receives every message raised through addMessage; getInstance hands the same listener to
     * each destination it builds.
     */
    protected MessageListener messageListener;

    protected static final Logger log = LogManager.getLogger(AbstractTaskDataMartResult.class);


    /*	------------------------------------------------------------------	*/

    public AbstractTaskDataMartResult(MessageListener messageListener) {
        super();
        this.messageListener = messageListener;
    }

    /**
     * Default hook that does nothing; destinations needing a step after setup override it, as
     * TaskDataMartResultBuffer does to hand its bytes to a processor.
     */
    public void postProcess(ExpressionEvaluationData data) throws TaskExecutionException {
        // do nothing
    }

    /*	------------------------------------------------------------------	*/

    protected void addMessage(int typeMessage, String messageKey, String value) {
        // Key-based message: the listener gets a message key and a value rather than finished
        // text.
        messageListener.log(new ExecutionMessageI18n(typeMessage, messageKey, value));
    }

    /**
     * Literal-text variant for messages that have no key.
     */
    protected void addMessage(int typeMessage, String message) {
        messageListener.log(new ExecutionMessageStd(typeMessage, message));
    }

    /*	------------------------------------------------------------------	*/

    public static final AbstractTaskDataMartResult getInstance(DaoFactory daoFactory, MessageListener messageListener, BeanTaskDataMart task) throws TaskExecutionException {
        AbstractTaskDataMartResult destination;

        // Each case assigns destination exactly once, and the default case throws, so a non-null
        // destination is always returned.
        switch (task.getDestinationType()) {
            case TABLE:
                // Table output is the only destination that needs the world OID, catalog, schema
                // and the batch and commit settings, so all of them pass straight through.
                destination = new TaskDataMartResultTable(daoFactory, messageListener, task.getDestinationWorldOid(), task.getDestinationTable(), task.getDestinationClearFirst(),
                        task.getDestinationCreateTable(), task.getInsertType(), task.getDeleteType(), task.getDestinationCatalog(), task.getDestinationSchema(), task.isDestinationCreatePrimaryKey(),
                        task.getBatchExecution(), task.getBatchNbLine(), task.getCommitType(), task.getCommitNbLine());
                break;
            case XML_FILE:
                destination = new TaskDataMartResultXMLFile(messageListener, getFileHelper(daoFactory, task.getDestinationFolderOid(), task.getDestinationFile()));
                break;
            case CSV_FILE:
                // The separator is taken from the enum value through getSeparator, not from the
                // bean as a raw string.
                destination = new TaskDataMartResultCSVFile(messageListener, getFileHelper(daoFactory, task.getDestinationFolderOid(), task.getDestinationFile()), task.getDestinationEncoding(), task.getDestinationSeparatedBy().getSeparator(), task.getDestinationTextDelimiter(), task.isExportHeading());
                break;
            case XLS_FILE:
                destination = new TaskDataMartResultXLSFile(messageListener, getFileHelper(daoFactory, task.getDestinationFolderOid(), task.getDestinationFile()), task.isExportHeading());
                break;
            case PDF_FILE:
                destination = new TaskDataMartResultPDFFile(messageListener, getFileHelper(daoFactory, task.getDestinationFolderOid(), task.getDestinationFile()));
                break;
            case PNG_FILE: {
                // The image cases do not write directly: the buffer collects the transformed
                // output, and the processor turns those bytes into the file during postProcess.
                TaskDataMartResultBufferProcessor tdmrbp = new TaskDataMartResultBufferPNGProcessor(messageListener, getFileHelper(daoFactory, task.getDestinationFolderOid(), task.getDestinationFile()));
                destination = new TaskDataMartResultBuffer(messageListener, tdmrbp);
            }
            break;
            case JPG_FILE: {
                TaskDataMartResultBufferProcessor tdmrbp = new TaskDataMartResultBufferJPEGProcessor(messageListener, getFileHelper(daoFactory, task.getDestinationFolderOid(), task.getDestinationFile()));
                destination = new TaskDataMartResultBuffer(messageListener, tdmrbp);
            }
            break;
            case SVG_FILE:
                destination = new TaskDataMartResultSVGFile(messageListener, getFileHelper(daoFactory, task.getDestinationFolderOid(), task.getDestinationFile()));
                break;
            case PARAM:
                // The parameter destination takes its locale from the Configuration singleton
                // rather than from the task bean.
                Configuration configuration = Configuration.getInstance();
                destination = new TaskDataMartResultParam(daoFactory, configuration.getDefaultLocale(), messageListener);
                break;
            default:
                // Type de destination non prise en compte
                messageListener.log(new ExecutionMessageI18n(3, "taskMsg.destNoSupported"));
                // Fails after logging, so callers get both a listener message and an exception for
                // an unknown type.
                throw new TaskExecutionException("Destination not supported", 2, true);
        }

        return destination;
    }

    /**
     * Any failure, including a folder definition that is not a BeanFile (the cast throws
     * ClassCastException), is wrapped in a TaskExecutionException.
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
