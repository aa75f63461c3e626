/*
 * Runs a control task: loads the task and its calculation report, finds the column of the
 * controlled field, computes a severity for each group of users, stores one result per user and
 * sends messages when a severity change matches the task's message policy. getQueryMap and the
 * Helper class group the users, first by prepared query and then by evaluated thresholds, so that
 * each distinct query is executed once and its rows are classified against every threshold set in
 * one pass. Each result is stored through ControlResultDao, and MessageSender builds the message
 * text, an optional PDF or XLS attachment and sends it on each of the user's message channels.
 * Every step returns a status where 0 means success and lower values mean worse outcomes, and
 * callers combine statuses with Math.min so the worst one wins.
 */
package com.jallavex.dashboard.task;

import com.axway.defence.util.StringUtil;
import com.jallavex.dashboard.dao.ControlResultDao;
import com.jallavex.dashboard.dao.ControlUserDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.LengthUnitDao;
import com.jallavex.dashboard.dao.PageLayoutDao;
import com.jallavex.dashboard.dao.ThemeDao;
import com.jallavex.dashboard.dao.UserDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbUserFilter;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.helper.EngineHelper;
import com.jallavex.dashboard.data.transformation.ControlDataHandler;
import com.jallavex.dashboard.data.transformation.DataTransformer;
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
import com.jallavex.dashboard.model.helper.ControlHelper;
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
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportDataUsedField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.BeanTaskControl;
import com.jallavex.dashboard.value.data.BeanTaskControlResult;
import com.jallavex.dashboard.value.data.BeanTaskControlUser;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanUserMessageType;
import com.jallavex.dashboard.value.data.BeanWorkspaceControlLevel;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.value.util.Expression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.Threshold;
import com.jallavex.dashboard.value.util.ThresholdInterval;
import com.jallavex.dashboard.value.util.ThresholdUsage;
import com.jallavex.dashboard.value.util.Thresholds;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.mail.internet.MimeUtility;

/**
 * Execution of a Control Task
 */
public class TaskControlExecution extends AbstractTaskExecution {
	//-----------------------------------------------------------------------------------------------
    public TaskControlExecution(MessageListener messageListener, TaskExecutionListener listener) {
        // Both listeners are handed to AbstractTaskExecution, which supplies addMessage, log and
        // getException to every method here.
        super(messageListener, listener);
    }

	//-----------------------------------------------------------------------------------------------
	/** 
	 * execute the control task
	 * @return the status of the job. 0 is all is fine
	 */
    @Override
    public int execute(DaoFactory daoFactory, Task task) throws TaskExecutionException {
		log.debug("Entering TaskControlExecution.execute");
		try {
	        // This info bean is passed all the way down to MessageSender, where it decides whether
	        // the PDF attachment shows the report filters at the top.
	        BeanPRPInfo info = daoFactory.getJallavexInfoDao().getJallavexInfo();
			ControlHelper taskHelper = ControlHelper.getInstance(daoFactory);
		    BeanTaskControl control = taskHelper.getDefinition(task.getName());
			ReportHelper reportDao = ReportHelper.getInstance(daoFactory);
			AbstractBeanReport report = reportDao.getDefinition(control.getCalculationReportName());
			// A BeanReportStd goes to the standard-report overload; every other report is cast to
			// BeanReportCrossTable and goes to the cross-table overload.
			if(report instanceof BeanReportStd){
				return execute(daoFactory, control,(BeanReportStd)report, info);
			}
	        return execute(daoFactory, control,(BeanReportCrossTable)report, info);
		}
		catch(Exception e){
			log.error(e);
			// Any failure, including a failed lookup or cast, reaches the caller as a
			// TaskExecutionException wrapping the original exception.
			throw new TaskExecutionException(e, true);
		}
	}
	
	//-----------------------------------------------------------------------------------------------
	//  Cross table Report
	/** 
	 * execute the control task
	 * @param task --- task definition
	 * @return the status of the job. 0 is all is fine
	 */
	private int execute(DaoFactory daoFactory, BeanTaskControl task, BeanReportCrossTable report, 
	        BeanPRPInfo info)
		throws TaskExecutionException {
		String fieldName = task.getFieldName();	
		int fieldNum = -1;
		AbstractBeanReportAvlField ctrlField = null;
		int status = 0;
		// search the field definition in the report
		List<BeanReportDataUsedField> fieldList = report.getDataFieldList();
		for(int i=0; i<fieldList.size(); i++){
			BeanReportDataUsedField usedField = fieldList.get(i);
			// Fields are matched by exact, case-sensitive name, and the first match in the data
			// field list is used.
			if(fieldName.equals(usedField.getName())){
				// number of field returned by the query
				int findex = report.getSectionList().size() + i;
				// The column index counts all section columns first and then adds the field's
				// position, so each result row is taken to hold section columns before data
				// columns. Example: 2 sections and the field at i = 1 give column 3.
				fieldNum = findex; //field position + (number-1 for array)
				ctrlField = usedField.getField();
				break;
			}
		}
		// The field was not found in the report, so no query runs and the task fails with -2
		// before any user is looked at.
		if(fieldNum < 0){
			addMessage(3, "taskMsg.fieldNotFound", fieldName);
			return -2;
		}
		// In this overload an exception from getQueryMap, such as the "nobody concerned" one, is
		// not caught and leaves the method.
		Map<AIPreparedQuery, Map<Thresholds, List<UserInfo>>> queryMap = getQueryMap(daoFactory, task, report);
		Iterator<Map.Entry<AIPreparedQuery, Map<Thresholds, List<UserInfo>>>>it = queryMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<AIPreparedQuery, Map<Thresholds, List<UserInfo>>> entry = it.next();
			try {
				// Query execution
				AIPreparedQuery aiPreparedQuery = entry.getKey();
				Map<Thresholds, List<UserInfo>> thresholdMap = entry.getValue();
				int localStatus = execute(daoFactory, task, aiPreparedQuery, thresholdMap, fieldNum, report, ctrlField, info);
				// Status starts at 0 and only decreases. Example: query groups returning 0, -1 and
				// -3 leave -3.
				status = Math.min(status, localStatus);
			} 
			catch(Exception e) {
	            // A failing query group sets -2 but the loop goes on, so the remaining groups are
	            // still computed and saved.
	            status = -2;
				addMessage(3, "taskMsg.errExecuTask", null);
				log.error(e);
			}
		}			
		return status;
	}
	
	//-----------------------------------------------------------------------------------------------
	//  Standard Report
	/** 
	 * execute the control task
	 * @param task --- task definition
	 * @return the status of the job. 0 is all is fine
	 */
	private int execute(DaoFactory daoFactory, BeanTaskControl task, BeanReportStd report, 
	        BeanPRPInfo info) {
		String fieldName = task.getFieldName();
		int fieldNum = -1;
        AbstractBeanReportAvlField ctrlField = null;
		int status = 0;
		// search the field definition in the report
		List<BeanReportStdUsedField> fieldList = report.getFieldList();
		for(int i=0; i<fieldList.size(); i++){
			BeanReportStdUsedField usedField = fieldList.get(i);
			// Same lookup as the cross-table overload, but it walks the standard report's field
			// list.
			if(fieldName.equals(usedField.getName())){
				// number of field returned by the query
                int findex = report.getSectionList().size() + i;
				// Column index = section count + field position. Example: 1 section and the field
				// at i = 0 give column 1.
				fieldNum = findex; //field position + (number-1 for array)
				ctrlField = usedField.getField();
				break;
			}
		}
		// A field that is missing ends the task with -2 before any query runs.
		if(fieldNum < 0){
			addMessage(3, "taskMsg.fieldNotFound", fieldName);
			return -2;
		}
		// Unlike the cross-table overload, this outer try also catches exceptions from
		// getQueryMap, which then become -2 with a user message instead of propagating.
		try {
		    // list of : (user and message) by Query Operation
		    // if same query with same parameter, the query is executed only one time
		    Map<AIPreparedQuery, Map<Thresholds, List<UserInfo>>> queryMap = getQueryMap(daoFactory, task, report);
	        Iterator<Map.Entry<AIPreparedQuery, Map<Thresholds, List<UserInfo>>>>it = queryMap.entrySet().iterator();
	        while(it.hasNext()){
	            Map.Entry<AIPreparedQuery, Map<Thresholds, List<UserInfo>>> entry = it.next();
	            try {
                    // Query execution
	                AIPreparedQuery aiPreparedQuery = entry.getKey();
	                Map<Thresholds, List<UserInfo>> thresholdMap = entry.getValue();
	                // Each query group is computed and saved independently, and the worst status
	                // across all groups is kept.
	                status = Math.min(status, execute(daoFactory, task, aiPreparedQuery, thresholdMap, fieldNum, report, ctrlField, info));
                } 
                catch(Exception e) {
					status = -2;
    				addMessage(3, "taskMsg.errExecuTask", null);
					log.error(e);
				}
			}			
		}
		catch(Exception e) {
			// This is reached only if building the query map fails, because failures of individual
			// groups are caught inside the loop.
			status = -2;
			addMessage(3, "taskMsg.errExecuTask", null);
			log.error(e);
		}
		return status;
	}
	
	//-----------------------------------------------------------------------------------------------
	/**
	 * Execute the query with the list of thresholds and the list of users
	 */
	private int execute(DaoFactory daoFactory, BeanTaskControl task, AIPreparedQuery aiPreparedQuery, Map<Thresholds, List<UserInfo>> thresholdMap, int col,
			AbstractBeanReport report, AbstractBeanReportAvlField ctrlField, BeanPRPInfo info)
		throws TaskExecutionException {

		Result result = null;
		int[] severities = null;
		// -3 remains the status only if getResult fails with something other than a
		// TaskExecutionException before status is reassigned.
		int status = -3;
		// all the thresholds to calculate
		Thresholds[] thresholds = new Thresholds[thresholdMap.size()];
		// The thresholds array fixes an order over the map keys. The handler returns severities in
		// that same order, and saveStatus pairs severities[i] with thresholds[i], so the two
		// arrays must come from this single pass.
		int cpt = 0;
		for(Thresholds t: thresholdMap.keySet()){
			thresholds[cpt++] = t;
		}
		try{
			EngineHelper eh = EngineHelper.getInstance(daoFactory);
			// The shared operation is executed once here for every user and threshold set in this
			// group.
			result = eh.getResult(aiPreparedQuery.getOperation());
			try {
				DataReader dataReader = new ResultsetDataReader(result);
				ControlDataHandler handler = new ControlDataHandler();
				// The handler reads the controlled value from column col of each row and rates it
				// against every threshold set in the array.
				handler.setCol(col);
				handler.setThresholds(thresholds);
				DataTransformer transformer = new DataTransformer();
				transformer.transform(dataReader, handler);
				// The result holds one severity per entry of the thresholds array, in the same
				// order.
				severities = handler.getSeverities(); 
				status = 0;
			}
			finally {
				// The result is closed even when the transformation fails; this runs only after
				// getResult has returned a result.
				result.close();
			}
		}
		catch(Exception e){
			// A TaskExecutionException keeps its own status; any other exception is recorded as
			// -2.
			if(e instanceof TaskExecutionException){
				status = ((TaskExecutionException)e).getStatus();
			}
			else { 
				status = -2;
			}
			// Before this exception reaches the caller, the finally block still saves results for
			// every user with the failure status and null severities.
			throw getException(e);
		}
		finally {
			// store the result of the execution
			status = Math.min(status, saveStatus(daoFactory, task, thresholdMap, thresholds, status, severities, report, ctrlField, info));
		}
		// On success the finally block has already folded the save status in. Example: calculation
		// 0 and a failed save -1 return -1.
		return status;
	}
	
	//-----------------------------------------------------------------------------------------------
	/**
	 * Save the status of the execution by Threshold and User
	 */
	private int saveStatus(DaoFactory daoFactory, BeanTaskControl task, Map<Thresholds, List<UserInfo>> thresholdMap, Thresholds[] thresholds, int calcStatus, int[] severities,
			AbstractBeanReport report, AbstractBeanReportAvlField ctrlField, BeanPRPInfo info)  {
		int localStatus = 0;
		// When the calculation failed and no severities exist, every threshold set gets severity 0
		// while calcStatus still records the failure.
		if(severities == null) severities = new int[thresholds.length];
		//save the result and send the message due to the change of status
		for(int i=0; i<thresholds.length; i++){
			// Each thresholds key came from thresholdMap, so the lookup finds the user list built
			// for it.
			List<UserInfo> userList = thresholdMap.get(thresholds[i]);
			try {
				// Each threshold set is saved separately, so one set's failure does not stop the
				// others.
				localStatus = Math.min(localStatus, saveStatus(daoFactory, task, userList, thresholds[i], calcStatus, severities[i], report, ctrlField, info));
			} 
			catch(Exception ex){
				// Exceptions here are only logged at info level and do not lower the returned
				// status.
				log.info(ex);
			}
		}
		return localStatus;
	}
	
	//-----------------------------------------------------------------------------------------------
	/**
	 * Save the status of the execution by Threshold and User
	 */
	private int saveStatus(DaoFactory daoFactory, BeanTaskControl task, List<UserInfo> userList, Thresholds thresholds, 
	        int calcStatus, int severity, AbstractBeanReport report, 
			AbstractBeanReportAvlField ctrlField, BeanPRPInfo info) 
	    throws DashboardException {
	    // One ThresholdUsage and one MessageSender are built per threshold set and shared by every
	    // user in userList.
	    int localStatus = 0;
	    // create by thresholds
	    ThresholdUsage thresholdUsage = new ThresholdUsage();
	    // These ThresholdUsage settings are taken from the task and go into the charts of the
	    // report document that MessageSender attaches.
	    thresholdUsage.setRemoveInfo(task.getRemoveInfoLines());
	    thresholdUsage.setFieldName(task.getQueryFieldName());
	    thresholdUsage.setAgregation(task.getAgregation());
	    // sent the thresholds tu use to draw the chart (for message/pdf/xls export)
	    thresholdUsage.setThresholds(thresholds);
	    // Building the sender loads the report's style, so a failure here throws out of the method
	    // before any user is saved.
	    MessageSender ms = new MessageSender(daoFactory, thresholdUsage, report,ctrlField);
	    ControlResultDao mgr = daoFactory.getControlResultDao();
	    // Each UserInfo has its own evaluation data, so results are keyed by task, user oid and
	    // execution context oid.
	    for(UserInfo userInfo: userList){
	        ExpressionEvaluationData data = userInfo.getData();
	        // retrieve the last result for this task/user context
	        BeanTaskControlResult result = mgr.open(task, data.getUserOid(), data.getExecutionContextOid());
	        // The stored severity is moved to previous before being overwritten, which lets the
	        // message policy compare the old and new states.
	        result.setPreviousCalcValue(result.getCalcValue());
	        // add the result of the calculation
	        result.setCalcThresholdTypeOID(task.getThresholdTypeOID());
	        result.setCalcThresholdTypeName(task.getThresholdTypeName());
	        result.setCalcThresholds(thresholds);
	        // severity calculated for these thresholds
	        result.setCalcValue(severity);
	        // execution status
	        result.setCalcStatus(calcStatus);
	        // current date
	        result.setCalcDate(new Date());
	        // save the result
	        try {
	            // A failed save lowers the status to -1, but the message step below still runs for
	            // this user.
	            mgr.save(result);
	        } 
	        catch(Exception e) {
				log.warn(e);
	            addMessage(1, e.getMessage());
	            localStatus = Math.min(localStatus, -1);
	        }                
	        try {
	            // The message policy is a matrix indexed [previous severity][new severity].
	            // Example: previous 0 and new 2 read msgPolicy[0][2].
	            boolean[][] msgPolicy = task.getMessagePolicy();
                if(userInfo.getSendMessage())
	               //  if the result change, send message to users
	            {
					// A previous value of -1 always triggers a message and also keeps -1 from
					// being used as a matrix index.
					if(result.getPreviousCalcValue() == -1 
	                || msgPolicy[result.getPreviousCalcValue()][result.getCalcValue()]) {
	                    // send returns 1 when the user is not to be messaged, which Math.min
	                    // against 0 leaves at 0.
	                    localStatus = Math.min(localStatus, ms.send(result, userInfo, info));
	                }
	            }                
	        } 
	        catch(Exception ex){
				log.warn(ex);
	            addMessage(1, ex.getMessage());
	            // A message failure for one user lowers the status to -1, and the loop moves on to
	            // the next user.
	            localStatus = Math.min(localStatus, -1);
	        }   
	    }
		return localStatus;
	}
	
	//-----------------------------------------------------------------------------------------------
	/**
	 * generate de map by queryOperation/(Thresholds all the user)
	 */
	private Map<AIPreparedQuery, Map<Thresholds, List<UserInfo>>> getQueryMap(DaoFactory daoFactory, BeanTaskControl task, AbstractBeanReport report) throws TaskExecutionException {
		try {
	    	WorkspaceDao mgrWorkspace = daoFactory.getWorkspaceDao();
	    	// Control levels are the workspaces linked to the task; their active users are
	    	// included below.
	    	List<BeanWorkspaceControlLevel> controlLevelList = mgrWorkspace.listControlLevelForTask(task.getObjectID());
	    	// These are the users named directly on the task, keyed by id. Entries are removed
	    	// while workspace users are processed, so the map ends up holding only the users
	    	// outside all those workspaces.
	    	Map<Integer, I18nElement> additionalUserMap = ListHelper.getInstance().getMapById(task.getMessageUserList());
	    	// With no workspace and no named user there is nothing to compute or notify, so the
	    	// task stops with a level-2 message.
	    	if(controlLevelList.isEmpty() && additionalUserMap.isEmpty()){
				addMessage(2, "taskMsg.nobodyConcerned", null);
	    		throw new TaskExecutionException("No body is concerned by this task", 1);
	    	}
			// The task's send mode: 1 messages named users only, 2 workspace users only, 3 both;
			// any other value messages no one.
			boolean sendMessageToWorkspace = (task.getSendMessage() == 2 || task.getSendMessage() == 3);
			boolean sendMessageToUser = (task.getSendMessage() == 1 || task.getSendMessage() == 3);
	    	Helper helper = new Helper(daoFactory, task);
	    	ExpressionEvaluationDataHelper dh = ExpressionEvaluationDataHelper.getInstance(daoFactory);
	    	//add the user by his profile
	    	UserDao userDao = daoFactory.getUserDao();
	    	
	        // When Passport authorization is used, the per-user messaging flag is ignored and
	        // treated as true for everyone.
	        boolean isPassportFGAC = SettingsHelper.getInstance().usesPassportAuthorization();
	    	
	    	for(int i=0; i<controlLevelList.size(); i++){
	    		BeanWorkspaceControlLevel controlLevel = controlLevelList.get(i);
	    		DbUserFilter userFilter = new DbUserFilter();
	    		userFilter.setWorkspaceOid(controlLevel.getObjectID());
	    		// control that user is active
	    		userFilter.setActive(Boolean.TRUE);
	    		// The filter restricts the list to active users of this workspace.
	    		List<Element> userList = userDao.listAll(userFilter, 2);
	    		for(int j=0; j<userList.size(); j++){
	    			BeanUserDefinition user = (BeanUserDefinition)userList.get(j);
	    			// remove returns non-null only the first time a named user is seen, so in a
	    			// later workspace that same user counts as a workspace user only.
	    			Object tmp = additionalUserMap.remove(Integer.valueOf(user.getObjectID()));
                	
	    			boolean userMsgAccess = user.getMsgAccess();
                	if(isPassportFGAC) {
                		log.debug("PassPort FGAC is used, setting user messaging access to true.");
                		userMsgAccess = true;
                	}

	    			// A workspace user gets messages if named on the task with send-to-user on, or
	    			// if send-to-workspace is on, and only with messaging access.
	    			boolean sendMessage = ((tmp != null && sendMessageToUser) || sendMessageToWorkspace) && userMsgAccess;
					ExpressionEvaluationData data = dh.getExpressionEvaluationData(user);
					// Access level 2 makes Helper load the user's own customized thresholds
					// instead of the task defaults.
					helper.addUser(data, user.getBeanUserMessageTypeList(), controlLevel.getAccessLevel() == 2, sendMessage);
	    		}
	    	}
	    	//add the other users
	    	if(!additionalUserMap.isEmpty()){
	    		// The second pass loads, in one query, the named users that were not found in any
	    		// workspace, by their object ids.
	    		DbUserFilter userFilter = new DbUserFilter();
	    		Integer[] tmp = new Integer[additionalUserMap.keySet().size()];
	    		userFilter.setObjectId(additionalUserMap.keySet().toArray(tmp));
	    		List<Element> userList = userDao.listAll(userFilter, 2);
	    		for(int j=0; j<userList.size(); j++){
	    			BeanUserDefinition user = (BeanUserDefinition)userList.get(j);
	    			ExpressionEvaluationData data = dh.getExpressionEvaluationData(user);
	    			
                	boolean userMsgAccess = user.getMsgAccess();
                	
                	if(isPassportFGAC) {
                		log.debug("PassPort FGAC is used, setting user messaging access to true.");
                		userMsgAccess = true;
                	}

	    			// These users always use the task's default thresholds and get messages only
	    			// when send-to-user is on.
	    			helper.addUser(data, user.getBeanUserMessageTypeList(), false, sendMessageToUser && userMsgAccess);
	    		}
	    	}
	    	// Keys are prepared queries; each value maps an evaluated threshold set to the users
	    	// sharing it.
	    	return helper.getMap();
		}
		catch(Exception e){
			// Every exception, including the "nobody concerned" TaskExecutionException, goes
			// through getException before reaching the caller.
			throw getException(e);
		}
    }

	//-----------------------------------------------------------------------------------------------
	/**
	 * Retrieve the filters of the report with the expressions evaluated for the user
	 */
	private List<ReportFilter> getReportFilterList(DaoFactory daoFactory, AbstractBeanReport report,
			IQueryDefinition query, ExpressionEvaluationData data) throws DashboardException {
		ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
		// The report helper returns the report's filters with the query and the user's evaluation
		// data.
		List<ReportFilter> list = reportHelper.getFilterList(report, query, data);
		// The list passed here is empty, and the overload builds its lookup map from the filters
		// themselves.
		return cleanValueList(ExpressionEvaluationHelper.getInstance(), list, new ArrayList<ReportFilter>(), data);
	}

	//-----------------------------------------------------------------------------------------------
	private List<ReportFilter> cleanValueList(ExpressionEvaluationHelper helper, List<ReportFilter> filterList,
			List<ReportFilter> valueFilterList, ExpressionEvaluationData data) throws DashboardException {
		// Filters are keyed by name; when two filters share a name, the later one replaces the
		// earlier in the map.
		Map<String, ReportFilter> filterMap = new HashMap<String, ReportFilter>();
		for(ReportFilter filter : filterList){
			filterMap.put(filter.getName(), filter);
		}
		// Each filter then finds itself in the map by name, or the last filter with the same name.
		return cleanValueList(helper, filterList, filterMap, data);
	}

	//-----------------------------------------------------------------------------------------------
	/**
	 * Keep only the visible filters, evaluate their expressions and apply the filter values
	 */
	private List<ReportFilter> cleanValueList(ExpressionEvaluationHelper helper, List<ReportFilter> filterList,
			Map<String, ReportFilter> valueFilterMap, ExpressionEvaluationData data) throws DashboardException {
		// A null filter list stays null instead of becoming an empty list.
		if(filterList == null){
			return null;
		}
		List<ReportFilter> dstFilterList = new ArrayList<ReportFilter>();
		for(int i=0; i<filterList.size(); i++){
			ReportFilter filter = filterList.get(i);
			// Filters that are not visible are dropped from the returned list.
			if(filter.isVisible()){
				Object[] values = filter.getValues();
				if(values != null){
					for(int j=0; j<values.length; j++){
						if(values[j] instanceof Expression){
							// Expressions are evaluated for this user and written back into the
							// filter's own values array, so the filter object is changed in place.
							values[j] = helper.evaluateExpression((Expression)values[j], data);
						}
					}
				}
				ReportFilter filterValue = valueFilterMap.get(filter.getName());
				// The use flag is always copied from the matching filter, but values are copied
				// only when that filter is in use.
				if(filterValue != null){
					filter.setUseFilter(filterValue.getUseFilter());
					if(filterValue.getUseFilter()){
						filter.setValues(filterValue.getValues());
					}
				}
				// The returned list holds the same filter objects, now changed, in their original
				// order.
				dstFilterList.add(filter);
			}
		}
		return dstFilterList;
	}
	
	//-----------------------------------------------------------------------------------------------
	//  helper class
	//-----------------------------------------------------------------------------------------------
	/**
	 * helper class to calculate the map by user/thresholds
	 */
	private static class Helper {
		private BeanTaskControl task;
		/**
		 * Two-level grouping: users whose prepared queries compare equal share one execution, and
		 * within it users with equal thresholds share one list.
		 */
		private Map<AIPreparedQuery, Map<Thresholds, List<UserInfo>>> map;
		private ControlUserDao mgrTask;
		private AbstractBeanReport report;
		private DaoFactory daoFactory;
		/** 
		 * @param daoFactory
		 * @param task
		 * @throws DashboardException
		 * @throws DashboardRuntimeException
		 */
		private Helper(DaoFactory daoFactory, BeanTaskControl task) throws DashboardRuntimeException, DashboardException {
			// Every addUser call uses the same task, DAO and report.
			this.daoFactory = daoFactory;
			this.task = task;
			this.map = new HashMap<AIPreparedQuery, Map<Thresholds, List<UserInfo>>>();
			// This DAO supplies per-user customized thresholds when checkCustomization is true.
			this.mgrTask = daoFactory.getControlUserDao();
			ReportHelper reportDao = ReportHelper.getInstance(daoFactory);
			// The report is loaded again here from the task's calculation report name; it is the
			// one whose operation each user gets.
			report = reportDao.getDefinition(task.getCalculationReportName());
		}
				
		
		/**
		 * The map is returned directly, so later addUser calls would still change what the caller
		 * holds.
		 */
		public Map<AIPreparedQuery, Map<Thresholds, List<UserInfo>>> getMap(){
			return map;
		}
		
		/**
		 * A user is filed under the query built from their own evaluation data and under their
		 * evaluated thresholds.
		 */
		private void addUser(ExpressionEvaluationData data, List<BeanUserMessageType> messageTypeList, boolean checkCustomization, boolean sendMessage) throws DashboardException {
		    BeanTaskControlUser taskUser = null;
		    // a copy: the expressions are evaluated for this user only
		    Thresholds thresholds = ThresholdHelper.copy(task.getThresholds());
		    // Customized thresholds are used only for workspaces with access level 2.
		    if(checkCustomization){
		    	try {
		    		// If the user has no customization or the lookup fails, the copied default
		    		// thresholds stay in place.
		    		taskUser = mgrTask.open(task, data.getUserOid(), data.getExecutionContextOid());
		    		thresholds = taskUser.getThresholds();
		    	}
		    	catch(Exception e){
		    		//if error in the operation, take the default thresholds
		    	}
		    }
		    // evaluate the expression defined in the thresholds
		    for(int i=0; i<thresholds.size(); i++){
		        // Threshold values can be expressions that depend on the user, so the same task
		        // can give different thresholds for each user.
		        Threshold th = thresholds.getThreshold(i);
		        if(th.getValue() instanceof Expression){
		            Object value = ExpressionEvaluationHelper.getInstance().evaluateExpression((Expression)th.getValue(), data);
		            // A string result is parsed as a number. Example: "12.5" becomes 12.5, while a
		            // non-numeric string throws and aborts getQueryMap.
		            if(value instanceof String){
		            	value = new Double((String)value);
		            }
		            th.setValue(value);
		        }
		    }
		    // only operation will be reuse, the execution context is require to retreive the operation
		    EngineHelper eh = EngineHelper.getInstance(daoFactory);
		    // The execution context is built from the report and this user's data, so
		    // user-dependent parameters shape the operation.
		    ExecutionContext context = eh.getExecutionContext(report, data, null, true);
		    // Only the operation is kept and used as the grouping key; the context is needed only
		    // to derive it.
		    OperationFinal operation = eh.getOperation(report, context);
			// enable to get the metadata
			operation.setStreamed(true);
			// create the key with AI final 
			AIPreparedQuery aiPreparedQuery = new AIPreparedQuery();
			// The key wraps the operation, so users get the same entry only if AIPreparedQuery's
			// equality treats their operations as equal.
			aiPreparedQuery.setOperation(operation);
			// The first user for a given query creates its threshold map.
			Map<Thresholds, List<UserInfo>> thresholdList = map.get(aiPreparedQuery);
			if(thresholdList == null){
				thresholdList = new HashMap<Thresholds, List<UserInfo>>();
				map.put(aiPreparedQuery, thresholdList);
			}
			// Users whose evaluated thresholds compare equal end up in the same list and share one
			// severity.
			List<UserInfo> userList = thresholdList.get(thresholds);
			if(userList == null){
				userList = new ArrayList<UserInfo>();
				thresholdList.put(thresholds, userList);
			}
			// Each user gets a fresh UserInfo even if the same user was added before through
			// another workspace.
			UserInfo userInfo = new UserInfo();
			userInfo.setData(data);
			userInfo.setSendMessage(sendMessage);
            userInfo.setMessageTypeList(messageTypeList);
			userList.add(userInfo);
		}
		
	}
	//-----------------------------------------------------------------------------------------------
	//  helper class
	//-----------------------------------------------------------------------------------------------
	/**
	 * Informations about task control
	 */
	private static class UserInfo {
		//  list of message type for user
		private List<BeanUserMessageType> messageTypeList;
		// Datas linked to the workspace/user
		private ExpressionEvaluationData data;
		// true is the message has to be send
		private boolean sendMessage = false;
		//--------------------------------------------------------------------
		/**
		 * return data
		 * @return data
		 */
		public ExpressionEvaluationData getData() {
			// The evaluation data carries the user oid, execution context oid, locale, theme and
			// personalized fields used for saving and messaging.
			return data;
		}
		//--------------------------------------------------------------------
		/**
		 * set data
		 * @param data
		 */
		public void setData(ExpressionEvaluationData data) {
			this.data = data;
		}
		//--------------------------------------------------------------------
        /**
         * return sendMessage
		 * @return sendMessage
		 */
		public boolean getSendMessage() {
			// This flag decides both whether saveStatus calls send and whether send and
			// sendMessage actually deliver.
			return sendMessage;
		}
		//--------------------------------------------------------------------
		/**
		 * set sendMessage
         * @param sendMessage
		 */
		public void setSendMessage(boolean sendMessage) {
			this.sendMessage = sendMessage;
		}
        //--------------------------------------------------------------------
        /**
         * @return messageTypeList
         */
        public List<BeanUserMessageType> getMessageTypeList() {
            return messageTypeList;
        }
        //--------------------------------------------------------------------
        /**
         * @param messageTypeList Liste de messageTypeList à définir
         */
        public void setMessageTypeList(List<BeanUserMessageType> messageTypeList) {
            this.messageTypeList = messageTypeList;
        }
	}
	 
	//-----------------------------------------------------------------------------------------------
	private class MessageSender {
	    /**
	     * The class is not static because it calls addMessage, log and getReportFilterList of the
	     * enclosing task execution.
	     */
	    private final DaoFactory daoFactory;
		private final AbstractBeanReport report;
		private final AbstractBeanReportAvlField field;
	    private final BeanStyleDefinition style;
	    private final ThresholdUsage thresholdUsage;
		
	    /**
	     * Leaves every field null; a sender built this way has no report, style or field to work
	     * with.
	     */
	    public MessageSender() {
	        thresholdUsage = null;
	        report = null;
	        field = null;
	        daoFactory = null;
	        style = null;
	    }
	
		//---------------------------------------------------------------------------------
		public MessageSender(DaoFactory daoFactory, ThresholdUsage thresholdUsage, AbstractBeanReport report, AbstractBeanReportAvlField field) 
			throws DashboardException {
	        // One sender serves every user of one threshold set, so the report, field and
	        // threshold usage are fixed for it.
	        this.thresholdUsage = thresholdUsage;
	        this.report = report;
			this.field = field;
	        this.daoFactory = daoFactory;
	        StyleHelper styleHelper = StyleHelper.getInstance(daoFactory);
	        // The report style is loaded once here and reused for every XLS attachment.
	        this.style = styleHelper.getDefinition(report.getStyleName());
	    }
		
	    /**
	     * send the message to the user
	     * @param controlResult
	     * @param userInfo
	     * @param info
	     * @return the status
	     * @throws DashboardException 
	     */
		public int send(BeanTaskControlResult controlResult, UserInfo userInfo, BeanPRPInfo info) 
			throws DashboardException {
	        // The user's evaluation data supplies the locale, theme and personalized fields for
	        // every part of the message.
	        ExpressionEvaluationData data = userInfo.getData();
	        // control if the user has the acces about messaging
            if(userInfo.getSendMessage()){
                // add the filter value
                List<ReportFilter> reportFilterList;
        		QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
        		IQueryDefinition query = queryHelper.getFinal(report.getQueryOID());
                // For a final query of type 2 the report filters are evaluated for this user;
                // otherwise only filter names, data types and descriptions in the user's locale
                // are listed, with no values.
                if (query.getQueryType() == 2) {
                    reportFilterList = getReportFilterList(daoFactory, report, query, data);
                } else {
                    reportFilterList = new ArrayList<ReportFilter>();
                    List<AbstractBeanReportFilter> beanReportFilterList = report.getFilterList();
                    for(AbstractBeanReportFilter flt:beanReportFilterList){
                        ReportFilter filter = new ReportFilter();
                        filter.setDatatype(flt.getDataType());
                        filter.setDescription(flt.getDescriptionMap().get(data.getLocale()));
                        filter.setName(flt.getName());
                        reportFilterList.add(filter);
                    }
                }
                
                // creation of the report
	            ReportDocumentHelper.Builder rdhb = new ReportDocumentHelper.Builder(daoFactory, new TaskExceptionHandler(), report, data, false);
                // The threshold usage is passed so charts in the document can show the thresholds
                // that produced the severity.
                rdhb.thresholdUsage(thresholdUsage);
                rdhb.filterList(reportFilterList);
	            ReportDocumentHelper reportDocumentHelper = rdhb.build();
	            // document
	            ReportDocument reportDocument = reportDocumentHelper.getReportDocument();
	            // according to the attachment type, attach a PDF/XLS document
	            int sendStatus = -3;
	            // A null attachment type means a message with no attachment.
	            if(controlResult.getMessageAttachmentType() != null){
    	            switch (controlResult.getMessageAttachmentType()){
    				case XLS: {
                        // The XLS workbook uses the user's theme together with the report style
                        // loaded in the constructor.
                        ThemeDao themeDao = daoFactory.getThemeDao();
                        BeanThemeDefinition theme = themeDao.getDefinition(data.getThemeOid().intValue());
                        XLSFactoryTable xlsFactory = new XLSFactoryTable(reportDocument, data.getLocale(),style,theme, data.getPersFieldList());
                        sendStatus = sendMessage(userInfo, controlResult, xlsFactory.getImageDocument());
    					break;
    				}
    				
    				case PDF: {
                        // The PDF uses the report's page layout and the user's theme, and the same
                        // filter list that was given to the document.
                        PDFiTextFactoryTable pdfFactory = 
                            new PDFiTextFactoryTable(daoFactory, reportDocument, data.getLocale(), 
                                    getPageLayout(data), data.getPersFieldList());
                        pdfFactory.setReportFilterList(reportFilterList);
                        pdfFactory.setDisplayReportTop(info.isDisplayReportFilterTop());
    					sendStatus = sendMessage(userInfo, controlResult, pdfFactory.getImageDocument());
    					break;
    				}
    				// Other attachment types send nothing and keep -3.
    				default:
    					break;
    				}
	            }                
	            else {
	                // Without an attachment the message is still sent on every channel.
	                sendStatus = sendMessage(userInfo, controlResult, null);
	            }
	            return sendStatus;
	        }
            // Returning 1 for users who should not be messaged leaves the caller's Math.min status
            // unchanged.
            return 1;
		}
		//----------------------------------------------------------------------------------------
		/**
		 * Retrieve the page layout according to the design on the report
		 * @return
		 * @throws DashboardException 
		 */
		private PageLayout getPageLayout(ExpressionEvaluationData data) 
			throws DashboardException {
	        // The page layout, its length unit and the user's theme are loaded in that order; the
	        // unit id comes from the layout.
	        PageLayoutDao pageLayoutDao = daoFactory.getPageLayoutDao();
	        BeanPageLayout pl = pageLayoutDao.getCore(report.getPageLayoutOID());
	        LengthUnitDao lengthUnitDao = daoFactory.getLengthUnitDao();
	        BeanLengthUnit lengthUnit = lengthUnitDao.getCore(pl.getLengthUnitOID());
	        ThemeDao themeDao = daoFactory.getThemeDao();
	        BeanThemeDefinition theme = themeDao.getDefinition(data.getThemeOid().intValue());
	        // Dimensions in the layout are read with its length unit, and the user's theme is
	        // applied on top.
	        PageLayout pageLayout = new PageLayout(pl, lengthUnit, theme);
	        return pageLayout;
		}

		//----------------------------------------------------------------------------------------
		/**
		 * publish the message
		 * @param attachment
		 * @return the status
		 * @throws DashboardException 
		 */
		private int sendMessage(UserInfo userInfo, BeanTaskControlResult controlResult, ImageDocument attachment)
	    throws DashboardException {
		    // Every failure leaves this method as a DashboardException; see the catch at the end.
		    try {
		        ExpressionEvaluationData data = userInfo.getData();
	            // control if the user has the acces about messaging
	            if(!userInfo.getSendMessage()){
					// Reported as a level-2 message with -1 even though send already checks the
					// same flag before calling here.
					addMessage(2, "taskMsg.noMsgAccess", data.getUserName());
	                return -1;
	            }
		        // instantiate a collection for the message publication
                List<AbstractSendMessage> sendMessageList = SendMessageListHelper.getInstance(data, userInfo.getMessageTypeList(), controlResult.getName());
		        // A user with no usable message channel counts as success.
		        if(sendMessageList.isEmpty()){
	                return 0;
		        }
                int localStatus = 0;
		        // Subject and body are built once per user and only {url} differs per channel.
		        String messageSubject = getMessage(controlResult, controlResult.getMessageSubjectMap(), data);
		        String messageBody = getMessage(controlResult, controlResult.getMessageBodyMap(), data);
		        for(int i=0; i<sendMessageList.size(); i++){
		            AbstractSendMessage sendMessage = sendMessageList.get(i);
	                // Each channel has its own base URL; a missing one replaces {url} with an
	                // empty string.
	                String baseURL = sendMessage.getBaseURL();
	                StringBuffer url;
	                if(baseURL != null)
	                {
	                	url = new StringBuffer(baseURL);
	                }
	                else
	                {
	                	url = new StringBuffer("");
	                }
			        Message message = new Message();
			        MessageSubject subject = new MessageSubject();
			        // {url} is matched without regard to case, so {URL} is replaced too.
			        subject.setText(replace(messageSubject, "{url}", url.toString()));
		            message.setSubject(subject);
                    MessageBody body = new MessageBody();
			        body.setText(replace(messageBody, "{url}", url.toString()));
                    message.setBody(body);
                    if(attachment != null){
				        MessageAttachment msg = new MessageAttachment();
				        // The file name is MIME-encoded in UTF-8 so non-ASCII names survive in
				        // message headers; an encoding error is wrapped by the outer catch.
				        msg.setName(MimeUtility.encodeText(attachment.getFileName(), "UTF-8", null));
				        msg.setContentType(attachment.getContentType());
				        msg.setData(attachment.getData());
			            message.add(msg);
                    }
                    try {
    		            // A false return is neither reported nor counted as a failure.
    		            if(sendMessage.sendMessage(message))
                        {
    		            	addMessage(1, "taskMsg.messageSendOk", data.getUserName());
                        }
                    }
                    catch(Exception e){
						// A failing channel lowers the status to -1 while the other channels are
						// still tried.
						addMessage(2, "taskMsg.mailnotSend", data.getUserName());
                        localStatus = Math.min(localStatus, -1);
						log.error(e);
                    }
		        }
	            // 0 when every channel either delivered or returned false, -1 if any channel
	            // threw.
	            return localStatus;
		    }
		    catch(Exception ex){
		        // A DashboardException is rethrown as it is; any other exception is wrapped in a
		        // new one.
		        if(ex instanceof DashboardException){
		            throw (DashboardException)ex;
		        }
		        throw new DashboardException(ex);
		    }
		}
		
		//----------------------------------------------------------------------------------------
		/**
		 * Return the message subject or the message body according the user locale and with thresholds
		 * @param controlResult
		 * @param descMap
		 * @param data
		 * @return the String to send by the user
		 */
		private String getMessage(BeanTaskControlResult controlResult, Map<java.util.Locale, String> descMap, ExpressionEvaluationData data){
		    // The same locale selects the resource bundle, the template and every description
		    // substituted below.
		    Locale locale = data.getLocale();
            ResourceBundle bundle = ResourceBundle.getBundle("com.jallavex.dashboard.resources.Messages", locale);
		    // Task description in the locale
		    String message = descMap.get(locale);
		    // Placeholders are replaced without regard to case, and a description missing for the
		    // locale becomes an empty string.
		    message = replace(message, "{TaskDescription}", controlResult.getDescriptionMap().get(locale));
            message = replace(message, "{InitialState}", getSeverity(controlResult.getPreviousCalcValue(), bundle));
            message = replace(message, "{FinalState}", getSeverity(controlResult.getCalcValue(), bundle));
		    // Report description in the locale
		    message = replace(message, "{ReportDescription}", report.getDescriptionMap().get(locale));
		    message = replace(message, "{ReportField}", field.getDescriptionMap().get(locale));
            
            // same with the "t:" prefix
            message = replace(message, "{t:TaskDescription}", controlResult.getDescriptionMap().get(locale));
            message = replace(message, "{t:InitialState}", getSeverity(controlResult.getPreviousCalcValue(), bundle));
            message = replace(message, "{t:FinalState}", getSeverity(controlResult.getCalcValue(), bundle));
            // Report description in the locale
            message = replace(message, "{t:ReportDescription}", report.getDescriptionMap().get(locale));
            message = replace(message, "{t:ReportField}", field.getDescriptionMap().get(locale));

		    // Formatting through MessageFormat applies the locale's number format. Example: 1234.5
		    // gives "1,234.5" in an English locale.
		    String format =  "{0}";
		    MessageFormat mf = new MessageFormat(format, locale);
            Thresholds thresholds = controlResult.getCalcThresholds();
            // Thresholds are numbered in interval order starting at 1. Example: thresholds 10 and
            // 20 fill {Threshold1} = 10 and {Threshold2} = 20.
            ThresholdInterval interval = thresholds.getFirstInterval();
            int cpt = 0;
            // replace all the interval by the thresholds
            while(interval != null && interval.getAfter() != null){
                // The loop stops at the first interval with no threshold after it, so numbering
                // has no gaps.
                cpt++;
                Threshold threshold = interval.getAfter();
        	    // Both the plain and the "t:" forms of each threshold placeholder get the same
        	    // formatted value.
        	    message = replace(message, "{Threshold" + cpt + "}", mf.format(new Object[]{threshold.getValue()}));
                message = replace(message, "{t:Threshold" + cpt + "}", mf.format(new Object[]{threshold.getValue()}));
            	// The next interval is the one following the current threshold.
            	interval = threshold.getAfter();
            }
            // Personalized fields are substituted last, so values introduced by earlier
            // replacements can still contain {p:...} placeholders that get resolved.
            message = replacePersonalizedFields(message, data);
            return message;
		}
        //---------------------------------------------------------------------------------
        /**
         * Evaluate the personalized fields and replace the name in the message
         * @param message
         * @param data
         * @return the message replaced
         */
		private String replacePersonalizedFields(String message, ExpressionEvaluationData data) {
		    // Each personalized field is written into the template as {p:name}.
		    List<BeanPersFieldValue> persFieldValues = data.getPersFieldList();
		    for(BeanPersFieldValue persField : persFieldValues) {
		        // Matching is case-insensitive, so {P:Name} is also replaced.
		        String formatPersField = "{p:" + persField.getName() + "}";		        
			    ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
			    // return object in case of expression
                Object defValue = persField.getDefValues();
			    // The value is either an expression to evaluate for the user or a plain value.
			    Object value = persField.getValues();
		        Object result = null;
                String valueToReplace = "";
		        // An expression that evaluates to null is written as the text "null", not replaced
		        // by the default.
		        if(value instanceof Expression) {
		        	//if the value is null, take default value
		            if(value == null)
		            {
	                    valueToReplace = replacePersFieldWithDefault(defValue, data);
		            }
		            else {
		                try {
                            // Expressions are evaluated with the user's data, so the text can
                            // differ for each user.
                            result = helper.evaluateExpression((Expression)value, data);
		                    if(result != null)
		                    {
		                    	valueToReplace = result.toString();
		                    }
		                    else
		                    {
		                    	// The literal text "null" is written into the message.
		                    	valueToReplace = "null";
		                    }
		                }
		                catch(DashboardException e) {
		                    // When evaluation fails the error is only logged and the placeholder
		                    // becomes an empty string.
		                    log.error(e);
		                }
		            }
		        }
		        else {
		        	// if value is null or empty, take default value
	                String valueString = value == null ? "" : value.toString().trim();
	                // The blank test uses the trimmed text, but a non-blank value is written
	                // untrimmed.
	                if(StringUtil.isEmptyOrNull(valueString))
	                {
                        valueToReplace = replacePersFieldWithDefault(defValue, data);
	                }
	                else
	                {
	                	// The original value's text is used here, spaces included.
	                	valueToReplace = value.toString();
	                }
		        }
                // All occurrences of this field's placeholder are replaced before moving to the
                // next field.
                message = replace(message, formatPersField, valueToReplace);
		    }
            return message;
        }
		//---------------------------------------------------------------------------------
		/**
		 * generate the replacement for a personalized field
		 * @param defValue
         * @return the default replacement
		 */
		private String replacePersFieldWithDefault(Object defValue, ExpressionEvaluationData data){
            // Same rules as for the value itself, except that a blank default becomes an empty
            // string.
            ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
            Object result = null;
            String valueToReplace = "";
	        // An expression default is evaluated for the user.
	        if(defValue instanceof Expression) {
	            if(defValue == null) {
                    valueToReplace = "";
	            }
	            else {
	                try {
                        // A null result gives "null", and an evaluation error is logged and gives
                        // an empty string.
                        result = helper.evaluateExpression((Expression)defValue, data);
	                    if(result != null) {
                            valueToReplace = result.toString();
	                    }
	                    else {
                            valueToReplace = "null";
	                    }
	                }
	                catch(DashboardException e) {
	                    log.error(e);
	                }
	            }
	        }
	        else{
                // Null or blank defaults become an empty string; otherwise the default's text is
                // used untrimmed.
                String defValueString = defValue == null ? "" : defValue.toString().trim();
                // Only the trimmed text is tested for emptiness.
                if(StringUtil.isEmptyOrNull(defValueString)) {
                    valueToReplace = "";
                }
                else {
                    valueToReplace = defValue.toString();
                }
	        }
	        // Never null, so replace always receives a string.
	        return valueToReplace;
		}
		
		//----------------------------------------------------------------------------------------
        /**
         * Get the error status in the bundle locale
         * @param severity 
         * @return the severity
         */
		private String getSeverity(int severity, ResourceBundle bundle) {
		    // Severities map to bundle keys: 0 info, 1 warning, 2 error.
		    switch(severity){
		    case 0:
		        return bundle.getString("threshold.info");
            case 1:
				return bundle.getString("threshold.warning");
            case 2:
	            return bundle.getString("threshold.error");
            default:
	            // Any other value, such as -1 for a previous state, is shown with the "unknown"
	            // text.
	            return bundle.getString("threshold.unknown");
		    }
		}
		//----------------------------------------------------------------------------------------
		/**
		 * replace all the occurence
		 * @param source
		 * @param replace
		 * @param by
		 * @return the String replaced
		 */
		private String replace(String source, String replace, String by){
			// A null replacement removes the placeholder.
			if(by == null){
				by = "";
			}
			int index; 
			String src = source;
			do {
				// Both strings are lowercased for the search, so matching ignores case, and each
				// pass starts again from the beginning of the text.
				index = src.toLowerCase().indexOf(replace.toLowerCase());
				if(index >= 0){
					// Text around the match keeps its original case. Example: replace("Hi {URL}",
					// "{url}", "x") gives "Hi x".
					src = src.substring(0, index) + by + src.substring(index + replace.length());
				}
			} while(index >= 0);
			return src;
		} 
		//----------------------------------------------------------------------------------------
	            
	}
}
