/*
 * Builds the documents a dashboard client receives and checks access to them, using one DAO
 * factory fixed when the instance is made. getMetricDataDocument turns a named metric task into a
 * report holding one table of metric, target and value, with evaluated thresholds.
 * getMetricDocument then either returns that report as is or copies it for an image or JSON
 * format, converting each table child into a canvas or an image through getImageDocument.
 * getExternalDocument assembles the link or plugin settings for an external application, and
 * getDocumentAccessLevelForEC picks a workspace access lookup per session type. Every method
 * except the access lookup sends any failure through getException, so callers only ever see
 * DashboardException.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.canvas.Canvas;
import com.jallavex.dashboard.chart.ComponentPaintableWrapper;
import com.jallavex.dashboard.chart.IChart;
import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.chart.TAChart;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.MetricResultDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.document.factory.AbstractImageFactory;
import com.jallavex.dashboard.document.factory.CanvasFactory;
import com.jallavex.dashboard.document.factory.ChartFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.ExtSessionHelper;
import com.jallavex.dashboard.model.helper.Helper;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.PanelCommand;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.util.ThresholdHelper;
import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.CellHeader;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.CellValue;
import com.jallavex.dashboard.value.chart.CellValueElt;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AbstractChartProperties;
import com.jallavex.dashboard.value.chart.properties.GaugeChartProperties;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanExtSessionDefinition;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanTaskMetricResult;
import com.jallavex.dashboard.value.data.Position;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.structure.AbstractDocument;
import com.jallavex.dashboard.value.structure.CanvasDocument;
import com.jallavex.dashboard.value.structure.ExternalDocument;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.ColorList;
import com.jallavex.dashboard.value.util.Expression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.Severity;
import com.jallavex.dashboard.value.util.Threshold;
import com.jallavex.dashboard.value.util.Thresholds;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Each instance holds only the DAO factory and the evaluator from
 * ExpressionEvaluationHelper.getInstance(). Nothing is cached between calls.
 */
public final class DocumentHelper {

    /**
     * Evaluates target and threshold values that are Expressions against the caller's
     * ExpressionEvaluationData. Locals named helper in getImageDocument and getExternalDocument
     * hide this field.
     */
    private final ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
    /**
     * Source of every DAO used here, and also passed to the chart, canvas, Helper and
     * ExtSessionHelper factories.
     */
    private final DaoFactory daoFactory;

    /**
     * Session oids given to getAccessLevelForEC for CONTROL_PANEL, METRIC_PANEL and STRATEGY_MAP,
     * the three types whose access is looked up without a name.
     */
    private static final int CONTROL_PANEL_SESSION_OID = 10;
    private static final int METRIC_PANEL_SESSION_OID = 36;
    private static final int STRATEGY_MAP_SESSION_OID = 37;

    /**
     * Returns a new instance on every call, bound to the given factory.
     */
    public static final DocumentHelper getInstance(DaoFactory daoFactory) {
        return new DocumentHelper(daoFactory);
    }

    private DocumentHelper(DaoFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    /**
     * Renders one table document as an image in the given format and records geometry and the time
     * window on the result. It returns null when the table has no data. scale must be non-null
     * because it is unboxed below; getMetricDocument defaults it to 1.
     */
    public ImageDocument getImageDocument(OutputFormat format, TableDocument tableDocument, DisplayProperties dp, Dimension dim, Double scale, Integer dpi,
            BeanStyleDefinition style) throws DashboardException {
        try {
            // if the table has no data, no image is returned
            Table table = tableDocument.getTable();
            if (!TableFactory.hasData(table)) {
                return null;
            }
            IPaintable paintable;
            BeanDisplayType displayType = dp == null ? null : dp.getDisplayType();
            // Only TABLE and SEARCH are drawn as an encoded panel component. Every other display
            // type takes the chart path, which casts dp to AbstractChartProperties.
            if (displayType == BeanDisplayType.TABLE || displayType == BeanDisplayType.SEARCH) {
                PanelCommand panelCommand = new PanelCommand(style);
                com.jallavex.dashboard.util.TableHelper helper = new com.jallavex.dashboard.util.TableHelper();
                helper.encodeTable(tableDocument, panelCommand, table.getLocale());
                // Wrapping the component lets the image factory paint tables and charts through
                // the same IPaintable interface.
                paintable = new ComponentPaintableWrapper(panelCommand.getComponent());
            } else {
                AbstractChartProperties chartProperties = (AbstractChartProperties) dp;
                IChart chart = ChartFactory.getInstance(daoFactory).getChart(chartProperties.getDisplayType(), chartProperties, table, style);
                // Restores the page the caller was viewing before the chart's screen values are
                // read back below.
                if (tableDocument.getCurrentPage() != null) {
                    chart.setScreen(tableDocument.getCurrentPage());
                }
                // Time-axis charts get the document's start and end, so the drawn window matches
                // the one copied onto the image further down.
                if (chart instanceof TAChart) {
                    TAChart taChart = (TAChart) chart;
                    taChart.setEnd(tableDocument.getTimeAxisEnd());
                    taChart.setStart(tableDocument.getTimeAxisStart());
                }
                // Writes the chart's paging back to the table document. The document stores one
                // less than the chart's screen number, so chart screen 3 is stored as 2.
                tableDocument.setScreenColumns(chart.getScreenColumns());
                tableDocument.setScreen(chart.getScreen() - 1);
                paintable = chart;
            }
            AbstractImageFactory factory = AbstractImageFactory.getInstance(format);
            ImageDocument imageDocument = factory.getImageDocument(tableDocument, paintable, dim, scale.doubleValue(), dpi, false);
            // A size reported by the paintable overrides the image width and height. Otherwise the
            // values the factory set are kept.
            if (paintable.getSize() != null) {
                imageDocument.setImageWidth(paintable.getSize().width);
                imageDocument.setImageHeight(paintable.getSize().height);
            }
            if (paintable instanceof TAChart) {
                TAChart taChart = (TAChart) paintable;
                // The axis rectangle is mapped to image edges in Java2D coordinates, where Y grows
                // downward: min X is left, max X is right, max Y is bottom and min Y is top. Each
                // value is truncated by the int cast, so 12.7 becomes 12.
                Rectangle2D r = taChart.getAxisRect();
                if (r != null) {
                    imageDocument.setLeftAxis((int) r.getMinX());
                    imageDocument.setRightAxis((int) r.getMaxX());
                    imageDocument.setBottomAxis((int) r.getMaxY());
                    imageDocument.setTopAxis((int) r.getMinY());
                }
            }
            imageDocument.setTimeAxisEnd(tableDocument.getTimeAxisEnd());
            imageDocument.setTimeAxisStart(tableDocument.getTimeAxisStart());
            return imageDocument;
        } catch (Exception e) {
            throw getException(e);
        }
    }

    /**
     * A DashboardException logs itself and is returned unchanged, so its code and message survive.
     * Any other exception is logged at error level under this class's logger and wrapped in a new
     * DashboardException.
     */
    protected DashboardException getException(Exception e) {
        Logger log = Logger.getLogger(getClass());
        if (e instanceof DashboardException) {
            ((DashboardException) e).log(log);
            return (DashboardException) e;
        }
        log.error(e, e);
        return new DashboardException(e);
    }

    /**
     * Loads the external application definition by name and copies its identity and descriptions.
     * It computes the filters that can be passed to it, then sets either its fixed plugin URL or a
     * built link.
     */
    public ExternalDocument getExternalDocument(String name, List<? extends ReportFilter> filterList, ExpressionEvaluationData data)
            throws DashboardException {
        try {
            ExternalDocument document = new ExternalDocument();
            Helper helper = Helper.getInstance(daoFactory);
            BeanExtSessionDefinition extSession = helper.get(daoFactory.getExternSessionDao(), name, 2,
                    BeanExtSessionDefinition.class);
            document.setObjectID(extSession.getObjectID());
            document.setName(extSession.getName());
            // Only the entry for the evaluation locale becomes the description. The whole map is
            // copied as well, so other locales stay available.
            document.setDescription(extSession.getDescriptionMap().get(data.getLocale()));
            document.getDescriptionMap().putAll(extSession.getDescriptionMap());

            // Generate the link to the external application
            // ...based on the parameters defined
            // on the external application definition and the data
            // available in the execution context
            ExtSessionHelper externSessionHelper = ExtSessionHelper.getInstance(daoFactory);
            // This filtered list is used both to build the link and as the document's filter list,
            // so both see the same filters.
            List<ReportFilter> finalFilterList = externSessionHelper.getLinkableFilterList(extSession.getParameterList(), filterList, data);

            // In plugin mode the URL is taken unchanged from the definition. Otherwise UrlHelper
            // builds it from the definition, the final filters, the data and
            // data.getPersFieldList().
            if (extSession.isPluginMode()) {
                document.setUrl(extSession.getUrl());
            } else {
                UrlHelper urlHelper = new UrlHelper();
                urlHelper.setData(data);
                urlHelper.setExtSession(extSession);
                urlHelper.setFilterList(finalFilterList);
                urlHelper.setValueList(data.getPersFieldList());
                document.setUrl(urlHelper.getUrl());
            }
            document.setFilterList(finalFilterList);

            // the plugin mode is active if we have to generate a plugin
            // instead of an HTML link.
            document.setPluginMode(extSession.isPluginMode());

            document.setBootClass(extSession.getBootClass());

            JallavexInfoDao infoDao = daoFactory.getJallavexInfoDao();
            // Filters are auto-validated only when both the global info DAO and this definition
            // allow it.
            document.setAutoValidateFilter(infoDao.isAutoValidateFilter() && extSession.isAutoValidateFilter());

            return document;
        } catch (Exception e) {
            throw getException(e);
        }
    }

    /**
     * Looks up the metric task by name and opens its result for the entity in data. It wraps a
     * metric table in a report shown as an interactive gauge with legend 0 and a hidden comment.
     */
    public ReportDocument getMetricDataDocument(String metricName, ExpressionEvaluationData data) throws DashboardException {
        try {
            int entityOid = data.getEntityOid();

            TaskDao taskDao = daoFactory.getTaskDao();
            BeanTaskDefinition taskDef = (BeanTaskDefinition) taskDao.getDefinition(metricName);
            // A null definition also fails instanceof, so an unknown name or a non-metric task
            // ends in a DashboardException with no message.
            if (!(taskDef instanceof BeanTaskMetric)) {
                throw new DashboardException();
            }

            BeanTaskMetric task = (BeanTaskMetric) taskDef;

            MetricResultDao metricResultDao = daoFactory.getMetricResultDao();
            BeanTaskMetricResult taskResult = metricResultDao.open(task, entityOid);

            // The localized description is used both as the metric label in the table and as the
            // document description.
            String desc = taskDef.getDescriptionMap().get(data.getLocale());
            Table table = getMetricTable(taskResult, desc, data);

            GaugeChartProperties chartProperties = new GaugeChartProperties();
            chartProperties.setLegend(0);
            chartProperties.setInteractive(Boolean.TRUE);

            chartProperties.setDisplayType(BeanDisplayType.GAUGE_CHART2);
            // The display type is set before this call, so updateDisplayType receives GAUGE_CHART2
            // on the properties.
            ReportDocumentHelper.updateDisplayType(daoFactory, chartProperties);

            ReportDocument srcDocument = new ReportDocument();
            srcDocument.setObjectID(task.getObjectID());
            srcDocument.setSessionType(SessionType.METRIC);
            srcDocument.setName(task.getName());
            srcDocument.setDescription(desc);
            srcDocument.getDescriptionMap().putAll(task.getDescriptionMap());

            srcDocument.setDisplayProperties(chartProperties);
            srcDocument.setShowFilterFirst(false);
            srcDocument.setCommentPosition(Position.HIDDEN);
            srcDocument.setCustomized(false);

            // The report gets a single table child. getMetricDocument later converts children of
            // this type.
            TableDocument td = new TableDocument();
            td.setTable(table);
            srcDocument.add(td);
            return srcDocument;
        } catch (Exception e) {
            throw getException(e);
        }
    }

    /**
     * Returns the metric document converted to the requested output format.
     * 
     * @param metricDocument
     *            the source metric document
     * @param data
     *            the evaluation data
     * @param outputFormat
     *            the format of the output
     * @param size
     *            the size of the generated images
     * @param scale
     *            the scale of the generated images
     * @param dpi
     *            the resolution of the generated images
     * @return the metric document
     * @throws DashboardException
     */
    public ReportDocument getMetricDocument(ReportDocument metricDocument, ExpressionEvaluationData data, OutputFormat outputFormat,
            Dimension size, Double scale, Integer dpi) throws DashboardException {
        // Converts a metric report for the requested format. DATA returns the source object
        // itself, not a copy. GIF, JPEG, PDF, PNG and JSON build a new report with the source's
        // metadata. Any other format returns null.
        try {

            // A zero width or height, for example 0x600, replaces the whole size with 800x600 so
            // images can still be generated.
            if (size.width == 0 || size.height == 0) {
                // We set a size by default so that the image generation can be made
                size = new Dimension(800, 600);
            }

            // the scale is used to adjust the size of some elements inside the image
            if (scale == null) {
                scale = new Double(1);
            }

            ReportDocument document = null;

            // A missing format is handled as DATA, so the source document is returned unchanged.
            if (outputFormat == null) {
                outputFormat = OutputFormat.DATA;
            }

            switch (outputFormat) {
            case DATA:
                document = metricDocument;
                break;
            case GIF:
            case JPEG:
            case PDF:
            case PNG:
            case JSON:
                document = new ReportDocument();
                // we keep as much information as possible from the original report
                document.setObjectID(metricDocument.getObjectID());
                document.setName(metricDocument.getName());
                document.setSessionType(SessionType.METRIC);
                document.setDescription(metricDocument.getDescription());
                document.getDescriptionMap().putAll(metricDocument.getDescriptionMap());

                document.setComment(metricDocument.getComment());
                document.setStyle(metricDocument.getStyle());
                document.setPageLayoutOid(metricDocument.getPageLayoutOid());
                document.setPageLayoutName(metricDocument.getPageLayoutName());
                document.setDisplayProperties(metricDocument.getDisplayProperties());
                document.setCustomized(metricDocument.isCustomized());

                document.setFilterPosition(metricDocument.getFilterPosition());
                document.setCommentPosition(metricDocument.getCommentPosition());
                document.setShowFilterFirst(metricDocument.isShowFilterFirst());
                document.setFilterList(metricDocument.getFilterList());

                document.setRowsPerPage(metricDocument.getRowsPerPage());

                document.setStandard(metricDocument.isStandard());
                BeanStyleDefinition style = null;
                Canvas canvas = null;

                // Only JSON creates a canvas. For the image formats canvas stays null, so every
                // table child goes through getImageDocument.
                if (outputFormat == OutputFormat.JSON) {
                    CanvasFactory cf = CanvasFactory.getInstance(daoFactory);
                    DisplayProperties dp = metricDocument.getDisplayProperties();
                    canvas = cf.createCanvas(dp, style);
                }

                for (int i = 0; i < metricDocument.size(); i++) {
                    AbstractDocument doc = metricDocument.getDocument(i);
                    if (doc instanceof TableDocument) {
                        TableDocument td = (TableDocument) doc;
                        CanvasDocument cd = null;
                        // the document is converted into a Canvas Document
                        if (canvas != null) {
                            // When the canvas yields no document for a table, that table falls
                            // back to image rendering. The display properties used there are the
                            // ones just copied from the source.
                            cd = canvas.getDocument(td);
                        }
                        if (cd != null) {
                            document.add(cd);
                        } else {
                            ImageDocument id = getImageDocument(outputFormat, td, document.getDisplayProperties(), size, scale, dpi, style);
                            document.add(id);
                        }
                    } else {
                        // Children that are not tables are added as they are, in their original
                        // order.
                        document.add(doc);
                    }
                }
                break;
            default:
                break;
            }

            return document;
        } catch (Exception e) {
            throw getException(e);
        }
    }

    /**
     * Builds a table with a header row of Metric, Target and Value and a data row holding the
     * description, target and metric, both formatted with the metric format. It attaches
     * thresholds evaluated to Doubles plus an extra target threshold, then transposes the table.
     */
    private Table getMetricTable(BeanTaskMetricResult taskResult, String description, ExpressionEvaluationData data) throws DashboardException {
        Table table = null;
        try {
            // The 3 matches the three cells filled in each row below.
            table = TableFactory.getStdTable(data.getTimeZone(), data.getLocale(), 3);
            ColorList colorList = new ColorList();
            // The first color uses the same string as the target severity set further down.
            colorList.addColor("7D9DEC");
            colorList.addColor("FF0000");
            table.setColorList(colorList);
            ClassElement headerFS = new ClassElement();
            ColRow row = TableFactory.addRow(table);

            setValue(row.get(0), headerFS, null, "Metric");

            setValue(row.get(1), headerFS, null, "Target");

            setValue(row.get(2), headerFS, null, "Value");

            row = TableFactory.addRow(table);

            String format = taskResult.getMetricFormat();

            setValue(row.get(0), headerFS, null, description);

            ClassElement valueFS = new ClassElement();
            valueFS.setName("report.num");

            // The cell keeps the raw target object. Only the threshold built below receives the
            // evaluated target.
            setValue(row.get(1), valueFS, format, taskResult.getTargetValue());

            valueFS = new ClassElement();
            setValue(row.get(2), valueFS, format, taskResult.getMetric());

            // Evaluation and the target insertion work on the result of ThresholdHelper.copy
            // rather than on the task result's own thresholds.
            Thresholds thresholds = ThresholdHelper.copy(taskResult.getThresholds());
            cleanThresholds(thresholds, data);

            // A target that is an Expression is evaluated first. It is then inserted as a
            // threshold with description key "target" and a severity labelled "Target value".
            if (taskResult.getTargetValue() != null) {
                Object targetValue = taskResult.getTargetValue();
                if (targetValue instanceof Expression) {
                    targetValue = helper.evaluateExpression((Expression) targetValue, data);
                }
                Threshold threshold = ThresholdHelper.insertNewThreshold(thresholds, targetValue);
                threshold.setDescriptionKey("target");
                threshold.setSeverity(new Severity(-1, "Target value", "7D9DEC"));
            }

            table.setThresholds(thresholds);

            // Transposing comes last, after the cells and thresholds are attached.
            TableFactory.transpose(table);

            return table;
        } catch (Exception e) {
            throw getException(e);
        }
    }

    /**
     * Puts one element, numbered 0, into a cell. Header cells get a CellHeaderElt. Any other cell
     * is cast to CellValue, and its element array is replaced by a one-element array.
     */
    private void setValue(Cell cell, ClassElement classElement, String format, Object value) {
        if (cell instanceof CellHeader) {
            CellHeader cellHeader = (CellHeader) cell;
            CellHeaderElt elt = new CellHeaderElt();
            elt.setCell(cellHeader);
            elt.setCellEltNum((byte) 0);
            elt.setClassElement(classElement);
            elt.setFormat(format);
            elt.setValue(value);
            cellHeader.setCellHeaderElt(elt);
        } else {
            CellValue cellValue = (CellValue) cell;
            CellValueElt elt = new CellValueElt();
            elt.setCell(cellValue);
            elt.setCellEltNum((byte) 0);
            elt.setClassElement(classElement);
            elt.setFormat(format);
            elt.setValue(value);
            cellValue.setCellValueElt(new CellValueElt[] { elt });
        }
    }

    /**
     * Replaces each threshold value with a Double. An Expression is evaluated first, then its text
     * is parsed, so an Integer 5 becomes "5" and then 5.0. Text that is not a number throws
     * NumberFormatException, which getMetricTable wraps. A null list is left alone.
     */
    private void cleanThresholds(Thresholds thresholds, ExpressionEvaluationData data) throws DashboardException {
        if (thresholds != null) {
            for (int i = 0; i < thresholds.size(); i++) {
                Threshold th = thresholds.getThreshold(i);
                Object thValue = th.getValue();
                if (thValue instanceof Expression) {
                    thValue = helper.evaluateExpression((Expression) thValue, data);
                }
                th.setValue(new Double(Double.parseDouble(thValue.toString())));
            }
        }
    }

    /**
     * Not wrapped in try, so DAO exceptions pass straight through. Types not listed return null.
     * Previewing a DOCUMENT checks the REPORT parameter type rather than the named document.
     * METRIC and METRIC_HISTORY share the per-name metric lookup.
     */
    public Integer getDocumentAccessLevelForEC(int execCtxOid, SessionType docType, String name, boolean preview) throws DashboardException {
        Integer accessLevel = null;
        WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
        switch (docType) {

        case DOCUMENT:
            if (preview) {
                accessLevel = workspaceDao.getAccessLevelForEC(execCtxOid, SessionParameterType.REPORT).getAccessLevel();
            } else {
                accessLevel = workspaceDao.getAccessLevelForEC(execCtxOid, SessionType.DOCUMENT, name).getAccessLevel();
            }
            break;
        case CONTROL:
            accessLevel = workspaceDao.getControlAccessLevelForEC(execCtxOid, name);
            break;
        case CONTROL_PANEL:
            accessLevel = workspaceDao.getAccessLevelForEC(execCtxOid, CONTROL_PANEL_SESSION_OID).getAccessLevel();
            break;
        case DASHBOARD:
            accessLevel = workspaceDao.getAccessLevelForEC(execCtxOid, SessionType.DASHBOARD, name).getAccessLevel();
            break;
        case EXTERN:
            accessLevel = workspaceDao.getAccessLevelForEC(execCtxOid, SessionType.EXTERN, name).getAccessLevel();
            break;
        case METRIC:
        case METRIC_HISTORY:
            accessLevel = workspaceDao.getMetricAccessLevelForEC(execCtxOid, name);
            break;
        case METRIC_PANEL:
            accessLevel = workspaceDao.getAccessLevelForEC(execCtxOid, METRIC_PANEL_SESSION_OID).getAccessLevel();
            break;
        case STRATEGY_MAP:
            accessLevel = workspaceDao.getAccessLevelForEC(execCtxOid, STRATEGY_MAP_SESSION_OID).getAccessLevel();
            break;
        default:
            break;
        }
        return accessLevel;
    }

}
