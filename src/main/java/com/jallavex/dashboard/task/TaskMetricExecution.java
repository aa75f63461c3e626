/*
 * Runs one scheduled metric task and notifies users about the result. execute loads the task and
 * its calculation report, steps back from the planned date to a reference date, then hands off to
 * the overload for the report's kind, which finds the metric's column. getQueryMap uses Helper to
 * group every recipient by prepared query, then by evaluated thresholds and target, then by entity
 * OID. getStatus runs each query once, folds the rows into one metric and grades it against each
 * threshold set. saveStatus then stores history and the current result per entity, and
 * MessageSender notifies the users the task's message policy selects, optionally attaching the
 * analysis report as PDF or XLS. Statuses from all steps are merged with Math.min, so the worst
 * one is returned.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.LengthUnitDao;
import com.jallavex.dashboard.dao.MetricEntityDao;
import com.jallavex.dashboard.dao.MetricResultDao;
import com.jallavex.dashboard.dao.PageLayoutDao;
import com.jallavex.dashboard.dao.ThemeDao;
import com.jallavex.dashboard.dao.TimeUnitDao;
import com.jallavex.dashboard.dao.UserDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbUserFilter;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.helper.EngineHelper;
import com.jallavex.dashboard.data.transformation.DataTransformer;
import com.jallavex.dashboard.data.transformation.MetricDataHandler;
import com.jallavex.dashboard.data.transformation.ResultsetDataReader;
import com.jallavex.dashboard.data.transformation.interfaces.DataReader;
import com.jallavex.dashboard.db.operation.OperationFinal;
import com.jallavex.dashboard.db.sql.Result;
import com.jallavex.dashboard.document.factory.PDFiTextFactoryTable;
import com.jallavex.dashboard.document.factory.PageLayout;
import com.jallavex.dashboard.document.factory.XLSFactoryTable;
import com.jallavex.dashboard.helper.ExpressionEvaluationDataHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.helper.ReportDocumentHelper;
import com.jallavex.dashboard.helper.SeverityHelper;
import com.jallavex.dashboard.helper.TableHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.message.AbstractSendMessage;
import com.jallavex.dashboard.message.Message;
import com.jallavex.dashboard.message.MessageAttachment;
import com.jallavex.dashboard.message.MessageBody;
import com.jallavex.dashboard.message.MessageSubject;
import com.jallavex.dashboard.message.SendMessageListHelper;
import com.jallavex.dashboard.model.helper.EntityHelper;
import com.jallavex.dashboard.model.helper.MetricHelper;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.model.helper.StyleHelper;
import com.jallavex.dashboard.persistence.helper.ListHelper;
import com.jallavex.dashboard.security.util.SettingsHelper;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.ThresholdHelper;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.AbstractBeanReportFilter;
import com.jallavex.dashboard.value.data.BeanLengthUnit;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.BeanReport;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportDataUsedField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanTaskMetricEntity;
import com.jallavex.dashboard.value.data.BeanTaskMetricResult;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.BeanTimeUnit;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanUserMessageType;
import com.jallavex.dashboard.value.data.BeanWorkspaceMetricLevel;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.value.util.Expression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.Severity;
import com.jallavex.dashboard.value.util.Threshold;
import com.jallavex.dashboard.value.util.ThresholdInterval;
import com.jallavex.dashboard.value.util.ThresholdUsage;
import com.jallavex.dashboard.value.util.Thresholds;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

/**
 * Statuses are ints where lower is worse: 0 when every step worked, -1 when a history save, a
 * threshold set or a message failed, -2 when the metric field is missing or a query's evaluation
 * failed, and -3 as the starting value of a step that has not yet produced a result.
 */
public class TaskMetricExecution extends AbstractTaskExecution {

    /** The format of the calculation report's value field, "{0}" when it has none: each result's. */
    private String metricFormat;

    //-------------------------------------------------------------------------
    // cstr
    //-------------------------------------------------------------------------
    public TaskMetricExecution(MessageListener messageListener, TaskExecutionListener listener) {

        super(messageListener, listener);
    }

    //-------------------------------------------------------------------------
    // execute
    //-------------------------------------------------------------------------
    /**
     * @throws TaskExecutionException
     */
    @Override
    public int execute(DaoFactory daoFactory, Task task) throws TaskExecutionException {

        log.debug("Entering TaskControlExecution.execute");

        try {
            // The product info is read once here and only reaches MessageSender, which uses its
            // report-filter-top setting when rendering a PDF attachment.
            BeanPRPInfo info = daoFactory.getJallavexInfoDao().getJallavexInfo();

            MetricHelper metricHelper = MetricHelper.getInstance(daoFactory);
            BeanTaskMetric taskMetric = metricHelper.getDefinition(task.getName());
            // The run's planned date (the scheduled date) dates the history, not the stored one
            // of the previous run.
            taskMetric.setPlannedDate(task.getPlannedDate());
            ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
            AbstractBeanReport report = reportHelper.getDefinition(taskMetric.getCalculationReportName());

            // The analysis report is optional; when it is null, MessageSender sends plain messages
            // without attachment and leaves the {ReportDescription} placeholders in the text.
            AbstractBeanReport analysisReport = null;
            if (taskMetric.getAnalysisReportName() != null) {
                analysisReport = reportHelper.getDefinition(taskMetric.getAnalysisReportName());
            }

            Date plannedDate = taskMetric.getPlannedDate();
            TimeUnitDao timeUnitDao = daoFactory.getTimeUnitDao();
            // The storage duration unit supplies a conversion factor and, through
            // getConvField().getId(), the Calendar field that the shift is applied to.
            BeanTimeUnit timeUnit = (BeanTimeUnit) timeUnitDao.getCore(taskMetric.getStoreDurationTimeUnitOID());

            // Example: a storage duration of 2 with a conversion factor of 7 gives fact = 14, so
            // 14 units of that Calendar field are subtracted.
            int fact = taskMetric.getStoreDuration() * timeUnit.getConvFactor();

            // Without a planned date the calendar starts at the current time in GMT, and then both
            // the storage shift and the trend shift below accumulate on it.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            if (plannedDate != null) {
                calendar.setTime(plannedDate);
            }
            calendar.add(timeUnit.getConvField().getId(), -fact);

            // The trend unit is loaded only when its OID differs from the storage unit's;
            // otherwise the unit already loaded is reused.
            BeanTimeUnit trendTU = timeUnit;
            if (timeUnit.getObjectID() != taskMetric.getTrendTimeUnitOID()) {
                trendTU = (BeanTimeUnit) timeUnitDao.getCore(taskMetric.getTrendTimeUnitOID());
            }

            // When a planned date exists, setTime resets the calendar, so the storage shift above
            // is dropped and refDate is the planned date minus the trend span; e.g. 3 trend
            // periods with factor 1 on a day field give a refDate three days before the planned
            // date.
            fact = taskMetric.getTrendNbPer() * trendTU.getConvFactor();
            if (plannedDate != null) {
                calendar.setTime(plannedDate);
            }
            calendar.add(trendTU.getConvField().getId(), -fact);
            Date refDate = calendar.getTime();

            // Any report that is not a BeanReportStd is cast to BeanReportCrossTable; another type
            // raises ClassCastException, which the catch below wraps.
            if (report instanceof BeanReportStd) {
                return execute(daoFactory, taskMetric, (BeanReportStd) report, analysisReport, refDate, info);
            } else {
                return execute(daoFactory, taskMetric, (BeanReportCrossTable) report, analysisReport, refDate, info);
            }
        } catch (Exception e) {
            log.error(e);
            throw new TaskExecutionException(e, true);
        }
    }

    //-------------------------------------------------------------------------
    // execute
    //-------------------------------------------------------------------------
    /**
     * @throws TaskExecutionException
     */
    private int execute(DaoFactory daoFactory, BeanTaskMetric task, BeanReportCrossTable report,
            AbstractBeanReport analysisReport, Date refDate, BeanPRPInfo info)
            throws TaskExecutionException {

        // The metric column is the data field whose name equals the task's query field name and
        // whose aggregation equals the task's; a field without aggregation counts as
        // AGREGATION_NONE.
        String fieldName = task.getQueryFieldName();
        FieldAgregation agregation = task.getAgregation();

        int fieldNum = -1;
        int status = 0;

        List<BeanReportDataUsedField> fieldList = report.getDataFieldList();

        AbstractBeanReportAvlField ctrlField = null;
        for (int i = 0; i < fieldList.size(); i++) {
            BeanReportDataUsedField usedField = fieldList.get(i);

            AbstractBeanReportAvlField field = usedField.getField();
            FieldAgregation ufAgregation = FieldAgregation.AGREGATION_NONE;
            if (usedField.getAgregation() != null) {
                ufAgregation = usedField.getAgregation();
            }

            // If several fields match, the last one wins. Section columns come first in each row,
            // so with 2 sections and a match at index 1 the metric is column 3.
            if (fieldName.equals(field.getName()) && agregation == ufAgregation) {
                fieldNum = report.getSectionList().size() + i;
                ctrlField = field;
                // This writes the shared metricFormat field that saveStatus later stores with
                // every result of this run.
                metricFormat = getMetricFormat(usedField.getFormat());
            }
        }

        // A missing field is reported under the task's field name, not the query field name used
        // for matching, and ends the run before any query executes.
        if (fieldNum < 0) {
            addMessage(3, "taskMsg.fieldNotFound", task.getFieldName());
            return -2;
        }

        // Here exceptions from getQueryMap are not caught and propagate to execute(DaoFactory,
        // Task), which wraps them.
        Map<AIPreparedQuery, Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>>> queryMap = getQueryMap(daoFactory, task, report);

        for (Map.Entry<AIPreparedQuery, Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>>> entry : queryMap.entrySet()) {
            try {
                AIPreparedQuery aiPreparedQuery = entry.getKey();

                Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>> thresholdMap = entry.getValue();

                // Each prepared query is evaluated on its own; a failing query marks the run -2,
                // but the remaining queries still run and save their results.
                int localStatus = getStatus(daoFactory, task, aiPreparedQuery, thresholdMap, fieldNum, refDate, analysisReport, ctrlField, info);
                status = Math.min(status, localStatus);
            } catch (Exception e) {
                status = -2;
                addMessage(3, "taskMsg.errExecuTask", null);
                log.error(e);
            }
        }

        return status;
    }

    //-------------------------------------------------------------------------
    // execute
    //-------------------------------------------------------------------------
    /**
     * @throws TaskExecutionException
     */
    private int execute(DaoFactory daoFactory, BeanTaskMetric task, BeanReportStd report,
            AbstractBeanReport analysisReport, Date refDate, BeanPRPInfo info)
            throws TaskExecutionException {

        String fieldName = task.getQueryFieldName();
        FieldAgregation agregation = task.getAgregation();

        int fieldNum = -1;
        int status = 0;

        // Standard reports keep their columns in getFieldList and take the body format; otherwise
        // the lookup matches the cross-table overload.
        List<BeanReportStdUsedField> fieldList = report.getFieldList();
        AbstractBeanReportAvlField ctrlField = null;
        for (int i = 0; i < fieldList.size(); i++) {
            BeanReportStdUsedField usedField = fieldList.get(i);

            AbstractBeanReportAvlField field = usedField.getField();
            FieldAgregation ufAgregation = FieldAgregation.AGREGATION_NONE;
            if (usedField.getAgregation() != null) {
                ufAgregation = usedField.getAgregation();
            }

            if (fieldName.equals(field.getName()) && agregation == ufAgregation) {
                fieldNum = report.getSectionList().size() + i;
                ctrlField = field;
                metricFormat = getMetricFormat(usedField.getBodyFormat());
            }
        }

        if (fieldNum < 0) {
            addMessage(3, "taskMsg.fieldNotFound", task.getFieldName());
            return -2;
        }

        // This outer try also covers getQueryMap, so an empty recipient set or a failing user
        // lookup yields -2 with a task error message instead of an exception.
        try {
            Map<AIPreparedQuery, Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>>> queryMap = getQueryMap(daoFactory, task, report);

            for (Map.Entry<AIPreparedQuery, Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>>> entry : queryMap.entrySet()) {
                try {
                    AIPreparedQuery aiPreparedQuery = entry.getKey();
                    Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>> thresholdMap = entry.getValue();

                    // The two Math.min calls give the same value as one; the status never rises
                    // above its current value.
                    int localStatus = Math.min(status, getStatus(daoFactory, task, aiPreparedQuery, thresholdMap, fieldNum, refDate, analysisReport, ctrlField, info));
                    status = Math.min(status, localStatus);
                } catch (Exception e) {
                    status = -2;
                    addMessage(3, "taskMsg.errExecuTask", null);
                    log.error(e);
                }
            }
        } catch (Exception e) {
            status = -2;
            addMessage(3, "taskMsg.errExecuTask", null);
            log.error(e);
        }

        return status;
    }

    //-------------------------------------------------------------------------
    // getStatus
    //-------------------------------------------------------------------------
    /**
     * @throws TaskExecutionException
     */
    private int getStatus(DaoFactory daoFactory, BeanTaskMetric task, AIPreparedQuery aiPreparedQuery, Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>> thresholdMap,
            int col, Date refDate, AbstractBeanReport analysisReport, AbstractBeanReportAvlField ctrlField, BeanPRPInfo info)
            throws TaskExecutionException {

        Result result = null;

        // severities[i] belongs to thresholdsAndTarget[i]; the key array fixes one order that both
        // updateSeverities and saveStatus follow to pair each set with its entity map.
        int[] severities = new int[thresholdMap.size()];
        BigDecimal metric = BigDecimal.ZERO;
        int status = -3;
        ThresholdsAndTarget[] thresholdsAndTarget = new ThresholdsAndTarget[thresholdMap.size()];
        int cpt = 0;
        for (ThresholdsAndTarget tat : thresholdMap.keySet()) {
            thresholdsAndTarget[cpt++] = tat;
        }

        try {
            EngineHelper engineHelper = EngineHelper.getInstance(daoFactory);
            // The query runs once per prepared query; every threshold set and entity grouped under
            // it share this single metric.
            result = engineHelper.getResult(aiPreparedQuery.getOperation());
            DataReader dataReader = new ResultsetDataReader(result);
            MetricDataHandler handler = new MetricDataHandler();
            // col is the metric column found by execute; the task's calc mode and extent decide
            // how MetricDataHandler folds all rows into one value.
            handler.setCol(col);
            handler.setCalcMode(task.getCalcMode());
            handler.setCalcExtent(task.getCalcExtent());

            DataTransformer transformer = new DataTransformer();
            transformer.transform(dataReader, handler);
            metric = handler.getMetric();
            updateSeverities(severities, thresholdsAndTarget, metric);
            status = 0;
        } catch (Exception e) {
            // A TaskExecutionException keeps its own status and any other exception becomes -2;
            // the status is set before finally runs, so the failure is what saveStatus records.
            if (e instanceof TaskExecutionException) {
                status = ((TaskExecutionException) e).getStatus();
            } else {
                status = -2;
            }
            // The exception from getException leaves only after the finally block has closed the
            // result and saved the status.
            throw getException(e);
        } finally {
            try {
                // The result is closed even on failure; a close error is only logged so it cannot
                // hide the saved status.
                if (result != null) {
                    result.close();
                }
            } catch (Exception e) {
                log.warn(e);
            }

            // saveStatus always runs, so after a failed query every entity still gets a history
            // row and a result with metric zero, all severities 0 and the failing status.
            int localStatus = saveStatus(daoFactory, task, thresholdMap, thresholdsAndTarget, refDate, status, severities, metric, analysisReport, ctrlField, info);
            status = Math.min(status, localStatus);
        }

        return status;
    }

    /**
     * @return the format of a value field as the report applies it, or the plain "{0}" when it has none
     */
    private static String getMetricFormat(String format) {
        return format == null || "".equals(format.trim()) ? "{0}" : format;
    }

    //-------------------------------------------------------------------------
    // updateSeverities
    //-------------------------------------------------------------------------
    public static void updateSeverities(int[] severities, ThresholdsAndTarget[] thresholdsAndTarget, Object value) {

        // Each slot only rises: it takes the new severity when SeverityHelper returns one higher
        // than the stored value. Starting from {0, 0}, a value graded 2 by the first set and
        // unmatched (null) by the second leaves {2, 0}.
        for (int i = 0; i < thresholdsAndTarget.length; i++) {
            Severity newSeverity = SeverityHelper.getSeverity(thresholdsAndTarget[i].thresholds, value);
            if (newSeverity != null && newSeverity.getSeverity() > severities[i]) {
                severities[i] = newSeverity.getSeverity();
            }
        }
    }

    //-------------------------------------------------------------------------
    // saveStatus
    //-------------------------------------------------------------------------
    private int saveStatus(DaoFactory daoFactory, BeanTaskMetric task, Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>> thresholdMap, ThresholdsAndTarget[] thresholdsAndTarget,
            Date targetDate, int status, int[] severities, BigDecimal metric, AbstractBeanReport analysisReport, AbstractBeanReportAvlField ctrlField, BeanPRPInfo info) {

        int localStatus = 0;
        // A null severities array is replaced by zeros, one per threshold set, so every set is
        // still saved.
        if (severities == null) {
            severities = new int[thresholdsAndTarget.length];
        }

        for (int i = 0; i < thresholdsAndTarget.length; i++) {
            Map<Integer, List<UserInfo>> entityMap = thresholdMap.get(thresholdsAndTarget[i]);
            try {
                localStatus = Math.min(localStatus, saveStatus(daoFactory, task, entityMap.entrySet(), thresholdsAndTarget[i], targetDate, status, severities[i], metric, analysisReport, ctrlField, info));
            } catch (Exception e) {
                log.warn(e);
                addMessage(1, e.getMessage());
                localStatus = -1;
            }
        }

        return localStatus;
    }

    //-------------------------------------------------------------------------
    // saveStatus
    //-------------------------------------------------------------------------
    /**
     * @throws DashboardException
     */
    private int saveStatus(DaoFactory daoFactory, BeanTaskMetric task, Set<Map.Entry<Integer, List<UserInfo>>> entities, ThresholdsAndTarget thresholdsAndTarget,
            Date targetDate, int status, int severity, BigDecimal metric, AbstractBeanReport analysisReport, AbstractBeanReportAvlField ctrlField, BeanPRPInfo info)
            throws DashboardException {

        int localStatus = 0;

        ThresholdUsage thresholdUsage = new ThresholdUsage();
        thresholdUsage.setRemoveInfo(task.getRemoveInfoLines());
        thresholdUsage.setFieldName(task.getQueryFieldName());
        thresholdUsage.setAgregation(task.getAgregation());
        thresholdUsage.setThresholds(thresholdsAndTarget.thresholds);

        // One MessageSender is made per threshold set; it prepares the analysis report's style and
        // table helper once for all users sent to below.
        MessageSender ms = new MessageSender(daoFactory, thresholdUsage, analysisReport, ctrlField);

        MetricResultDao metricResultDao = daoFactory.getMetricResultDao();
        for (Map.Entry<Integer, List<UserInfo>> entry : entities) {
            Integer entity = entry.getKey();
            try {
                // History is dated by the planned date when there is one and otherwise by
                // targetDate, the refDate computed in execute.
                metricResultDao.saveHistory(entity, task.getObjectID(), task.getPlannedDate() != null ? task.getPlannedDate() : targetDate, metric);
            } catch (Exception e) {
                // The status parameter is overwritten, so after one failed history save this
                // entity and every later one in the loop store calcStatus -1.
                status = -1;
                localStatus = Math.min(status, localStatus);
                addMessage(2, "taskMsg.errSaveHist", null);
                log.warn(e);
            }

            // open returns the entity's current result; its old severity moves to
            // previousCalcValue before the new one overwrites it, which gives the transition the
            // message policy tests.
            BeanTaskMetricResult result = metricResultDao.open(task, entity);
            result.setPreviousCalcValue(result.getCalcValue());

            result.setCalcThresholdTypeOID(task.getThresholdTypeOID());
            result.setCalcThresholdTypeName(task.getThresholdTypeName());
            result.setCalcThresholds(thresholdsAndTarget.thresholds);
            result.setCalcTargetValue(thresholdsAndTarget.targetValue);
            result.setCalcValue(severity);
            result.setCalcStatus(status);
            result.setCalcDate(new java.util.Date());
            result.setMetric(metric);
            result.setMetricFormat(metricFormat);
            // The trend is computed by the DAO from stored history for this entity and task, using
            // targetDate and the new metric.
            result.setTrend(metricResultDao.calcTrend(entity, task.getObjectID(), targetDate, metric));

            // The result is saved before any message goes out, so a failing send never loses the
            // new state.
            metricResultDao.save(result);

            for (UserInfo userInfo : entry.getValue()) {
                try {
                    // The policy is indexed [previous severity][new severity]; e.g. a move from 0
                    // to 2 sends only when msgPolicy[0][2] is true. A severity outside the array
                    // throws, which is caught per user as -1.
                    boolean[][] msgPolicy = task.getMessagePolicy();
                    if (userInfo.getSendMessage() && msgPolicy[result.getPreviousCalcValue()][result.getCalcValue()]) {
                        // Only users flagged for sending and selected by the policy reach
                        // MessageSender; its status is merged with Math.min.
                        localStatus = Math.min(localStatus, ms.send(result, userInfo, info));
                    }
                } catch (Exception ex) {
                    log.warn(ex);
                    addMessage(1, ex.getMessage());
                    localStatus = Math.min(localStatus, -1);
                }
            }
        }

        return localStatus;
    }

    //-------------------------------------------------------------------------
    // getQueryMap
    //-------------------------------------------------------------------------
    private Map<AIPreparedQuery, Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>>> getQueryMap(DaoFactory daoFactory, BeanTaskMetric task, AbstractBeanReport report)
            throws TaskExecutionException {

        try {
            WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
            // Recipients come from two sources: the workspace metric levels linked to the task and
            // the task's explicit message user list, keyed by user id.
            List<BeanWorkspaceMetricLevel> metricLevelList = workspaceDao.listMetricLevelForTask(task.getObjectID());

            Map<Integer, I18nElement> additionalUserMap = ListHelper.getInstance().getMapById(task.getMessageUserList());

            // With neither source there is nobody to evaluate for or notify, so the task stops
            // with a warning and a TaskExecutionException.
            if (metricLevelList.size() == 0 && additionalUserMap.size() == 0) {
                addMessage(2, "taskMsg.nobodyConcerned", null);
                throw new TaskExecutionException("No body is concerned by this task", 1);
            }

            // getSendMessage encodes the target: 1 sends to explicit users only, 2 to all
            // workspace users, 3 to both; any other value sends to nobody.
            boolean sendMessageToWorkspace = (task.getSendMessage() == 2 || task.getSendMessage() == 3);
            boolean sendMessageToUser = (task.getSendMessage() == 1 || task.getSendMessage() == 3);

            Helper helper = new Helper(daoFactory, task);

            ExpressionEvaluationDataHelper dh = ExpressionEvaluationDataHelper.getInstance(daoFactory);
            UserDao userDao = daoFactory.getUserDao();
            DbUserFilter userFilter = new DbUserFilter();

            // When settings report passport authorization, each user's own message access flag is
            // overridden to true in both loops below.
            boolean isPassportFGAC = SettingsHelper.getInstance().usesPassportAuthorization();
            for (int i = 0; i < metricLevelList.size(); i++) {
                BeanWorkspaceMetricLevel metricLevel = metricLevelList.get(i);
                // The same filter object is reused for each level, with the workspace OID changed
                // and only active users requested.
                userFilter.setWorkspaceOid(metricLevel.getObjectID());
                userFilter.setActive(Boolean.TRUE);
                List<Element> userList = userDao.listAll(userFilter, 2);

                for (int j = 0; j < userList.size(); j++) {
                    BeanUserDefinition user = (BeanUserDefinition) userList.get(j);
                    // Removing the user from the explicit map makes each listed user met in a
                    // workspace be handled here and skipped by the special-user pass. The removal
                    // happens even when the level's access level is 0, so such a user is added
                    // nowhere; a listed user in two workspaces counts as listed only in the first.
                    Object tmp = additionalUserMap.remove(user.getObjectID());
                    boolean userMsgAccess = user.getMsgAccess();
                    // With PassPort FGAC every user is allowed to receive messages
                    if (isPassportFGAC) {
                        log.debug("PassPort FGAC is used, setting user messaging access to true.");
                        userMsgAccess = true;
                    }
                    // Example: with getSendMessage 1, a listed user with message access gets true
                    // and an unlisted workspace user false; with 2 both get true.
                    boolean sendMessage = ((tmp != null && sendMessageToUser) || sendMessageToWorkspace) && userMsgAccess;
                    // Users of a level with access level 0 are not added, so they neither drive a
                    // query nor receive messages.
                    if (metricLevel.getAccessLevel() != 0) {
                        ExpressionEvaluationData data = dh.getExpressionEvaluationData(user);
                        helper.addUser(daoFactory, data, user.getBeanUserMessageTypeList(), sendMessage);
                    }
                }
            }

            // Special users
            if (additionalUserMap.size() > 0) {
                // A fresh filter selects the remaining explicit users by id only, without the
                // active or workspace conditions used above.
                userFilter = new DbUserFilter();
                Integer[] tmp = new Integer[additionalUserMap.keySet().size()];
                userFilter.setObjectId(additionalUserMap.keySet().toArray(tmp));
                List<Element> userList = userDao.listAll(userFilter, 2);

                for (int j = 0; j < userList.size(); j++) {
                    BeanUserDefinition user = (BeanUserDefinition) userList.get(j);
                    ExpressionEvaluationData data = dh.getExpressionEvaluationData(user);
                    boolean userMsgAccess = user.getMsgAccess();
                    // With PassPort FGAC every user is allowed to receive messages
                    if (isPassportFGAC) {
                        log.debug("PassPort FGAC is used, setting user messaging access to true.");
                        userMsgAccess = true;
                    }
                    // These users are messaged only when user sending (1 or 3) is on and they have
                    // message access.
                    helper.addUser(daoFactory, data, user.getBeanUserMessageTypeList(), sendMessageToUser && userMsgAccess);
                }
            }

            return helper.getMap();
        } catch (Exception e) {
            // Any failure, including the nobody-concerned exception, passes through getException.
            throw getException(e);
        }
    }
    //=========================================================================

    private class Helper {

        /**
         * Helper accumulates the three-level map query → threshold set → entity OID → users that
         * getQueryMap returns, creating one prepared query per entity.
         */
        private BeanTaskMetric task;
        private Map<AIPreparedQuery, Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>>> map;
        /**
         * Caches per entity OID the prepared query and the data of the first user seen for that
         * entity; later users of the same entity reuse both.
         */
        private Map<Integer, EntityInfo> entityMap;
        private MetricEntityDao metricDao;
        private AbstractBeanReport report;

        /**
         * The calculation report is loaded again by the task's report name because every entity's
         * query operation is built from it.
         */
        private Helper(DaoFactory daoFactory, BeanTaskMetric task)
                throws DashboardRuntimeException, DashboardException {
            this.task = task;
            map = new HashMap<>();
            entityMap = new HashMap<>();
            metricDao = daoFactory.getMetricEntityDao();
            ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
            report = reportHelper.getDefinition(task.getCalculationReportName());
        }

        public Map<AIPreparedQuery, Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>>> getMap() {
            return map;
        }

        /**
         * Users of one entity end up in one list under the threshold set evaluated for that
         * entity; each call adds a new UserInfo, even for a user added before.
         */
        private void addUser(DaoFactory daoFactory, ExpressionEvaluationData data, List<BeanUserMessageType> messageTypeList,
                boolean sendMessage)
                throws DashboardException {
            BeanTaskMetricEntity taskUser = null;
            // The task's thresholds and target are the default; a per-entity definition from the
            // metric entity DAO replaces them when open returns one. Any exception from that
            // lookup is swallowed, so the task defaults stay.
            ThresholdsAndTarget thresholdsAndTarget = createThresholdsAndTarget(task);
            try {
                taskUser = metricDao.open(task, data.getEntityOid());
                if (taskUser != null) {
                    thresholdsAndTarget = createThresholdsAndTarget(taskUser);
                }
            } catch (Exception ignore) {
            }

            EntityInfo entityInfo = entityMap.get(data.getEntityOid());

            if (entityInfo == null) {
                EntityHelper.getInstance(daoFactory);
                EngineHelper eh = EngineHelper.getInstance(daoFactory);
                // The execution context and operation are built from the report and this first
                // user's data, with a null third argument; streaming is turned on before the
                // operation is wrapped as the entity's prepared query.
                ExecutionContext context = eh.getExecutionContext(report, data, null, true);
                OperationFinal operation = eh.getOperation(report, context);
                operation.setStreamed(true);

                AIPreparedQuery aiPreparedQuery = new AIPreparedQuery();
                aiPreparedQuery.setOperation(operation);
                entityInfo = new EntityInfo();
                entityInfo.setAIPreparedQuery(aiPreparedQuery);
                entityInfo.setData(data);
                entityMap.put(data.getEntityOid(), entityInfo);
            }

            ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
            Thresholds thresholds = thresholdsAndTarget.thresholds;
            // Threshold values that are Expressions are evaluated against the cached entity data,
            // so they depend on the entity, not on the individual user. A String result is parsed
            // to Double, e.g. "12.5" becomes 12.5; a non-numeric string throws
            // NumberFormatException out of addUser.
            for (int i = 0; i < thresholds.size(); i++) {
                Threshold th = thresholds.getThreshold(i);

                if (th.getValue() instanceof Expression) {
                    Object value = helper.evaluateExpression((Expression) th.getValue(), entityInfo.getData());

                    if (value instanceof String) {
                        value = new Double((String) value);
                    }

                    th.setValue(value);
                }
            }

            // The target value follows the same rule and is replaced before the pair is used as a
            // key, so its equality covers the evaluated value.
            if (thresholdsAndTarget.targetValue instanceof Expression) {
                Object value = helper.evaluateExpression((Expression) thresholdsAndTarget.targetValue, entityInfo.getData());

                if (value instanceof String) {
                    value = new Double((String) value);
                }

                thresholdsAndTarget.targetValue = value;
            }

            AIPreparedQuery aiPreparedQuery = entityInfo.getAIPreparedQuery();
            if (entityInfo.getThresholds() == null) {
                entityInfo.setThresholds(null);
            }

            // A new ThresholdsAndTarget is built per call, but equal content finds the existing
            // bucket, so all users of one entity with the same evaluated thresholds and target
            // land in one list.
            Map<ThresholdsAndTarget, Map<Integer, List<UserInfo>>> thresholdMap = map.get(aiPreparedQuery);

            if (thresholdMap == null) {
                thresholdMap = new HashMap<>();
                map.put(aiPreparedQuery, thresholdMap);
            }

            Map<Integer, List<UserInfo>> entitySubMap = thresholdMap.get(thresholdsAndTarget);
            if (entitySubMap == null) {
                entitySubMap = new HashMap<>();

                thresholdMap.put(thresholdsAndTarget, entitySubMap);
            }

            Integer entityOid = entityInfo.getData().getEntityOid();
            List<UserInfo> userList = entitySubMap.get(entityOid);
            if (userList == null) {
                userList = new ArrayList<>();
                entitySubMap.put(entityOid, userList);
            }

            UserInfo userInfo = new UserInfo();
            userInfo.setData(data);
            userInfo.setSendMessage(sendMessage);
            userInfo.setMessageTypeList(messageTypeList);
            userList.add(userInfo);
        }

        /**
         * Builds the default pair from a task definition; addUser also passes the per-entity bean
         * here. Thresholds go through ThresholdHelper.copy before the in-place Expression
         * evaluation in addUser.
         */
        private ThresholdsAndTarget createThresholdsAndTarget(BeanTaskMetric task) {
            ThresholdsAndTarget tat = new ThresholdsAndTarget();
            tat.targetValue = task.getTargetValue();
            tat.thresholds = ThresholdHelper.copy(task.getThresholds());

            return tat;
        }
    };

    /**
     * One recipient: the evaluation data used for rendering and sending, the user's message
     * mechanisms, and whether a message may be sent at all.
     */
    private static class UserInfo {

        private ExpressionEvaluationData data;
        private List<BeanUserMessageType> messageTypeList;
        /**
         * False unless addUser sets it, so a user is not messaged by default.
         */
        private boolean sendMessage = false;

        //----------------------------------------------------------------
        // setSendMessage
        //----------------------------------------------------------------
        public void setSendMessage(boolean sendMessage) {
            this.sendMessage = sendMessage;
        }

        //----------------------------------------------------------------
        // getSendMessage
        //----------------------------------------------------------------
        public boolean getSendMessage() {
            return sendMessage;
        }

        //----------------------------------------------------------------
        // getData
        //----------------------------------------------------------------
        public ExpressionEvaluationData getData() {
            return data;
        }

        //----------------------------------------------------------------
        // setData
        //----------------------------------------------------------------
        public void setData(ExpressionEvaluationData data) {
            this.data = data;
        }

        //----------------------------------------------------------------
        // getMessageTypeList
        //----------------------------------------------------------------
        public List<BeanUserMessageType> getMessageTypeList() {
            return messageTypeList;
        }

        //----------------------------------------------------------------
        // setMessageTypeList
        //----------------------------------------------------------------
        public void setMessageTypeList(List<BeanUserMessageType> messageTypeList) {
            this.messageTypeList = messageTypeList;
        }
    }

    /**
     * Per-entity cache entry held by Helper: the prepared query for the entity and the data used
     * to evaluate its thresholds and target.
     */
    private static class EntityInfo {

        private ExpressionEvaluationData data;
        private AIPreparedQuery AIPreparedQuery;
        private Thresholds thresholds;

        public AIPreparedQuery getAIPreparedQuery() {
            return AIPreparedQuery;
        }

        public void setAIPreparedQuery(AIPreparedQuery preparedQuery) {
            AIPreparedQuery = preparedQuery;
        }

        public Thresholds getThresholds() {
            return thresholds;
        }

        public void setThresholds(Thresholds thresholds) {
            this.thresholds = thresholds;
        }

        public ExpressionEvaluationData getData() {
            return data;
        }

        public void setData(ExpressionEvaluationData data) {
            this.data = data;
        }
    }

    //-------------------------------------------------------------------------
    // getReportFilterList
    //-------------------------------------------------------------------------
    /**
     * @throws DashboardException
     */
    private List<ReportFilter> getReportFilterList(DaoFactory daoFactory, AbstractBeanReport report,
            IQueryDefinition query, ExpressionEvaluationData data)
            throws DashboardException {

        // Fetches the report's filters for this query and user data, then cleans them with an
        // empty override list, so only visibility filtering and Expression evaluation apply.
        ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
        List<ReportFilter> list = reportHelper.getFilterList(report, query, data);

        return cleanValueList(list, new ArrayList(), data);
    }

    //-------------------------------------------------------------------------
    // cleanValueList
    //-------------------------------------------------------------------------
    /**
     * @throws DashboardException
     */
    public static List<ReportFilter> cleanValueList(List<ReportFilter> filterList, List<ReportFilter> valueFilterList,
            ExpressionEvaluationData data)
            throws DashboardException {

        // Overrides are indexed by filter name; with duplicate names the last one in the list
        // wins.
        Map<String, ReportFilter> map = new HashMap<>();
        for (ReportFilter filter : valueFilterList) {
            map.put(filter.getName(), filter);
        }

        return cleanValueList(filterList, map, data);
    }

    //-------------------------------------------------------------------------
    // cleanValueList
    //-------------------------------------------------------------------------
    /**
     * @throws DashboardException
     */
    public static List<ReportFilter> cleanValueList(List<ReportFilter> filterList, Map<String, ReportFilter> valueFilterMap,
            ExpressionEvaluationData data)
            throws DashboardException {

        // A null filter list yields null rather than an empty list.
        if (filterList == null) {
            return null;
        }

        List<ReportFilter> dstFilterList = new ArrayList<>();
        for (int i = 0; i < filterList.size(); i++) {
            ReportFilter filter = filterList.get(i);
            // Invisible filters are left out of the result.
            if (filter.isVisible()) {
                Object[] values = filter.getValues();
                if (values != null) {
                    for (int j = 0; j < values.length; j++) {
                        // Expression values are evaluated against data and written back into the
                        // array returned by getValues before the filter is kept.
                        if (values[j] instanceof Expression) {
                            values[j] = ExpressionEvaluationHelper.getInstance().evaluateExpression((Expression) values[j], data);
                        }
                    }
                }

                // An override with the same name always copies its useFilter flag; its values
                // replace the filter's only when that flag is true.
                ReportFilter filterValue = valueFilterMap.get(filter.getName());
                if (filterValue != null) {
                    filter.setUseFilter(filterValue.getUseFilter());
                    if (filterValue.getUseFilter()) {
                        filter.setValues(filterValue.getValues());
                    }
                }

                dstFilterList.add(filter);
            }
        }

        return dstFilterList;
    }

    //=========================================================================    // ThresholdsAndTarget
    private static class ThresholdsAndTarget {

        /**
         * Used as a HashMap key in Helper's map; fields must not change after the pair is
         * inserted, since hashCode depends on thresholds.
         */
        private Thresholds thresholds;
        private Object targetValue;

        //-------------------------------------------------------------------------
        // equals
        //-------------------------------------------------------------------------
        @Override
        public boolean equals(Object obj) {

            // The cast expects obj to be another ThresholdsAndTarget; two pairs are equal when
            // their target values match, with nulls compared safely, and their thresholds are
            // equal.
            ThresholdsAndTarget tat = (ThresholdsAndTarget) obj;

            if (!equalsObject(targetValue, tat.targetValue)) {
                return false;
            }

            return thresholds.equals(tat.thresholds);
        }

        //-------------------------------------------------------------------------
        // equalsObject
        //-------------------------------------------------------------------------
        private boolean equalsObject(Object value1, Object value2) {

            // checkNull returns 1 when exactly one value is null (unequal), 2 when both are
            // (equal) and 0 when equals must decide.
            switch (checkNull(value1, value2)) {
                case 1:
                    return false;
                case 2:
                    return true;
            }

            return value1.equals(value2);
        }

        //-------------------------------------------------------------------------
        // checkNull
        //-------------------------------------------------------------------------
        private int checkNull(Object o1, Object o2) {

            if (o1 == null) {
                return o2 == null ? 2 : 1;
            }

            if (o2 == null) {
                return 1;
            }

            return 0;
        }

        //-------------------------------------------------------------------------
        // hashCode
        //-------------------------------------------------------------------------
        @Override
        public int hashCode() {

            // Hashes thresholds only; pairs that differ only in target share a hash and are told
            // apart by equals.
            return thresholds.hashCode();
        }
    }

    //=========================================================================
    // MessageSender
    private class MessageSender {

        /**
         * tableHelper and style are set only when an analysis report exists, and send uses them
         * only in that case.
         */
        private TableHelper tableHelper;
        private AbstractBeanReport analysisReport;
        private AbstractBeanReportAvlField field;
        private BeanStyleDefinition style;
        private final DaoFactory daoFactory;

        //-------------------------------------------------------------------------
        // cstr
        //-------------------------------------------------------------------------
        public MessageSender(DaoFactory daoFactory, ThresholdUsage thresholdUsage, AbstractBeanReport analysisReport,
                AbstractBeanReportAvlField field)
                throws DashboardException {

            this.analysisReport = analysisReport;
            this.field = field;
            this.daoFactory = daoFactory;

            // Style and table helper are prepared once per sender; tableHelper is bound to the
            // analysis report for every user it renders for.
            if (analysisReport != null) {
                StyleHelper styleHelper = StyleHelper.getInstance(daoFactory);
                style = styleHelper.getDefinition(analysisReport.getStyleName());

                tableHelper = TableHelper.getInstance(daoFactory);
                tableHelper.setReport(analysisReport);
            }
        }

        //-------------------------------------------------------------------------
        // send
        //-------------------------------------------------------------------------
        public int send(BeanTaskMetricResult metricResult, UserInfo userInfo, BeanPRPInfo info)
                throws DashboardException {

            // Returns the status from sendMessage; without an attachment type or without an
            // analysis report the message goes out with no attachment.
            ExpressionEvaluationData data = userInfo.getData();
            // -3 remains when an attachment is requested in a format other than PDF or XLS; then
            // nothing is sent to this user.
            int sendStatus = -3;

            // The document should be an analysis report document
            if (metricResult.getMessageAttachmentType() != null && analysisReport != null) {
                // The shared table helper is switched to this user's data before the report is
                // built, so each user's attachment reflects their own data.
                tableHelper.setData(data);
                QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
                IQueryDefinition query = queryHelper.getFinal(analysisReport.getQueryOID());
                List<ReportFilter> reportFilterList;

                // For query type 2 the filters come from the report helper with Expressions
                // evaluated; otherwise plain filters are made from the report's filter
                // definitions, with descriptions in the user's locale and no values.
                if (query.getQueryType() == 2) {
                    reportFilterList = getReportFilterList(daoFactory, analysisReport, query, data);
                } else {
                    reportFilterList = new ArrayList<>();
                    List<AbstractBeanReportFilter> beanReportFilterList = analysisReport.getFilterList();
                    for (int i = 0; i < beanReportFilterList.size(); i++) {
                        AbstractBeanReportFilter flt = beanReportFilterList.get(i);
                        ReportFilter filter = new ReportFilter();
                        filter.setDatatype(flt.getDataType());
                        filter.setDescription(flt.getDescriptionMap().get(data.getLocale()));
                        filter.setName(flt.getName());
                        reportFilterList.add(filter);
                    }
                }

                // The report document is built with a TaskExceptionHandler, the user's data and
                // false as the last builder argument, then run in the analysis report's execution
                // mode.
                ReportDocumentHelper.Builder rdhb = new ReportDocumentHelper.Builder(daoFactory, new TaskExceptionHandler(), analysisReport, data, false);
                rdhb.filterList(reportFilterList);

                ReportDocumentHelper rdh = rdhb.build(tableHelper, analysisReport.getExecutionMode());

                ReportDocument reportDocument = rdh.getReportDocument();

                switch (metricResult.getMessageAttachmentType()) {
                    case PDF: {
                        // The PDF uses a page layout from the user's theme and the report's page
                        // layout, lists the filters and places them at the top according to the
                        // info setting.
                        PDFiTextFactoryTable pdfFactory = new PDFiTextFactoryTable(daoFactory, reportDocument, data.getLocale(), getPageLayout(data), data.getPersFieldList());
                        pdfFactory.setReportFilterList(reportFilterList);
                        pdfFactory.setDisplayReportTop(info.isDisplayReportFilterTop());
                        sendStatus = sendMessage(userInfo, metricResult, pdfFactory.getImageDocument());
                        break;
                    }
                    case XLS: {
                        ThemeDao themDao = daoFactory.getThemeDao();
                        // The XLS uses the theme by the user's theme OID and the analysis report's
                        // style.
                        BeanThemeDefinition theme = themDao.getDefinition(data.getThemeOid().intValue());
                        XLSFactoryTable xlsFactory = new XLSFactoryTable(reportDocument, data.getLocale(), style, theme, data.getPersFieldList());
                        sendStatus = sendMessage(userInfo, metricResult, xlsFactory.getImageDocument());
                        break;
                    }
                    default:
                        break;
                }
            } else {
                sendStatus = sendMessage(userInfo, metricResult, null);
            }

            return sendStatus;
        }

        /**
         * Combines the theme named in the user's data, the analysis report's page layout and that
         * layout's length unit into a PageLayout; called only when an analysis report exists.
         */
        private PageLayout getPageLayout(ExpressionEvaluationData data) {
            ThemeDao themeDao = daoFactory.getThemeDao();
            BeanThemeDefinition theme = (BeanThemeDefinition) themeDao.getDefinition(data.getThemeName());

            PageLayoutDao pageLayoutDao = daoFactory.getPageLayoutDao();
            BeanPageLayout pl = pageLayoutDao.getCore(analysisReport.getPageLayoutOID());

            LengthUnitDao lengthUnitDao = daoFactory.getLengthUnitDao();
            BeanLengthUnit lengthUnit = lengthUnitDao.getCore(pl.getLengthUnitOID());

            PageLayout pageLayout = new PageLayout(pl, lengthUnit, theme);
            return pageLayout;
        }

        /**
         * Returns -1 when the user may not receive messages, 0 when they have no mechanism or
         * every send works, and -1 if any mechanism throws; other failures are rethrown as
         * DashboardException.
         */
        private int sendMessage(UserInfo userInfo, BeanTaskMetricResult metricResult, ImageDocument attachment)
                throws DashboardException {

            try {
                ExpressionEvaluationData data = userInfo.getData();

                if (!userInfo.getSendMessage()) {
                    addMessage(2, "taskMsg.noMsgAccess", data.getUserName());
                    return -1;
                }

                // The mechanisms are built from the user's data and message types, with the
                // result's name passed along.
                List<AbstractSendMessage> sendMessageList = SendMessageListHelper.getInstance(data, userInfo.getMessageTypeList(), metricResult.getName());

                if (sendMessageList.isEmpty()) {
                    // the MessageTypeList given by user is empty
                    return 0;
                }

                // Sending the message for each mechanism given by user
                int localStatus = 0;
                // Subject and body are built once per user; only the {url} placeholder differs per
                // mechanism, replaced by that mechanism's base URL or by an empty string.
                String messageSubject = getMessage(metricResult, analysisReport, metricResult.getMessageSubjectMap(), data.getLocale());
                String messageBody = getMessage(metricResult, analysisReport, metricResult.getMessageBodyMap(), data.getLocale());

                for (int i = 0; i < sendMessageList.size(); i++) {
                    AbstractSendMessage sendMessage = sendMessageList.get(i);
                    String baseURL = sendMessage.getBaseURL();
                    StringBuffer url;
                    if (baseURL != null) {
                        url = new StringBuffer(baseURL);
                    } else {
                        url = new StringBuffer("");
                    }

                    Message message = new Message();
                    MessageSubject subject = new MessageSubject();
                    subject.setText(replace(messageSubject, "{url}", url.toString()));
                    message.setSubject(subject);

                    MessageBody body = new MessageBody();
                    body.setText(replace(messageBody, "{url}", url.toString()));
                    message.setBody(body);

                    // The same rendered document is attached to the message of every mechanism.
                    if (attachment != null) {
                        MessageAttachment msg = new MessageAttachment();
                        msg.setName(attachment.getFileName());
                        msg.setContentType(attachment.getContentType());
                        msg.setData(attachment.getData());
                        message.add(msg);
                    }

                    try {
                        // A false return is neither reported as sent nor counted as a failure.
                        if (sendMessage.sendMessage(message)) {
                            addMessage(1, "taskMsg.messageSendOk", data.getUserName());
                        }
                    } catch (Exception e) {
                        // One failing mechanism lowers the status to -1, but the remaining ones
                        // are still tried.
                        addMessage(2, "taskMsg.mailnotSend", data.getUserName());
                        localStatus = Math.min(localStatus, -1);
                        log.error(e);
                    }
                }

                return localStatus;
            } catch (Exception ex) {
                if (ex instanceof DashboardException) {
                    throw (DashboardException) ex;
                } else {
                    throw new DashboardException(ex);
                }
            }
        }

        //-------------------------------------------------------------------------
        // getMessage
        //-------------------------------------------------------------------------
        private String getMessage(BeanTaskMetricResult metricResult, BeanReport report, Map<Locale, String> descMap, Locale locale) {
            // Severity labels come from the Messages bundle for the user's locale, with
            // ResourceBundle's usual fallback.
            ResourceBundle bundle = ResourceBundle.getBundle("com.jallavex.dashboard.resources.Messages", locale);
            // The template is the subject or body text for exactly this locale; every placeholder
            // exists in a plain and a t: form, and both get the same value.
            String message = descMap.get(locale);

            message = replace(message, "{TaskDescription}", metricResult.getDescriptionMap().get(locale));
            message = replace(message, "{InitialState}", getSeverity(metricResult.getPreviousCalcValue(), bundle));
            message = replace(message, "{FinalState}", getSeverity(metricResult.getCalcValue(), bundle));
            // Without an analysis report the report-description placeholders stay in the text.
            if (report != null) {
                message = replace(message, "{ReportDescription}", report.getDescriptionMap().get(locale));
            }
            // {ReportField} takes the metric field's description in the user's locale.
            message = replace(message, "{ReportField}", field.getDescriptionMap().get(locale));

            message = replace(message, "{t:TaskDescription}", metricResult.getDescriptionMap().get(locale));
            message = replace(message, "{t:InitialState}", getSeverity(metricResult.getPreviousCalcValue(), bundle));
            message = replace(message, "{t:FinalState}", getSeverity(metricResult.getCalcValue(), bundle));
            if (report != null) {
                message = replace(message, "{t:ReportDescription}", report.getDescriptionMap().get(locale));
            }
            message = replace(message, "{t:ReportField}", field.getDescriptionMap().get(locale));

            // Threshold values are formatted with a locale-aware MessageFormat; with an English
            // locale, 1234.5 becomes "1,234.5".
            String format = "{0}";
            MessageFormat mf = new MessageFormat(format, locale);
            Thresholds thresholds = metricResult.getCalcThresholds();
            ThresholdInterval interval = thresholds.getFirstInterval();
            Threshold threshold;
            int cpt = 0;
            // The thresholds are walked as a chain: an interval's after-threshold gives the next
            // value and that threshold's after-interval continues. With thresholds 10 and 20,
            // {Threshold1} becomes 10 and {Threshold2} 20; numbering starts at 1 and stops at an
            // interval with no after-threshold.
            while (interval != null && interval.getAfter() != null) {
                threshold = interval.getAfter();
                cpt++;
                message = replace(message, "{Threshold" + cpt + "}", mf.format(new Object[]{threshold.getValue()}));
                message = replace(message, "{t:Threshold" + cpt + "}", mf.format(new Object[]{threshold.getValue()}));
                interval = threshold.getAfter();
            }
            return message;
        }

        //-------------------------------------------------------------------------
        // getSeverity
        //-------------------------------------------------------------------------
        private String getSeverity(int severity, ResourceBundle bundle) {
            // Maps severity 0, 1 and 2 to the info, warning and error labels; any other value,
            // such as a negative one, gets the unknown label.
            switch (severity) {
                case 0:
                    return bundle.getString("threshold.info");
                case 1:
                    return bundle.getString("threshold.warning");
                case 2:
                    return bundle.getString("threshold.error");
                default:
                    return bundle.getString("threshold.unknown");
            }
        }

        //-------------------------------------------------------------------------
        // replace
        //-------------------------------------------------------------------------
        private String replace(String source, String replace, String by) {
            // A null replacement removes the placeholder.
            if (by == null) {
                by = "";
            }

            String src = source;
            int index;
            do {
                // Matching ignores case, so {URL} and {url} both match; every occurrence is
                // replaced, one per pass, searching again from the start each time. E.g. replacing
                // {url} by x in "a {URL} b {url}" gives "a x b x".
                index = src.toLowerCase().indexOf(replace.toLowerCase());
                if (index >= 0) {
                    src = src.substring(0, index) + by + src.substring(index + replace.length());
                }
            } while (index >= 0);

            return src;
        }
    }
}
