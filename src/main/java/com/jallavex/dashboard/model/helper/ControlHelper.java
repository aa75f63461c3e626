/*
 * Handles control tasks (tasks of type TASK_TYPE_CONTROL) for parameter, list, dependency and
 * reference requests. getResponse(ParameterRequest) routes each action to a private handler.
 * Loading goes through updateNames, which turns stored OIDs into display names and the matching
 * report field. Saving runs in the reverse direction: it validates the bean, resolves names back
 * into OIDs through updateOids, and only then writes it with the task DAO. The task DAO, the
 * entity helper and the auto-naming flag are fixed when the instance is built, and getInstance
 * returns a new object on every call.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.ControlUserDao;
import com.jallavex.dashboard.dao.DaoFactory;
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
import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.interfaces.ITaskWithThresholds;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.util.ThresholdHelper;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterRequest.Action;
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
import com.jallavex.dashboard.value.data.BeanTaskControl;
import com.jallavex.dashboard.value.data.BeanTaskControlUser;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;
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

/**
 * Keeps no per-request state. Every call gets the locale, user, entity and execution context it
 * needs from the ExpressionEvaluationData passed in.
 */
public final class ControlHelper extends ParameterHelper implements Dependency, References {
	private final TaskDao dao;
	private final EntityHelper entityHelper;
	/**
	 * Read once from the info DAO at construction. It decides whether create and getCopy generate
	 * a GUID name for the control.
	 */
	private final boolean autoNameGeneration;

    ControlHelper(DaoFactory daoFactory) {
        super(daoFactory);
        this.dao = daoFactory.getTaskDao();
        this.entityHelper = new EntityHelper(daoFactory);
        JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
        this.autoNameGeneration = jallavexInfoDao.isAutoNameGeneration();
    }

    public static ControlHelper getInstance(DaoFactory daoFactory) {
        return new ControlHelper(daoFactory);
    }

    @Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data)
			throws DashboardException {
		// A request with no action is treated as OPEN, so a bare name lookup returns the stored
		// control.
		Action action = value.getAction() == null ? Action.OPEN : value.getAction();
		switch (action) {
		case NEW:
			return getNew(data);
		case COPY:
			return getCopy(value.getName(), data);
		case OPEN:
		// Both open variants share one path. The request's instance type chooses which form of the
		// bean the helper loads.
		case OPEN_AS_SUPER_USER:
			return get(value.getInstanceType(), value.getName(), data);
		case SAVE:
			return getSave((BeanTaskControl) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanTaskControl) value.getElement(), data);
		case DELETE:
			return getDelete(value.getName(), (BeanTaskControl) value.getElement(), data);
		case REFRESH:
			return getRefresh((BeanTaskControl) value.getElement(), data);
		case CUSTOMIZE:
		case OPEN_CUSTOMIZE:
			return getCustomize(action, value.getName(), data);
		case SAVE_CUSTOMIZE:
			// Saving a user customization skips the type, ownership and mandatory-field checks
			// that the control save path runs. The user bean is written exactly as it came in.
			ControlUserDao controlDao = daoFactory.getControlUserDao();
			controlDao.save((BeanTaskControlUser) value.getElement());
			return new ParameterResponse();
		case DELETE_CUSTOMIZE:
			return getDeleteCusto(value.getName(), (BeanTaskControl) value.getElement(), data);
		default:
			throw new DashboardException();
		}
	}

    /**
     * Removes only the current user's customization for the current execution context. The control
     * definition itself is left alone.
     */
    private ParameterResponse getDeleteCusto(String name, BeanTaskControl element, ExpressionEvaluationData data)
			throws DashboardException {
		BeanTask def;
		// An element sent with the request is used as-is instead of a lookup. In that case name
		// may be null, and it then appears as null in the not-found message.
		if (element != null) {
			def = element;
		} else {
			def = (BeanTask) dao.getCore(name);
		}
		if (def.getTaskType() != TaskType.TASK_TYPE_CONTROL) {
			throw ExceptionHelper.getInstance(data.getLocale()).createNotFoundException(SessionParameterType.CONTROL,
					name);
		}

		ControlUserDao controlDao = daoFactory.getControlUserDao();
		controlDao.delete(def.getObjectID(), data.getUserOid(), data.getExecutionContextOid());
		return new ParameterResponse();
	}

	/**
	 * The only difference from getSave is the isNew flag given to the helper's save checks.
	 */
	private ParameterResponse getSaveAsNew(BeanTaskControl elt, ExpressionEvaluationData data)
			throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.TASK);
	}

	private ParameterResponse getSave(BeanTaskControl elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.TASK);
	}

	public void save(BeanTaskControl elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}

	/**
	 * The steps run in a fixed order, and any of them may throw before dao.save, so a rejected
	 * control is never written. Mandatory fields are checked before updateOids, because updateOids
	 * looks up the report by calculationReportName. Descriptions are filled only after
	 * updateDescKeys has made sure valid keys exist. isImport is only passed on to
	 * helper.checkForSave.
	 */
	public void save(BeanTaskControl elt, ExpressionEvaluationData data, boolean isNew, boolean isImport)
			throws DashboardException {
		// check descriptionMap
		helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
		checkMandatoryFields(elt, data.getLocale());
		helper.checkForSave(dao, data, elt, isNew, isImport);
		updateOids(elt);
		updateDescKeys(elt, false);
		// update descriptionMap
		updateDescriptionMap(elt, helper.getLocales(), data.getLocale());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
		// The schedule is checked after updateOids has set the frequency unit OID from its name.
		taskHelper.checkSchedule(data, elt);
		if (elt instanceof ITaskWithThresholds) {
			ITaskWithThresholds t = (ITaskWithThresholds) elt;
			// Passing false here is the save direction. get passes true when loading the same
			// thresholds.
			taskHelper.updateThresholdValues(t, false);
		}
		helper.checkOwnerEntity(entityHelper, data, elt);
		// controls specific:
		helper.checkForSave(data, elt);

		dao.save(elt);
	}

	/**
	 * Rejects a null or empty report name or query field name with NO_VALID_DATA. The message key
	 * it passes, reportMandatory or fieldNameMandatory, says which field is missing.
	 */
	private void checkMandatoryFields(BeanTaskControl elt, Locale locale) throws DashboardException {
		if (elt.getCalculationReportName() == null || elt.getCalculationReportName().isEmpty()) {
			DashboardException noValidDataEx = ExceptionHelper.getInstance(locale)
					.createDashboardException(ErrorCode.NO_VALID_DATA, "reportMandatory", null, null);
			throw noValidDataEx;
		}
		if (elt.getQueryFieldName() == null || elt.getQueryFieldName().isEmpty()) {
			DashboardException noValidDataEx = ExceptionHelper.getInstance(locale)
					.createDashboardException(ErrorCode.NO_VALID_DATA, "fieldNameMandatory", null, null);
			throw noValidDataEx;
		}
	}

	/**
	 * A control carries three localized maps: the description on the bean, the message body and
	 * the message subject. All three are filled in for the configured locales.
	 */
	private void updateDescriptionMap(BeanTaskDefinition elt, List<Locale> locales, Locale defaultLocale) {
		helper.updateDescriptionMap(elt, locales, defaultLocale);
		helper.updateDescriptionMap(elt.getMessageBodyMap(), locales, defaultLocale);
		helper.updateDescriptionMap(elt.getMessageSubjectMap(), locales, defaultLocale);
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
		// Loaded with instance type 1, the same form used by getCore and the dependency request.
		// Ownership is checked first, then child tasks are checked through the dependency list,
		// and only after both does the delete run.
		BeanTask elt = helper.get(dao, name, 1, BeanTask.class);
		helper.checkOwnerEntity(entityHelper, data, elt);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}

	/**
	 * OPEN_CUSTOMIZE only opens an existing customization. CUSTOMIZE also creates one when open
	 * throws. Any exception from open is caught, so with OPEN_CUSTOMIZE and no stored
	 * customization the response is built from a null user.
	 */
	private ParameterResponse getCustomize(Action action, String name, ExpressionEvaluationData data)
			throws DashboardException {
		BeanTaskControl def = helper.get(dao, name, 2, BeanTaskControl.class);
		BeanTaskControlUser user = null;
		ControlUserDao controlDao = daoFactory.getControlUserDao();
		try {
			user = controlDao.open(def, data.getUserOid(), data.getExecutionContextOid());
		} catch (Exception e) {
			// create the user customization only when customizing
			if (action == Action.CUSTOMIZE) {
				user = controlDao.create(def, data.getUserOid(), data.getExecutionContextOid());
			}
		}
		return helper.getResponse((I18nElement) user, data, SessionParameterType.TASK);
	}

	private ParameterResponse get(Integer instanceType,String name, ExpressionEvaluationData data) throws DashboardException {
		// The lookup does not filter by task type. A task of another type is found here and then
		// turned into a CONTROL not-found error.
		BeanTask elt = helper.get(dao, name, instanceType, BeanTask.class);
		if (elt.getTaskType() != TaskType.TASK_TYPE_CONTROL) {
			throw ExceptionHelper.getInstance(data.getLocale()).createNotFoundException(SessionParameterType.CONTROL,
					name);
		}
		updateNames(elt);
		TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
		if (elt instanceof ITaskWithThresholds) {
			ITaskWithThresholds t = (ITaskWithThresholds) elt;
			// update threshold values
			taskHelper.updateThresholdValues(t, true);
		}
		return helper.getResponse(elt, data, SessionParameterType.TASK);
	}

	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		// The new control is only built and returned; nothing is saved until a later SAVE or
		// SAVE_AS_NEW.
		return helper.getResponse(create(data), data, SessionParameterType.TASK);
	}

	@Override
	public BeanTaskControl create(ExpressionEvaluationData data) throws DashboardException {
		BeanTaskControl elt = new BeanTaskControl();
		// init with default values
		if (autoNameGeneration) {
			elt.setName(guidFactory.generateGUID(elt));
		}
		// With replace set to false, only missing or invalid description, body and subject keys
		// get a GUID. On a fresh bean that is all of them.
		updateDescKeys(elt, false);
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		// initiate from report list
		ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
		ReportFilter reportFilter = new ReportFilter();
		reportFilter.setExecutionMode(0);
		// Asks for instance type 2 and a maximum of one report with execution mode 0. The control
		// is seeded from the first report returned, and if there is none, creation fails with
		// INSIGHT_CONTROL_CREATION_NO_SUITABLE_REPORT.
		List<Element> reportList = reportHelper.list(reportFilter, 2, null, 1, data);
		if (reportList.isEmpty()) {
			throw ExceptionHelper.getInstance(data.getLocale())
					.createDashboardException(ErrorCode.INSIGHT_CONTROL_CREATION_NO_SUITABLE_REPORT, null, null, null);
		}
		if (reportList.size() > 0) {
			AbstractBeanReport report = (AbstractBeanReport) reportList.get(0);
			// Standard reports offer their used fields and cross tables offer their data fields.
			// For any other report type, or a report with no fields, the field, data type, query
			// field and aggregation are left unset.
			if (report instanceof BeanReportStd) {
				BeanReportStd std = (BeanReportStd) report;
				if (std.getFieldList().size() > 0) {
					BeanReportStdUsedField usedField = std.getFieldList().get(0);
					elt.setFieldName(usedField.getName());
					elt.setDataType(usedField.getDataType());
					elt.setQueryFieldName(usedField.getField().getName());
					elt.setAgregation(usedField.getAgregation());
				}
			} else if (report instanceof BeanReportCrossTable) {
				BeanReportCrossTable ct = (BeanReportCrossTable) report;
				if (ct.getDataFieldList().size() > 0) {
					BeanReportDataUsedField usedField = ct.getDataFieldList().get(0);
					elt.setFieldName(usedField.getName());
					elt.setDataType(usedField.getDataType());
					elt.setQueryFieldName(usedField.getField().getName());
					elt.setAgregation(usedField.getAgregation());
				}
			}
		}
		TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
		taskHelper.initCommon(elt);
		taskHelper.initThresholds(elt);
		// The default frequency unit is set by name. updateFreq then derives the frequency values
		// from it.
		elt.setFreqUnitName("day");
		taskHelper.updateFreq(elt);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;
	}

	/**
	 * Reloads the threshold type named on the bean and replaces the bean's thresholds and icon
	 * with those of the type. Nothing is saved.
	 */
	private ParameterResponse getRefresh(BeanTaskControl task, ExpressionEvaluationData data) throws DashboardException {
		refreshThresholds(task);
		return helper.getResponse(task, data, SessionParameterType.TASK);
	}

	/**
	 * Turns stored OIDs into names for display. Time unit, entity and threshold type use getName.
	 * Parent task and task group use optName because those links may be absent.
	 */
	private void updateNames(BeanTask bean) throws DashboardException {
		bean.setFreqUnitName(getName(SessionParameterType.TIME_UNIT, bean.getFreqUnitOID()));
		bean.setOwnerEntityName(getName(SessionParameterType.ENTITY, bean.getOwnerEntOID()));
		bean.setParentTaskName(optName(SessionParameterType.TASK, bean.getParentTaskOID()));
		bean.setTaskGroupName(optName(SessionParameterType.TASK_GROUP, bean.getTaskGrpOID()));
		if (bean instanceof BeanTaskControl) {
			BeanTaskControl elt = (BeanTaskControl) bean;
			ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
            AbstractBeanReport rpt = reportHelper.getDefinition(elt.getCalculationReportOID());
			List<? extends BeanReportUsedField> fieldList = null;
			if (rpt instanceof BeanReportStd) {
				fieldList = ((BeanReportStd) rpt).getFieldList();
			} else if (rpt instanceof BeanReportCrossTable) {
				fieldList = ((BeanReportCrossTable) rpt).getDataFieldList();
			}
			if (fieldList != null && !fieldList.isEmpty()) {
				for (BeanReportUsedField usedField : fieldList) {
					// Used fields that do not implement Agregation count as AGREGATION_NONE. This
					// lets a plain standard-report field still match a control stored with no
					// aggregation.
					FieldAgregation fa = usedField instanceof Agregation ? ((Agregation) usedField).getAgregation()
							: FieldAgregation.AGREGATION_NONE;
					// The display field is found by the query field name plus the aggregation. For
					// example, a control storing query field amount with SUM matches the used
					// field whose underlying field is amount and whose aggregation is SUM, and
					// takes that used field's name and data type.
					if (elt.getQueryFieldName().equals(usedField.getField().getName())
							&& elt.getAgregation().equals(fa)) {
						elt.setFieldName(usedField.getName());
						elt.setDataType(usedField.getDataType());
						break;
					}
				}
				// When no used field matched and the bean has no field name yet, it falls back to
				// the report's first field, so a non-empty report always yields a field name.
				if (elt.getFieldName() == null) {
					BeanReportUsedField usedField = fieldList.get(0);
					elt.setFieldName(usedField.getName());
					elt.setDataType(usedField.getDataType());
				}
			}
			elt.setCalculationReportName(rpt.getName());
			elt.setThresholdTypeName(getName(SessionParameterType.THRESHOLD_TYPE, elt.getThresholdTypeOID()));
			TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
			taskHelper.updateFreq(elt);
		}
	}

	/**
	 * This is the reverse of updateNames and runs before every save. Names entered by the user
	 * become OIDs, and the chosen display field name is mapped back to its query field,
	 * aggregation and data type.
	 */
	private void updateOids(BeanTask bean) throws DashboardException {
		if (bean.getFreqUnitName() != null && !bean.getFreqUnitName().isEmpty()) {
			bean.setFreqUnitOID(getOid(SessionParameterType.TIME_UNIT, bean.getFreqUnitName()));
		} else {
			// An empty or null frequency unit name is stored as OID 1 and is never looked up.
			bean.setFreqUnitOID(1);//default TimeUnit nil= 1
		}
		// The owner entity and threshold type go through getOid, while parent task and task group
		// use optOid. Those two links may be left empty.
		bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY, bean.getOwnerEntityName()));
		bean.setParentTaskOID(optOid(SessionParameterType.TASK, bean.getParentTaskName()));
		bean.setTaskGrpOID(optOid(SessionParameterType.TASK_GROUP, bean.getTaskGroupName()));
		if (bean instanceof BeanTaskControl) {
			BeanTaskControl elt = (BeanTaskControl) bean;
			ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
            AbstractBeanReport rpt = reportHelper.getDefinition(elt.getCalculationReportName());
			List<? extends BeanReportUsedField> fieldList = null;
			if (rpt instanceof BeanReportStd) {
				fieldList = ((BeanReportStd) rpt).getFieldList();
			} else if (rpt instanceof BeanReportCrossTable) {
				fieldList = ((BeanReportCrossTable) rpt).getDataFieldList();
			}
			// The first used field whose display name equals fieldName wins. If none matches, or
			// fieldName is null, the stored query field, aggregation and data type stay as they
			// were.
			if (fieldList != null && elt.getFieldName() != null) {
				for (BeanReportUsedField usedField : fieldList) {
					if (elt.getFieldName().equals(usedField.getName())) {
						FieldAgregation fa = usedField instanceof Agregation ? ((Agregation) usedField).getAgregation()
								: FieldAgregation.AGREGATION_NONE;
						elt.setQueryFieldName(usedField.getField().getName());
						elt.setAgregation(fa);
						elt.setDataType(usedField.getDataType());
						break;
					}
				}
			}
			elt.setCalculationReportOID(rpt.getObjectID());
			elt.setThresholdTypeOID(getOid(SessionParameterType.THRESHOLD_TYPE, elt.getThresholdTypeName()));
			TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
			// Runs last, after the report and threshold type OIDs are set.
			taskHelper.updateMessageUserList(elt);
		}
	}

	/**
	 * Loads the full form (instance type 2) and returns it as an unsaved copy owned by the calling
	 * user and entity. It is persisted only by a later save.
	 */
	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
		BeanTaskControl elt = helper.get(dao, name, 2, BeanTaskControl.class);
		helper.updateForCopy(elt, autoNameGeneration);
		// Passing true forces new description, body and subject keys, so the copy's keys differ
		// from those of the source control.
		updateDescKeys(elt, true);
		// Names are refreshed after updateForCopy, so the copy shows the current report field and
		// frequency names.
		updateNames(elt);
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return helper.getResponse(elt, data, SessionParameterType.TASK);
	}

	private void refreshThresholds(BeanTaskControl bean) throws DashboardException {
		ThresholdTypeHelper thresholdTypeHelper = ThresholdTypeHelper.getInstance(daoFactory);
		BeanThresholdTypeDefinition thresholdType = thresholdTypeHelper.getDefinition(bean.getThresholdTypeName());
		bean.setThresholdTypeOID(bean.getThresholdTypeOID());
		bean.setThresholdTypeName(thresholdType.getName());
		bean.setThresholdIcon(thresholdType.getIcon());
		bean.setThresholds(ThresholdHelper.copy(thresholdType.getThresholds()));
	}

    @Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data)
			throws DashboardException {
		// Access level 0 means the execution context has no general access to tasks. The user may
		// still list them through limited access, which is then treated as level 1. Without it the
		// request fails with a security error.
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			int accessLevel = workspaceDao
					.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.TASK).getAccessLevel();
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
						data.getExecutionContextOid(), SessionParameterType.TASK);
				if (!limitedAccess) {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
				accessLevel = 1;
			}
			// A request with no bean type lists the summary form, instance type 1.
			int instanceType = value.getBeanType() == null ? 1 : value.getBeanType();
			List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(),value.getMaxSize(), data);

			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.TASK, accessLevel, data);
		} catch (Exception e) {
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data)
			throws DashboardException {
		BeanTask elt = helper.get(dao, value.getName(), 1, BeanTask.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.TASK);
	}

	/**
	 * Used where no request data is available, so the not-found message is always built in
	 * English. Unlike getDefinition, it rejects tasks that are not controls.
	 */
	public BeanTask getCore(String name) throws DashboardException {
		BeanTask elt = helper.get(dao, name, 1, BeanTask.class);
		if (elt.getTaskType() != TaskType.TASK_TYPE_CONTROL) {
			throw ExceptionHelper.getInstance(Locale.ENGLISH).createNotFoundException(SessionParameterType.CONTROL,
					name);
		}
		updateNames(elt);
		return elt;
	}

	/**
	 * Returns the full form with names resolved. The task type is not checked here.
	 */
	public BeanTaskControl getDefinition(String name) throws DashboardException {
		BeanTaskControl elt = helper.get(dao, name, 2, BeanTaskControl.class);
		updateNames(elt);
		return elt;
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType,ParametersListRequest.SortedField sort,Integer maxSize, ExpressionEvaluationData data)
			throws DashboardException {
		DbTaskFilter filter = helper.getFilter(defaultFilter, data, DbTaskFilter.class);
		// The task type is always narrowed to controls, whatever the incoming filter asks for.
		filter.setTaskTypeSet(EnumSet.of(TaskType.TASK_TYPE_CONTROL));
		// Only a TaskFilter carries the dashboard, folder, report and other names. Each is
		// resolved to an OID. Parent task and task group go through optOids, so they may resolve
		// to several OIDs.
		if ((Object) defaultFilter instanceof TaskFilter) {
			TaskFilter src = (TaskFilter) (Object) defaultFilter;
			filter.setDashboardOid(optOid(SessionParameterType.DASHBOARD, src.getDashboardName()));
			filter.setFolderOid(optOid(SessionParameterType.FOLDER, src.getFolderName()));
			filter.setParentTaskOid(optOids(SessionParameterType.TASK, src.getParentTaskName()));
			filter.setPersFieldOid(optOid(SessionParameterType.PERS_FIELD, src.getPersFieldName()));
			filter.setQueryOid(optOid(SessionParameterType.QUERY, src.getQueryName()));
			filter.setReportOid(optOid(SessionParameterType.REPORT, src.getReportName()));
			filter.setTaskGrpOid(optOids(SessionParameterType.TASK_GROUP, src.getTaskGroupName()));
			filter.setTimeUnitOid(optOid(SessionParameterType.TIME_UNIT, src.getTimeUnitName()));		
		}
		List<Element> eltList = dao.listAll(filter, instanceType, sort,maxSize);
		return eltList;
	}

	@Override
	public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * The only dependents of a control are tasks whose parent is this control's OID. The same list
	 * drives both the dependency view and the check before delete.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
		DbTaskFilter taskFilter = new DbTaskFilter();
		taskFilter.setParentTaskOid(new Integer[] { objectID });
		list.add(new DependencyDefinition(taskFilter, SessionParameterType.TASK));
		return list;
	}

	/**
	 * With replace true every key is regenerated. With false the helper's description key and any
	 * invalid body or subject key are filled, and valid keys are kept.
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
		List<Element> l = new ArrayList<Element>();
		Integer oid = objectID;
		DbReportFilter reportFilter = new DbReportFilter();
		reportFilter.setUsedByTaskControl(oid);
		ReportDao reportDao = daoFactory.getReportDao();
		l.addAll(reportDao.listAll(reportFilter, 1));
		DbThresholdTypeFilter thresholdTypeFilter = new DbThresholdTypeFilter();
		thresholdTypeFilter.setUsedByTaskControl(oid);
		ThresholdTypeDao thresholdTypeDao = daoFactory.getThresholdTypeDao();
		l.addAll(thresholdTypeDao.listAll(thresholdTypeFilter, 1));
		return l;
	}
}
