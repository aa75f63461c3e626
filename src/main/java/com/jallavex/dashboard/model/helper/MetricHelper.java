/*
 * Serves metric tasks, those whose task type is TASK_TYPE_METRIC, to the dashboard. A request
 * action picks open, copy, new, save, delete, refresh or per-entity customization. Each path reads
 * or writes through the task DAO and returns a response built by the inherited helper. updateNames
 * turns stored OIDs into display names on the way out, and updateOids turns names back into OIDs
 * on the way in; both resolve the calculation report and match the metric's field against that
 * report's used fields. Listing, dependency and reference queries find tasks, reports and
 * threshold types linked to a metric's object ID.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.MetricEntityDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.ThresholdTypeDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.dao.filter.DbThresholdTypeFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.util.ThresholdHelper;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.Agregation;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportDataUsedField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanReportUsedField;
import com.jallavex.dashboard.value.data.BeanTask;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanTaskMetricEntity;
import com.jallavex.dashboard.value.data.BeanThresholdTypeDefinition;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.ReportFilter;
import com.jallavex.dashboard.value.data.filter.TaskFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.quartz.CronExpression;

public final class MetricHelper extends ParameterHelper implements Dependency, References {
	
	/**
	 * Passed to helper.checkOwnerEntity by both save and delete.
	 */
	private final EntityHelper entityHelper;
	/**
	 * Read once, when the instance is built. When true, create names new metrics with a generated
	 * GUID, and getCopy passes the flag to updateForCopy.
	 */
	private final boolean autoNameGeneration;
	/**
	 * Task DAO behind every lookup, list, save and delete of the metric itself.
	 */
	private final TaskDao dao;
	
	/**
	 * The constructor is package-private, so getInstance is the public way in. Each call builds a
	 * new instance, which re-reads the auto-name setting.
	 */
	MetricHelper(DaoFactory daoFactory) {
		super(daoFactory);
		dao = daoFactory.getTaskDao();
		entityHelper = new EntityHelper(daoFactory);
		
		JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
		this.autoNameGeneration = jallavexInfoDao.isAutoNameGeneration();
	}

	public static MetricHelper getInstance(DaoFactory daoFactory) {
		return new MetricHelper(daoFactory);
	}
	
	@Override
	public ParameterResponse getResponse(ParameterRequest request, ExpressionEvaluationData data) throws DashboardException {
		// A request without an action is treated as OPEN, so a bare name lookup still works.
		ParameterRequest.Action action = request.getAction() == null ? ParameterRequest.Action.OPEN : request.getAction();
		switch (action) {
			case OPEN:
			case OPEN_AS_SUPER_USER:
				// Both open actions take the same path, and the request's instance type is passed
				// to the lookup unchanged.
				return get(request.getInstanceType(), request.getName(), data);

			case COPY:
				return getCopy(request.getName(), data);

			case DELETE:
				return getDelete(request.getName(), (BeanTaskMetric) request.getElement(), data);

			case SAVE_AS_NEW:
				return getSaveAsNew((BeanTaskMetric) request.getElement(), data);

			case SAVE:
				return getSave((BeanTaskMetric) request.getElement(), data);

			case NEW:
				return getNew(data);

			case REFRESH:
				return getRefresh((BeanTaskMetric) request.getElement(), data);

			case CUSTOMIZE:
			case OPEN_CUSTOMIZE:
				return getCustomize(action, request.getName(), data);

			case DELETE_CUSTOMIZE:
				return getDeleteCusto(request.getName(), (BeanTaskMetric) request.getElement(), data);
				
			// The entity DAO saves the element only when it is a BeanTaskMetricEntity. Any other
			// element is ignored, and an empty response is still returned.
			case SAVE_CUSTOMIZE:
				if (request.getElement() instanceof BeanTaskMetricEntity) {
					MetricEntityDao entityDao = daoFactory.getMetricEntityDao();
					entityDao.save((BeanTaskMetricEntity) request.getElement());
				}
				return new ParameterResponse();

			default:
				// Any action not listed above raises a DashboardException that carries no message.
				throw new DashboardException();
		}
	}
	
	
	/**
	 * Removes only the customization row keyed by the metric's object ID and the caller's entity
	 * OID; the metric definition itself is kept. A supplied element is used as is, otherwise the
	 * core task is loaded by name.
	 */
	private ParameterResponse getDeleteCusto(String name, BeanTaskMetric element, ExpressionEvaluationData data) throws DashboardException {
		BeanTask def;
		if (element != null) {
			def = element;
		} else {
			def = (BeanTask) dao.getCore(name);
		}
		// A task of any other type is reported as a metric that was not found, so this path can
		// never delete customizations of other task kinds.
		if (def.getTaskType() != TaskType.TASK_TYPE_METRIC) {
			throw ExceptionHelper.getInstance(data.getLocale()).createNotFoundException(SessionParameterType.METRIC, name);
		}
		MetricEntityDao entityDao = daoFactory.getMetricEntityDao();
		entityDao.delete(def.getObjectID(), data.getEntityOid());
		return new ParameterResponse();
	}

	/**
	 * The response is built from the same bean that save has changed in place, so it carries the
	 * resolved OIDs, the description keys and the new modification date.
	 */
	private ParameterResponse getSaveAsNew(BeanTaskMetric elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.METRIC);
	}
	private ParameterResponse getSave(BeanTaskMetric elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.METRIC);
	}
	
	public void save(BeanTaskMetric elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}
	/**
	 * Steps run in this order: the description map is validated, the consistency check runs, names
	 * are converted to OIDs and keys and localized maps are filled. Then trigger rules apply,
	 * ownership is checked, a second consistency check runs, and the bean is persisted.
	 */
	public void save(BeanTaskMetric elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {
		// Description map
		helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
		// Consistency
		helper.checkForSave(dao, data, elt, isNew, isImport);
		updateOids(elt);
		updateDescKeys(elt, false);
		updateDescriptionMap(elt, helper.getLocales(), data.getLocale());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		// A cron schedule and a parent task exclude each other. A non-empty cron must be valid; it
		// then clears the parent name and the parent OID, which updateOids has just resolved, and
		// it requires a task group. With no cron, a named parent clears the task group instead.
		// When both are empty, nothing is cleared.
		if(elt.getCronExpression() != null && !"".equals(elt.getCronExpression())){
			if(!CronExpression.isValidExpression(elt.getCronExpression())){
				throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("taskMsg.invalidCronExp",null,null);
			}
			elt.setParentTaskName(null);
			elt.setParentTaskOID(null);
			if(elt.getTaskGroupName() == null || elt.getTaskGroupName().isEmpty()){
				// A cron schedule without a task group is rejected with a DashboardException that
				// carries no message.
				throw new DashboardException();
			}
		} else if(elt.getParentTaskName() != null && !elt.getParentTaskName().isEmpty()){
			elt.setTaskGroupName(null);
			elt.setTaskGrpOID(null);
		}
		helper.checkOwnerEntity(entityHelper, data, elt);
		helper.checkForSave(data, elt);
		// Persist to data source
		dao.save(elt);
	}
	
	/**
	 * Fills the main description, the message body and the message subject for every configured
	 * locale, using the caller's locale as the default.
	 */
	private void updateDescriptionMap(BeanTaskDefinition elt, List<Locale> locales, Locale defaultLocale) {
		helper.updateDescriptionMap(elt, locales, defaultLocale);
		helper.updateDescriptionMap(elt.getMessageBodyMap(), locales, defaultLocale);
		helper.updateDescriptionMap(elt.getMessageSubjectMap(), locales, defaultLocale);
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
		// Loads with instance type 1 as a BeanTask, which is enough for the type check and for
		// building the dependency list.
		BeanTask elt = helper.get(dao, name, 1, BeanTask.class);
		if (elt.getTaskType() != TaskType.TASK_TYPE_METRIC) {
			throw ExceptionHelper.getInstance(data.getLocale()).createNotFoundException(SessionParameterType.METRIC, name);
		}
		helper.checkOwnerEntity(entityHelper, data, elt);
		// Deletion is refused through checkForDelete when tasks still name this metric as their
		// parent.
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}
	
	/**
	 * Tries to open the caller's entity customization. Any exception while opening is swallowed:
	 * CUSTOMIZE then creates a new customization, while OPEN_CUSTOMIZE leaves elt null and builds
	 * the response from null.
	 */
	private ParameterResponse getCustomize(ParameterRequest.Action action, String name, ExpressionEvaluationData data) throws DashboardException {
		BeanTaskMetric def = helper.get(dao, name, 2, BeanTaskMetric.class);
		MetricEntityDao entityDao = daoFactory.getMetricEntityDao();
		BeanTaskMetricEntity elt = null;
		try {
			elt = entityDao.open(def, data.getEntityOid());
		} catch (Exception e) {
			if (action == ParameterRequest.Action.CUSTOMIZE) {
				elt = entityDao.create(def, data.getEntityOid());
			}
		}
		return helper.getResponse(elt, data, SessionParameterType.METRIC);
	}
	
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
		BeanTask elt = helper.get(dao, name, instanceType, BeanTask.class);
		if (elt.getTaskType() != TaskType.TASK_TYPE_METRIC) {
			throw ExceptionHelper.getInstance(data.getLocale()).createNotFoundException(SessionParameterType.METRIC, name);
		}
		// Stored OIDs are turned into display names before the bean is returned.
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.METRIC);
	}
	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.METRIC);
	}

	@Override
	public BeanTaskMetric create(ExpressionEvaluationData data) throws DashboardException {
		BeanTaskMetric elt = new BeanTaskMetric();
		if(this.autoNameGeneration){
			elt.setName(guidFactory.generateGUID(elt));
		}
		updateDescKeys(elt, false);
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		
		// the first report with execution mode 0 is used for the calculation, on its first data field
		ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
		ReportFilter reportFilter = new ReportFilter();
		reportFilter.setExecutionMode(0);
		// Asks for at most one report, with execution mode 0, instance type 2 and no sort.
		List<Element> reportList = reportHelper.list(reportFilter, 2, null, 1, data);
		
		if(reportList.isEmpty()) {
			// A metric cannot be created without such a report, so this raises
			// INSIGHT_METRIC_CREATION_NO_SUITABLE_REPORT.
			throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException(ErrorCode.INSIGHT_METRIC_CREATION_NO_SUITABLE_REPORT, null, null, null);
		} else {
			AbstractBeanReport report = (AbstractBeanReport) reportList.get(0);
			elt.setCalculationReportName(report.getName());
			
			// Only standard and cross-table reports are handled, and the first used field is
			// taken. Other report types leave field name, data type, query field and aggregation
			// unset.
			if (report instanceof BeanReportStd) {
				// standard report
				BeanReportStd std = (BeanReportStd) report;
				BeanReportStdUsedField usedField = std.getFieldList().get(0);
				elt.setFieldName(usedField.getName());
				elt.setDataType(usedField.getDataType());
				elt.setQueryFieldName(usedField.getField().getName());
				elt.setAgregation(usedField.getAgregation());
			}else if (report instanceof BeanReportCrossTable) {
				// cross table
				BeanReportCrossTable ct = (BeanReportCrossTable) report;
				BeanReportDataUsedField usedField = ct.getDataFieldList().get(0);
				elt.setFieldName(usedField.getName());
				elt.setDataType(usedField.getDataType());
				elt.setQueryFieldName(usedField.getField().getName());
				elt.setAgregation(usedField.getAgregation());
			}
		}
		
		TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
		taskHelper.initCommon(elt);
		taskHelper.initThresholds(elt);
		// All three time units default to the name "day". Their OIDs are resolved only when
		// updateOids runs on save; updateFreq runs after the frequency unit name is set.
		elt.setTrendTimeUnitName("day");
		elt.setStoreDurationTimeUnitName("day");
		elt.setFreqUnitName("day");
		taskHelper.updateFreq(elt);
		
		// Creation and modification both get the current time and the current user.
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		
		return elt;
	}
	
	/**
	 * Replaces the bean's thresholds, icon and threshold type OID with those of the threshold type
	 * named on the bean. Nothing is persisted.
	 */
	private ParameterResponse getRefresh(BeanTaskMetric task, ExpressionEvaluationData data) throws DashboardException {
		refreshThresholds(task);
		return helper.getResponse(task, data, SessionParameterType.METRIC);
	}
	
	/**
	 * Frequency unit and owner entity must resolve through getName, while parent task and task
	 * group are optional and go through optName.
	 */
	private void updateNames(BeanTask bean) throws DashboardException {
		bean.setFreqUnitName(getName(SessionParameterType.TIME_UNIT, bean.getFreqUnitOID()));
		bean.setOwnerEntityName(getName(SessionParameterType.ENTITY, bean.getOwnerEntOID()));
		bean.setParentTaskName(optName(SessionParameterType.TASK, bean.getParentTaskOID()));
		bean.setTaskGroupName(optName(SessionParameterType.TASK_GROUP, bean.getTaskGrpOID()));
		
		if (bean instanceof BeanTaskMetric) {
			
			BeanTaskMetric elt = (BeanTaskMetric) bean;			
			elt.setAnalysisReportName(optName(SessionParameterType.REPORT, elt.getAnalysisReportOID()));
			
			ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
			// The calculation report is found by its stored OID and then supplies the displayed
			// field name and data type.
			AbstractBeanReport rpt = reportHelper.getDefinition(elt.getCalculationReportOID());
			List<? extends BeanReportUsedField> fieldList = null;
			if (rpt instanceof BeanReportStd) {
				fieldList = ((BeanReportStd) rpt).getFieldList();
			} else if(rpt instanceof BeanReportCrossTable) {
				fieldList = ((BeanReportCrossTable) rpt).getDataFieldList();
			}
			
			if (fieldList != null && !fieldList.isEmpty()) {
				for (BeanReportUsedField usedField : fieldList) {
					// Used fields that do not implement Agregation count as AGREGATION_NONE. For
					// example, a metric with query field "amount" and SUM matches the used field
					// over "amount" with SUM, but not a plain "amount" column.
					FieldAgregation fa = usedField instanceof Agregation ? ((Agregation) usedField).getAgregation() : FieldAgregation.AGREGATION_NONE;
					if (elt.getQueryFieldName().equals(usedField.getField().getName())
							&& elt.getAgregation().equals(fa)) {
						elt.setFieldName(usedField.getName());
						elt.setDataType(usedField.getDataType());
						break;
					}
				}
				// The first field is used only when no match was found and no field name was
				// already set on the bean.
				if (elt.getFieldName() == null) {
					// No match found: fall back to the first field
					BeanReportUsedField usedField = fieldList.get(0);
					elt.setFieldName(usedField.getName());
					elt.setDataType(usedField.getDataType());
				}
			}
			elt.setCalculationReportName(rpt.getName());
			// A strategic objective OID of 0 means there is none, so it is passed to optName as
			// null.
			elt.setStrategicObjectiveName(optName(SessionParameterType.STRATEGIC_OBJECTIVE, elt.getStrategicObjectiveOID() == 0 ? null : elt.getStrategicObjectiveOID()));
			elt.setThresholdTypeName(getName(SessionParameterType.THRESHOLD_TYPE, elt.getThresholdTypeOID()));
			elt.setTrendTimeUnitName(getName(SessionParameterType.TIME_UNIT, elt.getTrendTimeUnitOID()));
			elt.setStoreDurationTimeUnitName(getName(SessionParameterType.TIME_UNIT, elt.getStoreDurationTimeUnitOID()));
			
			TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);				
			taskHelper.updateFreq(elt);
		}
	}

	/**
	 * Reverses updateNames and runs before every save. An empty or null frequency unit name stores
	 * OID 1.
	 */
	private void updateOids(BeanTaskDefinition bean) throws DashboardException {
		if (bean.getFreqUnitName() != null && !bean.getFreqUnitName().isEmpty()) {
			bean.setFreqUnitOID(getOid(SessionParameterType.TIME_UNIT, bean.getFreqUnitName()));
		} else {
			bean.setFreqUnitOID(1);
		}
		bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY, bean.getOwnerEntityName()));
		bean.setParentTaskOID(optOid(SessionParameterType.TASK, bean.getParentTaskName()));
		bean.setTaskGrpOID(optOid(SessionParameterType.TASK_GROUP, bean.getTaskGroupName()));
		
		if (bean instanceof BeanTaskMetric) {
			BeanTaskMetric elt = (BeanTaskMetric) bean;
			elt.setAnalysisReportOID(optOid(SessionParameterType.REPORT, elt.getAnalysisReportName()));
			
			ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
			AbstractBeanReport rpt = reportHelper.getDefinition(elt.getCalculationReportName());
			List<? extends BeanReportUsedField> fieldList = null;
			if (rpt instanceof BeanReportStd) {
				fieldList = ((BeanReportStd) rpt).getFieldList();
			} else if(rpt instanceof BeanReportCrossTable) {
				fieldList = ((BeanReportCrossTable) rpt).getDataFieldList();
			}
			
			// The used field is matched by its display name. If none matches, the query field,
			// aggregation and data type keep their earlier values.
			if(fieldList != null && elt.getFieldName() != null) {
				for (BeanReportUsedField usedField : fieldList) {
					if(elt.getFieldName().equals(usedField.getName())) {		
						FieldAgregation fa = usedField instanceof Agregation ? ((Agregation)usedField).getAgregation() : FieldAgregation.AGREGATION_NONE;
						elt.setQueryFieldName(usedField.getField().getName());
						elt.setAgregation(fa);
						elt.setDataType(usedField.getDataType());
						break;
					}
				}
			}
			// The calculation report OID is always taken from the report resolved by name, so a
			// report renamed on the bean points to the new report.
			elt.setCalculationReportOID(rpt.getObjectID());
			
			Integer stratObj = optOid(SessionParameterType.STRATEGIC_OBJECTIVE, elt.getStrategicObjectiveName());
			// Mirrors updateNames: when no strategic objective resolves, 0 is stored.
			elt.setStrategicObjectiveOID(stratObj == null ? 0 : stratObj);
			
			elt.setThresholdTypeOID(getOid(SessionParameterType.THRESHOLD_TYPE, elt.getThresholdTypeName()));
			elt.setTrendTimeUnitOID(getOid(SessionParameterType.TIME_UNIT, elt.getTrendTimeUnitName()));
			elt.setStoreDurationTimeUnitOID(getOid(SessionParameterType.TIME_UNIT, elt.getStoreDurationTimeUnitName()));
			
			TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
			taskHelper.updateMessageUserList(elt);
		}
	}
	
	/**
	 * Builds an unsaved copy of the full metric. All description keys are regenerated (replace is
	 * true), so the copy does not share localized text keys with its source. Ownership and dates
	 * move to the caller.
	 */
	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
		BeanTaskMetric elt = helper.get(dao, name, 2, BeanTaskMetric.class);
		helper.updateForCopy(elt, this.autoNameGeneration);
		updateDescKeys(elt, true);
		updateNames(elt);
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());		
		return helper.getResponse(elt, data, SessionParameterType.METRIC);
	}
	
	private void refreshThresholds(BeanTaskMetric bean) throws DashboardException {
		ThresholdTypeHelper thresholdTypeDao = ThresholdTypeHelper.getInstance(daoFactory);
		// The threshold type is looked up by name, not by the OID held on the bean.
		BeanThresholdTypeDefinition thresholdType = thresholdTypeDao.getDefinition(bean.getThresholdTypeName());
		bean.setThresholdTypeOID(thresholdType.getObjectID());
		bean.setThresholdTypeName(thresholdType.getName());
		bean.setThresholdIcon(thresholdType.getIcon());
		// The thresholds come from the threshold type through ThresholdHelper.copy.
		bean.setThresholds(ThresholdHelper.copy(thresholdType.getThresholds()));
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest request, ExpressionEvaluationData data) throws DashboardException {
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try{
			// Access is checked against the TASK type in the caller's execution context. A level
			// of 0 is raised to 1 when the user has limited access; otherwise listing is refused.
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.TASK).getAccessLevel();
			if(accessLevel == 0){
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
						data.getExecutionContextOid(), SessionParameterType.TASK);
				if(limitedAccess){
					accessLevel = 1;
				}else{
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
			}
			
			// A missing bean type lists with instance type 1.
			int instanceType = request.getBeanType() == null ? 1 : request.getBeanType(); 
			List<Element> eltList = list(request.getFilter(), instanceType, request.getSortedField(), request.getMaxSize(), data);
			
			return helper.list(eltList, 
				request.getMaxSize(), 
				false, // no distinct
				SessionParameterType.METRIC, 
				accessLevel, data);
		}catch(Exception e){
			// Every exception, including the security refusal above, is passed through
			// getException before it leaves.
			throw getException(e);
		}
	}

	/**
	 * The dependency response is labelled with the TASK type, not METRIC.
	 */
	@Override
	public DependencyResponse getResponse(DependencyRequest request, ExpressionEvaluationData data) throws DashboardException {
		BeanTask elt = helper.get(dao, request.getName(), 1, BeanTask.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.TASK);
	}
	
	public BeanTask getCore(String name) throws DashboardException {
		BeanTask elt = helper.get(dao, name, 1, BeanTask.class);
		updateNames(elt);
		return elt;
	}
	
	public BeanTaskMetric getDefinition(String name) throws DashboardException {
		BeanTaskMetric elt = helper.get(dao, name, 2, BeanTaskMetric.class);
		updateNames(elt);
		return elt;
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) throws DashboardException {
		// The generic filter is narrowed to metric tasks only. A TaskFilter also narrows by
		// report, its report name being turned into an OID.
		DbTaskFilter filter = helper.getFilter(defaultFilter, data, DbTaskFilter.class);
		filter.setTaskTypeSet(EnumSet.of(TaskType.TASK_TYPE_METRIC));
		if (defaultFilter instanceof TaskFilter) {
			TaskFilter src = (TaskFilter) defaultFilter;
			filter.setReportOid(optOid(SessionParameterType.REPORT, src.getReportName()));
		}
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		return eltList;
	}
	
	@Override
	public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}
	
	/**
	 * The only dependency is the set of tasks whose parent task is this element, and delete's
	 * refusal rests on this list.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<>();
		
		// task
		DbTaskFilter taskFilter = new DbTaskFilter();
		taskFilter.setParentTaskOid(new Integer[] { objectID });
		list.add(new DependencyDefinition(taskFilter, SessionParameterType.TASK));
		
		return list;
	}

	/**
	 * With replace true, the description, body and subject keys are all regenerated; with false,
	 * only invalid ones are.
	 */
	protected void updateDescKeys(BeanTaskDefinition bean, boolean replace) {
		helper.updateDescKey(bean, replace);
		if (replace || helper.isInvalidDescKey(bean.getMessageBodyKey())) {
			bean.setMessageBodyKey(guidFactory.generateGUID(bean));
		}
		if (replace || helper.isInvalidDescKey(bean.getMessageSubjectKey())) {
			bean.setMessageSubjectKey(guidFactory.generateGUID(bean));
		}
	}
	
	@Override
	public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
		List<Element> references = new ArrayList<Element>();
		Integer oid = Integer.valueOf(objectID);
		
		//reports
		DbReportFilter reportFilter = new DbReportFilter();
		reportFilter.setUsedByTaskMetric(oid);
		ReportDao reportDao = daoFactory.getReportDao();
		references.addAll(reportDao.listAll(reportFilter, 1));
		
		//threshold types
		DbThresholdTypeFilter thresholdTypeFilter = new DbThresholdTypeFilter();
		thresholdTypeFilter.setUsedByTaskMetric(oid);
		ThresholdTypeDao thresholdTypeDao = daoFactory.getThresholdTypeDao();
		references.addAll(thresholdTypeDao.listAll(thresholdTypeFilter, 1));
		
		return references;
		
	}

}
