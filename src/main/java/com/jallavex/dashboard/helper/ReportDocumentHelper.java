/*
 * Builds report documents from a report definition and turns them into canvas, image, PDF or XLS
 * renderings. The nested Builder gathers DAO access, evaluation data, image preferences and user
 * filter values. It then either runs the report live through TableHelper (in preview or when the
 * execution mode is 0) or loads a stored document-export result, and hands the document and its
 * filter list to the private constructor. The instance getters copy the source document's header
 * properties into a fresh document and replace each TableDocument with a canvas or image
 * rendering, or pass the source document to a PDF or XLS factory. The static helpers evaluate
 * filter value expressions and decide whether a chart may be drawn on canvas.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.canvas.Canvas;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.LengthUnitDao;
import com.jallavex.dashboard.dao.MapDefinitionDao;
import com.jallavex.dashboard.dao.PageLayoutDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.ThemeDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.document.factory.CanvasFactory;
import com.jallavex.dashboard.document.factory.PDFiTextFactoryTable;
import com.jallavex.dashboard.document.factory.PageLayout;
import com.jallavex.dashboard.document.factory.XLSFactoryTable;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.model.helper.StyleHelper;
import com.jallavex.dashboard.persistence.helper.ListHelper;
import com.jallavex.dashboard.util.DisplayTypeFactory;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.util.sql.ExceptionHandler;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.map.MapInfo;
import com.jallavex.dashboard.value.chart.properties.AbstractChartProperties;
import com.jallavex.dashboard.value.chart.properties.MapChartProperties;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanLengthUnit;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.BeanTask;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.HierarchicalElement;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.structure.AbstractDocument;
import com.jallavex.dashboard.value.structure.CanvasDocument;
import com.jallavex.dashboard.value.structure.Document;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.ThresholdUsage;

import java.awt.Dimension;
import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Holds one source document plus the rendering settings copied from a Builder; the private
 * constructor means instances come only from the Builder's build methods, and every field is
 * final.
 */
public class ReportDocumentHelper {

    private static final Logger log = LogManager.getLogger(ReportDocumentHelper.class);

    /**
     * Source of every DAO and helper singleton used here, both for rendering and, through the
     * Builder, for building the document.
     */
    private final DaoFactory daoFactory;

    private final ReportDocument srcDocument;

    /**
     * May be null; getImageDocument then uses 800x600.
     */
    private final Dimension preferredSize;

    /**
     * May be null; getImageDocument then uses a scale of 1.0.
     */
    private final Double preferredScale;

    /**
     * Passed to the image helper as is, null included.
     */
    private final Integer preferredDpi;

    /**
     * Supplies the theme oid, locale and personal field list for the PDF and XLS exports.
     */
    private final ExpressionEvaluationData data;

    /**
     * Filters printed with PDF and XLS exports; null when build(ReportDocument) runs in batch mode
     * or the batch path has no TableHelper.
     */
    private final List<? extends ReportFilter> filterList;

    /**
     * Receives the exceptions caught while converting documents; whether it rethrows decides if a
     * partly filled document is returned.
     */
    private final ExceptionHandler exceptionHandler;

    /**
     * Only rendering settings come from the builder; the builder's own filterList is not copied,
     * and the list passed in, already cleaned for this document, is used instead.
     */
    private ReportDocumentHelper(Builder builder, ReportDocument srcDocument, List<? extends ReportFilter> filterList) {
	daoFactory = builder.daoFactory;
	exceptionHandler = builder.exceptionHandler;
	preferredSize = builder.preferredSize;
	preferredScale = builder.preferredScale;
	preferredDpi = builder.preferredDpi;
	data = builder.data;

	this.srcDocument = srcDocument;
	this.filterList = filterList;
    }

    public ReportDocument getReportDocument() {
	return srcDocument;
    }

    /**
     * Copies the header properties of the source document into a new, empty ReportDocument and
     * forces the session type to DOCUMENT; callers then add children, converted or as is, in
     * source order. The style, display properties and filter list are handed over as the source's
     * own objects.
     */
    private ReportDocument createDocument() {
	ReportDocument document = new ReportDocument();
	document.setObjectID(srcDocument.getObjectID());
	document.setName(srcDocument.getName());
	document.setDescription(srcDocument.getDescription());
	document.getDescriptionMap().putAll(srcDocument.getDescriptionMap());
	document.setSessionType(SessionType.DOCUMENT);
	document.setComment(srcDocument.getComment());
	document.setStyle(srcDocument.getStyle());

	document.setPageLayoutOid(srcDocument.getPageLayoutOid());
	document.setPageLayoutName(srcDocument.getPageLayoutName());

	document.setDisplayProperties(srcDocument.getDisplayProperties());

	document.setCustomized(srcDocument.isCustomized());
	document.setFilterContent(srcDocument.getFilterContent());
	document.setFilterPosition(srcDocument.getFilterPosition());
	document.setCommentPosition(srcDocument.getCommentPosition());
	document.setShowFilterFirst(srcDocument.isShowFilterFirst());
	document.setShowHeader(srcDocument.isShowHeader());
	document.setFilterList(srcDocument.getFilterList());
	document.setRowsPerPage(srcDocument.getRowsPerPage());
	document.setStandard(srcDocument.isStandard());
	document.setPdfExportEnabled(srcDocument.isPdfExportEnabled());
	document.setXlsExportEnabled(srcDocument.isXlsExportEnabled());
	document.setHtmlAllowed(srcDocument.isHtmlAllowed());
	document.setAutoValidateFilter(srcDocument.isAutoValidateFilter());

	return document;
    }

    /**
     * Returns null when CanvasFactory yields no canvas for the source display properties, so
     * callers must handle null. Otherwise each TableDocument is replaced by its canvas form and
     * every other child is added unchanged.
     */
    public ReportDocument getCanvasDocument() throws DashboardException {
	CanvasFactory cf = CanvasFactory.getInstance(daoFactory);
	DisplayProperties dp = srcDocument.getDisplayProperties();
	Canvas canvas = cf.createCanvas(dp, getStyle());
	if (canvas == null) {
	    return null;
	}

	/* Create document */
	ReportDocument document = createDocument();

	// If a table fails to convert, the exception goes to the handler; when the handler returns
	// normally, the loop stops and a document holding only the children added so far is returned.
	try {
	    /* Fill document */
	    for (int i = 0; i < srcDocument.size(); i++) {
		AbstractDocument doc = srcDocument.getDocument(i);
		if (doc instanceof TableDocument) {
		    TableDocument td = (TableDocument) doc;
		    CanvasDocument cd = canvas.getDocument(td);
		    document.add(cd);
		} else {
		    document.add(doc);
		}
	    }
	} catch (Exception e) {
	    exceptionHandler.handleException(e);
	}

	return document;
    }

    public ReportDocument getImageDocument(OutputFormat outputFormat) throws DashboardException {
	// Locals are used so the null defaults below do not alter the final fields.
	Dimension size = preferredSize;
	Double scale = preferredScale;

	if (size == null) {
	    // Default image size in pixels when no preferences were given.
	    size = new Dimension(800, 600);
	}

	if (scale == null) {
	    scale = new Double(1.0);
	}

	/* Create document */
	ReportDocument document = createDocument();

	try {
	    DocumentHelper helper = DocumentHelper.getInstance(daoFactory);
	    for (int i = 0; i < srcDocument.size(); i++) {
		AbstractDocument doc = srcDocument.getDocument(i);
		if (doc instanceof TableDocument) {
		    TableDocument td = (TableDocument) doc;
		    // Each table is rendered separately with the same size, scale, dpi and style, so a
		    // report with two tables yields two images of identical dimensions; getStyle performs
		    // a fresh lookup for every table.
		    ImageDocument id = helper.getImageDocument(outputFormat, td, srcDocument.getDisplayProperties(), size,
			    scale, preferredDpi, getStyle());
		    document.add(id);
		} else {
		    document.add(doc);
		}
	    }
	} catch (Exception e) {
	    exceptionHandler.handleException(e);
	}

	return document;
    }

    /**
     * The page layout comes from the source document's oid, and its length unit must be read from
     * that layout, so the layout is fetched first. The theme comes from the evaluation data. All
     * three combine into the PageLayout given to the PDF factory.
     */
    public ImageDocument getPdfDocument() throws DashboardException {
	ThemeDao themeDao = daoFactory.getThemeDao();
	BeanThemeDefinition theme = themeDao.getDefinition(data.getThemeOid());
	PageLayoutDao pageLayoutDao = daoFactory.getPageLayoutDao();
	BeanPageLayout pl = pageLayoutDao.getCore(srcDocument.getPageLayoutOid());
	LengthUnitDao lengthUnitDao = daoFactory.getLengthUnitDao();
	BeanLengthUnit lu = lengthUnitDao.getCore(pl.getLengthUnitOID());
	PageLayout pageLayout = new PageLayout(pl, lu, theme);
	PDFiTextFactoryTable pdfFactory = new PDFiTextFactoryTable(daoFactory, srcDocument, data.getLocale(), pageLayout,
		data.getPersFieldList());
	// Filter values are passed so the export can print them alongside the data.
	pdfFactory.setReportFilterList(filterList);

	// Display top?
	pdfFactory.setDisplayReportTop(daoFactory.getJallavexInfoDao().isDisplayReportFilterTop());
	return pdfFactory.getImageDocument();
    }

    /**
     * Unlike the PDF export, no page layout is involved; the style and theme drive the sheet's
     * formatting.
     */
    public ImageDocument getXlsDocument() throws DashboardException {
	ThemeDao themeDao = daoFactory.getThemeDao();
	BeanThemeDefinition theme = themeDao.getDefinition(data.getThemeOid());
	XLSFactoryTable xlsFactory = new XLSFactoryTable(srcDocument, data.getLocale(), getStyle(), theme,
		data.getPersFieldList());
	xlsFactory.setFilterList(filterList);
	return xlsFactory.getImageDocument();
    }

    /**
     * Resolves the style by the name stored on the source document.
     */
    private BeanStyleDefinition getStyle() throws DashboardException {
	StyleHelper styleHelper = StyleHelper.getInstance(daoFactory);
	return styleHelper.getDefinition(srcDocument.getStyle());
    }

    /**
     * Indexes the user-supplied filters by name, so with duplicate names the last one wins. A null
     * value list gives an empty map, leaving only expression evaluation of the report's own filter
     * values.
     */
    public static List<? extends ReportFilter> cleanValueList(List<? extends ReportFilter> filterList,
	    List<? extends ReportFilter> valueFilterList, ExpressionEvaluationData data) throws DashboardException {
	ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
	Map<String, ReportFilter> filterMap = new HashMap<>();
	if (valueFilterList != null) {
	    for (ReportFilter filter : valueFilterList) {
		filterMap.put(filter.getName(), filter);
	    }
	}
	return cleanValueList(helper, filterList, filterMap, data);
    }

    /**
     * Mutates the given filter objects and returns a new list holding the same objects in the same
     * order, or null for a null input. First each filter's own values are evaluated. If a
     * same-named value filter exists, its useFilter flag is copied, and only when that flag is
     * true are the filter's values replaced by the evaluated override values. Example: filter
     * region with default values and an override region with useFilter true and values North ends
     * with the evaluated North values; with useFilter false it keeps its evaluated defaults.
     */
    private static List<ReportFilter> cleanValueList(ExpressionEvaluationHelper helper,
	    List<? extends ReportFilter> filterList, Map<String, ReportFilter> valueFilterMap,
	    ExpressionEvaluationData data) throws DashboardException {
	if (filterList == null) {
	    return null;
	}
	List<ReportFilter> dstFilterList = new ArrayList<>();
	for (int i = 0; i < filterList.size(); i++) {
	    ReportFilter filter = filterList.get(i);
	    Object[] values = filter.getValues();
	    if (values != null) {
		filter.setValues(helper.evaluateExpression(values, data));
	    }
	    ReportFilter filterValue = valueFilterMap.get(filter.getName());
	    if (filterValue != null) {
		filter.setUseFilter(filterValue.getUseFilter());
		if (filterValue.getUseFilter()) {
		    filter.setValues(helper.evaluateExpression(filterValue.getValues(), data));
		}
	    }
	    dstFilterList.add(filter);
	}
	return dstFilterList;
    }

    /**
     * Five constructor arguments are required; the rest are optional chainable settings read by
     * the three build methods.
     */
    public static class Builder {

	private final DaoFactory daoFactory;

	private final ExpressionEvaluationData data;

	private final AbstractBeanReport report;

	private Dimension preferredSize;

	private Integer preferredDpi;

	private Double preferredScale;

	/**
	 * When true, build(TableHelper, int) skips fillValueList, so filters carry no lists of
	 * selectable values.
	 */
	private boolean withoutAvailableFilterValues;

	/**
	 * Set through doNotExecuteReport; when true, the live path only checks parameters and produces
	 * a document without data.
	 */
	private boolean reportFilterFirst;

	/**
	 * When true, the live path is taken whatever the report's execution mode is.
	 */
	private boolean preview;

	/**
	 * Copied onto the document built in getReportDocument.
	 */
	private final boolean customized;

	private ThresholdUsage thresholdUsage;

	/**
	 * User filter values laid over the report's filters by getReportFilterList.
	 */
	private List<? extends ReportFilter> filterList;

	/**
	 * Together with filterName, selects which stored document the batch path loads.
	 */
	private Date dateHisto;

	private String filterName;

	private ExceptionHandler exceptionHandler;

	public Builder(DaoFactory daoFactory, ExceptionHandler exceptionHandler, AbstractBeanReport report,
		ExpressionEvaluationData data, boolean customized) {
	    this.daoFactory = daoFactory;
	    this.exceptionHandler = exceptionHandler;
	    this.report = report;
	    this.data = data;
	    this.customized = customized;
	}

	public Builder preview(boolean preview) {
	    this.preview = preview;
	    return this;
	}

	public Builder withoutAvailableFilterValues(boolean withoutAvailableFilterValues) {
	    this.withoutAvailableFilterValues = withoutAvailableFilterValues;
	    return this;
	}

	/**
	 * Stored under reportFilterFirst; both names refer to the same switch.
	 */
	public Builder doNotExecuteReport(boolean doNotExecuteReport) {
	    reportFilterFirst = doNotExecuteReport;
	    return this;
	}

	public Builder imagePreferences(Dimension preferredSize, Double preferredScale, Integer preferredDpi) {
	    this.preferredSize = preferredSize;
	    this.preferredScale = preferredScale;
	    this.preferredDpi = preferredDpi;
	    return this;
	}

	public Builder thresholdUsage(ThresholdUsage thresholdUsage) {
	    this.thresholdUsage = thresholdUsage;
	    return this;
	}

	public Builder batchFilter(Date dateHisto, String filterName) {
	    this.dateHisto = dateHisto;
	    this.filterName = filterName;
	    return this;
	}

	public Builder filterList(List<? extends ReportFilter> filterList) {
	    this.filterList = filterList;
	    return this;
	}

	/**
	 * With a null document this delegates to build(). Otherwise the given document is reused: in
	 * the live case its filter expressions are re-evaluated with an empty override map, so no user
	 * values apply, and in batch mode the filter list stays null. updateDisplayType is not applied
	 * on this path.
	 */
	public ReportDocumentHelper build(ReportDocument document) throws DashboardException {
	    if (document == null) {
		return build();
	    }
	    List<? extends ReportFilter> reportFilterList = null;
	    if (preview || report.getExecutionMode() == 0) {
		ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
		reportFilterList = cleanValueList(helper, document.getFilterList(), new HashMap<String, ReportFilter>(),
			data);
	    }
	    return new ReportDocumentHelper(this, document, reportFilterList);
	}

	/**
	 * In the live path tableHelper must be non-null, since its filter list is read at once; the
	 * batch path accepts null and then passes a null filter list.
	 */
	public ReportDocumentHelper build(TableHelper tableHelper, int executionMode) throws DashboardException {
	    try {
		ReportDocument document = null;
		if (preview || executionMode == 0) {
		    // The document receives the same filter list that the TableHelper executes with.
		    document = getReportDocument(tableHelper, tableHelper.getFilterList(), reportFilterFirst);
		    // Value lists are filled after the document is built, on the same filter objects held
		    // in the TableHelper's list.
		    if (!withoutAvailableFilterValues) {
			ValueListHelper vlh = ValueListHelper.getInstance(daoFactory, data, tableHelper.getQuery(), report);
			fillValueList(vlh, tableHelper.getFilterList());
		    }
		} else {
		    TaskDao taskDao = daoFactory.getTaskDao();
		    DbTaskFilter taskFilter = new DbTaskFilter();
		    taskFilter.setTaskTypeSet(EnumSet.of(TaskType.TASK_TYPE_DOCUMENT_EXPORT));
		    taskFilter.setReportOid(report.getObjectID());
		    // The first listed document-export task for this report is used; when none exists a
		    // noBatchReportFound exception is raised.
		    List<?> list = taskDao.listAll(taskFilter, 2);
		    int taskOid = 0;
		    if (list == null || list.isEmpty()) {
			throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException(
				"noBatchReportFound", null, null);
		    } else {
			taskOid = ((BeanTask) list.get(0)).getObjectID();
		    }
		    BatchHelper batchHelper = BatchHelper.getInstance(daoFactory);
		    // Loads the stored result of that task for the requested date and filter name.
		    document = batchHelper.getDocument(taskOid, dateHisto, filterName, data, ReportDocument.class);
		    // Stored documents get their edit access from the current execution context.
		    fillEditProperty(document);
		}
		// Applied to both the live and the stored document so the canvas flag matches the current
		// rules.
		updateDisplayType(daoFactory, document.getDisplayProperties());

		return new ReportDocumentHelper(this, document,
			tableHelper == null ? null : tableHelper.getFilterList());
	    } catch (Exception e) {
		// Dashboard exceptions, checked or runtime, are rethrown unchanged; anything else is
		// wrapped in a DashboardException.
		if (e instanceof DashboardException) {
		    throw (DashboardException) e;
		}
		if (e instanceof DashboardRuntimeException) {
		    throw (DashboardRuntimeException) e;
		}
		throw new DashboardException(e);
	    }
	}

	/**
	 * Entry point from a report alone. In the live case the final query and cleaned filters are
	 * resolved and a TableHelper is configured; in batch mode tableHelper stays null, which
	 * build(TableHelper, int) allows on that path. Any failure is passed to logException and the
	 * exception it returns is thrown.
	 */
	public ReportDocumentHelper build() throws DashboardException {
	    try {
		List<? extends ReportFilter> reportFilterList = null;
		TableHelper tableHelper = null;
		// Same test as in build(TableHelper, int), because the report's own execution mode is
		// passed there.
		if (preview || report.getExecutionMode() == 0) {
		    /* Get query */
		    QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
		    IQueryDefinition query = queryHelper.getFinal(report.getQueryName());

		    /* Get filter list */
		    reportFilterList = getReportFilterList(query);

		    /* Create TableHelper */
		    tableHelper = TableHelper.getInstance(daoFactory);
		    tableHelper.setPreview(preview);
		    tableHelper.setReport(report);
		    tableHelper.setQuery(query);
		    tableHelper.setThresholdUsage(thresholdUsage);
		    tableHelper.setData(data);
		    // This list becomes both the TableHelper's filters and, later, the document's filter
		    // list.
		    tableHelper.setFilterList(reportFilterList);
		}

		return build(tableHelper, report.getExecutionMode());
	    } catch (Exception e) {
		throw exceptionHandler.logException(e);
	    }
	}

	/**
	 * Takes the report's filters for this query and lays the builder's user values over them by
	 * name.
	 */
	private List<? extends ReportFilter> getReportFilterList(IQueryDefinition query) throws DashboardException {
	    ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
	    List<ReportFilter> list = reportHelper.getFilterList(report, query, data);

	    return cleanValueList(list, filterList, data);
	}

	/**
	 * Matches each filter by name to the full filter definitions of the report and query; filters
	 * with no match are left untouched. Plain filters get their complete value list. Hierarchical
	 * filters are filled only when the definition is a FullReportFilterDS, and then only their
	 * first hierarchical element. A failure on one filter is logged and the loop moves on, so the
	 * remaining filters are still filled.
	 */
	private void fillValueList(ValueListHelper vlh, List<? extends ReportFilter> filterList)
		throws DashboardException {
	    if (filterList == null) {
		return;
	    }
	    List<FullReportFilter> fullFilterList = FullFilterListHelper.getFullFilterList(vlh.getReport(),
		    vlh.getQuery());
	    ListHelper listHelper = ListHelper.getInstance();
	    Map<String, FullReportFilter> fullFilterMap = listHelper.getMapByName(fullFilterList);
	    for (int i = 0; i < filterList.size(); i++) {
		ReportFilter filter = filterList.get(i);
		FullReportFilter fullFilter = fullFilterMap.get(filter.getName());
		if (fullFilter != null) {
		    try {
			if (!filter.isHierarchicalFilter()) {
			    filter.setValueList(vlh.getValueList(fullFilter));
			} else if (fullFilter instanceof FullReportFilterDS) {
			    HierarchicalElement hierarchicalFilter = filter.getHierarchicalEltList().get(0);
			    hierarchicalFilter.setValueList(
				    vlh.getFirstHierarchicalValueList((FullReportFilterDS) fullFilter,
					    hierarchicalFilter.getName()));
			}
		    } catch (Exception e) {
			exceptionHandler.logException(e);
		    }
		}
	    }
	}

	/**
	 * Builds a live document from the report definition. The description and comment take the
	 * entry for the evaluation locale, while the full description map is kept as well. The style
	 * name comes from the resolved style definition.
	 */
	private ReportDocument getReportDocument(TableHelper tableHelper, List<? extends ReportFilter> reportFilterList,
		boolean doNotExecuteReport) throws DashboardException {
	    StyleHelper styleHelper = StyleHelper.getInstance(daoFactory);
	    BeanStyleDefinition style = styleHelper.getDefinition(report.getStyleName());
	    PageLayoutDao pageLayoutDao = daoFactory.getPageLayoutDao();
	    BeanPageLayout pl = pageLayoutDao.getCore(report.getPageLayoutOID());
	    JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
	    BeanPRPInfo info = jallavexInfoDao.getJallavexInfo();

	    ReportDocument document = new ReportDocument();
	    document.setObjectID(report.getObjectID());
	    document.setName(report.getName());
	    document.setDescription(report.getDescriptionMap().get(data.getLocale()));
	    document.getDescriptionMap().putAll(report.getDescriptionMap());
	    document.setSessionType(SessionType.DOCUMENT);
	    document.setComment(report.getCommentMap().get(data.getLocale()));
	    document.setStyle(style.getName());

	    document.setPageLayoutOid(report.getPageLayoutOID());
	    document.setPageLayoutName(pl.getName());
	    // Set on the TableHelper before the table is produced below, so the layout's section break
	    // setting is in place when the document is built.
	    tableHelper.setPageBreakOnSection(pl.getPageBreakOnSection());

	    /*
	     * Display properties
	     */
	    DisplayTypeFactory factory = new DisplayTypeFactory();
	    DisplayProperties displayType = factory.getProperties(report.getDisplayProperties());
	    document.setDisplayProperties(displayType);

	    document.setFilterContent(report.getFilterContent());
	    document.setFilterPosition(report.getFilterPosition());
	    document.setCommentPosition(report.getCommentPosition());
	    document.setShowFilterFirst(report.isShowFilterFirst());
	    // Only standard report beans carry the header flag and sentinel commands; other reports
	    // keep the document defaults.
	    if (report instanceof BeanReportStd) {
		document.setShowHeader(((BeanReportStd) report).isShowHeaders());
		document.setCommands(((BeanReportStd) report).getSentinelCommands().getAllCommands());
	    }
	    document.setRowsPerPage(report.getRowsPerPage());
	    document.setFilterList(reportFilterList);
	    // The document counts as standard when the report type is 0.
	    document.setStandard(report.getReportType() == 0);
	    document.setCustomized(customized);
	    document.setHtmlAllowed(info.isHtmlAllowedInReports());
	    document.setPdfExportEnabled(report.isPdfExportEnabled());
	    document.setXlsExportEnabled(report.isXlsExportEnabled());
	    // Automatic validation needs both the global setting and the report's own flag.
	    document.setAutoValidateFilter(info.isAutoValidateFilter() && report.isAutoValidateFilter());

	    try {
		// Either runs the query and copies the resulting children, ignored-data flag and time
		// labels, or only validates the parameters.
		if (!doNotExecuteReport) {
		    ReportDocument rd = tableHelper.getDocument();
		    document.addAll(rd);
		    document.setIgnoredDatas(rd.isIgnoredDatas());
		    addTimeAxisLabels(document);
		} else {
		    /*
		     * The request is not executed, only the parameters are
		     * checked
		     */
		    tableHelper.checkParameters();
		}
	    } catch (Exception e) {
		// When the handler returns normally, the document is returned without the data that
		// failed.
		exceptionHandler.handleException(e);
	    }
	    return document;
	}

	/**
	 * add time Axis Labels to the document if its display type uses a time
	 * axis
	 * 
	 * @param document
	 *            to modify
	 */
	private void addTimeAxisLabels(ReportDocument document) {
	    // Only the first TableDocument is used, and only when the display type uses a time axis.
	    DisplayProperties displayProperties = document.getDisplayProperties();
	    if (BeanDisplayType.isTimeAxis(displayProperties.getDisplayType())) {
		Table table = null;
		for (Document d : document) {
		    if (d instanceof TableDocument) {
			table = ((TableDocument) d).getTable();
			break;
		    }
		}
		if (table == null) {
		    return;
		}
		List<String> timeAxisLabels = new ArrayList<>();
		// The list is attached before it is filled, so a table with no usable dates leaves an
		// empty list on the document.
		document.setTimeAxisLabels(timeAxisLabels);

		Date tMin = null;
		Date tMax = null;
		ColRow col = TableFactory.getFinalCol(table, 0);

		// Scans column 0 from row 1 on, skipping row 0. Date values are used directly and Number
		// values are read as epoch milliseconds; other values and unreadable cells are ignored.
		int nbRows = TableFactory.getFinalNbRows(table);
		// find min and max for t axis
		for (int i = 1; i < nbRows; i++) {
		    Object value = null;
		    try {
			value = TableFactory.getFinalCellElt(col, i, 0).getValue();
		    } catch (Exception e) { // NOPMD
			// there is no value here
			value = null;
		    }
		    if (value != null) {
			Date date = null;
			if (value instanceof Date)
			    date = (Date) value;
			if (value instanceof Number)
			    date = new Date(((Number) value).longValue());
			// Tracks the earliest and latest dates found; the first date seeds both bounds.
			if (date != null) {
			    if (tMin == null)
				tMin = date;
			    if (tMax == null)
				tMax = date;
			    if (date.after(tMax))
				tMax = date;
			    if (date.before(tMin))
				tMin = date;
			}
		    }
		}

		// create TimeAxis
		if (tMin == null || tMax == null) {
		    // if there is no data
		    return;
		}
		Date lDate = tMin;
		MessageFormat dateMF = null;
		// The calendar uses the table's time zone and locale and starts at the earliest date; it
		// drives the stepping below.
		Calendar lCal = Calendar.getInstance(table.getTimeZone(), table.getLocale());
		lCal.setTime(tMin);

		try {
		    String dateFormat = null;
		    // The pattern is read from element 1 of the first row or first column, depending on
		    // the table's inversion flag. A bare {0} pattern, or any failure while reading it,
		    // leaves dateMF null so a default is chosen.
		    if (TableFactory.getColRowInv(table))
			dateFormat = TableFactory.getFinalCellElt(TableFactory.getFinalRow(table, 0), 1, 0)
				.getFormat();
		    else
			dateFormat = TableFactory.getFinalCellElt(TableFactory.getFinalCol(table, 0), 1, 0).getFormat();
		    if (!"{0}".equals(dateFormat))
			dateMF = new MessageFormat(dateFormat, table.getLocale());
		} catch (Exception e) { // NOPMD
		    // there is no MessageFormat
		}
		if (dateMF == null) {
		    // create a DateFormat
		    long ext = (tMax.getTime() - tMin.getTime()) / 6L;
		    // The choice uses one sixth of the time span, in milliseconds: up to 1 hour gives
		    // minutes, up to 40 hours whole hours, up to 280 hours days, up to 1240 hours weeks,
		    // up to 10200 hours months, and years beyond that. Example: a 3-day span is 259200000
		    // ms, and a sixth of it, 43200000, is at most 144000000, so the pattern dd/MM/yyyy
		    // HH:00 is chosen.
		    if (ext <= 3600000L)
			dateMF = new MessageFormat("{0,date,dd/MM/yyyy HH:mm}");
		    else if (ext <= 144000000L)
			dateMF = new MessageFormat("{0,date,dd/MM/yyyy HH:00}");
		    else if (ext <= 1008000000L)
			dateMF = new MessageFormat("{0,date,dd/MM/yyyy}");
		    else if (ext <= 4464000000L)
			dateMF = new MessageFormat("{0,date,ww/yyyy}");
		    else if (ext <= 36720000000L)
			dateMF = new MessageFormat("{0,date,MM/yyyy}");
		    else
			dateMF = new MessageFormat("{0,date,yyyy}");
		}

		// the step is the finest calendar field found in the pattern
		Format[] lF = dateMF.getFormats();
		// The Calendar constants used here grow as the field gets finer (YEAR < MONTH <
		// WEEK_OF_YEAR < WEEK_OF_MONTH < DATE < HOUR_OF_DAY < MINUTE), so keeping the largest
		// gives the finest step. For example dd/MM/yyyy HH:00 steps by HOUR_OF_DAY. A format with
		// no date subformat keeps YEAR, and seconds, milliseconds and time zones never refine the
		// step.
		int datePart = Calendar.YEAR;
		for (int i = 0; i < lF.length; i++) {
		    if (lF[i] instanceof SimpleDateFormat) {
			SimpleDateFormat dF = (SimpleDateFormat) lF[i];
			char pat[] = dF.toPattern().toCharArray();
			for (int j = 0; j < pat.length; j++) {
			    switch (pat[j]) {
			    case 'G': // (Era designator)
				break;
			    case 'y': // (Year)
				if (datePart < Calendar.YEAR)
				    datePart = Calendar.YEAR;
				break;
			    case 'M': // (Month in year)
				if (datePart < Calendar.MONTH)
				    datePart = Calendar.MONTH;
				break;
			    case 'w': // (Week in year)
				if (datePart < Calendar.WEEK_OF_YEAR)
				    datePart = Calendar.WEEK_OF_YEAR;
				break;
			    case 'W': // (Week in month)
				if (datePart < Calendar.WEEK_OF_MONTH)
				    datePart = Calendar.WEEK_OF_MONTH;
				break;
			    case 'D': // (Day in year)
			    case 'd': // (Day in month)
			    case 'E': // (Day in week)
			    case 'F': // (Day of week in month)
				if (datePart < Calendar.DATE)
				    datePart = Calendar.DATE;
				break;
			    case 'a': // (Am/pm marker)
			    case 'H': // (Hour in day (0-23))
			    case 'k': // (Hour in day (1-24))
			    case 'K': // (Hour in am/pm (0-11))
			    case 'h': // (Hour in am/pm (1-12))
				if (datePart < Calendar.HOUR_OF_DAY)
				    datePart = Calendar.HOUR_OF_DAY;
				break;
			    case 'm': // (Minute in hour)
				if (datePart < Calendar.MINUTE)
				    datePart = Calendar.MINUTE;
				break;
			    case 'S': // (Millisecond)
			    case 'z': // (General time zone)
			    case 'Z': // (RFC 822 time zone)
			    default:
				break;
			    }
			}
		    }
		}

		// add dates
		while (lDate.before(tMax)) {
		    // Each label formats the current date before the calendar advances one step, and the
		    // loop stops at the first date not before tMax. Example: daily steps from the 1st to
		    // the 4th give labels for the 1st, 2nd and 3rd. When tMin equals tMax, no labels are
		    // produced.
		    Object[] lParam = { lDate };
		    String label = dateMF.format(lParam);
		    lCal.add(datePart, 1);
		    lDate = lCal.getTime();
		    timeAxisLabels.add(label);
		}
	    }
	}

	/**
	 * Edit access is granted only when the report access level for the execution context equals 2.
	 */
	private void fillEditProperty(ReportDocument rd) {
	    WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
	    boolean editAccess = workspaceDao
		    .getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.REPORT)
		    .getAccessLevel() == 2;
	    rd.setEditAccess(editAccess);
	}
    }

    /**
     * Only chart properties are changed. The listed 3D and bar-in-rows types are drawn without
     * canvas, and every other chart type except maps is drawn with it. A map's setting follows its
     * map definition, and a map with no map type keeps its current value.
     */
    public static void updateDisplayType(DaoFactory daoFactory, DisplayProperties displayType) {
	if (displayType instanceof AbstractChartProperties) {
	    AbstractChartProperties cp = (AbstractChartProperties) displayType;
	    switch (displayType.getDisplayType()) {
	    case BAR_CHART_3D:
	    case COLUMN_CHART_3D:
	    case LINE_CHART_3D:
	    case LINE_CHART_3D_TA:
	    case PIE_CHART_3D:
	    case BAR_CHART_IN_ROWS:
	    case STACKED_COLUMN_CHART_3D:
		cp.setCanvasEnabled(Boolean.FALSE);
		break;
	    case MAP_CHART:
		if (displayType instanceof MapChartProperties) {
		    MapChartProperties mcp = (MapChartProperties) displayType;
		    if (mcp.getMapType() != null) {
			MapDefinitionDao mapDefinitionDao = daoFactory.getMapDefinitionDao();
			MapInfo mi = mapDefinitionDao.getMapInfo(mcp.getMapType());
			// When no map definition is found, canvas stays enabled.
			mcp.setCanvasEnabled(mi == null ? true : mi.isCanvasSupported());
		    }
		}
		break;
	    default:
		cp.setCanvasEnabled(Boolean.TRUE);
		break;
	    }
	}
    }
}
