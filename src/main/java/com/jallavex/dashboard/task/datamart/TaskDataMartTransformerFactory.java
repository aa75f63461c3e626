/*
 * Builds the transformer for a datamart task by choosing three stages and wiring them into a
 * TaskDataMartTransformerXML. The source and result stages come from the getInstance methods of
 * their abstract classes, based on the task. The transformation stage is chosen here from the
 * task's transformation type. Only six task types pass the initial gate; any other type fails
 * before a stage is built.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.TaskDataMartTransformer;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanTaskDataMart;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.util.ExecutionMessageI18n;

public final class TaskDataMartTransformerFactory {

    public TaskDataMartTransformerFactory() {
    }

    public TaskDataMartTransformer getTransformer(DaoFactory daoFactory, BeanTaskDataMart task, MessageListener messageListener) throws TaskExecutionException {
        // Rejected task types throw with severity 2 and flag false without logging a message,
        // unlike an unsupported transformation type below.
        if (task.getTaskType() != TaskType.TASK_TYPE_DATAMART && task.getTaskType() != TaskType.TASK_TYPE_IMPORT_PARAM && task.getTaskType() != TaskType.TASK_TYPE_EXPORT_PARAM && task.getTaskType() != TaskType.TASK_TYPE_DOC_GENERATION && task.getTaskType() != TaskType.TASK_TYPE_XSLFO_DOC_GENERATION && task.getTaskType() != TaskType.TASK_TYPE_IMG_GENERATION)
            throw new TaskExecutionException("Unsupported transformation", 2, false);
        // Stages are built in the order source, transformation, result, which is the order the
        // transformer later sets them up.
        TaskDataMartElement source = AbstractTaskDataMartSource.getInstance(daoFactory, messageListener, task);
        TaskDataMartElement transformation;
        switch (task.getTransformationType()) {
            case NONE:
                transformation = new TaskDataMartTransformationNone();
                break;
            case XSL:
                // The stylesheet file is located from the task's folder OID and file name through
                // getFileHelper.
                transformation = new TaskDataMartTransformationFile(messageListener, getFileHelper(daoFactory, task.getTransformationFolderOID(), task.getTransformationFile()));
                break;
            default:
                // Any transformation type other than NONE and XSL logs trsNoSupported at severity
                // 3 and then throws.
                messageListener.log(new ExecutionMessageI18n(3, "taskMsg.trsNoSupported"));
                throw new TaskExecutionException("Transformation not supported", 2, false);
        }
        TaskDataMartElement result = AbstractTaskDataMartResult.getInstance(daoFactory, messageListener, task);
        return new TaskDataMartTransformerXML(messageListener, source, transformation, result);
    }

    /**
     * Loads the folder definition by OID, casts it to BeanFile, and builds a FileHelper for the
     * named file in it; any exception, including a failed cast, is wrapped with flag true.
     */
    private static FileHelper getFileHelper(DaoFactory daoFactory, int fileOID, String fileName) throws TaskExecutionException {
        BeanFile folder = null;
        try {
            FolderDao folderDao = daoFactory.getFolderDao();
            folder = (BeanFile) folderDao.getDefinition(fileOID);
            return FileHelper.getInstance(folder, fileName);
        } catch (Exception e) {
            throw new TaskExecutionException(e, true);
        }
    }

}
