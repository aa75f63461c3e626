/*
 * Serves the task parameter API: it opens, copies, creates, saves, refreshes and deletes task
 * definitions, and lists tasks for a user. Users work with names while storage keeps object ids,
 * so updateOids turns names into ids before a save and updateNames turns ids back into names after
 * a load, each handling the fields of the data-mart, document export, document generation and
 * script subtypes. Open, copy, save, refresh, delete, dependency and definition lookups reject
 * metric and control task types. Dependencies are tasks whose parent is this task; references are
 * the dashboards, reports, folders, worlds and queries a task uses.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.DashboardDao;
import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbFolderFilter;
import com.jallavex.dashboard.dao.filter.DbQueryFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.dao.filter.DbWorldFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.interfaces.ITaskWithThresholds;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportDataUsedField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanTask;
import com.jallavex.dashboard.value.data.BeanTaskDataMart;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;
import com.jallavex.dashboard.value.data.BeanTaskDocExport;
import com.jallavex.dashboard.value.data.BeanTaskDocGeneration;
import com.jallavex.dashboard.value.data.BeanTaskScript;
import com.jallavex.dashboard.value.data.BeanThresholdTypeDefinition;
import com.jallavex.dashboard.value.data.BeanTimeUnit;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.TaskFilter;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.Threshold;
import com.jallavex.dashboard.value.util.Thresholds;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.quartz.CronExpression;

/**
 * Each instance gets its own task DAO and entity helper, and it reads the auto-naming flag once,
 * when it is built.
 */
public final class TaskHelper extends ParameterHelper implements Dependency,
	References {

	private final EntityHelper entityHelper;

	/**
	 * When true, create gives a new task a generated GUID name, and getCopy passes the flag on to
	 * updateForCopy.
	 */
	private final boolean autoNameGeneration;

	private final TaskDao dao;

	TaskHelper(DaoFactory daoFactory) {
		super(daoFactory);
		// Uses the daoFactory field set by the super constructor, so it must come after
		// super(daoFactory).
		dao = this.daoFactory.getTaskDao();
		entityHelper = new EntityHelper(daoFactory);
		JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
		autoNameGeneration = jallavexInfoDao.isAutoNameGeneration();
	}

	/**
	 * Builds a new helper on every call, so each call reads the auto-naming flag from the info DAO
	 * again.
	 */
	public static TaskHelper getInstance(DaoFactory daoFactory) {
		return new TaskHelper(daoFactory);
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value,
			ExpressionEvaluationData data) throws DashboardException {
		// A request without an action is handled as OPEN.
		ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value
				.getAction();
		switch (action) {
		case OPEN:
		case OPEN_AS_SUPER_USER:
			return get(value.getInstanceType(), value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			return getDelete(value.getName(),
					(BeanTask) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanTaskDefinition) value.getElement(), data);
		case SAVE:
			return getSave((BeanTaskDefinition) value.getElement(), data);
		case NEW:
			return getNew(data);
		case REFRESH:
			// REFRESH needs a full definition in the request. A null element or a plain BeanTask
			// fails the instanceof test and raises the localized "nothingToRefresh" error.
			if (!(value.getElement() instanceof BeanTaskDefinition))
				throw ExceptionHelper.getInstance(data.getLocale())
						.createDashboardException("nothingToRefresh", null,
								null);
			return getRefresh((BeanTaskDefinition) value.getElement(), data);
		default:
			// An action with no case here ends in a bare DashboardException.
			throw new DashboardException();
		}
	}

	private ParameterResponse getSaveAsNew(BeanTaskDefinition elt,
			ExpressionEvaluationData data) throws DashboardException {
		if (elt.getTaskType() == TaskType.TASK_TYPE_METRIC
				|| elt.getTaskType() == TaskType.TASK_TYPE_CONTROL)
			throw new DashboardException();
		// The true flag marks the element as new when save passes it to checkForSave.
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.TASK);
	}

	private ParameterResponse getSave(BeanTaskDefinition elt,
			ExpressionEvaluationData data) throws DashboardException {
		if (elt.getTaskType() == TaskType.TASK_TYPE_METRIC
				|| elt.getTaskType() == TaskType.TASK_TYPE_CONTROL)
			throw new DashboardException();
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.TASK);
	}

	/**
	 * Entry point for saves that are not imports; it forwards isImport as false.
	 */
	public void save(BeanTaskDefinition elt, ExpressionEvaluationData data,
			boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}

	/**
	 * Steps run in this order: validation, name-to-id resolution, description keys and maps,
	 * modification stamps, schedule normalisation, subtype defaults, owner and final checks, then
	 * the write. Any exception before dao.save stops the write, but by then the element passed in
	 * may already be changed.
	 */
	public void save(BeanTaskDefinition elt, ExpressionEvaluationData data,
			boolean isNew, boolean isImport) throws DashboardException {

		if (elt.getTaskType() == TaskType.TASK_TYPE_METRIC
				|| elt.getTaskType() == TaskType.TASK_TYPE_CONTROL)
			throw new DashboardException();
		helper.checkForSave(dao, data, elt, isNew, isImport);
		updateOids(elt);
		// With replace false, existing keys stay and only invalid keys get new GUIDs.
		updateDescKeys(elt, false);
		updateDescriptionMap(elt, helper.getLocales(),
				data.getLocale());
		// Only the modification fields change on save; the creation date and owner are left as
		// they are.
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		// A cron expression puts the task in schedule mode. The expression must be valid for
		// Quartz, the parent trigger is removed, and a task group is required. Unlike
		// checkSchedule, this branch does not require a time zone. With no cron but a parent name,
		// the task group is removed instead, so each saved task has one trigger kind.
		if (elt.getCronExpression() != null
				&& !"".equals(elt.getCronExpression())) {
			// schedule mode
			if (!CronExpression.isValidExpression(elt.getCronExpression()))
				throw ExceptionHelper.getInstance(data.getLocale())
						.createDashboardException("taskMsg.invalidCronExp",
								null, null);
			// updateOids has already resolved the parent name, so both the name and its oid have
			// to be cleared here.
			elt.setParentTaskName(null);
			elt.setParentTaskOID(null);
			if (elt.getTaskGroupName() == null
					|| elt.getTaskGroupName().isEmpty())
				throw new DashboardException();
		} else if (elt.getParentTaskName() != null
				&& !elt.getParentTaskName().isEmpty()) {
			// parent trigger
			elt.setTaskGroupName(null);
			elt.setTaskGrpOID(null);
		}
		// Fills in defaults for a data-mart task. A CSV source or destination with no separator
		// gets a comma, and a CSV or standard log source, or a CSV destination, with no encoding
		// gets UTF-8. The source, transformation and destination types must be non-null, because a
		// switch on a null enum throws NullPointerException.
		if (elt instanceof BeanTaskDataMart) {
			BeanTaskDataMart dataMart = (BeanTaskDataMart) elt;
			switch (dataMart.getSourceType()) {
			case CSV_FILE:
				if (dataMart.getSourceSeparatedBy() == null)
					dataMart.setSourceSeparatedBy(BeanTaskDataMart.CharSeparator.COMMA);
				if (dataMart.getSourceEncoding() == null
						|| dataMart.getSourceEncoding().isEmpty())
					dataMart.setSourceEncoding("UTF-8");
				break;
			case STD_LOG_FILE:
				if (dataMart.getSourceEncoding() == null
						|| dataMart.getSourceEncoding().isEmpty())
					dataMart.setSourceEncoding("UTF-8");
				break;
			}
			switch (dataMart.getTransformationType()) {
			case XSL:
				break;
			}
			switch (dataMart.getDestinationType()) {
			case CSV_FILE:
				if (dataMart.getDestinationSeparatedBy() == null)
					dataMart.setDestinationSeparatedBy(BeanTaskDataMart.CharSeparator.COMMA);
				if (dataMart.getDestinationEncoding() == null
						|| dataMart.getDestinationEncoding().isEmpty())
					dataMart.setDestinationEncoding("UTF-8");
				break;
			}
		} else if (elt instanceof BeanTaskDocExport) {
			BeanTaskDocExport export = (BeanTaskDocExport) elt;

		} else if ((Object) elt instanceof BeanTaskDocGeneration) {
			// no specific check for document generation
		} else if ((Object) elt instanceof BeanTaskScript) {
			BeanTaskScript script = (BeanTaskScript) (Object) elt;
			// A script task needs a file name; a null or empty name raises the localized
			// "missingFileName" error.
			if (script.getFileName() == null || script.getFileName().isEmpty())
				throw ExceptionHelper
						.getInstance(data.getLocale())
						.createDashboardException("missingFileName", null, null);
		}
		// This runs after updateOids, so the owner entity oid derived from the owner name is
		// already on the element.
		helper.checkOwnerEntity(entityHelper, data, elt);
		helper.checkForSave(data, elt);
		dao.save(elt);
	}

	/**
	 * Updates the description maps of the element and of its message body and subject, all with
	 * the same locale list and default locale.
	 */
	private void updateDescriptionMap(BeanTaskDefinition elt,
			List<Locale> locales, Locale defaultLocale) {
		helper.updateDescriptionMap(elt, locales, defaultLocale);
		helper.updateDescriptionMap(elt.getMessageBodyMap(), locales,
				defaultLocale);
		helper.updateDescriptionMap(elt.getMessageSubjectMap(), locales,
				defaultLocale);
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data)
			throws DashboardException {
		// Loads with instance type 1, the value getCore, exists and the reference lookups also
		// use. getCopy and getDefinition use 2 for full definitions.
		BeanTask elt = helper.<BeanTask> get(dao, name,
				1, BeanTask.class);
		if (elt.getTaskType() == TaskType.TASK_TYPE_METRIC
				|| elt.getTaskType() == TaskType.TASK_TYPE_CONTROL)
			throw new DashboardException();
		helper.checkOwnerEntity(entityHelper, data, elt);
		// Deletion needs the owner check to pass and then the dependency check over child tasks,
		// that is, tasks whose parent is this one.
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao
			.delete(elt);
	}

	private ParameterResponse get(Integer instanceType, String name,
			ExpressionEvaluationData data) throws DashboardException {
		// The instance type comes from the request unchanged, so the caller decides whether a core
		// or full bean is loaded.
		BeanTask elt = helper.<BeanTask> get(dao, name, instanceType,
				BeanTask.class);
		if (elt.getTaskType() == TaskType.TASK_TYPE_METRIC
				|| elt.getTaskType() == TaskType.TASK_TYPE_CONTROL)
			throw new DashboardException();
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.TASK);
	}

	private ParameterResponse getNew(ExpressionEvaluationData data)
			throws DashboardException {
		// The new task from create goes back in the response only; nothing is saved until a SAVE
		// request.
		return helper.getResponse(create(data), data, SessionParameterType.TASK);
	}

	/**
	 * create always builds a data-mart task. The owner is the caller's entity and user, the time
	 * zone is the installation default, and the frequency unit is "day". setFreqUnitName runs
	 * after updateNames, so "day" replaces any unit name updateNames set before updateFreq reads
	 * it.
	 */
	@Override
	public BeanTaskDataMart create(ExpressionEvaluationData data)
			throws DashboardException {
		BeanTaskDataMart elt = new BeanTaskDataMart();
		if (autoNameGeneration)
			elt.setName(guidFactory.generateGUID(elt));
		// New tasks have no keys yet, so they all count as invalid and get fresh GUIDs.
		updateDescKeys(elt, false);
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		updateNames(elt);
		initCommon(elt);
		elt.setFreqUnitName("day");
		updateFreq(elt);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;
	}

	/**
	 * Refresh turns the posted definition into the bean class that fits its task type, without
	 * saving. A task of type TASK_TYPE_SCRIPT posted as a BeanTaskDataMart is wrapped in new
	 * BeanTaskScript(task); a bean of the right class is reused as it is. Export/import parameter,
	 * XSL-FO and image generation tasks share the data-mart bean.
	 */
	private ParameterResponse getRefresh(BeanTaskDefinition task,
			ExpressionEvaluationData data) throws DashboardException {
		Object element;
		switch (task.getTaskType()) {
		case TASK_TYPE_METRIC:
			throw new DashboardException();
		case TASK_TYPE_DATAMART:
		case TASK_TYPE_EXPORT_PARAM:
		case TASK_TYPE_IMPORT_PARAM:
		case TASK_TYPE_XSLFO_DOC_GENERATION:
		case TASK_TYPE_IMG_GENERATION:
			if (task instanceof BeanTaskDataMart)
				element = task;
			else
				element = new BeanTaskDataMart(task);
			break;
		case TASK_TYPE_SCRIPT:
			if ((Object) task instanceof BeanTaskScript)
				element = task;
			else
				element = new BeanTaskScript(task);
			break;
		case TASK_TYPE_DOCUMENT_EXPORT:
			if (task instanceof BeanTaskDocExport)
				element = task;
			else
				element = new BeanTaskDocExport(task);
			break;
		case TASK_TYPE_DOC_GENERATION:
			if ((Object) task instanceof BeanTaskDocGeneration)
				element = task;
			else
				element = new BeanTaskDocGeneration(task);
			break;
		case TASK_TYPE_CONTROL:
			throw new DashboardException();
		default:
			throw new DashboardException();
		}
		return helper.getResponse((I18nElement) element, data, SessionParameterType.TASK);
	}

	/**
	 * Fills display names from stored ids. Frequency unit and owner entity use getName and the
	 * other fields use optName, the same split as getOid and optOid in updateOids. Every listed
	 * row passes through here, so each row adds several lookups.
	 */
	private void updateNames(BeanTask bean) throws DashboardException {
		bean
			.setFreqUnitName(getName(SessionParameterType.TIME_UNIT, bean
				.getFreqUnitOID()));
		bean
			.setOwnerEntityName(getName(SessionParameterType.ENTITY, bean
				.getOwnerEntOID()));
		bean
			.setParentTaskName(optName(SessionParameterType.TASK, bean
				.getParentTaskOID()));
		bean.setTaskGroupName(optName(SessionParameterType.TASK_GROUP, bean
			.getTaskGrpOID()));
		// Plain BeanTask rows, such as list results, get no frequency conversion data. Only a full
		// definition has those fields, and a new one has no time unit yet (create sets "day").
		if (bean instanceof BeanTaskDefinition && bean.getFreqUnitName() != null) {
			BeanTaskDefinition elt = (BeanTaskDefinition) bean;
			updateFreq(elt);
		}
		// A data-mart source name comes from a folder for file sources or from a query for QUERY.
		// The destination name comes from a world for TABLE or from a folder for file outputs.
		// Types with no case here leave their names unchanged.
		if (bean instanceof BeanTaskDataMart) {
			BeanTaskDataMart elt = (BeanTaskDataMart) bean;
			elt
				.setFieldName(optName(SessionParameterType.PERS_FIELD, elt
					.getFieldOID()));
			switch (elt.getSourceType()) {
			case CSV_FILE:
			case STD_LOG_FILE:
			case XLS_FILE:
			case XML_FILE:
				elt.setSourceName(optName(SessionParameterType.FOLDER, elt
					.getSourceFolderOid()));
				break;
			case QUERY:
				elt.setSourceName(optName(SessionParameterType.QUERY, elt
					.getSourceQueryOid()));
				break;
			}
			switch (elt.getTransformationType()) {
			case XSL:
				elt.setTransformationName(optName(SessionParameterType.FOLDER,
					elt.getTransformationFolderOID()));
				break;
			}
			switch (elt.getDestinationType()) {
			case TABLE:
				elt
					.setDestinationName(optName(SessionParameterType.WORLD, elt
						.getDestinationWorldOid()));
				break;
			case CSV_FILE:
			case XML_FILE:
			case XLS_FILE:
			case PDF_FILE:
			case GIF_FILE:
			case PNG_FILE:
			case JPG_FILE:
			case SVG_FILE:
				elt.setDestinationName(optName(SessionParameterType.FOLDER,
					elt.getDestinationFolderOid()));
				break;
			}
		} else if (bean instanceof BeanTaskDocExport) {
			BeanTaskDocExport elt = (BeanTaskDocExport) bean;
			elt
				.setFieldName(optName(SessionParameterType.PERS_FIELD, elt
					.getFieldOID()));
			// The time unit name is read from the timeHistory value, which updateOids fills with a
			// time unit oid, or 0 when there is none.
			elt.setTimeUnitName(optName(SessionParameterType.TIME_UNIT, elt
				.getTimeHistory()));
			// Data type 1 gives a report name and 2 gives a dashboard name; any other value leaves
			// both names as they are.
			switch (elt.getDataType()) {
			case 1:
				elt.setReportName(optName(SessionParameterType.REPORT, elt
					.getReportOid()));
				break;
			case 2:
				elt.setDashboardName(optName(SessionParameterType.DASHBOARD,
					elt.getDashboardOid()));
				break;
			}
		} else if ((Object) bean instanceof BeanTaskDocGeneration) {
			BeanTaskDocGeneration elt = (BeanTaskDocGeneration) (Object) bean;
			elt
				.setFieldName(optName(SessionParameterType.PERS_FIELD, elt
					.getFieldOID()));
			switch (elt.getSourceType()) {
			case 1:
				elt.setReportName(optName(SessionParameterType.REPORT, elt
					.getReportOid()));
				break;
			case 2:
				elt.setDashboardName(optName(SessionParameterType.DASHBOARD,
					elt.getDashboardOid()));
				break;
			}
			// Document generation requires its folder, through getName, while the script folder
			// below uses optName.
			elt.setFolderName(getName(SessionParameterType.FOLDER, elt
				.getFolderOid()));
		} else if ((Object) bean instanceof BeanTaskScript) {
			BeanTaskScript elt = (BeanTaskScript) (Object) bean;
			elt
				.setFieldName(optName(SessionParameterType.PERS_FIELD, elt
					.getFieldOID()));
			// The script's file oid holds a folder id, the same way updateOids stores the folder
			// name's oid in FileOID.
			elt.setFolderName(optName(SessionParameterType.FOLDER, elt
				.getFileOID()));
			elt.setWorldName(optName(SessionParameterType.WORLD, elt
				.getWorldOID()));
		}
	}

	/**
	 * Reverses updateNames before a save. A null or empty frequency unit name falls back to time
	 * unit oid 1. For example, a task saved with no unit is stored with FreqUnitOID 1.
	 */
	private void updateOids(BeanTaskDefinition bean) throws DashboardException {
		if (bean.getFreqUnitName() == null || bean.getFreqUnitName().isEmpty())
			bean.setFreqUnitOID(1);
		else
			bean.setFreqUnitOID(getOid(SessionParameterType.TIME_UNIT, bean
				.getFreqUnitName()));
		bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY, bean
			.getOwnerEntityName()));
		bean.setParentTaskOID(optOid(SessionParameterType.TASK, bean
			.getParentTaskName()));
		bean.setTaskGrpOID(optOid(SessionParameterType.TASK_GROUP, bean
			.getTaskGroupName()));
		if (bean instanceof BeanTaskDataMart) {
			BeanTaskDataMart elt = (BeanTaskDataMart) bean;
			switch (elt.getSourceType()) {
			case CSV_FILE:
			case STD_LOG_FILE:
			case XLS_FILE:
			case XML_FILE:
				elt.setSourceFolderOid(optOid(SessionParameterType.FOLDER, elt
					.getSourceName()));
				break;
			case QUERY:
				elt.setSourceQueryOid(optOid(SessionParameterType.QUERY, elt
					.getSourceName()));
				break;
			}
			switch (elt.getTransformationType()) {
			case XSL:
				elt.setTransformationFolderOID(optOid(
					SessionParameterType.FOLDER, elt.getTransformationName()));
				break;
			}
			switch (elt.getDestinationType()) {
			case TABLE:
				elt.setDestinationWorldOid(optOid(SessionParameterType.WORLD,
					elt.getDestinationName()));
				break;
			case CSV_FILE:
			case XML_FILE:
			case XLS_FILE:
			case PDF_FILE:
			case GIF_FILE:
			case PNG_FILE:
			case JPG_FILE:
			case SVG_FILE:
				elt.setDestinationFolderOid(optOid(SessionParameterType.FOLDER,
					elt.getDestinationName()));
				break;
			}
		} else if (bean instanceof BeanTaskDocExport) {
			BeanTaskDocExport elt = (BeanTaskDocExport) bean;
			Integer hist = optOid(SessionParameterType.TIME_UNIT, elt
				.getTimeUnitName());
			// When no time unit name resolves, optOid gives null and the history is stored as 0,
			// so the int field is never left null.
			elt.setTimeHistory(hist == null ? 0 : hist);
			switch (elt.getDataType()) {
			case 1:
				elt.setReportOid(optOid(SessionParameterType.REPORT, elt
					.getReportName()));
				break;
			case 2:
				elt.setDashboardOid(optOid(SessionParameterType.DASHBOARD, elt
					.getDashboardName()));
				break;
			}
		} else if ((Object) bean instanceof BeanTaskDocGeneration) {
			BeanTaskDocGeneration elt = (BeanTaskDocGeneration) (Object) bean;
			switch (elt.getSourceType()) {
			case 1:
				elt.setReportOid(optOid(SessionParameterType.REPORT, elt
					.getReportName()));
				break;
			case 2:
				elt.setDashboardOid(optOid(SessionParameterType.DASHBOARD, elt
					.getDashboardName()));
				break;
			}
			// Generation folder, script folder and script world use getOid; the other subtype
			// references are optional.
			elt.setFolderOid(getOid(SessionParameterType.FOLDER, elt
				.getFolderName()));
		} else if ((Object) bean instanceof BeanTaskScript) {
			BeanTaskScript elt = (BeanTaskScript) (Object) bean;
			elt.setFileOID(getOid(SessionParameterType.FOLDER, elt
				.getFolderName()));
			elt
				.setWorldOID(getOid(SessionParameterType.WORLD, elt
					.getWorldName()));
		}
	}

	/**
	 * Builds an unsaved copy from the full definition (instance type 2). replace=true gives the
	 * copy new description, body and subject keys, so it shares no translation keys with the
	 * source. Ownership and all four stamps move to the caller.
	 */
	private ParameterResponse getCopy(String name,
			ExpressionEvaluationData data) throws DashboardException {
		BeanTaskDefinition elt = helper.<BeanTaskDefinition> get(dao, name,
				2, BeanTaskDefinition.class);
		if (elt.getTaskType() == TaskType.TASK_TYPE_METRIC
				|| elt.getTaskType() == TaskType.TASK_TYPE_CONTROL)
			throw new DashboardException();
		helper.updateForCopy(elt, autoNameGeneration);
		updateDescKeys(elt, true);
		// updateNames runs before the owner fields are overwritten, so the caller's entity
		// replaces the owner name resolved from the source task.
		updateNames(elt);
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return helper.getResponse(elt, data, SessionParameterType.TASK);
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value,
			ExpressionEvaluationData data) throws DashboardException {
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			// An access level of 0 is allowed only when the user has limited access, and the list
			// then runs at level 1. Without limited access a SecurityException is thrown. For
			// example, level 0 with limited access true gives a listing at level 1.
			int accessLevel = workspaceDao.getAccessLevelForEC(data
				.getExecutionContextOid(), SessionParameterType.TASK)
				.getAccessLevel();
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(
					data.getUserOid(), data.getExecutionContextOid(),
					SessionParameterType.TASK);
				if (!limitedAccess)
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				accessLevel = 1;
			}
			// When the request has no bean type, instance type 1 is used.
			int instanceType = value.getBeanType() == null ? 1
					: value.getBeanType();
			List<Element> eltList = list(value.getFilter(), instanceType, value
				.getSortedField(), value.getMaxSize(), data);
			return helper.list(eltList, value.getMaxSize(), false,
				SessionParameterType.TASK, accessLevel, data);
		} catch (Exception e) {
			// Every exception in the try block, including the SecurityException above, is passed
			// through getException before it is thrown.
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(DependencyRequest value,
			ExpressionEvaluationData data) throws DashboardException {
		BeanTask elt = helper.<BeanTask> get(dao, value.getName(),
				1, BeanTask.class);

		if (elt.getTaskType() == TaskType.TASK_TYPE_METRIC
				|| elt.getTaskType() == TaskType.TASK_TYPE_CONTROL)
			throw new DashboardException();
		// The dependency groups are the child tasks found by getDependencyDefinitionList.
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data,
				SessionParameterType.TASK);
	}

	/**
	 * Unlike getDefinition, this skips the metric/control check and returns any task type as a
	 * core bean with names filled in.
	 */
	public BeanTask getCore(String name) throws DashboardException {
		BeanTask elt = helper.<BeanTask> get(dao, name,
				1, BeanTask.class);
		updateNames(elt);
		return elt;
	}

	public BeanTaskDefinition getDefinition(String name)
			throws DashboardException {
		BeanTaskDefinition elt = helper.<BeanTaskDefinition> get(dao, name,
				2, BeanTaskDefinition.class);
		if (elt.getTaskType() == TaskType.TASK_TYPE_METRIC
				|| elt.getTaskType() == TaskType.TASK_TYPE_CONTROL)
			throw new DashboardException();
		updateNames(elt);
		return elt;
	}

	/**
	 * Starts from the generic filter. For a TaskFilter it also turns each name criterion into an
	 * id: parent task and task group through optOids, which yield id arrays, and the rest through
	 * optOid. Each returned element is cast to BeanTask for updateNames, so the DAO must return
	 * task beans.
	 */
	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType,
			ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data)
			throws DashboardException {
		DbTaskFilter filter = helper.<DbTaskFilter> getFilter(defaultFilter,
			data, DbTaskFilter.class);
		if ((Object) defaultFilter instanceof TaskFilter) {
			TaskFilter src = (TaskFilter) (Object) defaultFilter;
			filter.setDashboardOid(optOid(SessionParameterType.DASHBOARD, src
				.getDashboardName()));
			filter.setFolderOid(optOid(SessionParameterType.FOLDER, src
				.getFolderName()));
			filter.setParentTaskOid(optOids(SessionParameterType.TASK, src
				.getParentTaskName()));
			filter.setPersFieldOid(optOid(SessionParameterType.PERS_FIELD, src
				.getPersFieldName()));
			filter.setQueryOid(optOid(SessionParameterType.QUERY, src
				.getQueryName()));
			filter.setReportOid(optOid(SessionParameterType.REPORT, src
				.getReportName()));
			filter.setTaskGrpOid(optOids(SessionParameterType.TASK_GROUP, src
				.getTaskGroupName()));
			filter.setTaskTypeSet(src.getTaskTypeSet());
			filter.setTimeUnitOid(optOid(SessionParameterType.TIME_UNIT, src
				.getTimeUnitName()));
		}
		List<Element> eltList = dao.<Element> listAll(filter, instanceType,
				sort, maxSize);
		for (Element elt : eltList)
			updateNames((BeanTask) elt);
		return eltList;
	}

	boolean exists(DbTaskFilter filter) {
		// Asks for at most one unsorted core row, which is enough to answer whether any match
		// exists.
		List<Element> eltList = dao.<Element> listAll(filter,
				1, null, 1);
		return !eltList.isEmpty();
	}

	@Override
	public List<DependencyGroup> getDependencies(Bean elt,
			ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * Builds one dependency definition only: tasks whose parent task oid equals this element's
	 * object id. delete and the dependency response both use it.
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
	 * With replace true, the description, body and subject keys all get new GUIDs. With false,
	 * only keys the helper marks invalid are replaced.
	 */
	protected void updateDescKeys(BeanTaskDefinition bean, boolean replace) {
		helper.updateDescKey(bean, replace);
		if (replace || helper.isInvalidDescKey(bean.getMessageBodyKey()))
			bean.setMessageBodyKey(guidFactory.generateGUID(bean));
		if (replace || helper.isInvalidDescKey(bean.getMessageSubjectKey()))
			bean.setMessageSubjectKey(guidFactory.generateGUID(bean));
	}

	/**
	 * Runs seven lookups for this task oid: dashboards and reports used by document export and by
	 * document generation, plus folders, worlds and queries used by data-mart tasks. The results
	 * are joined in that order and duplicates are kept.
	 */
	@Override
	public List<Element> getReferences(int objectID,
			ExpressionEvaluationData data) {
		List<Element> references = new ArrayList<Element>();
		Integer oid = objectID;
		DbDashboardFilter dashboardFilter = new DbDashboardFilter();
		dashboardFilter.setUsedByTaskDocExport(oid);
		DashboardDao dashboardDao = daoFactory.getDashboardDao();
		references.addAll(dashboardDao.listAll(dashboardFilter,
				1));
		// A new filter here keeps the document-export criterion out of the document-generation
		// query.
		dashboardFilter = new DbDashboardFilter();
		dashboardFilter.setUsedByTaskDocGeneration(oid);
		references.addAll(dashboardDao.listAll(dashboardFilter,
				1));
		DbReportFilter reportFilter = new DbReportFilter();
		reportFilter.setUsedByTaskDocExport(oid);
		ReportDao reportDao = daoFactory.getReportDao();
		references.addAll(reportDao.listAll(reportFilter,
				1));
		reportFilter = new DbReportFilter();
		reportFilter.setUsedByTaskDocGeneration(oid);
		references.addAll(reportDao.listAll(reportFilter,
				1));
		DbFolderFilter folderFilter = new DbFolderFilter();
		folderFilter.setUsedByTaskDataMart(oid);
		FolderDao folderDao = daoFactory.getFolderDao();
		references.addAll(folderDao.listAll(folderFilter,
				1));
		DbWorldFilter worldFilter = new DbWorldFilter();
		worldFilter.setUsedByTaskDataMart(oid);
		WorldDao worldDao = daoFactory.getWorldDao();
		references.addAll(worldDao.listAll(worldFilter,
				1));
		DbQueryFilter queryFilter = new DbQueryFilter();
		queryFilter.setUsedByTaskDataMart(oid);
		QueryDao queryDao = daoFactory.getQueryDao();
		references.addAll(queryDao.listAll(queryFilter,
				1));
		return references;
	}

	/**
	 * Copies the conversion factor and field of the time unit named on the task, so the frequency
	 * unit name must be set before this call.
	 */
	void updateFreq(BeanTaskDefinition elt) throws DashboardException {
		TimeUnitHelper timeUnitHelper = TimeUnitHelper.getInstance(daoFactory);
		BeanTimeUnit timeUnit = timeUnitHelper.getDefinition(elt
			.getFreqUnitName());
		elt.setFreqConvFactor(timeUnit.getConvFactor());
		elt.setFreqConvField(timeUnit.getConvField());
	}

	/**
	 * Rebuilds the message user list from the names it holds. The list is copied and cleared, null
	 * entries and unnamed entries are dropped, the names are de-duplicated in a HashSet, and each
	 * user is loaded again with getCore. For example, [a, null, a, b] becomes two users, a and b,
	 * in hash order rather than input order. If no names remain, the list stays empty.
	 */
	void updateMessageUserList(BeanTaskDefinition elt)
			throws DashboardException {
		List<I18nElement> list = new ArrayList<I18nElement>(elt
			.getMessageUserList());
		elt.getMessageUserList().clear();
		Set<String> names = new HashSet<String>();
		for (I18nElement element : list)
			if (element != null && element.getName() != null)
				names.add(element.getName());
		if (names.isEmpty())
			return;
		UserHelper userHelper = UserHelper.getInstance(daoFactory);
		for (String name : names) {
			elt.getMessageUserList().add(userHelper.getCore(name));
		}
	}

	/**
	 * Copies the name, oid, thresholds and icon of one fixed threshold type definition onto the
	 * task. The local helper variable hides the inherited helper field inside this method.
	 */
	void initThresholds(ITaskWithThresholds elt) throws DashboardException {
		ThresholdTypeHelper helper = ThresholdTypeHelper
			.getInstance(daoFactory);
		BeanThresholdTypeDefinition def = helper
			.getDefinition("ewwiiiiii");
		elt.setThresholdTypeName(def.getName());
		elt.setThresholdTypeOID(def.getObjectID());
		elt.setThresholds(def.getThresholds());
		elt.setThresholdIcon(def.getIcon());
	}

	void initCommon(BeanTask elt) throws DashboardException {
		JallavexInfoHelper infoHelper = JallavexInfoHelper
			.getInstance(daoFactory);
		// The time zone comes from the installation-wide default in the info record.
		elt.setTimeZone(infoHelper.getJallavexInfo().getDefaultTimeZone());
	}

	/**
	 * Same schedule rules as in save, with one more: a scheduled task must also have a non-empty
	 * time zone.
	 */
	void checkSchedule(ExpressionEvaluationData data, BeanTask elt)
			throws DashboardException {
		if (elt.getCronExpression() != null
				&& !"".equals(elt.getCronExpression())) {
			// schedule mode
			if (!CronExpression.isValidExpression(elt.getCronExpression()))
				throw ExceptionHelper.getInstance(data.getLocale())
						.createDashboardException("taskMsg.invalidCronExp",
								null, null);
			elt.setParentTaskName(null);
			elt.setParentTaskOID(null);
			if (elt.getTaskGroupName() == null
					|| elt.getTaskGroupName().isEmpty())
				throw new DashboardException();
			if (elt.getTimeZone() == null || elt.getTimeZone().isEmpty())
				throw new DashboardException();
		} else if (elt.getParentTaskName() != null
				&& !elt.getParentTaskName().isEmpty()) {
			// parent trigger
			elt.setTaskGroupName(null);
			elt.setTaskGrpOID(null);
		}
	}

	/**
	 * Sets the threshold data type from the calculation report. It finds the first field with the
	 * task's field name, in a standard report's field list or in a cross table's data field list,
	 * then converts the threshold values. No field name, no matching field or another report type
	 * leaves the task unchanged.
	 */
	public void updateThresholdValues(ITaskWithThresholds task, boolean str2obj)
			throws DashboardException {
		if (task.getFieldName() == null)
			return;
		ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
		AbstractBeanReport report = reportHelper.getDefinition(task
			.getCalculationReportName());
		if (report instanceof BeanReportStd) {
			BeanReportStd std = (BeanReportStd) report;
			for (BeanReportStdUsedField usedField : std.getFieldList()) {
				if (task.getFieldName().equals(usedField.getName())) {
					task.setDataType(ReportHelper.getDatatype(usedField));
					updateThresholds(task.getThresholds(), task.getDataType(),
						str2obj);
					return;
				}
			}
		} else if (report instanceof BeanReportCrossTable) {
			BeanReportCrossTable ct = (BeanReportCrossTable) report;
			for (BeanReportDataUsedField usedField : ct.getDataFieldList()) {
				if (task.getFieldName().equals(usedField.getName())) {
					task.setDataType(ReportHelper.getDatatype(usedField));
					updateThresholds(task.getThresholds(), task.getDataType(),
						str2obj);
					return;
				}
			}
		}
	}

	private void updateThresholds(Thresholds thresholds, DataType dataType,
			boolean str2obj) {
		// With str2obj true, each value is cast to String and parsed into the data type. With
		// false, the value is first fitted to the type and then formatted back to text. A
		// threshold whose conversion throws keeps its old value, and the loop goes on to the next
		// threshold.
		ConversionHelper conversionHelper = ConversionHelper.getDBConverter();
		for (Threshold threshold : thresholds) {
			try {
				if (str2obj)
					threshold.setValue(conversionHelper.parse(dataType,
						(String) threshold.getValue()));
				else
					threshold
						.setValue(conversionHelper
							.format(conversionHelper.fix(dataType, threshold
								.getValue())));
			} catch (Exception e) {
			}
		}
	}

}
