/*
 * Runs a document-export task: it loads the task definition and, depending on its data type,
 * produces either report documents or dashboard documents for the users attached to the export.
 * For each filter group in the task, or a single default group built from the source's own
 * filters, and for each user, it builds the query that user would run. Users whose queries match
 * are grouped in a HashMap, so one batch document is generated and written per group, carrying
 * that group's user list. Status codes flow from writeDocument through the write loops back to
 * execute, which replaces them with -1 if the later history cleanup fails.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.UserDao;
import com.jallavex.dashboard.helper.BatchHelper;
import com.jallavex.dashboard.helper.DashboardDocumentHelper;
import com.jallavex.dashboard.helper.ExpressionEvaluationDataHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.helper.ReportDocumentHelper;
import com.jallavex.dashboard.helper.TableHelper;
import com.jallavex.dashboard.helper.TaskDocExpFilterHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.ResponseFactory;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.model.helper.TaskHelper;
import com.jallavex.dashboard.value.DocumentRequest;
import com.jallavex.dashboard.value.DocumentResponse;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.BeanDashBoardBlock;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockReport;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanDashBoardFilter;
import com.jallavex.dashboard.value.data.BeanDashBoardTemplate;
import com.jallavex.dashboard.value.data.BeanDashboardFilterLinkedField;
import com.jallavex.dashboard.value.data.BeanReportFinal;
import com.jallavex.dashboard.value.data.BeanTaskDocExport;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.DashBoardFilter;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.TaskExpDocFilter;
import com.jallavex.dashboard.value.data.TaskExpDocFilterList;
import com.jallavex.dashboard.value.structure.BatchDocument;
import com.jallavex.dashboard.value.structure.DashboardBlock;
import com.jallavex.dashboard.value.structure.DashboardDocument;
import com.jallavex.dashboard.value.structure.DashboardTemplate;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.value.structure.UserExecutionContext;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own; every method receives the DaoFactory and obtains its helpers from
 * it, so each call to execute builds its grouping maps from scratch.
 */
public class TaskDocExportExecution extends AbstractTaskExecution {
	public TaskDocExportExecution(MessageListener messageListener, TaskExecutionListener listener) {
		super(messageListener, listener);
	}

	@Override
	public int execute(DaoFactory daoFactory, Task task) throws TaskExecutionException {
		log.debug("Entering TaskDocExportExecution.execute");
		// Stays 0 when the data type is neither 1 nor 2, since that branch only logs.
		int status=0;
		try {
			TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
			ExpressionEvaluationData data=null;
			// The cast requires the task's stored definition to be a document-export definition;
			// any other type fails here and leaves through the outer catch.
			BeanTaskDocExport taskDocExport = (BeanTaskDocExport) taskHelper.getDefinition(task.getName());
			// Data type 1 exports a single report, data type 2 a whole dashboard; both branches
			// follow the same steps of users, contexts, filters, grouping, writing and cleanup.
			if (taskDocExport.getDataType()==1) {
				String reportName = taskDocExport.getReportName();
				ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
				AbstractBeanReport reportAbstract = reportHelper.getDefinition(reportName);
				// The data passed here is still the null declared above, because no user has been
				// picked yet; the result is used only to supply the report's filters for the
				// default group.
				BeanReportFinal reportFinal = reportHelper.getFinal(reportAbstract, data);
				UserDao userDao = daoFactory.getUserDao();
				// Users are looked up by the report's object id with the DOCUMENT session type,
				// while the dashboard branch uses the dashboard's id with the DASHBOARD session
				// type.
				List<BeanUser> userList = userDao.listDocExportUserForTask(taskDocExport.getReportOid(), SessionType.DOCUMENT);
				if (userList==null||userList.isEmpty()) {
					status = -1;
					addMessage(2, "taskMsg.nobodyConcerned", null);
					// This is thrown inside the outer try; the catch at the end of execute passes
					// it on, so the task ends with a warning.
					throw new TaskExecutionException("Nobody is concerned by this task",1);
				}
				ExpressionEvaluationDataHelper helper = ExpressionEvaluationDataHelper.getInstance(daoFactory);
				List<ExpressionEvaluationData> dataList = new ArrayList<>();
				// One evaluation context per user, in list order; grouping later adds users to
				// each group in this same order, so the first user of a group is the earliest one
				// here.
				for (BeanUser u:userList) {
					dataList.add(helper.getExpressionEvaluationData(u));
				}
				List<TaskExpDocFilterList> filterList = taskDocExport.getFilterList();
				// An empty filter list in the task means one default group built from the report's
				// filters, so every user is still exported once.
				if (filterList.isEmpty()) {
					filterList = createDefaultReportFilter(reportFinal);
				}
				Map<AIPreparedQuery,ReportValueMap> map = createReportMap(daoFactory,reportAbstract,reportFinal, filterList, dataList);
				// The result is the first non-zero status among all written documents, or 0 if
				// every write succeeded.
				status = writeReport(daoFactory,map, reportAbstract,task);
				// Cleanup runs only after writing, so a failure here cannot undo documents already
				// written; it is logged and turns the status into -1 with a message instead of
				// throwing.
				try {
					deleteOldBatchFile(daoFactory,taskDocExport,task.getObjectID());
				}catch(Exception e) {
					log.error(e);
					status = -1;
					addMessage(2, "taskMsg.deleteOldFiles", null);
				}
			}else if (taskDocExport.getDataType()==2) {
				DashBoardHelper dashboardHelper = DashBoardHelper.getInstance(daoFactory); 
				BeanDashBoardDefinition dashBoard = dashboardHelper.getDefinition(taskDocExport.getDashboardName());
				List<BeanDashBoardFilter> dashFilterList = dashBoard.getFilterList();
				UserDao userDao = daoFactory.getUserDao();
				List<BeanUser> userList = userDao.listDocExportUserForTask(dashBoard.getObjectID(), SessionType.DASHBOARD);
				if (userList==null||userList.isEmpty()) {
					status = -1;
					addMessage(2, "taskMsg.nobodyConcerned", null);
					throw new TaskExecutionException("Nobody is concerned by this task",1);
				}
				ExpressionEvaluationDataHelper helper = ExpressionEvaluationDataHelper.getInstance(daoFactory);
				List<ExpressionEvaluationData> dataList = new ArrayList<>();
				for (BeanUser u:userList) {
					dataList.add(helper.getExpressionEvaluationData(u));
				}
				List<TaskExpDocFilterList> filterList = taskDocExport.getFilterList();
				if (filterList.isEmpty()) {
					filterList = createDefaultDashBoardFilter(dashFilterList);
				}
				Map<DashboardKey,DashboardValueMap> map = createDashBoardMap(daoFactory, dashBoard,filterList,dataList);
				status = writeDashboard(daoFactory,map, dashBoard,task);
				try {
					deleteOldBatchFile(daoFactory,taskDocExport,task.getObjectID());
				}catch(Exception e) {
					log.error(e);
					status = -1;
					addMessage(2, "taskMsg.deleteOldFiles", null);
				}
			}else {
				// Nothing is written and execute returns 0 for an unknown data type.
				log.error("Type de document non supporté");				
			}
			return status;
		} catch (Exception e) {
			// keeps the status of a TaskExecutionException (a warning when nobody is concerned)
			throw getException(e);
		}
	}

	private int writeReport(DaoFactory daoFactory, Map<AIPreparedQuery, ReportValueMap> map, AbstractBeanReport reportAbstract,Task task) throws DashboardException {
		int status=0;
		int i=0;
		// The same rules as the dashboard loop apply here: numbering follows map iteration, and
		// the first non-zero status is returned.
		for (ReportValueMap value : map.values()) {
			i++;
			int resu=writeReport(daoFactory, value, reportAbstract,task,i);
			if (status==0) {
				status=resu;
			}
		}
		return status;
	}

	private int writeReport(DaoFactory daoFactory, ReportValueMap value, AbstractBeanReport reportAbstract,Task task,int i) throws DashboardException {
		int status=0;
		TableHelper tableHelper = value.getTableHelper();
		// The group's TableHelper carries the data of the first user grouped under that query, so
		// the document is built in that user's context and shared by the whole group.
		ReportDocumentHelper.Builder helper=new ReportDocumentHelper.Builder(daoFactory,new TaskExceptionHandler(),reportAbstract,tableHelper.getData(), false);
		ReportDocument document = helper.build(tableHelper,0).getReportDocument();
		// Only a BatchDocument is stamped and written; any other result is skipped and this
		// document reports status 0.
		if (document instanceof BatchDocument) {
			BatchDocument batchDocument = (BatchDocument) document;
			batchDocument.setDateHisto(task.getPlannedDate());
			batchDocument.setFilterName(value.getFilterName());
			// i is the 1-based position of this group in the map iteration, not a stable
			// identifier across runs.
			batchDocument.setBatchNumber(i);
			batchDocument.setTaskName(task.getName());
			batchDocument.setUserList(value.getUserList());
			status=writeDocument(daoFactory,task.getObjectID(),batchDocument);
		}
		return status;
	}

	/**
	 * Builds one checked group named defaultFilter, number 1, holding a copy of each of the
	 * report's filters, each with filter number 1.
	 */
	private List<TaskExpDocFilterList> createDefaultReportFilter(BeanReportFinal reportFinal) {
		List<TaskExpDocFilterList> filterList = new ArrayList<>();
		TaskExpDocFilterList taskList = new TaskExpDocFilterList();
		taskList.setCheck(true);
		taskList.setFilterGrpNum(1);
		taskList.setName("defaultFilter");
		taskList.setDescriptionKey("default filter");
		List<TaskExpDocFilter> list = new ArrayList<>();
		for (ReportFilter reportFilter : reportFinal.getFilterList()) {
			TaskExpDocFilter filter = new TaskExpDocFilter();
			filter.setFilterNum(1);
			filter.setName(reportFilter.getName());
			filter.setDescription(reportFilter.getDescription());
			filter.setMandatory(reportFilter.getMandatory());
			// A mandatory filter is always marked as used, whatever its own use flag says.
			filter.setUse(reportFilter.getMandatory()||reportFilter.getUseFilter());
			filter.setValue(reportFilter.getValue());
			list.add(filter);
		}
		taskList.setTaskExpDocFilterList(list);
		filterList.add(taskList);
		return filterList;
	}

	// Users whose filtered query is identical share a single generated document
	private Map<AIPreparedQuery, ReportValueMap> createReportMap(DaoFactory daoFactory, AbstractBeanReport reportAbstract, BeanReportFinal reportFinal,
			List<TaskExpDocFilterList> filterList, List<ExpressionEvaluationData> allUserList) throws DashboardException {
		// Keys are built only from the query operation, so equal operations from different filter
		// groups also land in one entry.
		Map<AIPreparedQuery, ReportValueMap> map = new HashMap<>();
		for (int i = 0; i < filterList.size(); i++) {
			TaskExpDocFilterList docFilterList = filterList.get(i);
			for (ExpressionEvaluationData data: allUserList) {
				TaskDocExpFilterHelper reportFilterHelper = TaskDocExpFilterHelper.getInstance();
				// The filter list depends only on the group, yet it is rebuilt for each user
				// because each user gets a fresh TableHelper.
				List<ReportFilter> reportFilterList = reportFilterHelper.createReportFilterList(reportFinal,docFilterList);
				TableHelper tableHelper = TableHelper.getInstance(daoFactory);
				tableHelper.setReport(reportAbstract);
				tableHelper.setFilterList(reportFilterList);
				tableHelper.setData(data);
				AIPreparedQuery aiPreparedQuery = new AIPreparedQuery();
				aiPreparedQuery.setOperation(tableHelper.getOperation());
				// For example, if users A and B both produce the same operation under group 1 and
				// C a different one, the map ends with two entries: one with users [A, B] and one
				// with [C].
				ReportValueMap reportValueMap = map.get(aiPreparedQuery);
				List<UserExecutionContext> userList;
				if (reportValueMap==null) {
					userList = new ArrayList<>();
					// Only the first TableHelper for a query is kept, together with the name of
					// the group that produced it first; helpers built for later users with the
					// same query are dropped.
					reportValueMap = new ReportValueMap(tableHelper,userList,docFilterList.getName());
					map.put(aiPreparedQuery,reportValueMap);
				}else {
					userList = reportValueMap.getUserList();
				}
				UserExecutionContext uec = new UserExecutionContext();
				uec.setUserOID(data.getUserOid());
				uec.setExecCtxOID(data.getExecutionContextOid());
				userList.add(uec);
			}
		}
		return map;
	}

	private void deleteOldBatchFile(DaoFactory daoFactory, BeanTaskDocExport taskDocExport, int objectID) throws DashboardException, SQLException {
		// History cleanup happens only when the task asks to limit its history; otherwise old
		// batch files stay.
		if (taskDocExport.isLimiteHistory()) {
			BatchHelper helper = BatchHelper.getInstance(daoFactory);
			helper.cleanHistory(taskDocExport,objectID);
		}
	}

	/**
	 * Mirrors the report default: one checked group numbered 1, with each dashboard filter copied,
	 * its description key used as description and its default value as value.
	 */
	private List<TaskExpDocFilterList> createDefaultDashBoardFilter(List<BeanDashBoardFilter> dashFilterList) {
		List<TaskExpDocFilterList> filterList = new ArrayList<>();
		TaskExpDocFilterList taskList = new TaskExpDocFilterList();
		taskList.setCheck(true);
		taskList.setFilterGrpNum(1);
		taskList.setName("defaultFilter");
		taskList.setDescriptionKey("default filter");
		List<TaskExpDocFilter> list = new ArrayList<>();
		TaskExpDocFilter filter=null;
		for (BeanDashBoardFilter dashFilter : dashFilterList) {
			filter = new TaskExpDocFilter();
			filter.setFilterNum(1);
			filter.setName(dashFilter.getName());
			filter.setDescription(dashFilter.getDescriptionKey());
			filter.setMandatory(dashFilter.isMandatory());
			filter.setUse(dashFilter.isMandatory()||dashFilter.isUseFilter());
			filter.setValue(dashFilter.getDefaultValue());
			list.add(filter);
		}
		taskList.setTaskExpDocFilterList(list);
		filterList.add(taskList);
		return filterList;
	}

	// Users whose report block queries are all identical share a single generated dashboard
	private Map<DashboardKey, DashboardValueMap> createDashBoardMap(DaoFactory daoFactory, BeanDashBoardDefinition beanDashBoard,
			List<TaskExpDocFilterList> filterList, List<ExpressionEvaluationData> dataList) throws DashboardException {
		ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
		Map<DashboardKey,DashboardValueMap> map = new HashMap<>();
		for (TaskExpDocFilterList docFilterList : filterList) {
			for (ExpressionEvaluationData data: dataList) {
				TaskDocExpFilterHelper dashFilterHelper = TaskDocExpFilterHelper.getInstance();
				List<DashBoardFilter> dashboardFilterList = dashFilterHelper.createDashFilterList(beanDashBoard,docFilterList,data);
				// A fresh key and value are built per user and group; they are only stored if no
				// equal key is already in the map.
				DashboardKey dashboardKey = new DashboardKey();
				DashboardValueMap dashboardValueMap = new DashboardValueMap();
				dashboardValueMap.setFilterName(docFilterList.getName());
				dashboardValueMap.setFilterList(dashboardFilterList);
				dashboardValueMap.setData(data);
				List<BeanDashBoardTemplate> templateList = beanDashBoard.getTemplateList();
				for(BeanDashBoardTemplate template:templateList) {
					List<BeanDashBoardBlock> blockList = template.getBlockList();
					for(BeanDashBoardBlock block:blockList) {
						// Only report blocks contribute to the key; other block types do not
						// change which users are grouped together.
						if (block instanceof BeanDashBoardBlockReport) {
							List<ReportFilter> reportFilterList = createFilter(dashboardFilterList,template.getId(),block.getId());
							BeanDashBoardBlockReport blockReport = (BeanDashBoardBlockReport)block;
							AbstractBeanReport abstractBeanReport = reportHelper.getDefinition(blockReport.getReportName());
							TableHelper tableHelper = TableHelper.getInstance(daoFactory);
							tableHelper.setReport(abstractBeanReport);
							tableHelper.setFilterList(reportFilterList);
							tableHelper.setData(data);
							AIPreparedQuery aiPreparedQuery = new AIPreparedQuery();
							aiPreparedQuery.setOperation(tableHelper.getOperation());
							// The key's query list and the helper list grow in step, so the n-th
							// helper belongs to the n-th query in template and block order.
							dashboardKey.getKey().add(aiPreparedQuery);
							dashboardValueMap.getHelperList().add(tableHelper);
						}
					}
				}
				// The key must be complete before this lookup, since its hash is the query count;
				// changing its list after it is stored would make the entry unreachable. With no
				// report blocks every key is empty and equal, so all users of all groups share one
				// entry.
				DashboardValueMap valueMap = map.get(dashboardKey);
				List<UserExecutionContext> userList;
				if (valueMap==null) {
					userList = dashboardValueMap.getUserList();
					map.put(dashboardKey,dashboardValueMap);
				}else {
					// The existing entry keeps its own helpers, filters and data; the value map
					// just built for this user is discarded.
					userList = valueMap.getUserList();
				}
				UserExecutionContext uec = new UserExecutionContext();
				uec.setUserOID(data.getUserOid());
				uec.setExecCtxOID(data.getExecutionContextOid());
				userList.add(uec);
			}
		}
		return map;
	}

	private int writeDashboard(DaoFactory daoFactory, Map<DashboardKey, DashboardValueMap> map, BeanDashBoardDefinition dashboard,Task task) throws DashboardException {
		int status=0;
		int i=0;
		// Batch numbers follow HashMap iteration order, not the order in which entries were added.
		// The first non-zero status is kept, so a later document does not hide an earlier one.
		for (DashboardValueMap value : map.values()) {
			i++;
			int resu=writeDashboard(daoFactory,value,dashboard,task,i);
			if (status==0) {
				status=resu;
			}
		}
		return status;
	}

	/**
	 * Renders with the expression data of the first grouped user. When there is no report block,
	 * the data stored with the group is used.
	 */
	private int writeDashboard(DaoFactory daoFactory, DashboardValueMap value, BeanDashBoardDefinition dashboard,Task task,int i) throws DashboardException {
		int status=0;
		List<TableHelper> helperList = value.getHelperList();
		// The helper list is empty when the dashboard has no report block.
		TableHelper helper = helperList.isEmpty() ? null : helperList.get(0);
		ExpressionEvaluationData data = helper==null ? value.getData() : helper.getData();
		DashboardDocumentHelper documentHelper = DashboardDocumentHelper.getInstance(daoFactory,new TaskExceptionHandler());
		documentHelper.setData(data);
		documentHelper.setDashboard(dashboard);
		// The raw cast lets the dashboard filter list be passed where the helper expects another
		// element type.
		documentHelper.setFilterList((List) value.getFilterList());
		// initDashboard runs after data, dashboard and filters are set and before
		// getDashboardData, which reads its result.
		documentHelper.initDashboard();
		DashboardDocument document = documentHelper.getDashboardData();
		// Fills report and control blocks in the built document before it is stamped and written.
		initHolder(daoFactory, document,helperList, task, data);
		if (document instanceof BatchDocument) {
			BatchDocument batchDocument = (BatchDocument) document;
			batchDocument.setDateHisto(task.getPlannedDate());
			batchDocument.setFilterName(value.getFilterName());
			batchDocument.setBatchNumber(i);
			batchDocument.setTaskName(task.getName());
			batchDocument.setUserList(value.getUserList());
			status=writeDocument(daoFactory,task.getObjectID(),batchDocument);			
		}
		return status;
	}

	/**
	 * Never throws: success gives 0, a TaskExecutionException gives its own status, and any other
	 * failure gives -2.
	 */
	private int writeDocument(DaoFactory daoFactory, int taskOid, BatchDocument document) {
		int status=-2;
		try {
			BatchHelper helper = BatchHelper.getInstance(daoFactory);
			helper.writeFile(taskOid,document);
			status=0;
		}catch(Exception e) {
			if (e instanceof TaskExecutionException) {
				status = ((TaskExecutionException)e).getStatus();				
			}else {
				status = -2;
			}
		}
		return status;
	}

	/**
	 * Walks every block of the built dashboard and attaches a rendered ReportDocument as its user
	 * object, using the grouped TableHelpers for report blocks and a separate data request for
	 * control blocks.
	 */
	public void initHolder(DaoFactory daoFactory,DashboardDocument document,List<TableHelper> helperList,Task task,ExpressionEvaluationData data) throws DashboardException{
		ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
		List<DashboardTemplate> templateList = document.getTemplateList();
		for (DashboardTemplate template:templateList) {
			List<DashboardBlock> blockList = template.getBlockList();
			for (DashboardBlock block : blockList) {
				switch(block.getBlockType()) {
				case DOCUMENT:
					// Matches a helper by report name, so it is null when no grouped helper has
					// that name.
					TableHelper tableHelper = getTableHelper(helperList,block.getObjectName());
					AbstractBeanReport reportAbstract = reportHelper.getDefinition(block.getObjectName());
					ReportDocumentHelper.Builder rdhb=new ReportDocumentHelper.Builder(daoFactory,new TaskExceptionHandler(),reportAbstract,data, false);
					ReportDocument rd=null;
					try {
						// Uses the report's own execution mode, unlike the single-report export,
						// which builds with mode 0.
						rd=rdhb.build(tableHelper,reportAbstract.getExecutionMode()).getReportDocument();
					}catch(DashboardException dbe) {
						// Fall back to an empty document carrying only the report identity
						rd=new ReportDocument();
						rd.setObjectID(reportAbstract.getObjectID());
						rd.setName(reportAbstract.getName());
						rd.setDescription(reportAbstract.getDescriptionMap().get(data.getLocale()));
						rd.getDescriptionMap().putAll(reportAbstract.getDescriptionMap());
					}
					block.setUserObject(rd);
					// The description comes from the definition in the user's locale, so it is set
					// even when the fallback document is used.
					block.setDescription(reportAbstract.getDescriptionMap().get(data.getLocale()));
					break;
				case CONTROL:
					DocumentRequest request=new DocumentRequest();
					DocumentResponse response=null;
					request.setDocumentType(SessionType.CONTROL);
					request.setOutputFormat(OutputFormat.DATA);
					request.setName(block.getObjectName());
					// The preferred size is the block size reduced by 10 in width and 35 in
					// height.
					request.setPreferredWidth(block.getWidth()-10);
					request.setPreferredHeight(block.getHeight()-35);
					try {
						ResponseFactory factory = ResponseFactory.getResponseBuilder(request);
						response = (DocumentResponse) factory.create(request, data, daoFactory);
					} catch (Exception e) {
						log.error(e);
					} 
					ReportDocument doc = null;
					if (response!=null&&response.getDocument()!=null) {
						doc = (ReportDocument)response.getDocument().getElement();
						block.setUserObject(doc);
						block.setDescription(doc.getDescription());
					}
					break;
				// Any other block type is left as initDashboard built it.
				default:
				}
			}
		}
	}

	/**
	 * Turns the dashboard filters into report filters for one block: each linked field whose
	 * template and block ids match yields a visible filter named after that field. For example, a
	 * filter linked to fields in blocks 1 and 2 of template 3 gives one report filter for the call
	 * (3, 1) and one for (3, 2).
	 */
	private List<ReportFilter> createFilter(List<DashBoardFilter> dashboardFilterList, int templateId, int blockId) {
		List<ReportFilter> reportFilterList = new ArrayList<>();
		for (DashBoardFilter dashFilter:dashboardFilterList) {
			for (BeanDashboardFilterLinkedField field : dashFilter.getReportFilterMap()) {
				if (field.getTemplateId()==templateId&&field.getBlockId()==blockId) {
					ReportFilter reportFilter = new ReportFilter();
					reportFilter.setDatatype(dashFilter.getDatatype());
					reportFilter.setDescription(dashFilter.getDescription());
					reportFilter.setMandatory(dashFilter.getMandatory());
					reportFilter.setName(field.getFieldName());
					reportFilter.setPromptType(dashFilter.getPromptType());
					reportFilter.setUseFilter(dashFilter.getUseFilter());
					reportFilter.setValues(dashFilter.getValues());
					reportFilter.setVisible(true);
					reportFilterList.add(reportFilter);
				}
			}
		}
		return reportFilterList;
	}

	/**
	 * Returns the first helper whose report name equals the given name, or null if none matches.
	 */
	private TableHelper getTableHelper(List<TableHelper> helperList, String name) {
		for (TableHelper helper : helperList) {
			if (helper.getReport().getName().equals(name)) {
				return helper;
			}
		}
		return null;
	}

	/**
	 * Groups dashboard users by the ordered list of their report-block queries; it serves only as
	 * a HashMap key, and compareTo tells equal from unequal rather than giving an order.
	 */
	static class DashboardKey implements Comparable <DashboardKey> {
		private List<AIPreparedQuery> key=new ArrayList<>();

		public DashboardKey() {
			super();
		}

		public List<AIPreparedQuery> getKey() {
			return key;
		}

		public void setKey(List<AIPreparedQuery> key) {
			this.key = key;
		}

		@Override
		public boolean equals(Object obj) {
			// Equality is delegated to compareTo, so two keys are equal only when their queries
			// match position by position.
			return compareTo((DashboardKey) obj)==0;
		}

		@Override
		public int hashCode() {
			// Hashing by list size means HashMap only compares keys holding the same number of
			// queries, so compareTo's loop sees lists of equal length there.
			return key.size();
		}

		// Returns 0 when both keys hold equal queries in the same order, 1 otherwise
		@Override
		public int compareTo(DashboardKey o) {
			int resu=0;
			DashboardKey keyComp = o;
			if (keyComp.key.size()!=key.size()) {
				resu=1;
			}
			// Every position is checked even after a mismatch; the result stays 1 once any pair
			// differs.
			for (int i=0;i<key.size();i++) {
				AIPreparedQuery preparedQuery1 = key.get(i);
				AIPreparedQuery preparedQuery2 = keyComp.getKey().get(i);
				if (!preparedQuery1.equals(preparedQuery2)) {
					resu=1;
				}				
			}
			return resu;
		}
	}

	/**
	 * One report group: the TableHelper of the first user who produced the query, the users
	 * sharing it and the name of the filter group that created it.
	 */
	class ReportValueMap{
		private TableHelper tableHelper;
		private List<UserExecutionContext> userList;
		private String filterName;

		private ReportValueMap(TableHelper tableHelper, List<UserExecutionContext> userList, String filterName) {
			super();
			this.tableHelper = tableHelper;
			this.userList = userList;
			this.filterName = filterName;
		}

		public TableHelper getTableHelper() {
			return tableHelper;
		}

		public List<UserExecutionContext> getUserList() {
			return userList;
		}

		public String getFilterName() {
			return filterName;
		}
	}

	/**
	 * One dashboard group: the filters and data of the user who created it, one TableHelper per
	 * report block in key order, and the users sharing the result.
	 */
	private static class DashboardValueMap{
		private List<DashBoardFilter> filterList;
		private List<TableHelper> helperList;
		private List<UserExecutionContext> userList;
		private String filterName=null;
		/**
		 * Evaluation data of the creating user, used for rendering when the group has no
		 * report-block helper.
		 */
		private ExpressionEvaluationData data;

		private DashboardValueMap() {
			super();
			helperList = new ArrayList<>();
			userList=new ArrayList<>();
		}

		public String getFilterName() {
			return filterName;
		}

		public void setFilterName(String filterName) {
			this.filterName = filterName;
		}

		public List<TableHelper> getHelperList() {
			return helperList;
		}

		public List<UserExecutionContext> getUserList() {
			return userList;
		}

		public List<DashBoardFilter> getFilterList() {
			return filterList;
		}

		public void setFilterList(List<DashBoardFilter> filterList) {
			this.filterList = filterList;
		}

		public ExpressionEvaluationData getData() {
			return data;
		}

		public void setData(ExpressionEvaluationData data) {
			this.data = data;
		}
	}
}
