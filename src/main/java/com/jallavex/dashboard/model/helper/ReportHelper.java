/*
 * Manages report definitions: it opens, copies, deletes, saves, creates and refreshes reports,
 * previews their SQL, lists them, and reports what depends on them and what they use. A report has
 * two forms. The stored form holds OIDs and a DbChartProperties. The editable form holds names and
 * typed display properties. updateNames and getDisplayProperties turn a loaded bean into the
 * editable form, and updateOids and getDbChartProperties turn it back before dao.save. refresh
 * rebuilds the available field groups from the field-group list and the report's query, and
 * rebuilds filters and used fields when the report is flagged modified. Standard reports also
 * carry tracking commands, merged from DashboardManager on load and deselected on save.
 */
package com.jallavex.dashboard.model.helper;

import com.axway.sentinel.dashboard.command.TrackingCommandBean;
import com.axway.sentinel.dashboard.command.TrackingCommandListResponse;
import com.axway.sentinel.dashboard.exception.DashboardServiceException;
import com.jallavex.dashboard.dao.ColorListDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.FieldGroupDao;
import com.jallavex.dashboard.dao.PageLayoutDao;
import com.jallavex.dashboard.dao.PersFieldDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.StrokeTypeDao;
import com.jallavex.dashboard.dao.StyleDao;
import com.jallavex.dashboard.dao.ThresholdTypeDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbColorListFilter;
import com.jallavex.dashboard.dao.filter.DbControlFilter;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbFieldGroupFilter;
import com.jallavex.dashboard.dao.filter.DbLinkFilter;
import com.jallavex.dashboard.dao.filter.DbMetricFilter;
import com.jallavex.dashboard.dao.filter.DbPageLayoutFilter;
import com.jallavex.dashboard.dao.filter.DbPersFieldFilter;
import com.jallavex.dashboard.dao.filter.DbQueryFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.dao.filter.DbStrokeTypeFilter;
import com.jallavex.dashboard.dao.filter.DbStyleFilter;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.dao.value.DbChartProperties;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.I18nComparator;
import com.jallavex.dashboard.helper.TableHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.persistence.helper.IdHelper;
import com.jallavex.dashboard.security.DashboardManager;
import com.jallavex.dashboard.security.IDashboardManager;
import com.jallavex.dashboard.util.BeanReportHelper;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.DisplayTypeFactory;
import com.jallavex.dashboard.util.ThresholdHelper;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.PaintableProperties;
import com.jallavex.dashboard.value.chart.properties.AxisLabelMaxWidth;
import com.jallavex.dashboard.value.chart.properties.BarLine;
import com.jallavex.dashboard.value.chart.properties.Bubble;
import com.jallavex.dashboard.value.chart.properties.ChartExtent;
import com.jallavex.dashboard.value.chart.properties.ChartNbIntermediateValues;
import com.jallavex.dashboard.value.chart.properties.Common;
import com.jallavex.dashboard.value.chart.properties.DefaultColorList;
import com.jallavex.dashboard.value.chart.properties.ExtentCalculation;
import com.jallavex.dashboard.value.chart.properties.ExtentCalculationB;
import com.jallavex.dashboard.value.chart.properties.Format;
import com.jallavex.dashboard.value.chart.properties.Gauge;
import com.jallavex.dashboard.value.chart.properties.GaugeThresholdMode;
import com.jallavex.dashboard.value.chart.properties.LabelMaxWidth;
import com.jallavex.dashboard.value.chart.properties.Legend;
import com.jallavex.dashboard.value.chart.properties.LinearGauge;
import com.jallavex.dashboard.value.chart.properties.LinearGaugeDisplayMode;
import com.jallavex.dashboard.value.chart.properties.Marker;
import com.jallavex.dashboard.value.chart.properties.Milestones;
import com.jallavex.dashboard.value.chart.properties.Pie;
import com.jallavex.dashboard.value.chart.properties.Radar;
import com.jallavex.dashboard.value.chart.properties.RadarDisplayMode;
import com.jallavex.dashboard.value.chart.properties.RegressionLine;
import com.jallavex.dashboard.value.chart.properties.ShowPercent;
import com.jallavex.dashboard.value.chart.properties.ShowThresholds;
import com.jallavex.dashboard.value.chart.properties.ShowValues;
import com.jallavex.dashboard.value.chart.properties.ShowValuesExtended;
import com.jallavex.dashboard.value.chart.properties.StrokeType;
import com.jallavex.dashboard.value.chart.properties.StrokeTypeB;
import com.jallavex.dashboard.value.chart.properties.TimeAxis;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.AbstractBeanReportCalculation;
import com.jallavex.dashboard.value.data.AbstractBeanReportFilter;
import com.jallavex.dashboard.value.data.Agregation;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanCommand;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanFieldGroup;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureFinal;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanQuerySQLFilter;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.data.BeanReport;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;
import com.jallavex.dashboard.value.data.BeanReportCalculationLabel;
import com.jallavex.dashboard.value.data.BeanReportCalculationLine;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportCrossTableUsedField;
import com.jallavex.dashboard.value.data.BeanReportDataUsedField;
import com.jallavex.dashboard.value.data.BeanReportFilter;
import com.jallavex.dashboard.value.data.BeanReportFinal;
import com.jallavex.dashboard.value.data.BeanReportSQLPreview;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdBreak;
import com.jallavex.dashboard.value.data.BeanReportStdHeader;
import com.jallavex.dashboard.value.data.BeanReportStdRanking;
import com.jallavex.dashboard.value.data.BeanReportStdSection;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanReportUsedField;
import com.jallavex.dashboard.value.data.BeanSentinelCommands;
import com.jallavex.dashboard.value.data.BeanStrokeType;
import com.jallavex.dashboard.value.data.BeanStrokeTypeElement;
import com.jallavex.dashboard.value.data.BeanTaskDocExport;
import com.jallavex.dashboard.value.data.BeanThresholdTypeDefinition;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.FieldCalculation;
import com.jallavex.dashboard.value.data.HierarchicalElement;
import com.jallavex.dashboard.value.data.OwnerEntity;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.ReportUniqueName;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.query.CalcFunctionOperand;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.ICalculatedOperand;
import com.jallavex.dashboard.value.query.IOperandGroup;
import com.jallavex.dashboard.value.query.IOperandGroupElement;
import com.jallavex.dashboard.value.query.InteractiveOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.query.OperandExpression;
import com.jallavex.dashboard.value.query.PromptHierarchicalElt;
import com.jallavex.dashboard.value.query.PromptOperand;
import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.Threshold;
import com.jallavex.dashboard.value.util.Thresholds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.naming.ServiceUnavailableException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Apart from the two configuration flags read at construction, an instance holds no state of its
 * own between calls. The helper, guidFactory and daoFactory members and the getName, getOid,
 * optOid and optName lookups are inherited through ParameterHelper. The Dependency and References
 * contracts are met by getDependencies and getReferences.
 */
public final class ReportHelper extends ParameterHelper implements Dependency,
        References {

    /**
     * When true, create gives each new report a GUID as its name, and getCopy passes the flag on
     * to helper.updateForCopy. Otherwise a new report's name is left unset.
     */
    private final boolean autoNameGeneration;

    /**
     * When true, every save that reaches dao.save also registers the report as a DOCUMENT session
     * in the caller's workspace.
     */
    private final boolean addDocInWorkspace;

    /**
     * Report DAO behind every get, save, delete, listAll and getDefinition call in this class.
     */
    private final ReportDao dao;

    /**
     * Used only by checkOwnerEntity, which compares the caller's entity OID with the report's
     * owner entity OID through isChild.
     */
    private final EntityHelper entityHelper;

    /**
     * Resolves a report's query name into its final query definition. That definition supplies the
     * SQL fields for available fields, the query filters and the data-structure table tree used
     * for interactive filters.
     */
    private final QueryHelper queryHelper;

    /**
     * Package-private, so outside code goes through getInstance. Both flags are read from the info
     * DAO only here, so a configuration change made after construction is not seen by this
     * instance.
     */
    ReportHelper(final DaoFactory daoFactory) {
        super(daoFactory);
        dao = daoFactory.getReportDao();
        entityHelper = new EntityHelper(daoFactory);
        queryHelper = new QueryHelper(daoFactory);
        final JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
        this.autoNameGeneration = jallavexInfoDao.isAutoNameGeneration();
        this.addDocInWorkspace = jallavexInfoDao.isAddDocInWorkspace();
    }

    /**
     * Returns a new helper on every call and caches nothing. Each caller therefore gets flags as
     * the info DAO reports them at that moment.
     */
    public static final ReportHelper getInstance(final DaoFactory daoFactory) {
        return new ReportHelper(daoFactory);
    }

    /**
     * Dispatches a single-report request by its action, treating a null action as OPEN.
     * OPEN_AS_SUPER_USER takes the same path as OPEN. DELETE, SAVE and SAVE_AS_NEW cast the
     * request element directly. REFRESH first checks that the element is a report bean and
     * otherwise raises the localized nothingToRefresh error. Any action without a case raises a
     * bare DashboardException.
     */
    @Override
    public ParameterResponse getResponse(final ParameterRequest value,
                                         final ExpressionEvaluationData data) throws DashboardException {
        ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN
                : value.getAction();
        switch (action) {
            case OPEN:
            case OPEN_AS_SUPER_USER:
                return get(value.getInstanceType(), value.getName(),
                        value.getUserExternalId(), data);
            case COPY:
                return getCopy(value.getName(), data, value.getUserExternalId());
            case DELETE:
                return getDelete(value.getName(),
                        (BeanReport) value.getElement(), data);
            case SAVE_AS_NEW:
                return getSaveAsNew((AbstractBeanReport) value.getElement(),
                        data);
            case SAVE:
                return getSave((AbstractBeanReport) value.getElement(), data);
            case NEW:
                return getNew(data, value.getUserExternalId());
            case REFRESH:
                if (!(value.getElement() instanceof AbstractBeanReport)) {
                    throw ExceptionHelper.getInstance(data.getLocale())
                            .createDashboardException("nothingToRefresh", null,
                                    null);
                }
                return getRefresh((AbstractBeanReport) value.getElement(), data);
            case REFRESH_REPORT_SQL:
                return getRefreshSql((AbstractBeanReport) value.getElement(),
                        data);
            default:
                throw new DashboardException();
        }
    }

    /**
     * Builds SQL from the bean sent with the request, not from a stored report, and wraps it in a
     * preview bean. Nothing is loaded or persisted. The SQL comes entirely from TableHelper.
     */
    private ParameterResponse getRefreshSql(AbstractBeanReport report,
                                            ExpressionEvaluationData data) throws DashboardException {
        BeanReportSQLPreview preview = new BeanReportSQLPreview();
        preview.setSql(getSQL(report, data));
        return helper.getResponse(preview, data, SessionParameterType.REPORT);
    }

    /**
     * Runs updateOids on the incoming bean before refreshing it, so the result holds OIDs that
     * match its names. refresh can return a different bean when it regenerates the report through
     * BeanReportHelper, so the returned value replaces the argument before the response is built.
     */
    private ParameterResponse getRefresh(AbstractBeanReport element,
                                         ExpressionEvaluationData data) throws DashboardException {
        updateOids(element);
        element = refresh(element, data);
        return helper.getResponse(element, data, SessionParameterType.REPORT);
    }

    /**
     * Builds an unsaved standard report with defaults and fills its tracking commands for the
     * given user. The report is only sent back to the client; saving it is a separate SAVE or
     * SAVE_AS_NEW request.
     */
    private ParameterResponse getNew(ExpressionEvaluationData data,
                                     long userExternalId) throws DashboardException {
        BeanReportStd elt = create(data);
        loadSentinelCommands(elt, userExternalId);
        return helper.getResponse(elt, data, SessionParameterType.REPORT);
    }

    /**
     * Builds a default BeanReportStd. The owner entity and user come from the evaluation data, and
     * creation and modification dates are both set to now. Page layout and style are set by name
     * only ("A4P" and "default"); updateOids turns them into OIDs when the report is saved.
     */
    @Override
    public BeanReportStd create(final ExpressionEvaluationData data)
            throws DashboardException {
        BeanReportStd elt = new BeanReportStd();
        // With automatic naming off the name stays null, and helper.checkForSave decides later
        // whether the name is acceptable.
        if (autoNameGeneration) {
            elt.setName(guidFactory.generateGUID(elt));
        }
        // replace is false, so only keys that helper.isInvalidDescKey rejects get a new GUID.
        // Header lines are the exception and always get one.
        updateDescKeys(elt, false);
        elt.setOwnerEntOID(data.getEntityOid());
        elt.setOwnerEntityName(data.getEntityName());
        elt.setCreationDate(new Date());
        elt.setOwner(data.getUserName());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());
        elt.setPageLayoutName("A4P");
        elt.setStyleName("default");
        return elt;
    }

    /**
     * Loads the report at instance type 1, then applies the owner-entity check, which raises
     * SecurityException. Next, helper.checkForDelete examines links, tasks, controls, metrics and
     * dashboards that reference the report's OID, and only then is the report deleted. The
     * ownership check comes first, so a caller outside the owner entity never learns about
     * dependencies.
     */
    @Override
    public void delete(String name, final ExpressionEvaluationData data)
            throws DashboardException {
        final BeanReport elt = helper.get(dao, name, 1, BeanReport.class);
        checkOwnerEntity(data, elt);
        helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
        dao.delete(elt);
    }

    /**
     * Same path as getSave, but isNew is true and is passed on to helper.checkForSave. The
     * response carries the bean as save left it, including renamed columns and new description
     * keys.
     */
    private ParameterResponse getSaveAsNew(AbstractBeanReport elt,
                                           ExpressionEvaluationData data) throws DashboardException {
        save(elt, data, true);
        return helper.getResponse(elt, data, SessionParameterType.REPORT);
    }

    /**
     * Saves over an existing report with isNew false. The same bean object is returned, with its
     * typed display properties put back by save.
     */
    private ParameterResponse getSave(AbstractBeanReport elt,
                                      ExpressionEvaluationData data) throws DashboardException {
        save(elt, data, false);
        return helper.getResponse(elt, data, SessionParameterType.REPORT);
    }

    /**
     * Two-argument form of the save flag, used by getSave and getSaveAsNew. It delegates to the
     * four-argument save.
     */
    public void save(AbstractBeanReport elt, ExpressionEvaluationData data,
                     boolean isNew) throws DashboardException {
        // by default, import is false
        save(elt, data, isNew, false);
    }

    /**
     * Validates and stores a report bean in place, so callers see every change: OIDs resolved from
     * names, description keys and maps, re-attached SQL field definitions and renamed used fields.
     * helper.checkForSave runs first, on the bean as received. The typed display properties are
     * swapped for a DbChartProperties only around the store. If a check throws after the swap, the
     * bean is left holding the DbChartProperties.
     */
    public void save(final AbstractBeanReport elt,
                     final ExpressionEvaluationData data, final boolean isNew,
                     final boolean isImport) throws DashboardException {
        helper.checkForSave(dao, data, elt, isNew, isImport);
        updateOids(elt);

        // Keeps the typed properties so they can be restored after storing. The stored form looks
        // up color list, threshold type and stroke types by name and holds their OIDs.
        DisplayProperties dp = elt.getDisplayProperties();
        elt.setDisplayProperties(getDbChartProperties(dp));

        // Runs after updateOids, so the owner entity OID checked here is the one resolved from the
        // owner entity name the client sent.
        checkOwnerEntity(data, elt);

        updateDescKeys(elt, false);
        // Completes each description map for every configured locale, with the caller's locale as
        // default. This covers the report, calculated fields, filters, prompts, used fields and
        // calculation labels.
        updateDescriptionMap(elt, helper.getLocales(), data.getLocale());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());
        // Rows per page must be strictly positive; zero or a negative count raises
        // invalidRowsPerPage. The bean has already been changed by the steps above when this check
        // fails.
        if (elt.getRowsPerPage() <= 0) {
            throw ExceptionHelper.getInstance(data.getLocale())
                    .createDashboardException("invalidRowsPerPage", null, null);
        }

        List<AbstractBeanReportFilter> filterList = elt.getFilterList();
        // Runs after updateOids, so each filter's value-list OID reflects the value-list name sent
        // by the client.
        checkFilters(filterList, data.getLocale());
        checkAvlField(elt.getAvlGroupList(), data.getLocale());
        // Re-attaches the query's current SQL field definition to each plain available field
        // before the report is stored.
        updateAvlCalcField(elt, data);

        // toFix collects used fields whose names are blank or repeat a name seen earlier. nameSet
        // spans every list scanned, so a section that reuses a data field's name also counts as a
        // repeat. id carries the highest colN number found so far.
        List<ReportUniqueName> toFix = new ArrayList<ReportUniqueName>();
        Set<String> nameSet = new HashSet<String>();
        int id = 0;

        if (elt instanceof BeanReportStd) {
            BeanReportStd std = (BeanReportStd) elt;
            // Example: std fields "col2", "", "Amount", "col2" and a section "col5". nameSet gets
            // col2, Amount and col5, toFix gets the blank and the second col2, and id ends at 5.
            // fixNameUnicity then renames the two entries col6 and col7.
            id = fillNameList(std.getFieldList(), nameSet, toFix, id);
            // Runs before dao.save, so the command selection that gets stored is already cleared
            // for reports not displayed as a search.
            updateSelectedSentinelCommandsFromCache(std);
        } else if (elt instanceof BeanReportCrossTable) {
            BeanReportCrossTable ct = (BeanReportCrossTable) elt;
            id = fillNameList(ct.getColFieldList(), nameSet, toFix, id);
            id = fillNameList(ct.getRowFieldList(), nameSet, toFix, id);
            id = fillNameList(ct.getDataFieldList(), nameSet, toFix, id);
        }
        id = fillNameList(elt.getSectionList(), nameSet, toFix, id);

        // Renaming runs only after the field lists have been scanned. New colN numbers therefore
        // start above the highest number found in the std field list, in the cross-table column,
        // row and data fields, or in the section list.
        fixNameUnicity(toFix, id);

        // A report flagged to show its filter first must offer at least one interactive filter.
        // That means either a report filter with parameter '2' or a visible prompt operand in the
        // top expression. Otherwise reportMissingFilter is raised before anything is stored.
        if (elt.isShowFilterFirst() && !hasInteractifFilter(elt)) {
            throw ExceptionHelper.getInstance(data.getLocale())
                    .createDashboardException("reportMissingFilter", null, null);
        }

        // The workspace session and the task filter below both use elt.getObjectID(), read after
        // this call.
        dao.save(elt);
        if (addDocInWorkspace) {
            saveReportToWorkspace(elt, data);
        }
        // In this execution mode, create a document export task for the
        // report if none exists yet
        if (elt.getExecutionMode() == 1) {
            // Looks for an existing document-export task bound to this report's OID. A new one is
            // created only when none is found, so repeated saves in this mode do not add a second
            // task through this path.
            DbTaskFilter filter = new DbTaskFilter();
            filter.setReportOid(elt.getObjectID());
            filter.setTaskTypeSet(EnumSet.of(TaskType.TASK_TYPE_DOCUMENT_EXPORT));

            TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
            boolean exists = taskHelper.exists(filter);
            if (!exists) {
                // The new task copies the report's OID, name, ownership, dates and descriptions,
                // takes a fresh GUID as its name and a fixed data type of 1. It is saved as new
                // through TaskHelper with the same evaluation data, so that helper's checks apply
                // to it.
                BeanTaskDocExport docExport = new BeanTaskDocExport();
                docExport.setName(guidFactory.generateGUID(docExport));
                docExport.setReportOid(elt.getObjectID());
                docExport.setReportName(elt.getName());
                docExport.setDataType(1);
                docExport.setOwnerEntOID(elt.getOwnerEntOID());
                docExport.setOwnerEntityName(elt.getOwnerEntityName());
                docExport.setCreationDate(elt.getCreationDate());
                docExport.setOwner(elt.getOwner());
                docExport.setLastModificationDate(elt.getLastModificationDate());
                docExport.setLastModifier(elt.getLastModifier());
                docExport.getDescriptionMap().putAll(elt.getDescriptionMap());
                taskHelper.save(docExport, data, true);
            }
        }
        // Puts the typed display properties back, so the bean returned by getSave and getSaveAsNew
        // again holds the editable form rather than the stored one.
        elt.setDisplayProperties(dp);
    }

    /**
     * Adds the saved report as a DOCUMENT session in the workspace named by the evaluation data,
     * inside the EN_COURS system session group, using the caller's locale.
     */
    private void saveReportToWorkspace(final AbstractBeanReport elt,
                                       final ExpressionEvaluationData data) throws DashboardException {
        final WorkspaceHelper workspaceHelper = new WorkspaceHelper(daoFactory);
        workspaceHelper.addSession(data.getWorkspaceOid(), SessionType.DOCUMENT,
                elt.getObjectID(), SystemSessionGroup.EN_COURS.getOid(), true,
                data.getLocale());
    }

    /**
     * Re-attaches each plain available field to the query's current SQL field with the same name,
     * so query-side attributes follow the query. A field whose name is no longer in the query
     * keeps its old definition, and calculated fields are not touched. If two query fields share a
     * name, the later one wins in the map.
     */
    private void updateAvlCalcField(final AbstractBeanReport elt,
                                    final ExpressionEvaluationData data) throws DashboardException {
        IQueryDefinition query = queryHelper.getFinal(elt.getQueryName());
        List<BeanQuerySQLField> fieldList = query.getBeanQuerySQLFieldList();
        Map<String, BeanQuerySQLField> fieldMap = new HashMap<String, BeanQuerySQLField>();
        for (BeanQuerySQLField field : fieldList) {
            fieldMap.put(field.getName(), field);
        }

        for (BeanReportAvlGroup group : elt.getAvlGroupList()) {
            for (AbstractBeanReportAvlField avlField : group.getFields()) {
                if (avlField instanceof BeanReportAvlField) {
                    BeanReportAvlField field = (BeanReportAvlField) avlField;
                    BeanQuerySQLField sqlField = fieldMap.get(field.getName());
                    if (sqlField != null) {
                        field.setField(sqlField);
                    }
                }
            }
        }
    }

    /**
     * Completes description maps for every localized part of the report. That covers the report
     * itself, calculated available fields, report filters, and prompt operands in the top
     * expression. Standard reports add used fields, break, section and global calculation labels,
     * and the ranking's others label. Cross tables add column, row and data fields and the
     * calculation labels on column and row fields.
     */
    private void updateDescriptionMap(AbstractBeanReport elt,
                                      List<Locale> locales, Locale defaultLocale) {
        helper.updateDescriptionMap(elt, locales, defaultLocale);

        for (BeanReportAvlGroup group : elt.getAvlGroupList()) {
            for (AbstractBeanReportAvlField avlField : group.getFields()) {
                if (avlField instanceof BeanReportAvlCalcField) {
                    BeanReportAvlCalcField calcField = (BeanReportAvlCalcField) avlField;
                    helper.updateDescriptionMap(
                            calcField.getDescriptionMap(), locales,
                            defaultLocale);
                }
            }
        }

        List<AbstractBeanReportFilter> filterList = elt.getFilterList();
        for (AbstractBeanReportFilter filter : filterList) {
            helper.updateDescriptionMap(filter.getDescriptionMap(), locales,
                    defaultLocale);
        }
        updateDescriptionMap(elt.getTopExpression(), locales, defaultLocale);

        if (elt instanceof BeanReportStd) {
            BeanReportStd report = (BeanReportStd) elt;

            // Header keys get a new GUID on every call, whatever their current value, so a header
            // never keeps a key from an earlier save.
            for (List<BeanReportStdHeader> hl : report.getHeaderLineList()) {
                for (BeanReportStdHeader h : hl) {
                    h.setDescriptionKey(guidFactory.generateGUID(report));
                }
            }

            updateDescriptionMap(report.getFieldList(), locales, defaultLocale);

            List<BeanReportStdBreak> breakList = report.getBreakList();
            if (breakList != null) {
                for (BeanReportStdBreak b : breakList) {
                    updateCalculationDescriptionMap(b.getCalculationLineList(),
                            locales, defaultLocale);
                }
            }
            List<BeanReportStdSection> sectionList = report.getSectionList();
            if (sectionList != null) {
                for (BeanReportStdSection s : sectionList) {
                    updateCalculationDescriptionMap(
                            s.getCalculationLineList(), locales, defaultLocale);
                }
            }
            updateCalculationDescriptionMap(report.getGlobalCalcLineList(),
                    locales, defaultLocale);
            // The ranking's others label is completed like any other description map.
            BeanReportStdRanking ranking = report.getRanking();
            helper.updateDescriptionMap(ranking.getOthersLabelMap(), locales,
                    defaultLocale);
        }
        if (elt instanceof BeanReportCrossTable) {
            BeanReportCrossTable report = (BeanReportCrossTable) elt;

            updateDescriptionMap(report.getColFieldList(), locales,
                    defaultLocale);

            updateDescriptionMap(report.getRowFieldList(), locales,
                    defaultLocale);

            updateDescriptionMap(report.getDataFieldList(), locales,
                    defaultLocale);

            updateCalculationDescriptionMap(report.getColFieldList(), locales,
                    defaultLocale);

            updateCalculationDescriptionMap(report.getRowFieldList(), locales,
                    defaultLocale);
        }
    }

    /**
     * Applies the per-field update to each used field of a flat list. The list itself must be
     * non-null.
     */
    private void updateDescriptionMap(
            List<? extends BeanReportUsedField> fieldList,
            List<Locale> locales, Locale defaultLocale) {
        for (BeanReportUsedField field : fieldList) {
            updateDescriptionMap(field, locales, defaultLocale);
        }
    }

    /**
     * Walks a cross-table field tree depth-first, updating a node's own field before its children.
     * A null node or a null child list ends that branch, and a root without a user object
     * contributes nothing.
     */
    private void updateDescriptionMap(
            TreeNode<BeanReportCrossTableUsedField> node, List<Locale> locales,
            Locale defaultLocale) {
        if (node != null) {
            if (node.getUserObject() != null) {
                updateDescriptionMap(
                        (BeanReportUsedField) node.getUserObject(), locales,
                        defaultLocale);
            }

            if (node.getChildren() != null) {
                for (TreeNode<BeanReportCrossTableUsedField> cn : node
                        .getChildren()) {
                    updateDescriptionMap(cn, locales, defaultLocale);
                }
            }
        }
    }

    /**
     * Single point where a used field's map is completed, shared by the list and tree walkers.
     */
    private void updateDescriptionMap(BeanReportUsedField field,
                                      List<Locale> locales, Locale defaultLocale) {
        helper.updateDescriptionMap(field.getDescriptionMap(), locales,
                defaultLocale);
    }

    /**
     * Only label entries in calculation lines carry descriptions; other calculation kinds are
     * skipped. A null line list or a null calculation list is tolerated.
     */
    private void updateCalculationDescriptionMap(
            List<BeanReportCalculationLine> list, List<Locale> locales,
            Locale defaultLocale) {
        if (list != null) {
            for (BeanReportCalculationLine line : list) {
                List<AbstractBeanReportCalculation> abc = line
                        .getCalculationList();
                if (abc != null) {
                    for (AbstractBeanReportCalculation calc : abc) {
                        if (calc instanceof BeanReportCalculationLabel) {
                            BeanReportCalculationLabel label = (BeanReportCalculationLabel) calc;

                            helper.updateDescriptionMap(
                                    label.getDescriptionMap(), locales,
                                    defaultLocale);
                        }
                    }
                }
            }
        }
    }

    /**
     * Tree variant: each node's field supplies its own calculation lines. Cross-table labels
     * therefore sit on the column and row fields, not on the report.
     */
    private void updateCalculationDescriptionMap(
            TreeNode<BeanReportCrossTableUsedField> node, List<Locale> locales,
            Locale defaultLocale) {
        if (node != null) {
            if (node.getUserObject() != null) {
                updateCalculationDescriptionMap(
                        node.getUserObject()
                                .getCalculationLineList(), locales,
                        defaultLocale);
            }

            if (node.getChildren() != null) {
                for (TreeNode<BeanReportCrossTableUsedField> cn : node
                        .getChildren()) {
                    updateCalculationDescriptionMap(cn, locales, defaultLocale);
                }
            }
        }
    }

    /**
     * Recurses through every child of a logical expression. In an operand expression only prompt
     * operands and their hierarchical elements have their maps completed. A null expression
     * returns at once.
     */
    private void updateDescriptionMap(Expression expression,
                                      List<Locale> locales, Locale defaultLocale) {
        if (expression == null) {
            return;
        }

        if (expression instanceof LogicalExpression) {
            LogicalExpression logical = (LogicalExpression) expression;
            for (Expression e : logical.getExpressionList()) {
                updateDescriptionMap(e, locales, defaultLocale);
            }
        } else if (expression instanceof OperandExpression) {
            OperandExpression operandExpression = (OperandExpression) expression;
            for (Operand operand : operandExpression.getOperands()) {
                if (operand instanceof PromptOperand) {
                    PromptOperand promptOperand = (PromptOperand) operand;
                    helper.updateDescriptionMap(
                            promptOperand.getDescriptionMap(), locales,
                            defaultLocale);

                    if (promptOperand.getHierarchicalEltList() != null) {
                        for (PromptHierarchicalElt phe : promptOperand
                                .getHierarchicalEltList()) {
                            helper.updateDescriptionMap(
                                    phe.getDescriptionMap(), locales,
                                    defaultLocale);
                        }
                    }
                }
            }
        }
    }

    /**
     * Raises the interfaces SecurityException when isChild is false for the caller's entity OID
     * and the bean's owner entity OID. The bean must implement OwnerEntity, or the cast fails.
     */
    private void checkOwnerEntity(ExpressionEvaluationData data, Bean elt)
            throws DashboardException {
        if (!entityHelper.isChild(data.getEntityOid(),
                ((OwnerEntity) elt).getOwnerEntOID())) {
            throw new com.jallavex.dashboard.interfaces.SecurityException();
        }
    }

    /**
     * TableHelper is given the report and the evaluation data before getSql, so the generated SQL
     * reflects the bean's current fields and filters.
     */
    private String getSQL(final AbstractBeanReport report,
                          final ExpressionEvaluationData data) throws DashboardException {
        final TableHelper tableHelper = TableHelper.getInstance(daoFactory);
        tableHelper.setReport(report);
        tableHelper.setData(data);
        return tableHelper.getSql();
    }

    /**
     * Loads the full definition at instance type 2 and turns it into an unsaved copy.
     * helper.updateForCopy receives the autoNameGeneration flag, names are resolved from OIDs, and
     * every description key is regenerated (replace true), so the copy shares no key with its
     * source. Ownership and both dates then move to the caller, and the display properties are
     * converted to the typed form.
     */
    private ParameterResponse getCopy(String name,
                                      ExpressionEvaluationData data, long userExternalId)
            throws DashboardException {
        AbstractBeanReport elt = helper.get(dao, name, 2,
                AbstractBeanReport.class);
        helper.updateForCopy(elt, autoNameGeneration);
        updateNames(elt);
        updateDescKeys(elt, true);
        refresh(elt, data);
        // Copies available-field descriptions into the field operands of calculated fields, so
        // each operand carries the same maps as the field it names.
        updateCalcFieldDescriptionMap(elt);
        elt.setDisplayProperties(getDisplayProperties(elt
                .getDisplayProperties()));
        elt.setOwnerEntOID(data.getEntityOid());
        elt.setOwnerEntityName(data.getEntityName());
        elt.setCreationDate(new Date());
        elt.setOwner(data.getUserName());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());

        if (elt instanceof BeanReportStd) {
            loadSentinelCommands((BeanReportStd) elt, userExternalId);
        }

        return helper.getResponse(elt, data, SessionParameterType.REPORT);
    }

    /**
     * Convert the database chart properties to the display properties of
     * their display type, as created by {@link DisplayTypeFactory}.
     *
     * @param properties an instance of {@link DisplayProperties}.
     * @return the converted properties, or {@code properties} itself if it is
     * not a {@link DbChartProperties}.
     * @throws DashboardException if an other error occurs.
     */
    DisplayProperties getDisplayProperties(DisplayProperties properties)
            throws DashboardException {
        // The stored display type selects a fresh typed properties object from DisplayTypeFactory.
        // Each capability interface that object implements then takes the matching stored values,
        // and a null stored value leaves the factory default in place.
        if (properties instanceof DbChartProperties) {
            DbChartProperties src = (DbChartProperties) properties;
            DisplayTypeFactory factory = new DisplayTypeFactory();
            DisplayProperties dp = factory.getProperties(src.getDisplayType());

            if (dp instanceof PaintableProperties) {
                PaintableProperties dst = (PaintableProperties) dp;
                // The background is replaced only when the factory object already has one, and the
                // stored value is then copied as is, null included.
                if (dst.getBackground() != null) {
                    dst.setBackground(src.getBackground());
                }
            }
            if (dp instanceof Common) {
                Common dst = (Common) dp;
                if (src.getEnhancedLook() != null) {
                    dst.setEnhancedLook(src.getEnhancedLook());
                }
                if (src.getInteractive() != null) {
                    dst.setInteractive(src.getInteractive());
                }
                if (src.getRotate() != null) {
                    dst.setRotate(src.getRotate());
                }
            }
            if (dp instanceof AxisLabelMaxWidth) {
                AxisLabelMaxWidth dst = (AxisLabelMaxWidth) dp;
                if (src.getAxisLabelMaxWidth() != null) {
                    dst.setAxisLabelMaxWidth(src.getAxisLabelMaxWidth());
                }
            }
            if (dp instanceof BarLine) {
                BarLine dst = (BarLine) dp;
                if (src.getBarLineNbBars() != null) {
                    dst.setNbBars(src.getBarLineNbBars());
                }
                if (src.getBarLineNbLines() != null) {
                    dst.setNbLines(src.getBarLineNbLines());
                }
                if (src.getBarLineBindAxis() != null) {
                    dst.setBindAxis(src.getBarLineBindAxis());
                }
            }
            if (dp instanceof Bubble) {
                Bubble dst = (Bubble) dp;
                if (src.getBubbleMode() != null) {
                    dst.setBubbleMode(src.getBubbleMode());
                }
                if (src.getBubbleMultiColor() != null) {
                    dst.setMulticolor(src.getBubbleMultiColor());
                }
                // Markers are replaced wholesale by copies of the stored ones. An empty list is
                // installed first so copyMarkers always has a target.
                if (dst.getMarkers() == null) {
                    dst.setMarkers(new ArrayList<Marker>());
                }
                copyMarkers(src.getMarkers(), dst.getMarkers());
            }
            if (dp instanceof DefaultColorList) {
                DefaultColorList dst = (DefaultColorList) dp;
                // The color list is stored by OID and turned back into its name with getName.
                if (src.getColorListOID() != null) {
                    dst.setColorListName(getName(SessionParameterType.COLOR_LIST,
                            src.getColorListOID().intValue()));
                }
            }
            if (dp instanceof ExtentCalculation) {
                ExtentCalculation dst = (ExtentCalculation) dp;
                if (src.getExtentCalc() != null) {
                    // Stored extent settings are mapped back through ChartExtent.valueOf and
                    // ChartNbIntermediateValues.valueOf, the counterparts of the getId and
                    // getIntValue calls in getDbChartProperties.
                    dst.setExtentCalculation(ChartExtent
                            .valueOf(src.getExtentCalc()));
                }
                if (src.getExtentCalcMin() != null) {
                    dst.setExtentMinOrdinate(src.getExtentCalcMin());
                }
                if (src.getExtentCalcMax() != null) {
                    dst.setExtentMaxOrdinate(src.getExtentCalcMax());
                }
                if (src.getExtentCalcNbValues() != null) {
                    dst.setNbIntermediateValues(ChartNbIntermediateValues
                            .valueOf(src.getExtentCalcNbValues()));
                }
            }
            if (dp instanceof ExtentCalculationB) {
                ExtentCalculationB dst = (ExtentCalculationB) dp;
                if (src.getExtentCalcB() != null) {
                    dst.setExtentCalculationB(ChartExtent.valueOf(src
                            .getExtentCalcB()));
                }
                if (src.getExtentCalcBMin() != null) {
                    dst.setExtentBMinOrdinate(src.getExtentCalcBMin());
                }
                if (src.getExtentCalcBMax() != null) {
                    dst.setExtentBMaxOrdinate(src.getExtentCalcBMax());
                }
            }
            if (dp instanceof Format) {
                Format dst = (Format) dp;
                if (src.getFormat() != null) {
                    dst.setFormat(src.getFormat());
                }
            }
            if (dp instanceof LabelMaxWidth) {
                LabelMaxWidth dst = (LabelMaxWidth) dp;
                if (src.getLabelMaxWidth() != null) {
                    dst.setLabelMaxWidth(src.getLabelMaxWidth());
                }
            }
            if (dp instanceof Legend) {
                Legend dst = (Legend) dp;
                if (src.getShowLegend() != null) {
                    dst.setLegend(src.getShowLegend());
                }
            }
            if (dp instanceof com.jallavex.dashboard.value.chart.properties.Map) {
                com.jallavex.dashboard.value.chart.properties.Map dst = (com.jallavex.dashboard.value.chart.properties.Map) dp;
                if (src.getMapType() != null) {
                    dst.setMapType(src.getMapType());
                }
                if (src.getMapZoom() != null) {
                    dst.setZoom(src.getMapZoom());
                }
                if (src.getMapBlankColor() != null) {
                    dst.setBlankColor(src.getMapBlankColor());
                }
                if (src.getMapDispBlankLegend() != null) {
                    dst.setDisplayBlankLegend(src.getMapDispBlankLegend());
                }
                if (src.getMapColorPolicy() != null) {
                    // The color policy goes through the nested Map.ColorPolicy.valueOf, the
                    // counterpart of getId in getDbChartProperties.
                    dst.setColorPolicy(com.jallavex.dashboard.value.chart.properties.Map.ColorPolicy
                            .valueOf(src.getMapColorPolicy()));
                }
            }
            if (dp instanceof RegressionLine) {
                RegressionLine dst = (RegressionLine) dp;
                if (src.getDrawRegLine() != null) {
                    dst.setDrawRegressionLine(src.getDrawRegLine());
                }
            }
            if (dp instanceof ShowThresholds) {
                ShowThresholds dst = (ShowThresholds) dp;
                if (src.getThresholdShowLabel() != null) {
                    dst.setShowThresholdLabel(src.getThresholdShowLabel());
                }
                // The threshold type definition is loaded by OID, its thresholds are copied with
                // ThresholdHelper.copy, and the copy is installed. Each copied threshold then
                // takes, in order, the stored string at the same index, parsed as DOUBLE by the
                // database converter.
                if (src.getThresholdTypeOID() != null) {
                    ThresholdTypeDao thresholdTypeDao = daoFactory
                            .getThresholdTypeDao();
                    BeanThresholdTypeDefinition thresholdType = (BeanThresholdTypeDefinition) thresholdTypeDao
                            .getDefinition(src.getThresholdTypeOID()
                                    .intValue());
                    dst.setThresholdType(thresholdType.getName());

                    Thresholds ths = ThresholdHelper.copy(thresholdType
                            .getThresholds());
                    dst.setThresholds(ths);
                    ConversionHelper conversionHelper = ConversionHelper
                            .getDBConverter();
                    if (ths != null) {
                        List<String> values = src.getThresholdValues();
                        int cpt = 0;
                        // Any failure stops the loop, logs a warning and leaves the remaining
                        // thresholds unchanged. Example: 3 thresholds with stored values
                        // ["10","20"] get 10.0 and 20.0, then get(2) fails and the third keeps the
                        // definition's value. A null value list fails on the first threshold.
                        try {
                            for (Threshold th : ths) {
                                th.setValue(conversionHelper.parse(
                                        DataType.DOUBLE, values.get(cpt)));

                                cpt++;
                            }
                        } catch (Exception e) {
                            LogManager.getLogger(ReportHelper.class).warn(
                                    "Impossible to get threshold value: "
                                            + e.getMessage());
                        }
                    }
                }
            }
            if (dp instanceof ShowValues) {
                ShowValues dst = (ShowValues) dp;
                if (src.getShowValues() != null) {
                    dst.setShowValues(src.getShowValues());
                }
            }
            if (dp instanceof ShowValuesExtended) {
                ShowValuesExtended dst = (ShowValuesExtended) dp;
                if (src.getShowValuesExt() != null) {
                    dst.setShowValuesExtended(src.getShowValuesExt());
                }
            }
            if (dp instanceof ShowPercent) {
                ShowPercent dst = (ShowPercent) dp;
                if (src.getShowPercent() != null) {
                    dst.setShowPercent(src.getShowPercent());
                }
            }
            if (dp instanceof Pie) {
                Pie dst = (Pie) dp;
                if (src.getOrientation() != null) {
                    dst.setOrientation(src.getOrientation());
                }
                if (src.getExplode() != null) {
                    dst.setExplode(src.getExplode());
                }
            }
            if (dp instanceof StrokeType) {
                StrokeType dst = (StrokeType) dp;
                if (src.getStrokeTypeOID() != null) {
                    StrokeTypeDao strokeTypeDao = daoFactory
                            .getStrokeTypeDao();
                    // Stroke types are stored by OID and shown by name, so getCore loads the
                    // stroke type to read its name.
                    BeanStrokeType strokeType = (BeanStrokeType) strokeTypeDao
                            .getCore(src.getStrokeTypeOID().intValue());
                    dst.setStrokeTypeName(strokeType.getName());
                }
            }
            if (dp instanceof StrokeTypeB) {
                StrokeTypeB dst = (StrokeTypeB) dp;
                if (src.getStrokeTypeBOID() != null) {
                    StrokeTypeDao strokeTypeDao = daoFactory
                            .getStrokeTypeDao();
                    // The secondary stroke type is resolved the same way, and the left and right
                    // line counts are copied when present.
                    BeanStrokeType strokeType = (BeanStrokeType) strokeTypeDao
                            .getCore(src.getStrokeTypeBOID().intValue());
                    dst.setStrokeTypeBName(strokeType.getName());
                }
                if (src.getNbLeftLines() != null) {
                    dst.setNbLeftLines(src.getNbLeftLines());
                }
                if (src.getNbRightLines() != null) {
                    dst.setNbRightLines(src.getNbRightLines());
                }
            }
            if (dp instanceof LinearGauge) {
                LinearGauge dst = (LinearGauge) dp;
                // Linear gauge mode, gauge threshold mode and radar mode are each mapped back
                // through their enum's valueOf, the counterpart of getId in getDbChartProperties.
                if (src.getLinearGaugeDisplayMode() != null) {
                    dst.setLinearGaugeDisplayMode(LinearGaugeDisplayMode
                            .valueOf(src.getLinearGaugeDisplayMode()));
                }
            }
            if (dp instanceof Gauge) {
                Gauge dst = (Gauge) dp;
                if (src.getGaugeThresholdMode() != null) {
                    dst.setGaugeThresholdMode(GaugeThresholdMode.valueOf(src
                            .getGaugeThresholdMode()));
                }
            }
            if (dp instanceof Radar) {
                Radar dst = (Radar) dp;
                if (src.getRadarDspMode() != null) {
                    dst.setRadarDisplayMode(RadarDisplayMode.valueOf(src
                            .getRadarDspMode()));
                }
            }
            if (dp instanceof Milestones) {
                Milestones dst = (Milestones) dp;
                if (src.getShowMilestones() != null) {
                    dst.setShowMilestones(src.getShowMilestones());
                }
            }
            if (dp instanceof TimeAxis) {
                TimeAxis dst = (TimeAxis) dp;
                if (src.getTimeAxisStartToday() != null) {
                    dst.setStartToday(src.getTimeAxisStartToday());
                }
            }
            // Returns the newly built typed object. The stored object is discarded by the caller.
            return dp;
        }
        // Properties that are not DbChartProperties, for example ones already converted, come back
        // unchanged, so a second call has no effect.
        return properties;
    }

    /**
     * Convert the DisplayProperties value object to the database bean.
     *
     * @param dp an instance of {@link DisplayProperties}.
     * @return a new instance of {@link DbChartProperties}.
     * @throws DashboardException if an other error occurs.
     */
    DbChartProperties getDbChartProperties(DisplayProperties dp)
            throws DashboardException {
        // Builds a new stored object and leaves the typed input untouched. Field by field it
        // mirrors getDisplayProperties, turning names into OIDs and enums into ids. Several fields
        // are copied even when null: min and max extents, format, label width, legend, map
        // settings, pie settings, threshold label flag and left and right line counts. A null
        // typed value therefore clears the stored one.
        DbChartProperties dst = new DbChartProperties();

        dst.setDisplayType(dp.getDisplayType());
        if (dp instanceof PaintableProperties) {
            PaintableProperties src = (PaintableProperties) dp;
            dst.setBackground(src.getBackground());
        }
        if (dp instanceof Common) {
            Common src = (Common) dp;
            if (src.getEnhancedLook() != null) {
                dst.setEnhancedLook(src.getEnhancedLook());
            }
            if (src.getInteractive() != null) {
                dst.setInteractive(src.getInteractive());
            }
            if (src.getRotate() != null) {
                dst.setRotate(src.getRotate());
            }
        }
        if (dp instanceof AxisLabelMaxWidth) {
            AxisLabelMaxWidth src = (AxisLabelMaxWidth) dp;
            if (src.getAxisLabelMaxWidth() != null) {
                dst.setAxisLabelMaxWidth(src.getAxisLabelMaxWidth());
            }
        }
        if (dp instanceof BarLine) {
            BarLine src = (BarLine) dp;
            if (src.getNbBars() != null) {
                dst.setBarLineNbBars(src.getNbBars());
            }
            if (src.getNbLines() != null) {
                dst.setBarLineNbLines(src.getNbLines());
            }
            if (src.getBindAxis() != null) {
                dst.setBarLineBindAxis(src.getBindAxis());
            }
        }
        if (dp instanceof Bubble) {
            Bubble src = (Bubble) dp;
            if (src.getBubbleMode() != null) {
                dst.setBubbleMode(src.getBubbleMode());
            }
            if (src.getMulticolor() != null) {
                dst.setBubbleMultiColor(src.getMulticolor());
            }

            // copyMarkers clears the new object's marker list and fills it with copies. A null
            // source list leaves it as DbChartProperties created it.
            copyMarkers(src.getMarkers(), dst.getMarkers());
        }
        if (dp instanceof DefaultColorList) {
            DefaultColorList src = (DefaultColorList) dp;
            // Stores the color list by the OID that optOid finds for the color list name.
            dst.setColorListOID(optOid(SessionParameterType.COLOR_LIST,
                    src.getColorListName()));
        }
        if (dp instanceof ExtentCalculation) {
            ExtentCalculation src = (ExtentCalculation) dp;
            if (src.getExtentCalculation() != null) {
                dst.setExtentCalc(src.getExtentCalculation().getId());
            }
            // Min and max ordinates are copied without a null check, unlike the extent mode and
            // intermediate-value count.
            dst.setExtentCalcMin(src.getExtentMinOrdinate());
            dst.setExtentCalcMax(src.getExtentMaxOrdinate());
            if (src.getNbIntermediateValues() != null) {
                dst.setExtentCalcNbValues(src.getNbIntermediateValues()
                        .getIntValue());
            }
        }
        if (dp instanceof ExtentCalculationB) {
            ExtentCalculationB src = (ExtentCalculationB) dp;
            if (src.getExtentCalculationB() != null) {
                dst.setExtentCalcB(src.getExtentCalculationB().getId());
            }
            dst.setExtentCalcBMin(src.getExtentBMinOrdinate());
            dst.setExtentCalcBMax(src.getExtentBMaxOrdinate());
        }
        if (dp instanceof Format) {
            Format src = (Format) dp;
            dst.setFormat(src.getFormat());
        }
        if (dp instanceof LabelMaxWidth) {
            LabelMaxWidth src = (LabelMaxWidth) dp;
            dst.setLabelMaxWidth(src.getLabelMaxWidth());
        }
        if (dp instanceof Legend) {
            Legend src = (Legend) dp;
            dst.setShowLegend(src.getLegend());
        }
        if (dp instanceof com.jallavex.dashboard.value.chart.properties.Map) {
            com.jallavex.dashboard.value.chart.properties.Map src = (com.jallavex.dashboard.value.chart.properties.Map) dp;
            dst.setMapType(src.getMapType());
            dst.setMapZoom(src.getZoom());
            dst.setMapBlankColor(src.getBlankColor());
            dst.setMapDispBlankLegend(src.getDisplayBlankLegend());
            if (src.getColorPolicy() != null) {
                dst.setMapColorPolicy(src.getColorPolicy().getId());
            }
        }
        if (dp instanceof RegressionLine) {
            RegressionLine src = (RegressionLine) dp;
            if (src.getDrawRegressionLine() != null) {
                dst.setDrawRegLine(src.getDrawRegressionLine());
            }
        }
        if (dp instanceof ShowThresholds) {
            ShowThresholds src = (ShowThresholds) dp;
            dst.setThresholdShowLabel(src.getShowThresholdLabel());
            // The threshold type is looked up by name to store its OID. Each threshold value is
            // then formatted as a string by the database converter, in list order, so
            // getDisplayProperties can parse the values back by index. Thresholds must be non-null
            // whenever a type name is set.
            if (src.getThresholdType() != null) {
                ThresholdTypeDao thresholdTypeDao = daoFactory
                        .getThresholdTypeDao();
                BeanThresholdTypeDefinition thresholdType = (BeanThresholdTypeDefinition) thresholdTypeDao
                        .getDefinition(src.getThresholdType());
                dst.setThresholdTypeOID(thresholdType.getObjectID());

                Thresholds ths = src.getThresholds();
                ConversionHelper ch = ConversionHelper.getDBConverter();
                for (Threshold t : ths) {
                    dst.getThresholdValues().add(ch.format(t.getValue()));
                }
            }
        }
        if (dp instanceof ShowValues) {
            ShowValues src = (ShowValues) dp;
            if (src.getShowValues() != null) {
                dst.setShowValues(src.getShowValues());
            }
        }
        if (dp instanceof ShowValuesExtended) {
            ShowValuesExtended src = (ShowValuesExtended) dp;
            if (src.getShowValuesExtended() != null) {
                dst.setShowValuesExt(src.getShowValuesExtended());
            }
        }
        if (dp instanceof ShowPercent) {
            ShowPercent src = (ShowPercent) dp;
            if (src.getShowPercent() != null) {
                dst.setShowPercent(src.getShowPercent());
            }
        }
        if (dp instanceof Pie) {
            Pie src = (Pie) dp;
            dst.setOrientation(src.getOrientation());
            dst.setExplode(src.getExplode());
        }
        if (dp instanceof StrokeType) {
            StrokeType src = (StrokeType) dp;
            // Stroke types are looked up by name with getCore, and only their OIDs are stored.
            if (src.getStrokeTypeName() != null) {
                StrokeTypeDao strokeTypeDao = daoFactory.getStrokeTypeDao();
                BeanStrokeType strokeType = (BeanStrokeType) strokeTypeDao
                        .getCore(src.getStrokeTypeName());
                dst.setStrokeTypeOID(strokeType.getObjectID());
            }
        }
        if (dp instanceof StrokeTypeB) {
            StrokeTypeB src = (StrokeTypeB) dp;
            if (src.getStrokeTypeBName() != null) {
                StrokeTypeDao strokeTypeDao = daoFactory.getStrokeTypeDao();
                BeanStrokeType strokeType = (BeanStrokeType) strokeTypeDao
                        .getCore(src.getStrokeTypeBName());
                dst.setStrokeTypeBOID(strokeType.getObjectID());
            }
            dst.setNbLeftLines(src.getNbLeftLines());
            dst.setNbRightLines(src.getNbRightLines());
        }
        if (dp instanceof LinearGauge) {
            LinearGauge src = (LinearGauge) dp;
            if (src.getLinearGaugeDisplayMode() != null) {
                dst.setLinearGaugeDisplayMode(src.getLinearGaugeDisplayMode()
                        .getId());
            }
        }
        if (dp instanceof Gauge) {
            Gauge src = (Gauge) dp;
            if (src.getGaugeThresholdMode() != null) {
                dst.setGaugeThresholdMode(src.getGaugeThresholdMode().getId());
            }
        }
        if (dp instanceof Radar) {
            Radar src = (Radar) dp;
            if (src.getRadarDisplayMode() != null) {
                dst.setRadarDspMode(src.getRadarDisplayMode().getId());
            }
        }
        // Milestones and time axis flags are read through is- getters and always written.
        if (dp instanceof Milestones) {
            Milestones src = (Milestones) dp;
            dst.setShowMilestones(src.isShowMilestones());
        }
        if (dp instanceof TimeAxis) {
            TimeAxis src = (TimeAxis) dp;
            dst.setTimeAxisStartToday(src.isStartToday());
        }

        return dst;
    }

    /**
     * Copies each marker into a new Marker and wraps its stroke type in a new
     * BeanStrokeTypeElement. The destination is cleared before copying, but a null source returns
     * early and leaves the destination untouched. The destination must be non-null whenever the
     * source is not.
     */
    private void copyMarkers(List<Marker> srcMarkers, List<Marker> dstMarkers) {
        if (srcMarkers == null) {
            return;
        }
        dstMarkers.clear();
        for (Marker srcM : srcMarkers) {
            Marker dstM = new Marker();
            dstM.setAgregation(srcM.getAgregation());
            dstM.setAxis(srcM.getAxis());
            dstM.setColor(srcM.getColor());
            dstM.setColumn(srcM.getColumn());
            dstM.setDescription(srcM.getDescription());
            BeanStrokeTypeElement dstST = new BeanStrokeTypeElement(
                    srcM.getStrokeType());
            dstM.setStrokeType(dstST);
            dstMarkers.add(dstM);
        }
    }

    /**
     * Assigns description keys in the same places updateDescriptionMap later fills. With replace
     * false, which create and save use, only keys rejected by helper.isInvalidDescKey get a new
     * GUID. With replace true, used by getCopy, every key is regenerated, so the copy shares none
     * with its source. Header lines always get a new key either way.
     */
    private void updateDescKeys(AbstractBeanReport elt, boolean replace) {
        helper.updateDescKey(elt, replace);

        for (BeanReportAvlGroup group : elt.getAvlGroupList()) {
            for (AbstractBeanReportAvlField avlField : group.getFields()) {
                if (avlField instanceof BeanReportAvlCalcField) {
                    BeanReportAvlCalcField calcField = (BeanReportAvlCalcField) avlField;
                    // A calculated field's key is generated from the field itself; plain available
                    // fields are skipped because they carry no key here.
                    if (replace
                            || helper.isInvalidDescKey(calcField
                            .getDescriptionKey())) {
                        calcField.setDescriptionKey(guidFactory
                                .generateGUID(avlField));
                    }
                }
            }
        }

        List<AbstractBeanReportFilter> filterList = elt.getFilterList();
        for (AbstractBeanReportFilter filter : filterList) {
            if (replace
                    || helper.isInvalidDescKey(filter.getDescriptionKey())) {
                filter.setDescriptionKey(guidFactory.generateGUID(filter));
            }
        }
        updateDescKeys(elt.getTopExpression(), replace);

        if (elt instanceof BeanReportStd) {
            BeanReportStd report = (BeanReportStd) elt;

            for (List<BeanReportStdHeader> hl : report.getHeaderLineList()) {
                for (BeanReportStdHeader h : hl) {
                    h.setDescriptionKey(guidFactory.generateGUID(report));
                }
            }

            updateDescKeys(report.getFieldList(), replace);

            List<BeanReportStdBreak> breakList = report.getBreakList();
            if (breakList != null) {
                for (BeanReportStdBreak b : breakList) {
                    updateDescKeysCalculation(b.getCalculationLineList(),
                            replace);
                }
            }

            List<BeanReportStdSection> sectionList = report.getSectionList();
            if (sectionList != null) {
                for (BeanReportStdSection s : sectionList) {
                    updateDescKeysCalculation(s.getCalculationLineList(),
                            replace);
                }
            }

            updateDescKeysCalculation(report.getGlobalCalcLineList(), replace);

            // The ranking must be non-null for a standard report, since its others label key is
            // read without a check.
            BeanReportStdRanking ranking = report.getRanking();
            if (replace
                    || helper.isInvalidDescKey(ranking.getOthersLabelKey())) {
                ranking.setOthersLabelKey(guidFactory.generateGUID(report));
            }
        }
        if (elt instanceof BeanReportCrossTable) {
            BeanReportCrossTable report = (BeanReportCrossTable) elt;

            updateDescKeys(report.getColFieldList(), replace);

            updateDescKeys(report.getRowFieldList(), replace);

            updateDescKeys(report.getDataFieldList(), replace);

            // Cross-table calculation labels live on the column and row field trees, so both trees
            // are walked a second time for label keys.
            updateDescKeysCalculation(report.getColFieldList(), replace);

            updateDescKeysCalculation(report.getRowFieldList(), replace);
        }
    }

    /**
     * Flattens a report into the BeanReportFinal form. A standard report contributes its
     * used-field list unchanged. Any other report is treated as a cross table and contributes its
     * column tree, then its row tree (each pre-order), then its data fields. Example: column A
     * with child B, row C and data D give A, B, C, D. Sections are appended unchanged.
     */
    public BeanReportFinal getFinal(final AbstractBeanReport report,
                                    final ExpressionEvaluationData data) throws DashboardException {
        BeanReportFinal reportFinal = new BeanReportFinal();

        reportFinal.setObjectID(report.getObjectID());
        reportFinal.setName(report.getName());

        reportFinal.setDescriptionKey(report.getDescriptionKey());
        reportFinal.getDescriptionMap().putAll(report.getDescriptionMap());

        reportFinal.setExecutionMode(report.getExecutionMode());

        if (report instanceof BeanReportStd) {
            BeanReportStd bean = (BeanReportStd) report;
            reportFinal.getFieldList().addAll(bean.getFieldList());
        } else {
            BeanReportCrossTable bean = (BeanReportCrossTable) report;

            fill(reportFinal.getFieldList(), bean.getColFieldList());

            fill(reportFinal.getFieldList(), bean.getRowFieldList());

            reportFinal.getFieldList().addAll(bean.getDataFieldList());
        }

        // The final query is resolved only when a query name is set. With no name, query stays
        // null and getFilterList raises UNKNOWN_QUERY_TYPE, since null is neither query kind.
        IQueryDefinition query = null;
        if (report.getQueryName() != null) {
            query = queryHelper.getFinal(report.getQueryName());
        }

        reportFinal.getFilterList().addAll(getFilterList(report, query, data));

        reportFinal.getReportSectionList().addAll(report.getSectionList());

        return reportFinal;
    }

    /**
     * Pre-order walk: a node's own field is added before its children's. A node without a user
     * object, such as a bare root, adds nothing.
     */
    private void fill(List<BeanReportUsedField> fieldList,
                      TreeNode<BeanReportCrossTableUsedField> node) {
        if (node != null) {
            if (node.getUserObject() != null) {
                fieldList.add(node.getUserObject());
            }

            if (node.getChildren() != null) {
                for (TreeNode<BeanReportCrossTableUsedField> cn : node
                        .getChildren()) {
                    fill(fieldList, cn);
                }
            }
        }
    }

    /**
     * Keeps filters whose visible flag is set, in their original order. For report filters this
     * flag means parameter '2'; for data-structure prompts it is the operand's own visible flag.
     */
    List<ReportFilter> getVisibleFilterList(final AbstractBeanReport report,
                                            final ExpressionEvaluationData data) throws DashboardException {
        List<ReportFilter> newList = new ArrayList<ReportFilter>();
        List<ReportFilter> list = getFilterList(report, data);
        if (list != null) {
            for (ReportFilter filter : list) {
                if (filter.isVisible()) {
                    newList.add(filter);
                }
            }
        }
        return newList;
    }

    /**
     * Keeps filters flagged linkable. Every report filter converted by getSQLFilterList is
     * linkable, so only data-structure prompts can be left out.
     */
    public List<ReportFilter> getLinkableFilterList(
            final AbstractBeanReport report, final ExpressionEvaluationData data)
            throws DashboardException {
        List<ReportFilter> newList = new ArrayList<ReportFilter>();
        List<ReportFilter> list = getFilterList(report, data);
        if (list != null) {
            for (ReportFilter filter : list) {
                if (filter.isLinkable()) {
                    newList.add(filter);
                }
            }
        }
        return newList;
    }

    /**
     * Resolves the report's final query by name, then delegates. The public overload accepts an
     * already resolved query.
     */
    private List<ReportFilter> getFilterList(final AbstractBeanReport report,
                                             final ExpressionEvaluationData data) throws DashboardException {
        IQueryDefinition query = queryHelper.getFinal(report.getQueryName());
        return getFilterList(report, query, data);
    }

    /**
     * For a data-structure query the list starts with the report's own filters. It then gains one
     * entry per interactive operand in the top expression whose field is a table field somewhere
     * in the fact table tree or a calculated available field. For a plain SQL query only the
     * report filters are listed. Any other query kind, null included, raises UNKNOWN_QUERY_TYPE.
     */
    public List<ReportFilter> getFilterList(final AbstractBeanReport report,
                                            final IQueryDefinition query, final ExpressionEvaluationData data)
            throws DashboardRuntimeException, DashboardException {

        List<ReportFilter> filterList = null;

        if (query instanceof BeanQueryDataStructureFinal) {
            BeanQueryDataStructureFinal ds = (BeanQueryDataStructureFinal) query;
            filterList = getSQLFilterList(report, data);

            Set<String> set = new HashSet<String>();
            addField(ds.getTableFact(), set);
            addCalcField(report.getAvlGroupList(), set);

            // map holds saved filter state by name and overrides interactive-operand defaults.
            // reportFilterMap holds available fields by name and supplies the data types of
            // hierarchical elements.
            Map<String, AbstractBeanReportFilter> map = getFilterMap(report);
            Map<String, AbstractBeanReportAvlField> reportFilterMap = getFieldMap(report);

            addExpression(filterList, set, report.getTopExpression(), map,
                    reportFilterMap, data);
        } else if (query instanceof BeanQuerySQL) {
            filterList = getSQLFilterList(report, data);
        } else {
            throw new DashboardRuntimeException(ErrorCode.UNKNOWN_QUERY_TYPE,
                    "Unknown query type");
        }
        return filterList;
    }

    /**
     * Keys filters by name. A later filter with the same name replaces an earlier one, and a null
     * list gives an empty map.
     */
    private Map<String, AbstractBeanReportFilter> getFilterMap(
            final AbstractBeanReport report) {
        Map<String, AbstractBeanReportFilter> map = new HashMap<String, AbstractBeanReportFilter>();
        List<AbstractBeanReportFilter> refFilterList = report.getFilterList();
        if (refFilterList != null) {
            for (AbstractBeanReportFilter flt : refFilterList) {
                map.put(flt.getName(), flt);
            }
        }
        return map;
    }

    /**
     * Adds the names of calculated available fields, so that prompts on them count as known fields
     * in addExpression.
     */
    private void addCalcField(List<BeanReportAvlGroup> groupList, Set<String> set) {
        if (groupList != null) {
            for (BeanReportAvlGroup group : groupList) {
                for (AbstractBeanReportAvlField avlField : group.getFields()) {
                    if (avlField instanceof BeanReportAvlCalcField) {
                        set.add((avlField).getName());
                    }
                }
            }
        }
    }

    /**
     * In every operand expression the first operand is cast to FieldOperand and names the filtered
     * field. If that name is not in set, the whole expression is skipped. Otherwise each
     * interactive operand becomes a ReportFilter. Logical expressions recurse into each child in
     * turn, so filters come out in expression order.
     */
    private void addExpression(List<ReportFilter> list, Set<String> set,
                               Expression expression, Map<String, AbstractBeanReportFilter> map,
                               Map<String, AbstractBeanReportAvlField> reportFilterMap,
                               ExpressionEvaluationData data) throws DashboardException {
        if (expression == null) {
            return;
        }

        if (expression instanceof OperandExpression) {
            OperandExpression operandExpression = (OperandExpression) expression;
            String fieldName = ((FieldOperand) operandExpression.getOperands()[0])
                    .getField();
            if (set.contains(fieldName)) {
                for (Operand operand : operandExpression.getOperands()) {
                    if (operand instanceof InteractiveOperand) {
                        InteractiveOperand interactiveOperand = (InteractiveOperand) operand;

                        ReportFilter filter = new ReportFilter();
                        filter.setDatatype(interactiveOperand.getDataType());
                        // With no evaluation data the description is left unset. data must still
                        // be non-null when the operand has hierarchical elements, since their
                        // descriptions read data.getLocale().
                        if (data != null) {
                            filter.setDescription(interactiveOperand
                                    .getDescriptionMap().get(data.getLocale()));
                        }
                        filter.setLinkable(interactiveOperand.isLinkable());
                        filter.setMandatory(interactiveOperand.isMandatory());
                        filter.setName(interactiveOperand.getName());
                        filter.setVisible(interactiveOperand.isVisible());
                        filter.setPromptType(interactiveOperand.getPromptType());
                        filter.setHierarchicalFilter(interactiveOperand
                                .isHierarchicalFilter());
                        filter.setFormat(interactiveOperand.getFormat());
                        filter.setSortOrder(interactiveOperand.getSortOrder());

                        if (interactiveOperand.getHierarchicalEltList() != null) {
                            List<HierarchicalElement> filterList = new ArrayList<HierarchicalElement>();
                            // Hierarchical elements are added in reverse of their prompt order:
                            // prompt elements [Country, Region, City] give City, Region, Country.
                            // Each element takes its data type from the available field of the
                            // same name, which must exist.
                            for (int j = interactiveOperand
                                    .getHierarchicalEltList().size() - 1; j >= 0; j--) {
                                PromptHierarchicalElt phe = interactiveOperand
                                        .getHierarchicalEltList().get(j);
                                HierarchicalElement he = new HierarchicalElement();
                                he.setName(phe.getHierarchicalField());
                                he.setDescription(phe.getDescriptionMap().get(
                                        data.getLocale()));
                                he.setDatatype(reportFilterMap.get(
                                        phe.getHierarchicalField())
                                        .getDataType());
                                he.setPromptType(phe.getTypeList());
                                he.setValueList(new ArrayList<String>());
                                he.setFormat(phe.getFormat());
                                he.setSortOrder(phe.getSortOrder());
                                he.setCompleteList(interactiveOperand
                                        .isCompleteList());
                                filterList.add(he);
                            }
                            filter.setHierarchicalEltList(filterList);
                        }
                        // When the report has a saved filter with the operand's name, that
                        // filter's use flag wins and the values become a one-element array holding
                        // its default value. Otherwise the operand's own used flag and values are
                        // kept.
                        AbstractBeanReportFilter refFilter = map.get(filter
                                .getName());
                        if (refFilter != null) {
                            filter.setUseFilter(refFilter.isUseFilter());
                            filter.setValues(new Object[]{refFilter
                                    .getDefaultValue()});
                        } else {
                            filter.setUseFilter(interactiveOperand.isUsed());
                            filter.setValues(interactiveOperand.getValues());
                        }
                        list.add(filter);
                    }
                }
            }
        }

        if (expression instanceof LogicalExpression) {
            LogicalExpression logical = (LogicalExpression) expression;
            for (Expression e : logical.getExpressionList()) {
                addExpression(list, set, e, map, reportFilterMap, data);
            }
        }
    }

    /**
     * Collects field names of a table and, recursively, of every child table. Both the field list
     * and the child list must be non-null.
     */
    private void addField(BeanQueryDataStructureTable dsTable, Set<String> set) {
        List<BeanQueryDataStructureTableField> fieldList = dsTable
                .getTableFieldList();
        for (int i = 0; i < fieldList.size(); i++) {
            BeanQueryDataStructureTableField field = fieldList.get(i);
            set.add(field.getName());
        }

        List<BeanQueryDataStructureTable> childList = dsTable.getTableChildList();
        for (int i = 0; i < childList.size(); i++) {
            BeanQueryDataStructureTable dsTableChild = childList.get(i);
            addField(dsTableChild, set);
        }
    }

    /**
     * Turns each report filter into a ReportFilter that is always linkable, mandatory and in use,
     * with the filter's default value as its value. Visibility is parameter '2'. Prompt types 2
     * and 3 are kept and any other becomes 1; for example 0 gives 1 and 3 gives 3. Each entry must
     * be a BeanReportFilter or the cast fails, and null data leaves the description unset.
     */
    private List<ReportFilter> getSQLFilterList(final AbstractBeanReport report,
                                                final ExpressionEvaluationData data) {
        List<ReportFilter> filterList = new ArrayList<ReportFilter>();
        List<AbstractBeanReportFilter> reportFilterList = report.getFilterList();
        if (reportFilterList != null) {
            for (int i = 0; i < reportFilterList.size(); i++) {
                BeanReportFilter filter = (BeanReportFilter) reportFilterList
                        .get(i);
                ReportFilter reportFilterSQL = new ReportFilter();
                reportFilterSQL.setDatatype(filter.getDataType());
                if (data != null) {
                    reportFilterSQL.setDescription(filter.getDescriptionMap()
                            .get(data.getLocale()));
                }
                reportFilterSQL.setLinkable(true);
                reportFilterSQL.setMandatory(true);
                reportFilterSQL.setName(filter.getName());
                reportFilterSQL
                        .setVisible(filter.getParameter() == '2');
                switch (filter.getPromptType()) {
                    case 2:
                        reportFilterSQL.setPromptType(2);
                        break;

                    case 3:
                        reportFilterSQL.setPromptType(3);
                        break;

                    default:
                        reportFilterSQL.setPromptType(1);
                }

                reportFilterSQL.setUseFilter(true);
                reportFilterSQL.setValue(filter.getDefaultValue());

                filterList.add(reportFilterSQL);
            }
        }

        return filterList;
    }

    /**
     * Loads the report at the requested instance type, where null or 3 load type 2. Type 3 is then
     * answered with the BeanReportFinal built by getFinal from the refreshed bean. Report beans
     * have their names resolved, are refreshed, and get calculated-field descriptions and typed
     * display properties. Standard reports also get tracking commands for userId. Other bean kinds
     * only have their names resolved.
     */
    private ParameterResponse get(final Integer instanceType, String name,
                                  long userId, final ExpressionEvaluationData data)
            throws DashboardException {
        final int it = instanceType == null
                || instanceType.intValue() == 3 ? 2
                : instanceType.intValue();
        BeanReport bean = helper.get(dao, name, it, BeanReport.class);
        updateNames(bean);

        if (bean instanceof AbstractBeanReport) {
            AbstractBeanReport elt = (AbstractBeanReport) bean;

            bean = refresh(elt, data);

            updateCalcFieldDescriptionMap(elt);

            elt.setDisplayProperties(getDisplayProperties(elt
                    .getDisplayProperties()));
            if (elt instanceof BeanReportStd) {
                loadSentinelCommands((BeanReportStd) elt, userId);
            }
        }

        // Only an explicit 3 switches the response to the flattened form. A null instance type
        // returns the full bean.
        if (instanceType != null
                && instanceType.intValue() == 3) {
            BeanReportFinal f = getFinal((AbstractBeanReport) bean, data);
            return helper.getResponse(f, data, SessionParameterType.REPORT);
        }

        return helper.getResponse(bean, data, SessionParameterType.REPORT);
    }

    /**
     * Fills name fields from their OIDs: owner entity, query, page layout, style, SQL functions
     * inside calculated fields and value lists of filters. The modified flag is read first and
     * restored last, so filling names cannot leave the report flagged as modified. refresh
     * rebuilds the fields and filters of a modified report.
     */
    private void updateNames(BeanReport bean) throws DashboardException {
        boolean modified = bean instanceof AbstractBeanReport ? ((AbstractBeanReport) bean)
                .isModified() : false;

        bean.setOwnerEntityName(getName(SessionParameterType.ENTITY,
                bean.getOwnerEntOID()));
        bean.setQueryName(getName(SessionParameterType.QUERY, bean
                .getQueryOID()));
        bean.setPageLayoutName(getName(SessionParameterType.PAGE_LAYOUT, bean
                .getPageLayoutOID()));
        bean.setStyleName(getName(SessionParameterType.STYLE, bean
                .getStyleOid()));

        if (bean instanceof AbstractBeanReport) {
            AbstractBeanReport elt = (AbstractBeanReport) bean;
            for (BeanReportAvlGroup group : elt.getAvlGroupList()) {
                for (AbstractBeanReportAvlField avlField : group.getFields()) {
                    if (avlField instanceof BeanReportAvlCalcField) {
                        BeanReportAvlCalcField f = (BeanReportAvlCalcField) avlField;
                        updateNames(f.getOperand());
                    }
                }
            }
            for (AbstractBeanReportFilter filter : elt.getFilterList()) {
                // A value-list OID of 0 stands for no list and is passed to optName as null.
                Integer oid = filter.getValueListOID() == 0 ? null : filter
                        .getValueListOID();
                filter.setValueListName(optName(SessionParameterType.QUERY,
                        oid));
            }

            elt.setModified(modified);
        }
    }

    /**
     * Sets each SQL function's name from its OID and recurses through the operand groups nested in
     * it. Any other operand kind, or null, ends the recursion.
     */
    private void updateNames(ICalculatedOperand operand)
            throws DashboardException {
        if (operand != null
                && operand.getOperand() instanceof CalcFunctionOperand) {
            CalcFunctionOperand cfo = (CalcFunctionOperand) operand
                    .getOperand();
            cfo.setSqlFunctionName(getName(SessionParameterType.SQL_FUNCTION,
                    cfo.getSQLFunctionOID()));
            for (IOperandGroup grp : cfo.getOperandGroups()) {
                for (IOperandGroupElement elt : grp.getElementList()) {
                    for (ICalculatedOperand o : elt.getOperands()) {
                        updateNames(o);
                    }
                }
            }
        }
    }

    /**
     * Reverse of updateNames: looks up OIDs for the owner entity, query, page layout, style, SQL
     * functions and filter value lists from the names the bean carries. A null optOid result for a
     * value list is stored as 0, matching how updateNames reads 0. The modified flag is preserved
     * in the same way.
     */
    private void updateOids(BeanReport bean) throws DashboardException {
        boolean modified = bean instanceof AbstractBeanReport ? ((AbstractBeanReport) bean)
                .isModified() : false;

        bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY,
                bean.getOwnerEntityName()));
        bean.setQueryOID(getOid(SessionParameterType.QUERY, bean.getQueryName()));
        bean.setPageLayoutOID(getOid(SessionParameterType.PAGE_LAYOUT,
                bean.getPageLayoutName()));
        bean.setStyleOid(getOid(SessionParameterType.STYLE, bean.getStyleName()));
        if (bean instanceof AbstractBeanReport) {
            AbstractBeanReport elt = (AbstractBeanReport) bean;
            for (BeanReportAvlGroup group : elt.getAvlGroupList()) {
                for (AbstractBeanReportAvlField avlField : group.getFields()) {
                    if (avlField instanceof BeanReportAvlCalcField) {
                        BeanReportAvlCalcField f = (BeanReportAvlCalcField) avlField;
                        updateOids(f.getOperand());
                    }
                }
            }
            for (AbstractBeanReportFilter filter : elt.getFilterList()) {
                Integer oid = optOid(SessionParameterType.QUERY,
                        filter.getValueListName());
                filter.setValueListOID(oid == null ? 0 : oid.intValue());
            }

            elt.setModified(modified);
        }
    }

    /**
     * Recurses like the name variant, setting each SQL function's OID from its name.
     */
    private void updateOids(ICalculatedOperand operand)
            throws DashboardException {
        if (operand != null
                && operand.getOperand() instanceof CalcFunctionOperand) {
            CalcFunctionOperand cfo = (CalcFunctionOperand) operand
                    .getOperand();
            cfo.setSQLFunctionOID(getOid(SessionParameterType.SQL_FUNCTION,
                    cfo.getSqlFunctionName()));
            for (IOperandGroup grp : cfo.getOperandGroups()) {
                for (IOperandGroupElement elt : grp.getElementList()) {
                    for (ICalculatedOperand o : elt.getOperands()) {
                        updateOids(o);
                    }
                }
            }
        }
    }

    /**
     * Applies the per-field key rule to each used field of a flat list, which must be non-null.
     */
    private void updateDescKeys(
            List<? extends BeanReportUsedField> fieldList, boolean replace) {
        for (BeanReportUsedField field : fieldList) {
            updateDescKeys(field, replace);
        }
    }

    /**
     * Depth-first over a cross-table tree, node before children. A null node or null child list
     * ends that branch.
     */
    private void updateDescKeys(
            TreeNode<BeanReportCrossTableUsedField> node, boolean replace) {
        if (node != null) {
            if (node.getUserObject() != null) {
                updateDescKeys((BeanReportUsedField) node.getUserObject(),
                        replace);
            }

            if (node.getChildren() != null) {
                for (TreeNode<BeanReportCrossTableUsedField> cn : node
                        .getChildren()) {
                    updateDescKeys(cn, replace);
                }
            }
        }
    }

    /**
     * A key is regenerated only when replace is true or helper.isInvalidDescKey rejects the
     * current one. The new key is a GUID generated for the field.
     */
    private void updateDescKeys(BeanReportUsedField field, boolean replace) {
        if (replace || helper.isInvalidDescKey(field.getDescriptionKey())) {
            field.setDescriptionKey(guidFactory.generateGUID(field));
        }
    }

    /**
     * Only label calculations carry keys, and each new key is generated for the label itself. Null
     * line or calculation lists are skipped.
     */
    private void updateDescKeysCalculation(
            List<BeanReportCalculationLine> list, boolean replace) {
        if (list != null) {
            for (BeanReportCalculationLine line : list) {
                List<AbstractBeanReportCalculation> abc = line
                        .getCalculationList();
                if (abc != null) {
                    for (AbstractBeanReportCalculation calc : abc) {
                        if (calc instanceof BeanReportCalculationLabel) {
                            BeanReportCalculationLabel label = (BeanReportCalculationLabel) calc;

                            if (replace
                                    || helper.isInvalidDescKey(label
                                    .getDescriptionKey())) {
                                label.setDescriptionKey(guidFactory
                                        .generateGUID(label));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes each node's calculation lines from its field, then walks its children.
     */
    private void updateDescKeysCalculation(
            TreeNode<BeanReportCrossTableUsedField> node, boolean replace) {
        if (node != null) {
            if (node.getUserObject() != null) {
                updateDescKeysCalculation(node
                        .getUserObject().getCalculationLineList(), replace);
            }

            if (node.getChildren() != null) {
                for (TreeNode<BeanReportCrossTableUsedField> cn : node
                        .getChildren()) {
                    updateDescKeysCalculation(cn, replace);
                }
            }
        }
    }

    /**
     * Prompt operands follow the same replace-or-invalid rule. Their hierarchical elements also
     * get keys, but generated from the parent prompt operand rather than from the element.
     */
    private void updateDescKeys(Expression expression, boolean replace) {
        if (expression == null) {
            return;
        }

        if (expression instanceof LogicalExpression) {
            LogicalExpression logical = (LogicalExpression) expression;
            for (Expression e : logical.getExpressionList()) {
                updateDescKeys(e, replace);
            }
        } else if (expression instanceof OperandExpression) {
            OperandExpression operandExpression = (OperandExpression) expression;
            for (Operand operand : operandExpression.getOperands()) {
                if (operand instanceof PromptOperand) {
                    PromptOperand promptOperand = (PromptOperand) operand;
                    if (replace
                            || helper.isInvalidDescKey(promptOperand
                            .getDescriptionKey())) {
                        promptOperand.setDescriptionKey(guidFactory
                                .generateGUID(promptOperand));
                    }

                    if (promptOperand.getHierarchicalEltList() != null) {
                        for (PromptHierarchicalElt phe : promptOperand
                                .getHierarchicalEltList()) {
                            if (replace
                                    || helper.isInvalidDescKey(phe
                                    .getDescKey())) {
                                phe.setDescKey(guidFactory
                                        .generateGUID(promptOperand));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the report's tracking-command map from the full list DashboardManager returns. Each
     * command takes its id, name and type from the manager and keeps the criteria and selected
     * flag of the stored entry with the same id. It is marked available when the current user's
     * list also returns it. Example: manager ids 1, 2, 3, stored 2 (selected) and 9, user list 3
     * give 1, 2 (selected), 3 (available); 9 is dropped.
     */
    private void loadSentinelCommands(BeanReportStd bean, long userId) {
        BeanSentinelCommands sentinelCommands = bean.getSentinelCommands();
        try {
            IDashboardManager manager = DashboardManager.getInstance();
            TrackingCommandListResponse allCommandsResponse = manager
                    .getAllTrackingCommands();
            TrackingCommandBean[] allSentinelCommands = allCommandsResponse
                    .getCommandList();

            Map<Long, BeanCommand> allWdCommandsMap = sentinelCommands
                    .getAllCommands();
            Map<Long, BeanCommand> updatedAllCommandsMap = new HashMap<>();

            for (int i = 0; i < allSentinelCommands.length; i++) {
                TrackingCommandBean sentinelCommand = allSentinelCommands[i];
                BeanCommand command = new BeanCommand();

                command.setId(sentinelCommand.getId());
                command.setName(sentinelCommand.getName());
                command.setType(sentinelCommand.getType());

                if (allWdCommandsMap.containsKey(sentinelCommand.getId())) {
                    BeanCommand dbCommandInfo = allWdCommandsMap
                            .get(sentinelCommand.getId());
                    command.setCriteria(dbCommandInfo.getCriteria());
                    command.setSelected(dbCommandInfo.isSelected());
                }
                updatedAllCommandsMap.put(command.getId(), command);
            }

            // The new map replaces the stored one, so commands the manager no longer returns
            // disappear from the report.
            sentinelCommands.setAllCommands(updatedAllCommandsMap);

            TrackingCommandListResponse userCommandsResponse = manager
                    .getTrackingCommands(userId);
            TrackingCommandBean[] userCommandsList = userCommandsResponse
                    .getCommandList();

            // Only commands returned for this user are marked available. The rest keep the state
            // they were given when created above.
            for (TrackingCommandBean userCommand : userCommandsList) {
                BeanCommand command = updatedAllCommandsMap.get(userCommand
                        .getId());
                command.setAvailable(true);
            }
            // Set after the maps are rebuilt, so a successful load clears any earlier error key
            // unless the manager reports one of the two known messages.
            updateSentinelCommandsMessage(sentinelCommands,
                    userCommandsResponse.getMessage());
        } catch (ServiceUnavailableException e) {
            Logger.getLogger(getClass()).error(
                    "Sentinel server is not available: "
                            + e.getLocalizedMessage());
            sentinelCommands.reset();
            sentinelCommands.setMesssage("sentinelServerDownMessage");
        } catch (DashboardServiceException e) {
            Logger.getLogger(getClass()).error(
                    "Could not retrieve current user: "
                            + e.getLocalizedMessage());
            sentinelCommands.reset();
            sentinelCommands.setMesssage("noTrackingCommandsForRightsMessage");
        }
    }

    /**
     * Clears the message, then keeps the manager's message only when it equals one of the two
     * known keys. Any other text, or null, leaves no message.
     */
    private void updateSentinelCommandsMessage(
            BeanSentinelCommands sentinelCommands, String sentinelMessage) {
        sentinelCommands.setMesssage(null);

        if (sentinelMessage == null) {
            return;
        }
        if (sentinelMessage.equals("noTrackingCommandsOnServerMessage")) {
            sentinelCommands.setMesssage("noTrackingCommandsOnServerMessage");
        }
        if (sentinelMessage.equals("noTrackingCommandsForRightsMessage")) {
            sentinelCommands.setMesssage("noTrackingCommandsForRightsMessage");
        }
    }

    /**
     * Clears the selection of all sentinel commands, unless the report is
     * displayed as a search.
     *
     * @param reportStd the report being saved.
     */
    private void updateSelectedSentinelCommandsFromCache(
            BeanReportStd reportStd) {

        if (reportStd.getDisplayProperties().getDisplayType() == BeanDisplayType.SEARCH) {
            return;
        }
        BeanSentinelCommands sentinelCommands = reportStd.getSentinelCommands();
        // Works on the report's own map in place, which dao.save receives in the same call to
        // save.
        for (BeanCommand command : sentinelCommands.getAllCommands().values()) {
            command.setSelected(false);
        }
    }

    /**
     * Lists reports after an access check on the execution context. Access level 0 is allowed only
     * when the user has limited report access there, and is then raised to 1; otherwise
     * SecurityException is thrown. A null bean type lists at instance type 1. Every exception,
     * that SecurityException included, passes through getException before leaving.
     */
    @Override
    public ParametersListResponse getResponse(
            final ParametersListRequest value, final ExpressionEvaluationData data)
            throws DashboardException {
        WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
        try {
            int accessLevel = workspaceDao.getAccessLevelForEC(
                    data.getExecutionContextOid().intValue(), SessionParameterType.REPORT)
                    .getAccessLevel();
            if (accessLevel == 0) {
                boolean limitedAccess = workspaceDao.getLimitedAccessForUser(
                        data.getUserOid(), data.getExecutionContextOid(),
                        SessionParameterType.REPORT);
                if (!limitedAccess) {
                    throw new com.jallavex.dashboard.interfaces.SecurityException();
                }
                accessLevel = 1;
            }

            int instanceType = value.getBeanType() == null ? 1
                    : value.getBeanType().intValue();
            List<Element> eltList = list(value.getFilter(), instanceType,
                    value.getSortedField(), value.getMaxSize(), data);

            return helper.list(eltList, value.getMaxSize(), false,
                    SessionParameterType.REPORT, accessLevel, data);
        } catch (Exception e) {
            throw getException(e);
        }
    }

    /**
     * Rebuilds the available field groups from the field groups FieldGroupHelper lists with no
     * filter, so each group appears once even when empty. A modified report is regenerated from
     * its query: available fields come from the query's active SQL fields, filters are reset, and
     * used fields and sections are cleared. An unmodified report keeps its fields, regrouped by
     * group name. Both paths then ensure ranking label keys, add default used fields where none
     * exist, and clear the modified flag.
     */
    private AbstractBeanReport refresh(final AbstractBeanReport report,
                                       final ExpressionEvaluationData data) throws DashboardException {

        AbstractBeanReport newReport = report;

        FieldGroupHelper fieldGroupHelper = FieldGroupHelper
                .getInstance(daoFactory);
        List<Element> fl = fieldGroupHelper.list(null,
                2, null, null, data);

        Map<String, BeanReportAvlGroup> groupMap = new HashMap<String, BeanReportAvlGroup>();

        for (Element elt : fl) {
            BeanFieldGroup g = (BeanFieldGroup) elt;
            // Each new group starts with no fields and carries only the listed group's name and
            // descriptions.
            BeanReportAvlGroup group = new BeanReportAvlGroup();
            group.setName(g.getName());
            group.getDescriptionMap().putAll(g.getDescriptionMap());
            groupMap.put(g.getName(), group);
        }

        if (newReport.isModified()) {
            IQueryDefinition query = queryHelper.getFinal(newReport
                    .getQueryName());
            // BeanReportHelper may return a different bean, for example of another report class,
            // so the rest of this branch works on newReport.
            newReport = BeanReportHelper.getInstance().getReport(newReport,
                    query);

            // Refresh avl fields and groups
            List<BeanReportAvlGroup> avlGroupList = newReport.getAvlGroupList();
            avlGroupList.clear();
            if (query != null) {
                List<BeanQuerySQLField> fieldList = query
                        .getBeanQuerySQLFieldList();
                for (int i = 0; i < fieldList.size(); i++) {
                    BeanQuerySQLField field = fieldList.get(i);
                    if (field.isActive()) {
                        BeanReportAvlGroup group = groupMap.get(field
                                .getFieldGroupName());
                        BeanReportAvlField avlField = new BeanReportAvlField();
                        // The available field id is the field's index in the query's full field
                        // list, inactive fields included: with a (active), b (inactive) and c
                        // (active) the ids are 0 and 2. The field's group name must be among the
                        // listed groups.
                        avlField.setId(i);
                        avlField.setField(field);
                        avlField.setVisible(true);
                        group.getFields().add(avlField);
                    }
                }
                // Every listed group is added, including empty ones. Groups and the fields inside
                // each are then sorted with I18nComparator for the caller's locale. With a null
                // query the group list stays empty.
                avlGroupList.addAll(groupMap.values());

                I18nComparator comp = new I18nComparator(data.getLocale());
                Collections.sort(avlGroupList, comp);
                for (BeanReportAvlGroup group : avlGroupList) {
                    Collections.sort(group.getFields(), comp);
                }
            }

            // Refresh filters
            resetFilters(newReport, query);

            // Clean used fields
            newReport.getSectionList().clear();
            if (newReport instanceof BeanReportStd) {
                BeanReportStd std = (BeanReportStd) newReport;
                std.getFieldList().clear();
                std.getSortFieldList().clear();
            } else {
                BeanReportCrossTable cross = (BeanReportCrossTable) newReport;
                cross.getColFieldList().clear();
                cross.getRowFieldList().clear();
                cross.getDataFieldList().clear();
            }
        } else {
            // Check type
            boolean invalid = newReport.getReportType() == 0
                    && !(newReport instanceof BeanReportStd);
            invalid = invalid
                    || newReport.getReportType() == 2
                    && !(newReport instanceof BeanReportCrossTable);
            if (invalid) {
                IQueryDefinition query = queryHelper.getFinal(newReport
                        .getQueryName());
                newReport = BeanReportHelper.getInstance().getReport(
                        newReport, query);
            }

            // Copies the old groups before clearing, because avlGroupList is the report's live
            // list. Each old group's fields then move into the new group with the same name, which
            // must exist among the listed groups.
            List<BeanReportAvlGroup> oldGrps = new ArrayList<BeanReportAvlGroup>(
                    newReport.getAvlGroupList());
            List<BeanReportAvlGroup> avlGroupList = newReport.getAvlGroupList();

            avlGroupList.clear();
            for (BeanReportAvlGroup oldGrp : oldGrps) {
                BeanReportAvlGroup newGrp = groupMap.get(oldGrp.getName());
                newGrp.getFields().addAll(oldGrp.getFields());
            }
            avlGroupList.addAll(groupMap.values());

            I18nComparator comp = new I18nComparator(data.getLocale());
            Collections.sort(avlGroupList, comp);
            for (BeanReportAvlGroup group : avlGroupList) {
                Collections.sort(group.getFields(), comp);
            }
        }

        if (newReport instanceof BeanReportStd) {
            BeanReportStd std = (BeanReportStd) newReport;
            // Ranking label keys are generated only when missing, so existing translations stay
            // attached.
            if (std.getRanking() != null
                    && std.getRanking().getOthersLabelKey() == null) {
                std.getRanking().setOthersLabelKey(guidFactory.generateGUID(std));
            }
        } else if (newReport instanceof BeanReportCrossTable) {
            BeanReportCrossTable cross = (BeanReportCrossTable) newReport;
            if (cross.getRanking() != null
                    && cross.getRanking().getOtherDescriptionKey() == null) {
                cross.getRanking().setOtherDescriptionKey(
                        guidFactory.generateGUID(cross));
            }
        }

        // Adds default used fields when an axis or the field list is empty; see the checkUsedField
        // overloads.
        checkUsedField(newReport, report);

        // Cleared last, so the bean leaves refresh unmodified; updateNames and updateOids later
        // preserve that flag.
        newReport.setModified(false);

        return newReport;
    }

    /**
     * Maps each available field by name across all groups. A name present in two groups keeps the
     * later field.
     */
    private Map<String, AbstractBeanReportAvlField> getFieldMap(
            final AbstractBeanReport report) {
        Map<String, AbstractBeanReportAvlField> map = new HashMap<String, AbstractBeanReportAvlField>();
        for (BeanReportAvlGroup group : report.getAvlGroupList()) {
            for (AbstractBeanReportAvlField avlField : group.getFields()) {
                map.put(avlField.getName(), avlField);
            }
        }
        return map;
    }

    /**
     * Looks up available fields by name and copies their descriptions into the field operands of
     * each calculated field's expression.
     */
    private void updateCalcFieldDescriptionMap(AbstractBeanReport report) {
        Map<String, AbstractBeanReportAvlField> fieldMap = getFieldMap(report);
        for (BeanReportAvlGroup group : report.getAvlGroupList()) {
            for (AbstractBeanReportAvlField avlField : group.getFields()) {
                if (avlField instanceof BeanReportAvlCalcField) {
                    BeanReportAvlCalcField calcField = (BeanReportAvlCalcField) avlField;
                    ICalculatedOperand operand = calcField.getOperand();
                    if (operand != null) {
                        updateCalcFieldDescriptionMap(operand.getOperand(),
                                fieldMap);
                    }
                }
            }
        }
    }

    /**
     * Only field operands that name a known available field are updated. putAll adds or overwrites
     * locales and keeps any extra ones. SQL function operands are walked recursively, and other
     * operand kinds are ignored.
     */
    private void updateCalcFieldDescriptionMap(Operand operand,
                                               Map<String, AbstractBeanReportAvlField> fieldMap) {
        if (operand instanceof FieldOperand) {
            FieldOperand fo = (FieldOperand) operand;
            AbstractBeanReportAvlField field = fieldMap.get(fo.getField());
            if (field != null) {
                fo.getDescriptionMap().putAll(field.getDescriptionMap());
            }
        } else if (operand instanceof CalcFunctionOperand) {
            CalcFunctionOperand cfo = (CalcFunctionOperand) operand;
            for (IOperandGroup og : cfo.getOperandGroups()) {
                for (IOperandGroupElement oge : og.getElementList()) {
                    for (ICalculatedOperand o : oge.getOperands()) {
                        updateCalcFieldDescriptionMap(o.getOperand(), fieldMap);
                    }
                }
            }
        }
    }

    /**
     * Chooses the overload by the class of the refreshed report. The *2 variants receive the
     * original bean when the class changed.
     */
    private void checkUsedField(AbstractBeanReport newReport,
                                AbstractBeanReport oldReport) {
        if (newReport instanceof BeanReportCrossTable) {
            if (oldReport instanceof BeanReportStd) {
                checkUsedField2((BeanReportCrossTable) newReport,
                        (BeanReportStd) oldReport);
            } else {
                checkUsedField((BeanReportCrossTable) newReport);
            }
        } else {
            if (oldReport instanceof BeanReportCrossTable) {
                checkUsedField2((BeanReportStd) newReport,
                        (BeanReportCrossTable) oldReport);
            } else {
                checkUsedField((BeanReportStd) newReport);
            }
        }
    }

    /**
     * Delegates to the standard-report check with the new report only.
     */
    private void checkUsedField2(BeanReportStd newReport,
                                 BeanReportCrossTable oldReport) {
        checkUsedField(newReport);
    }

    /**
     * Delegates to the cross-table check with the new report only.
     */
    private void checkUsedField2(BeanReportCrossTable newReport,
                                 BeanReportStd oldReport) {
        checkUsedField(newReport);
    }

    /**
     * A standard report with no used fields gets one. Each group's first visible field replaces
     * the candidate, so the last group that has a visible field decides. Example: [G1: a hidden,
     * b], [G2: c], [G3: d hidden] picks c. Nothing is added when no field is visible or the list
     * already has entries.
     */
    private void checkUsedField(BeanReportStd report) {
        List<BeanReportStdUsedField> fieldList = report.getFieldList();
        IdHelper<BeanReportStdUsedField> idHelper = new IdHelper<BeanReportStdUsedField>(
                fieldList);
        if (fieldList.isEmpty()) {
            AbstractBeanReportAvlField avlField = null;
            for (BeanReportAvlGroup group : report.getAvlGroupList()) {
                for (AbstractBeanReportAvlField fld : group.getFields()) {
                    if (fld.isVisible()) {
                        avlField = fld;
                        break;
                    }
                }
            }
            if (avlField != null) {
                addUsedField(idHelper, fieldList, avlField);
            }
        }
    }

    /**
     * Scans visible available fields in group order. The first numeric field becomes the metric,
     * and the others fill attribute slots 1 and 2. Empty slots borrow in a chain: attribute 1
     * takes the metric, attribute 2 takes attribute 1, the metric takes attribute 2. Example:
     * [Region (text), Sales (numeric)] gives column Region, row Region and data Sales. Each axis
     * is filled only if still empty.
     */
    private void checkUsedField(BeanReportCrossTable report) {
        AbstractBeanReportAvlField attrField1 = null;
        AbstractBeanReportAvlField attrField2 = null;
        AbstractBeanReportAvlField metrField1 = null;
        for (BeanReportAvlGroup group : report.getAvlGroupList()) {
            for (AbstractBeanReportAvlField avlfield : group.getFields()) {
                if (avlfield.isVisible()) {
                    if (metrField1 == null
                            && DataType.isNumeric(avlfield.getDataType())) {
                        metrField1 = avlfield;
                    } else if (attrField1 == null) {
                        attrField1 = avlfield;
                    } else if (attrField2 == null) {
                        attrField2 = avlfield;
                    } else if (metrField1 != null) {
                        break;
                    }
                }
            }
        }

        if (attrField1 == null) {
            attrField1 = metrField1;
        }
        if (attrField1 != null) {
            TreeNode<BeanReportCrossTableUsedField> tnFieldList = report
                    .getColFieldList();
            // An axis counts as empty when its root has no child list or an empty one. A missing
            // list is created before IdHelper is built on the root.
            if (tnFieldList.getChildren() == null
                    || tnFieldList.getChildren().isEmpty()) {
                if (tnFieldList.getChildren() == null) {
                    tnFieldList
                            .setChildren(new ArrayList<TreeNode<BeanReportCrossTableUsedField>>());
                }
                IdHelper<BeanReportCrossTableUsedField> idHelper = new IdHelper<BeanReportCrossTableUsedField>(
                        tnFieldList);
                addUsedCTField(idHelper, tnFieldList, attrField1);
            }
        }

        if (attrField2 == null) {
            attrField2 = attrField1;
        }
        if (attrField2 != null) {
            TreeNode<BeanReportCrossTableUsedField> tnFieldList = report
                    .getRowFieldList();
            if (tnFieldList.getChildren() == null
                    || tnFieldList.getChildren().isEmpty()) {
                if (tnFieldList.getChildren() == null) {
                    tnFieldList
                            .setChildren(new ArrayList<TreeNode<BeanReportCrossTableUsedField>>());
                }
                IdHelper<BeanReportCrossTableUsedField> idHelper = new IdHelper<BeanReportCrossTableUsedField>(
                        tnFieldList);
                addUsedCTField(idHelper, tnFieldList, attrField2);
            }
        }

        if (metrField1 == null) {
            metrField1 = attrField2;
        }
        if (metrField1 != null) {
            List<BeanReportDataUsedField> fieldList = report.getDataFieldList();
            if (fieldList.isEmpty()) {
                IdHelper<BeanReportDataUsedField> idHelper = new IdHelper<BeanReportDataUsedField>(
                        fieldList);
                addDataUsedField(idHelper, fieldList, metrField1);
            }
        }
    }

    /**
     * Wraps the available field in a new cross-table used field with mode ALL_NON_EMPTY, a fresh
     * GUID key, copied descriptions and the next id from idHelper. It is appended as a child node
     * of the given root, and both the child and parent links are set.
     */
    private void addUsedCTField(
            IdHelper<? extends BeanReportUsedField> idHelper,
            TreeNode<BeanReportCrossTableUsedField> node,
            AbstractBeanReportAvlField avlField) {
        BeanReportCrossTableUsedField usedField = new BeanReportCrossTableUsedField();
        usedField.setField(avlField);
        usedField.setDescriptionKey(guidFactory.generateGUID(usedField));
        usedField.getDescriptionMap().putAll(avlField.getDescriptionMap());

        usedField
                .setMode(BeanReportCrossTableUsedField.Mode.ALL_NON_EMPTY);

        usedField.setId(idHelper.getNextId());

        // DefaultMutableTreeNode is created raw and cast to the typed node interface, so the cast
        // is unchecked.
        TreeNode<BeanReportCrossTableUsedField> cn = (TreeNode) new DefaultMutableTreeNode();
        cn.setUserObject(usedField);

        List<TreeNode<BeanReportCrossTableUsedField>> l = node.getChildren();
        if (l == null) {
            l = new ArrayList<TreeNode<BeanReportCrossTableUsedField>>();
            node.setChildren(l);
        }
        l.add(cn);

        cn.setParent(node);
    }

    /**
     * Adds a default standard column: visible, eraseDoub false, no aggregation and no calculation,
     * with the next free id from idHelper. The field is appended to the list and also returned.
     */
    private BeanReportStdUsedField addUsedField(
            IdHelper<BeanReportStdUsedField> idHelper,
            List<BeanReportStdUsedField> fieldList,
            AbstractBeanReportAvlField avlField) {
        BeanReportStdUsedField usedField = new BeanReportStdUsedField();
        usedField.setField(avlField);
        usedField.setDescriptionKey(guidFactory.generateGUID(usedField));
        usedField.getDescriptionMap().putAll(avlField.getDescriptionMap());

        usedField.setVisible(true);
        usedField.setEraseDoub(false);
        usedField.setAgregation(FieldAgregation.AGREGATION_NONE);
        usedField.setCalculation(FieldCalculation.CALCULATION_NONE);

        usedField.setId(idHelper.getNextId());

        fieldList.add(usedField);

        return usedField;
    }

    /**
     * Adds a default data field that uses AGREGATION_SUM, so getDatatype keeps the field's own
     * data type. The field is appended and returned.
     */
    private BeanReportDataUsedField addDataUsedField(
            IdHelper<BeanReportDataUsedField> idHelper,
            List<BeanReportDataUsedField> fieldList,
            AbstractBeanReportAvlField avlField) {
        BeanReportDataUsedField usedField = new BeanReportDataUsedField();
        usedField.setField(avlField);
        usedField.setDescriptionKey(guidFactory.generateGUID(usedField));
        usedField.getDescriptionMap().putAll(avlField.getDescriptionMap());

        usedField.setAgregation(FieldAgregation.AGREGATION_SUM);

        usedField.setId(idHelper.getNextId());

        fieldList.add(usedField);

        return usedField;
    }

    /**
     * Replaces the report's filters with fresh ones built from the query's SQL filters, but only
     * when the query has a filter list; a null list leaves the existing filters. For a star query
     * the top expression is also dropped. The query must be non-null here.
     */
    private void resetFilters(final AbstractBeanReport report,
                              final IQueryDefinition query) {
        List<BeanQuerySQLFilter> list = query.getBeanQuerySQLFilterList();
        if (list != null) {
            resetFilters(report.getFilterList(), list);
        }
        if (query instanceof BeanQueryStar) {
            report.setTopExpression(null);
        }
    }

    /**
     * Each new filter copies name, descriptions, data type, default value, parameter, mode and
     * operand from its query filter. It gets a fresh GUID key and no value list (OID 0), so a
     * prompt type of 2 or 3 would fail checkFilters until a list is chosen.
     */
    private void resetFilters(List<AbstractBeanReportFilter> filterList,
                              final List<BeanQuerySQLFilter> queryFilterList) {
        filterList.clear();
        for (int i = 0; i < queryFilterList.size(); i++) {
            BeanQuerySQLFilter queryFilter = queryFilterList.get(i);
            BeanReportFilter filter = new BeanReportFilter();
            filter.setName(queryFilter.getName());
            filter.setDescriptionKey(guidFactory.generateGUID(filter));
            filter.getDescriptionMap().putAll(queryFilter.getDescriptionMap());

            filter.setDataType(queryFilter.getDataType());
            filter.setDefaultValue(queryFilter.getDefaultValue());
            filter.setParameter(queryFilter.getParameter());
            filter.setValueListOID(0);
            filter.setMode(queryFilter.getFltMode());
            filter.setOperand(queryFilter.getOperand());
            ((List) filterList).add(filter);
        }
    }

    /**
     * Same scan over a tree, node before children, passing the highest colN number from one node
     * to the next.
     */
    private int fillNameList(TreeNode<? extends ReportUniqueName> node,
                             Set<String> nameSet, final List<ReportUniqueName> toFix, int lastId) {
        int id = lastId;
        if (node != null) {
            if (node.getUserObject() != null) {
                id = fillNameList((ReportUniqueName) node.getUserObject(), nameSet, toFix, id);
            }

            if (node.getChildren() != null) {
                for (TreeNode<? extends ReportUniqueName> c : node
                        .getChildren()) {
                    id = fillNameList(c, nameSet, toFix, id);
                }
            }
        }
        return id;
    }

    /**
     * Scans each entry in list order, passing the running maximum along.
     */
    private int fillNameList(
            List<? extends ReportUniqueName> fieldList,
            Set<String> nameSet, final List<ReportUniqueName> toFix, int lastId) {
        int id = lastId;
        for (ReportUniqueName usedField : fieldList) {
            id = fillNameList(usedField, nameSet, toFix, id);
        }
        return id;
    }

    /**
     * Blank or whitespace-only names go to toFix. Other names are trimmed in place and go to toFix
     * if already seen; a repeat still counts toward the maximum. A name colN raises the running
     * maximum to N, while "col12" with a maximum of 4 gives 12 and "colX" or "col3" leave 4.
     */
    private int fillNameList(ReportUniqueName usedField, Set<String> nameSet,
                             final List<ReportUniqueName> toFix, int lastId) {
        if (usedField.getName() == null
                || "".equals(usedField.getName().trim())) {
            toFix.add(usedField);
        } else {
            String name = usedField.getName().trim();
            usedField.setName(name);

            if (!nameSet.add(name)) {
                toFix.add(usedField);
            }

            // Compute last used id
            if (name.startsWith("col")) {
                int colId = 0;
                try {
                    colId = Integer.parseInt(name.substring(3));
                    if (colId <= lastId) {
                        return lastId;
                    }
                    return colId;
                } catch (Exception e) {
                    return lastId;
                }
            }
        }
        return lastId;
    }

    /**
     * Renames in discovery order to col(lastId+1), col(lastId+2) and so on. The debug message is
     * built only when debug logging is enabled.
     */
    private void fixNameUnicity(final List<ReportUniqueName> toFix, int lastId) {
        int id = lastId;
        Logger log = LogManager.getLogger(ReportHelper.class);
        for (ReportUniqueName usedField : toFix) {
            String newName = new StringBuffer().append("col").append(++id)
                    .toString();
            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("Renaming ")
                        .append(usedField.getName()).append(" in ").append(newName)
                        .toString());
            }
            usedField.setName(newName);
        }
    }

    /**
     * A report filter with parameter '2' counts as interactive and is checked first. Otherwise any
     * visible prompt operand anywhere in the top expression tree counts.
     */
    private boolean hasInteractifFilter(AbstractBeanReport bean) {
        List<AbstractBeanReportFilter> filterList = bean.getFilterList();
        for (AbstractBeanReportFilter filter : filterList) {
            if (filter.getParameter() == '2') {
                return true;
            }
        }
        Expression expression = bean.getTopExpression();
        return hasInteractifFilter(expression);
    }

    /**
     * Returns true at the first visible prompt operand found, searching logical expressions
     * depth-first. A null expression gives false.
     */
    private boolean hasInteractifFilter(Expression expression) {
        if (expression != null) {
            if (expression instanceof LogicalExpression) {
                LogicalExpression logical = (LogicalExpression) expression;
                for (Expression e : logical.getExpressionList()) {
                    if (hasInteractifFilter(e)) {
                        return true;
                    }
                }
            } else if (expression instanceof OperandExpression) {
                OperandExpression operandExpression = (OperandExpression) expression;
                for (Operand operand : operandExpression.getOperands()) {
                    if (operand instanceof PromptOperand) {
                        PromptOperand promptOperand = (PromptOperand) operand;
                        if (promptOperand.isVisible()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Prompt types 2 and 3 need a value list, and an OID of 0 raises missingValueList with the
     * filter's name. A null list passes.
     */
    private void checkFilters(List<AbstractBeanReportFilter> reportFilterList,
                              Locale locale) throws DashboardException {
        if (reportFilterList == null) {
            return;
        }
        for (AbstractBeanReportFilter filter : reportFilterList) {
            if (filter.getPromptType() == 2
                    || filter.getPromptType() == 3) {
                if (filter.getValueListOID() == 0) {
                    throw ExceptionHelper.getInstance(locale)
                            .createDashboardException("missingValueList",
                                    new String[]{filter.getName()}, null);
                }
            }
        }
    }

    /**
     * Names must be non-null and unique across all groups, not just within one group. The first
     * null or repeated name aborts with missingFieldName or fieldNameUnicity. Empty strings are
     * accepted.
     */
    private void checkAvlField(List<BeanReportAvlGroup> groupList, Locale locale)
            throws DashboardException {
        if (groupList == null) {
            return;
        }
        Set<String> set = new HashSet<String>();
        for (BeanReportAvlGroup group : groupList) {
            for (AbstractBeanReportAvlField avlField : group.getFields()) {
                String name = avlField.getName();
                if (name == null) {
                    throw ExceptionHelper.getInstance(locale)
                            .createDashboardException("missingFieldName", null,
                                    null);
                }
                if (!set.add(name)) {
                    throw ExceptionHelper.getInstance(locale)
                            .createDashboardException("fieldNameUnicity",
                                    new String[]{name}, null);
                }
            }
        }
    }

    /**
     * Loads the report at instance type 1 and returns it with everything that refers to its OID.
     */
    @Override
    public DependencyResponse getResponse(final DependencyRequest value,
                                          final ExpressionEvaluationData data) throws DashboardException {
        final BeanReport elt = helper
                .get(dao, value.getName(), 1,
                        BeanReport.class);
        final List<DependencyGroup> dependencies = getDependencies(elt, data);
        return helper.getResponse(elt, dependencies, data,
                SessionParameterType.REPORT);
    }

    /**
     * Loads by OID directly from the DAO, then resolves names and converts display properties.
     * Neither refresh nor tracking commands are applied.
     */
    AbstractBeanReport getDefinition(int reportOID) throws DashboardException {
        AbstractBeanReport bean = (AbstractBeanReport) dao
                .getDefinition(reportOID);
        updateNames(bean);

        bean.setDisplayProperties(getDisplayProperties(bean
                .getDisplayProperties()));

        return bean;
    }

    /**
     * Loads the full definition by name at instance type 2 and prepares it like the OID variant.
     */
    public AbstractBeanReport getDefinition(String name)
            throws DashboardException {
        AbstractBeanReport bean = helper.get(dao, name, 2,
                AbstractBeanReport.class);
        updateNames(bean);

        bean.setDisplayProperties(getDisplayProperties(bean
                .getDisplayProperties()));

        return bean;
    }

    /**
     * Loads at instance type 1 and resolves names only. Display properties stay in their loaded
     * form.
     */
    public BeanReport getCore(String name) throws DashboardException {
        BeanReport bean = helper.get(dao, name, 1, BeanReport.class);
        updateNames(bean);
        return bean;
    }

    /**
     * Builds the DAO filter from the generic one. A report-specific filter also resolves the names
     * it references to OIDs with optOid and copies report type, execution mode and colRowInv.
     */
    @Override
    public List<Element> list(
            final DefaultFilter defaultFilter,
            int instanceType, final ParametersListRequest.SortedField sort,
            final Integer maxSize,
            final ExpressionEvaluationData data) throws DashboardException {
        DbReportFilter filter = helper.getFilter(defaultFilter, data,
                DbReportFilter.class);

        if (defaultFilter instanceof com.jallavex.dashboard.value.data.filter.ReportFilter) {
            com.jallavex.dashboard.value.data.filter.ReportFilter src = (com.jallavex.dashboard.value.data.filter.ReportFilter) defaultFilter;
            filter.setColorListOid(optOid(SessionParameterType.COLOR_LIST, src
                    .getColorListName()));
            filter.setFieldGroupOid(optOid(SessionParameterType.FIELD_GROUP,
                    src.getFieldGroupName()));
            filter.setPageLayoutOid(optOid(SessionParameterType.PAGE_LAYOUT,
                    src.getPageLayoutName()));
            filter.setQueryOid(optOid(SessionParameterType.QUERY,
                    src.getQueryName()));
            filter.setStrokeTypeOid(optOid(SessionParameterType.STROKE_TYPE,
                    src.getStrokeTypeName()));
            filter.setStyleOid(optOid(SessionParameterType.STYLE,
                    src.getStyleName()));
            filter.setReportType(src.getReportType());
            filter.setExecutionMode(src.getExecutionMode());
            filter.setColRowInv(src.getColRowInv());
        }
        List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
        // Results at instance type 1 are returned as loaded. Any other type casts every element to
        // AbstractBeanReport and converts its names and display properties.
        if (instanceType != 1) {
            for (Element elt : eltList) {

                AbstractBeanReport bean = (AbstractBeanReport) elt;
                updateNames(bean);

                bean.setDisplayProperties(getDisplayProperties(bean
                        .getDisplayProperties()));
            }
        }

        return eltList;
    }

    /**
     * Uses the same definitions as delete, so this response lists exactly what
     * helper.checkForDelete examines.
     */
    @Override
    public List<DependencyGroup> getDependencies(final Bean elt,
                                                 final ExpressionEvaluationData data) throws DashboardException {
        return helper.getDependencies(getDependencyDefinitionList(elt), data);
    }

    /**
     * Five kinds of object are searched by the report's OID: links, document-export and
     * document-generation tasks, controls, metrics and dashboards.
     */
    private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {

        Integer objectID = elt.getObjectID();

        List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();

        DbLinkFilter linkFilter = new DbLinkFilter();
        linkFilter.setReportOid(objectID);
        list.add(new DependencyDefinition(linkFilter, SessionParameterType.LINK));

        DbTaskFilter taskFilter = new DbTaskFilter();
        taskFilter.setTaskTypeSet(EnumSet.of(TaskType.TASK_TYPE_DOCUMENT_EXPORT,
                TaskType.TASK_TYPE_DOC_GENERATION));
        taskFilter.setReportOid(objectID);
        list.add(new DependencyDefinition(taskFilter, SessionParameterType.TASK));

        DbControlFilter controlFilter = new DbControlFilter();
        controlFilter.setReportOid(objectID);
        list.add(new DependencyDefinition(controlFilter, SessionParameterType.CONTROL));

        DbMetricFilter metricFilter = new DbMetricFilter();
        metricFilter.setReportOid(objectID);
        list.add(new DependencyDefinition(metricFilter, SessionParameterType.METRIC));

        DbDashboardFilter dashboardFilter = new DbDashboardFilter();
        dashboardFilter.setReportOid(objectID);
        list
                .add(new DependencyDefinition(dashboardFilter,
                        SessionParameterType.DASHBOARD));

        return list;
    }

    /**
     * Lists, at instance type 1, the objects a report uses: queries, color lists, field groups,
     * styles, PersField entries, page layouts, entities and stroke types. They are concatenated in
     * that order, and an object found by two searches is not merged.
     */
    @Override
    public List<Element> getReferences(int objectID,
                                       ExpressionEvaluationData data) {

        List<Element> l = new ArrayList<Element>();
        Integer oid = objectID;

        DbQueryFilter queryFilter = new DbQueryFilter();
        queryFilter.setUsedByReport(oid);
        QueryDao queryDao = daoFactory.getQueryDao();
        l.addAll(queryDao.listAll(queryFilter, 1));

        DbColorListFilter colorListFilter = new DbColorListFilter();
        colorListFilter.setUsedByReport(oid);
        ColorListDao colorListDao = daoFactory.getColorListDao();
        l.addAll(colorListDao.listAll(colorListFilter, 1));

        DbFieldGroupFilter fieldGroupFilter = new DbFieldGroupFilter();
        fieldGroupFilter.setUsedByReport(oid);
        FieldGroupDao fieldGroupDao = daoFactory.getFieldGroupDao();
        l.addAll(fieldGroupDao.listAll(fieldGroupFilter, 1));

        DbStyleFilter styleFilter = new DbStyleFilter();
        styleFilter.setUsedByReport(oid);
        StyleDao styleDao = daoFactory.getStyleDao();
        l.addAll(styleDao.listAll(styleFilter, 1));

        DbPersFieldFilter persFieldFilter = new DbPersFieldFilter();
        persFieldFilter.setUsedByReport(oid);
        PersFieldDao persFieldDao = daoFactory.getPersFieldDao();
        l.addAll(persFieldDao.listAll(persFieldFilter, 1));

        DbPageLayoutFilter pageLayoutFilter = new DbPageLayoutFilter();
        pageLayoutFilter.setUsedByReport(oid);
        PageLayoutDao pageLayoutDao = daoFactory.getPageLayoutDao();
        l.addAll(pageLayoutDao.listAll(pageLayoutFilter, 1));

        DbEntityFilter entityFilter = new DbEntityFilter();
        entityFilter.setUsedByReport(oid);
        EntityDao entityDao = daoFactory.getEntityDao();
        l.addAll(entityDao.listAll(entityFilter, 1));

        DbStrokeTypeFilter strokeTypeFilter = new DbStrokeTypeFilter();
        strokeTypeFilter.setUsedByReport(oid);
        StrokeTypeDao strokeTypeDao = daoFactory.getStrokeTypeDao();
        l.addAll(strokeTypeDao.listAll(strokeTypeFilter, 1));

        return l;
    }

    /**
     * Data type of a data field once its aggregation is applied.
     */
    public static DataType getDatatype(BeanReportDataUsedField usedField) {
        return getMergedDatatype(usedField, usedField.getDataType());
    }

    /**
     * COUNT gives BIGINT, and median, variance, standard deviation and average give DOUBLE. Any
     * other aggregation, SUM among them, keeps dt; for example the average of an integer field
     * reports DOUBLE.
     */
    private static DataType getMergedDatatype(Agregation usedField, DataType dt) {
        switch (usedField.getAgregation()) {
            case AGREGATION_COUNT:
                return DataType.BIGINT;
            case AGREGATION_MEDIAN:
            case AGREGATION_VARIANCE:
            case AGREGATION_STANDARD_DEVIATION:
            case AGREGATION_AVERAGE:
                return DataType.DOUBLE;
            default:
                return dt;
        }
    }

    /**
     * Ratio, percent-of-total and both percent-evolution calculations force DOUBLE whatever the
     * aggregation. Otherwise the aggregation rule applies: a count with CALCULATION_PERCENT_TOTAL
     * is DOUBLE, while a count with no calculation is BIGINT.
     */
    public static DataType getDatatype(BeanReportStdUsedField usedField) {
        switch (usedField.getCalculation()) {
            case CALCULATION_RATIO:
            case CALCULATION_PERCENT_TOTAL:
            case CALCULATION_PERCENT_EVOL_PREV_COL:
            case CALCULATION_PERCENT_EVOL:
                return DataType.DOUBLE;
            default:
                return getMergedDatatype(usedField, usedField.getDataType());
        }
    }

}
