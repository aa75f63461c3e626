/*
 * Builds the response for a document request by switching on the requested session type and
 * handing off to helpers for control panels, metric panels, controls, metrics, dashboards,
 * strategy maps, external documents, metric history, text, reports and forms. Most branches wrap
 * their document in a SecurityAdapter and store it on one shared DocumentResponse. The control
 * path reuses the report path by building a second request for the control's calculation report
 * and then relabelling the result. Report and form failures are passed to a localized handler that
 * writes into that response's notifications, while other failures are rethrown through
 * getException.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.canvas.Canvas;
import com.jallavex.dashboard.chart.IChart;
import com.jallavex.dashboard.dao.ControlResultDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.MetricResultDao;
import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.document.factory.AbstractImageFactory;
import com.jallavex.dashboard.document.factory.CanvasFactory;
import com.jallavex.dashboard.document.factory.ChartFactory;
import com.jallavex.dashboard.helper.ControlPanelHelper;
import com.jallavex.dashboard.helper.DashboardDocumentHelper;
import com.jallavex.dashboard.helper.DocumentHelper;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.FormDocumentHelper;
import com.jallavex.dashboard.helper.LocalizedExceptionHandler;
import com.jallavex.dashboard.helper.MetricPanelHelper;
import com.jallavex.dashboard.helper.ReportDocumentHelper;
import com.jallavex.dashboard.helper.TextDocumentHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.ControlHelper;
import com.jallavex.dashboard.model.helper.CustomizationReportHelper;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.model.helper.FormHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.util.BeanReportHelper;
import com.jallavex.dashboard.util.DisplayTypeFactory;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.ThresholdHelper;
import com.jallavex.dashboard.util.sql.ExceptionHandler;
import com.jallavex.dashboard.value.DocumentRequest;
import com.jallavex.dashboard.value.DocumentResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;
import com.jallavex.dashboard.value.chart.properties.ChartExtent;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanFormDefinition;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanTaskControl;
import com.jallavex.dashboard.value.data.BeanTaskControlResult;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanTaskMetricResult;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.data.report.AbstractCustomization;
import com.jallavex.dashboard.value.structure.AbstractDocument;
import com.jallavex.dashboard.value.structure.CanvasDocument;
import com.jallavex.dashboard.value.structure.ControlPanelDocument;
import com.jallavex.dashboard.value.structure.DashboardDocument;
import com.jallavex.dashboard.value.structure.Document;
import com.jallavex.dashboard.value.structure.FormDocument;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.MetricHistoryDocument;
import com.jallavex.dashboard.value.structure.MetricPanelDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.structure.TextDocument;
import com.jallavex.dashboard.value.util.Expression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.Severity;
import com.jallavex.dashboard.value.util.Threshold;
import com.jallavex.dashboard.value.util.ThresholdUsage;
import com.jallavex.dashboard.value.util.Thresholds;

import java.awt.Dimension;
import java.util.List;

/*
 *Factory method for document responses
 */
class DocumentResponseFactory extends ResponseFactory {
    /**
     * Shared expression evaluator, used for metric target values and for threshold values that are
     * Expressions.
     */
    private final ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
    
    /**
     * Casts the request to DocumentRequest and dispatches on its document type; the result is
     * either the shared getDocument response or, for METRIC_HISTORY, a response built separately.
     * Any exception raised inside the switch, including the unsupported-type
     * IllegalArgumentException, leaves this method as the exception returned by getException.
     */
    @Override
    public Response create(final Request request, final ExpressionEvaluationData data, final DaoFactory daoFactory)
                    throws DashboardException {
        Response response;
        // The cast assumes every request routed to this factory is a DocumentRequest; anything
        // else fails with ClassCastException before the try block, so getException never sees it.
        final DocumentRequest value = (DocumentRequest) request;

        final SessionType documentType = value.getDocumentType();

        DocumentResponse getDocument = new DocumentResponse();
        
        // Only the METRIC and EXTERN branches use this helper.
        final DocumentHelper documentHelper = DocumentHelper.getInstance(daoFactory);

        // The handler is bound to the notification list of getDocument, so errors it handles show
        // up as notifications on the response that is returned.
        final ExceptionHandler exceptionHandler = LocalizedExceptionHandler.getInstance(data.getLocale(),
                        getDocument.getNotifications(), false);

        // The default is written back into the request itself, so every later step, including the
        // control path that copies the format, sees DATA instead of null.
        if (value.getOutputFormat() == null)
            value.setOutputFormat(OutputFormat.DATA);

        try {
            switch (documentType) {
                case CONTROL_PANEL:
                    final ControlPanelHelper controlPanelHelper = ControlPanelHelper.getInstance(daoFactory);
                    final ControlPanelDocument controlPanelDocument = controlPanelHelper.getDocument(data);
                    // Each document is wrapped in a SecurityAdapter before being stored;
                    // fillReportDocument and fillFormDocument also set update and delete flags on
                    // theirs.
                    getDocument.setDocument(new SecurityAdapter(controlPanelDocument));

                    response = getDocument;
                    break;

                case METRIC_PANEL:
                    final MetricPanelHelper metricPanelHelper = MetricPanelHelper.getInstance(daoFactory);
                    // Passes true here, while getStrategyMap asks the same helper with false.
                    final MetricPanelDocument metricPanelDocument = metricPanelHelper.getDocument(data, true);
                    getDocument.setDocument(new SecurityAdapter(metricPanelDocument));
                    response = getDocument;
                    break;

                case CONTROL:
                    // Fills getDocument itself through the report path and then relabels the
                    // stored report as the control.
                    fillControlDocument(daoFactory, exceptionHandler, data, value, getDocument);

                    response = getDocument;
                    break;

                case METRIC:
                    final Dimension size = new Dimension(value.getPreferredWidth(), value.getPreferredHeight());
                    // A ReportDocument sent by the client is reused as the metric data; only when
                    // none is sent is the data loaded by metric name. Any other Document type here
                    // throws ClassCastException.
                    ReportDocument metricData = (ReportDocument) value.getDocument();
                    if (metricData == null) {
                        metricData = documentHelper.getMetricDataDocument(value.getName(), data);
                    }

                    // Scale is boxed into a Double, while dpi is passed as the request returns it.
                    final ReportDocument metricDocument = documentHelper.getMetricDocument(metricData, data,
                            value.getOutputFormat(), size, new Double(value.getPreferredScale()),
                            value.getPreferredDpi());

                    getDocument.setDocument(new SecurityAdapter(metricDocument));
                    response = getDocument;
                    break;

                case DASHBOARD:
                    // getDashboard picks the data or PDF/image route from the output format.
                    getDocument.setDocument(new SecurityAdapter(getDashboard(daoFactory, exceptionHandler, data, value)));

                    response = getDocument;
                    break;

                case STRATEGY_MAP:
                    // The output format is already DATA or the caller's choice here, because of
                    // the defaulting above.
                    getDocument.setDocument(new SecurityAdapter(getStrategyMap(daoFactory, data, value)));

                    response = getDocument;
                    break;

                case EXTERN:
                    // External documents are looked up by name and filtered with the request's
                    // filter list.
                    getDocument.setDocument(new SecurityAdapter(documentHelper.getExternalDocument(
                            value.getName(), value.getFilterList(), data)));

                    response = getDocument;
                    break;

                case METRIC_HISTORY:
                    // This branch builds its own DocumentResponse, so getDocument and its
                    // notifications are dropped; it can also be null for formats the history path
                    // does not render.
                    response = getMetricHistoryDocument(daoFactory, data, value);
                    break;

                case TEXT_SESSION:
                    // getTextDocument already returns a SecurityAdapter, so no further wrapping
                    // happens here.
                    getDocument.setDocument(getTextDocument(daoFactory, value, data));

                    response = getDocument;
                    break;

                case DOCUMENT:
                    // false lets a user with access level 2 get a customized version of the
                    // report.
                    fillReportDocument(daoFactory, exceptionHandler, value, getDocument, data, false);

                    response = getDocument;
                    break;

                case FORM:
                    fillFormDocument(daoFactory, exceptionHandler, value, getDocument, data);

                    response = getDocument;
                    break;

                default:
                    // Thrown inside the try, so the caller receives it as converted by
                    // getException.
                    throw new IllegalArgumentException("Document type not supported");
            }

            return response;
        } catch (Exception e) {
            throw getException(e);
        }
    }
    
    /**
     * Loads the form definition by name, fetches the query it points at, and builds the form
     * document only when that query is a BeanQueryDataStructure. Failures while building are
     * handled through exceptionHandler, leaving getDocument without a document.
     */
    private void fillFormDocument(final DaoFactory daoFactory, final ExceptionHandler exceptionHandler,
            final DocumentRequest value, final DocumentResponse getDocument, final ExpressionEvaluationData data)
                    throws DashboardException {

        // Get Form
        final FormHelper formHelper = FormHelper.getInstance(daoFactory);
        BeanFormDefinition form = formHelper.getDefinition(value.getName());
        
        // Get data
        final QueryDao queryDao = daoFactory.getQueryDao();
        // The query is fetched by the form's query OID; its type decides below whether the form
        // can be built.
        final Bean query = queryDao.getDefinition(form.getQueryOID());
        
        // BeanDataStructur
        if (query instanceof BeanQueryDataStructure) {
        	// Only failures after the query lookup are caught here; errors while loading the form
        	// or query propagate to create.
        	try {
	            BeanQueryDataStructure ds = (BeanQueryDataStructure) query;
	            FormDocumentHelper fdh = FormDocumentHelper.getInstance(daoFactory, form, 
	            														ds, 
	            														data, 
	            														value.getFilterList());
	
	            // A FormDocument sent by the client is processed first, so the document returned
	            // next reflects the submitted state.
	            if (value.getDocument() instanceof FormDocument) {
	            	FormDocument doc = (FormDocument) value.getDocument();
	            	fdh.processFormDocument(doc);
	            }
	            
	            FormDocument fd = fdh.getFormDocument();
	            
	            
	            // Update and delete flags come from the built form document, not from workspace
	            // access levels as in fillReportDocument.
	            final SecurityAdapter sa = new SecurityAdapter(fd);
	            sa.setUpdate(fd.isUpdatable());
	            sa.setDelete(fd.isDeletable());
	            getDocument.setDocument(sa);        	
        	} catch(Exception e) {
        		exceptionHandler.handleException(e);
        	}
        } else {
        	// A form whose query is not a data structure returns no document, only an info
        	// notification.
        	exceptionHandler.info("Not a data structure");
        }
	}

	/**
	 * Resolves a text document from the inline text when the request carries one, otherwise from
	 * the text stored under the request name.
	 */
	private SecurityAdapter getTextDocument(final DaoFactory daoFactory, final DocumentRequest value,
            final ExpressionEvaluationData data) throws DashboardException {
        final TextDocumentHelper tdh = TextDocumentHelper.getInstance(daoFactory.getTextDao());
        final TextDocument tsd;
        if (value.getText() != null)
            tsd = tdh.getDocument(value.getText(), data);
        else
            tsd = tdh.getDocument(value.getName(), data);
        return new SecurityAdapter(tsd);
    }

    /**
     * Builds a report document in the requested output format and stores it, with access flags, on
     * getDocument. Access level 2 on the named report grants update; access level 2 on the REPORT
     * parameter sets editAccess. A customized report is attempted only when the level is 2,
     * ignoreCusto is false and the profile is non-zero. Every exception, including an unsupported
     * format, is passed to exceptionHandler rather than thrown.
     */
    private void fillReportDocument(final DaoFactory daoFactory, final ExceptionHandler exceptionHandler,
            final DocumentRequest value, final DocumentResponse getDocument, final ExpressionEvaluationData data,
            final boolean ignoreCusto) throws DashboardException {

        try {

            // Preview requests skip the access lookups, so these defaults stay in force: no
            // update, no edit and no customization.
            int accessLevel = 0;
            boolean editAccess = false;
            boolean customizable = false;
            OutputFormat outputFormat = OutputFormat.DATA;

            // Null output format falls back to DATA, matching the defaulting in create.
            if (value.getOutputFormat() != null)
                outputFormat = value.getOutputFormat();

            // This list also decides whether the report runs: with DATA output, no filter list and
            // a report that shows its filter first, the helper is built with doNotExecuteReport
            // set.
            final List<? extends ReportFilter> filterList = value.getFilterList();
            ReportDocumentHelper rdh = null;
            boolean customized = false;

            final AbstractBeanReport report;
            // In preview the report definition comes from the request rather than storage, and no
            // name check is made.
            if (value.isPreview()) {
                report = value.getReport();
            } else {
                final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
                final ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);

                report = reportHelper.getDefinition(value.getName());
                // A client-supplied document must carry the same name as the requested report; a
                // mismatch aborts with a DashboardException, which the catch below passes to the
                // handler.
                if (value.getDocument() != null) {
                    final Document doc = value.getDocument();
                    if (!doc.getName().equals(value.getName()))
                        throw new DashboardException();
                }

                // Access
                accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(),
                        SessionType.DOCUMENT, report.getName()).getAccessLevel();
                // editAccess is true only when the REPORT parameter access level is exactly 2.
                editAccess = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(),
                        SessionParameterType.REPORT).getAccessLevel() == 2;
                // Example: accessLevel 2, ignoreCusto false and profile 5 make the report
                // customizable; profile 0 or the control path's ignoreCusto true keep it false.
                if (accessLevel == 2 && !ignoreCusto
                        && data.getProfile().intValue() != 0)
                    customizable = true;

                // Is Customized
                if (customizable) {
                    try {
                        final CustomizationReportHelper customizationReportHelper = CustomizationReportHelper
                                .getInstance(daoFactory);
                        // A null customization leaves rdh null, so the plain report is used below.
                        final AbstractCustomization custo = customizationReportHelper.getCustomizedReport(report, data);
                        if (custo != null) {
                            customized = true;
                            final AbstractBeanReport cr = getReport(report, custo, data);
                            // The customized report supplies its own showFilterFirst setting when
                            // deciding doNotExecuteReport.
                            rdh = getReportDocumentHelper(daoFactory, exceptionHandler, value, cr, true, filterList,
                                    outputFormat == OutputFormat.DATA && filterList == null
                                    && cr.isShowFilterFirst(), data);
                        }
                    } catch (Exception e) {
                        // Any failure in the customization lookup is only logged; rdh stays null
                        // and the plain report helper is built next.
                        log.warn("Ignoring customization for " + report.getName() + "/" + data.getUserName());
                    }
                }
            }

            // Reached in preview, when not customizable, when no customization exists, or when
            // building the customized helper failed.
            if (rdh == null)
                rdh = getReportDocumentHelper(daoFactory, exceptionHandler, value, report, false, filterList,
                        outputFormat == OutputFormat.DATA && filterList == null && report.isShowFilterFirst(), data);

            ReportDocument document;
            // DATA and the image formats fall through to the shared flag setting below; PDF and
            // XLS store their document and return early without those flags or the update flag.
            switch (outputFormat) {
                case DATA:
                    document = rdh.getReportDocument();
                    break;
                case GIF:
                case JPEG:
                case PNG:
                case SVG:
                    document = rdh.getImageDocument(outputFormat);
                    break;
                case JSON:
                    document = rdh.getCanvasDocument();
                    // When the helper produces no canvas document for JSON, a PNG image document
                    // is returned in its place.
                    if (document == null)
                        document = rdh.getImageDocument(OutputFormat.PNG);
                    break;
                // The PDF document is stored without editAccess, customizable, customized or
                // update settings.
                case PDF:
                    getDocument.setDocument(new SecurityAdapter(rdh.getPdfDocument()));
                    return;
                case XLS:
                    getDocument.setDocument(new SecurityAdapter(rdh.getXlsDocument()));
                    return;
                default:
                    // Any other output format ends here; the exception is caught below and handed
                    // to exceptionHandler.
                    throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("notImplemented",
                            null, null);
            }
            document.setEditAccess(editAccess);
            document.setCustomizable(customizable);
            document.setCustomized(customized);

            final SecurityAdapter sa = new SecurityAdapter(document);
            // Update rights follow the report's own access level only, not the REPORT parameter
            // level used for editAccess.
            sa.setUpdate(accessLevel == 2);
            getDocument.setDocument(sa);
        } catch (Exception e) {
            // Handled exceptions become notifications and getDocument keeps whatever document it
            // already held.
            exceptionHandler.handleException(e);
        }
    }

    /**
     * Configures a ReportDocumentHelper.Builder from the request's image preferences, preview
     * flag, threshold usage, batch settings and filters, then builds it either on top of a
     * client-supplied ReportDocument or from scratch. Any failure is logged through
     * exceptionHandler and thrown as the exception it returns.
     */
    private ReportDocumentHelper getReportDocumentHelper(final DaoFactory daoFactory,
			final ExceptionHandler exceptionHandler, final DocumentRequest value, final AbstractBeanReport report,
			final boolean customized, final List<? extends ReportFilter> filterList,
			final boolean doNotExecuteReport, final ExpressionEvaluationData data) throws DashboardException {

		ExceptionHandler handler = exceptionHandler;
		try {
			ReportDocumentHelper.Builder rdhb = new ReportDocumentHelper.Builder(daoFactory, handler, report, data,
					customized);
			Dimension dim = new Dimension(value.getPreferredWidth(), value.getPreferredHeight());
			// Width, height, scale and dpi come straight from the request, with no defaulting
			// here.
			rdhb.imagePreferences(dim, value.getPreferredScale(), value.getPreferredDpi());
			rdhb.preview(value.isPreview());
			// Carries the threshold settings that fillControlDocument places on its synthetic
			// request; ordinary requests pass whatever they hold.
			rdhb.thresholdUsage(value.getThresholdUsage());
			rdhb.batchFilter(value.getBatchHisto(), value.getBatchFilter());
			rdhb.filterList(filterList);
			rdhb.withoutAvailableFilterValues(value.isWithoutFilterAvailableValues());
			rdhb.doNotExecuteReport(doNotExecuteReport);

			final ReportDocumentHelper rdh;
			// A ReportDocument sent by the client seeds the builder, so the helper continues from
			// that state.
			if (value.getDocument() instanceof ReportDocument)
				rdh = rdhb.build((ReportDocument) value.getDocument());
			else
				rdh = rdhb.build();
			return rdh;
		} catch (Exception e) {
			throw exceptionHandler.logException(e);
		}
	}
    
    /*
     * Customized Report
     */
    private AbstractBeanReport getReport(final AbstractBeanReport report, final AbstractCustomization customization,
    		final ExpressionEvaluationData data) {
        // With no customization the stored report is returned unchanged; otherwise
        // BeanReportHelper merges the customization into a new report definition.
        if (customization != null) {
            final BeanReportHelper helper = BeanReportHelper.getInstance();
            return helper.getCustomizedReport(report, customization);
        } else {
			return report;
        }
    }

    
    /*
     * Control identified in parameter
     */
    private void fillControlDocument(final DaoFactory daoFactory, final ExceptionHandler exceptionHandler,
            final ExpressionEvaluationData data, final DocumentRequest value, final DocumentResponse getDocument)
            throws DashboardException {

        // The request name is taken as the control name and must resolve to a BeanTaskControl,
        // otherwise a bare DashboardException is thrown.
        final String controlName = value.getName();

        final ControlHelper controlHelper = ControlHelper.getInstance(daoFactory);
        final Bean taskDef = controlHelper.getDefinition(controlName);
        if (!(taskDef instanceof BeanTaskControl))
            throw new DashboardException();

        
        final BeanTaskControl taskCtrl = (BeanTaskControl) taskDef;

        // Get Specific Thresholds
        Thresholds thresholds = null;
        // Thresholds calculated for this user and execution context take priority; any failure
        // opening that result is swallowed so the definition's thresholds are used instead.
        final ControlResultDao controlResultDao = daoFactory.getControlResultDao();
        try {
            final BeanTaskControlResult task = controlResultDao.open(taskCtrl, data.getUserOid(),
                    data.getExecutionContextOid());
            thresholds = ThresholdHelper.copy(task.getCalcThresholds());
        } catch (Exception e) {
            // Cannot retrieve the task control Result
        }

        // Otherwise, it uses the model's thresholds
        if (thresholds == null)
            thresholds = ThresholdHelper.copy(taskCtrl.getThresholds());

        // Turns every threshold value into a Double, evaluating expressions first, before the
        // thresholds reach the report.
        cleanThresholds(thresholds, data);

        final DocumentRequest request = new DocumentRequest();
        // The control is rendered by running its calculation report as an ordinary DOCUMENT
        // request.
        request.setName(taskCtrl.getCalculationReportName());

        // The control's remove-info setting, query field, aggregation and cleaned thresholds tell
        // the report helper how to apply thresholds to the report data.
        final ThresholdUsage thresholdUsage = new ThresholdUsage();
        thresholdUsage.setRemoveInfo(taskCtrl.getRemoveInfoLines());
        thresholdUsage.setFieldName(taskCtrl.getQueryFieldName());
        thresholdUsage.setAgregation(taskCtrl.getAgregation());
        thresholdUsage.setThresholds(thresholds);
        request.setThresholdUsage(thresholdUsage);
        request.setDocumentType(SessionType.DOCUMENT);
        // Only format, size and execution context are copied; scale, dpi, filters and any client
        // document are left at the new request's defaults.
        request.setOutputFormat(value.getOutputFormat());
        request.setPreferredWidth(value.getPreferredWidth());
        request.setPreferredHeight(value.getPreferredHeight());
        request.setExecutionContext(value.getExecutionContext());

        // Get the report document
        fillReportDocument(daoFactory, exceptionHandler, request, getDocument, data, true);
        // Present the report document as the control
        final SecurityAdapter sa = getDocument.getDocument();
        // Reads back the document that fillReportDocument stored on getDocument and renames it so
        // it presents as the control rather than its calculation report.
        final AbstractDocument d = (AbstractDocument) sa.getElement();
        d.setObjectID(taskCtrl.getObjectID());
        d.setName(taskCtrl.getName());
        d.getDescriptionMap().putAll(taskCtrl.getDescriptionMap());
        // The description for the session locale is taken from the merged map, so it reflects the
        // control's descriptions.
        d.setDescription(d.getDescriptionMap().get(data.getLocale()));

        // A ReportDocument is marked non-customizable and tagged as a CONTROL session; PDF and XLS
        // documents keep only the renaming above.
        if (d instanceof ReportDocument) {
            final ReportDocument rd = (ReportDocument) d;
            rd.setCustomizable(false);
            rd.setSessionType(SessionType.CONTROL);
        }
    }

    /**
     * Returns the history table for a metric, reusing a client-supplied TableDocument when a
     * rendered format is requested so the history is not recomputed. Otherwise it loads the
     * metric's history, adds the target as an extra threshold and converts all threshold values to
     * Double.
     */
    private TableDocument getMetricHistoryTable(final DaoFactory daoFactory, final DocumentRequest value,
            final ExpressionEvaluationData data, final BeanTaskDefinition taskDef, final OutputFormat outputFormat)
            throws DashboardException {

        final TableDocument td;
        // With DATA output the table is always rebuilt, even when the client sent one.
        if (outputFormat != OutputFormat.DATA && value.getDocument() instanceof TableDocument) {
            td = (TableDocument) value.getDocument();
        } else {
            final BeanTaskMetric taskMetric = (BeanTaskMetric) taskDef;

            // Get Specific Thresholds
            Thresholds thresholds = null;
            Object targetValue = null;
            final MetricResultDao metricResultDao = daoFactory.getMetricResultDao();
            try {
                // The calculated result is opened for the current entity; its thresholds and
                // target take priority.
                final BeanTaskMetricResult task = metricResultDao.open(taskMetric, data.getEntityOid());
                thresholds = ThresholdHelper.copy(task.getCalcThresholds());
                targetValue = task.getCalcTargetValue();
            } catch (final Exception e) {
                // Any failure opening the result falls back to the thresholds and target value
                // stored on the metric definition.
                thresholds = ThresholdHelper.copy(taskMetric.getThresholds());
                targetValue = taskMetric.getTargetValue();
            }

            // Calculate task history for this metric
            final Table table = metricResultDao.getTable(data, taskMetric, 29999);
            if (targetValue != null) {
                if (targetValue instanceof Expression)
                    targetValue = helper.evaluateExpression((Expression) targetValue, data);
                // The target, evaluated first if it is an Expression, is inserted into the
                // thresholds, labelled with the "target" key and given a severity of level -1.
                final Threshold threshold = ThresholdHelper.insertNewThreshold(thresholds, targetValue);
                threshold.setDescriptionKey("target");
                threshold.setSeverity(new Severity(-1, "target", "7D9DEC"));
            }
            // Runs after the target is inserted, so the target threshold is converted to Double
            // too.
            cleanThresholds(thresholds, data);
            table.setThresholds(thresholds);

            td = new TableDocument();
            td.setObjectID(taskDef.getObjectID());
            td.setName(taskDef.getName());
            td.setDescription(taskDef.getDescriptionMap().get(data.getLocale()));
            td.getDescriptionMap().putAll(taskDef.getDescriptionMap());
            td.setTable(table);
        }
        return td;
    }

    /**
     * Builds a metric history document from the metric's table and a fixed area-chart
     * configuration, then returns it as data, as an image or PDF, or as a JSON canvas. Formats
     * outside these leave no adapter and the method returns null. Every exception is rethrown
     * through getException.
     */
    private DocumentResponse getMetricHistoryDocument(final DaoFactory daoFactory,
            final ExpressionEvaluationData data, final DocumentRequest value) throws DashboardException {
        try {
            OutputFormat outputFormat = OutputFormat.DATA;
            if (value.getOutputFormat() != null)
                outputFormat = value.getOutputFormat();

            final String metricName = value.getName();
            final TaskDao taskDao = daoFactory.getTaskDao();
            final Bean taskDef = taskDao.getDefinition(metricName);
            // Only BeanTaskMetric definitions have a history; anything else, including a missing
            // definition, throws DashboardException.
            if (!(taskDef instanceof BeanTaskMetric))
                throw new DashboardException();

            final TableDocument td = getMetricHistoryTable(daoFactory, value, data, (BeanTaskMetric) taskDef,
                    outputFormat);

            final DisplayTypeFactory factory = new DisplayTypeFactory();
            // The area-chart properties are fixed here: enlarged extent, legend set to 0 and
            // interactivity off, then adjusted by ReportDocumentHelper.updateDisplayType.
            final AreaChartProperties chartProperties = (AreaChartProperties) factory
                    .getProperties(BeanDisplayType.AREA_CHART_TA);
            chartProperties.setExtentCalculation(ChartExtent.ENLARGED);
            chartProperties.setLegend(0);
            chartProperties.setInteractive(Boolean.FALSE);
            ReportDocumentHelper.updateDisplayType(daoFactory, chartProperties);

            final MetricHistoryDocument mhd = new MetricHistoryDocument();
            mhd.setName(taskDef.getName());
            mhd.setDescription(taskDef.getDescriptionMap().get(data.getLocale()));
            mhd.getDescriptionMap().putAll(taskDef.getDescriptionMap());
            mhd.setTable(td);
            mhd.setDisplayProperties(chartProperties);

            SecurityAdapter sa = null;
            switch (outputFormat) {
                case DATA:
                    sa = new SecurityAdapter(mhd);

                    break;
                case GIF:
                case JPEG:
                case PNG:
                case SVG:
                case PDF:
                    Dimension size = new Dimension(value.getPreferredWidth(), value.getPreferredHeight());
                    // A zero width or height switches to 800 by 600; for example 640 by 0 becomes
                    // 800 by 600, and both sizes are replaced together.
                    if (size.width == 0 || size.height == 0)
                        size = new Dimension(800, 600);
                    final IChart chart = ChartFactory.getInstance(daoFactory).getChart(BeanDisplayType.AREA_CHART_TA,
                            chartProperties, td.getTable(), null);
                    // The image factory is chosen from the request's format, which create has
                    // already defaulted, so it matches outputFormat in the switch.
                    final AbstractImageFactory f = AbstractImageFactory.getInstance(value.getOutputFormat());
                    final ImageDocument document = f.getImageDocument(taskDef, chart, size, value.getPreferredScale(),
                            value.getPreferredDpi(), false);
                    sa = new SecurityAdapter(document);
                    break;
                case JSON:
                    // JSON output goes through a canvas built from the same chart properties, with
                    // the table document as its data.
                    final CanvasFactory cf = CanvasFactory.getInstance(daoFactory);
                    final Canvas canvas = cf.createCanvas(chartProperties, null);
                    final CanvasDocument cd = canvas.getDocument(td);
                    cd.setObjectID(taskDef.getObjectID());
                    cd.setName(taskDef.getName());
                    cd.setDescription(taskDef.getDescriptionMap().get(data.getLocale()));
                    cd.getDescriptionMap().putAll(taskDef.getDescriptionMap());
                    sa = new SecurityAdapter(cd);
                    break;
                // XLS and any other format end up here, leaving sa null.
                default:
                    break;
            }

            // Callers receive null instead of a response for those formats.
            if (sa == null)
                return null;

            final DocumentResponse response = new DocumentResponse();
            response.setDocument(sa);

            return response;
        } catch (Exception e) {
            throw getException(e);
        }
    }

    /**
     * Returns the metric panel document for DATA output and otherwise a strategy map image
     * rendered from that panel; a null format falls back to PNG.
     */
    private AbstractDocument getStrategyMap(final DaoFactory daoFactory, final ExpressionEvaluationData data,
            final DocumentRequest value) throws DashboardException {
        try {
            OutputFormat format = value.getOutputFormat();
            if (format == null)
                format = OutputFormat.PNG;

            final MetricPanelHelper metricPanelHelper = MetricPanelHelper.getInstance(daoFactory);
            final MetricPanelDocument metricPanelDocument = metricPanelHelper.getDocument(data, false);

            switch (format) {
                case DATA:
                    return metricPanelDocument;
                default:
                    Dimension size = null;
                    // The size is passed only when both preferred dimensions are positive;
                    // otherwise null is passed and the helper decides the size.
                    if (value.getPreferredWidth() > 0 && value.getPreferredHeight() > 0)
                        size = new Dimension(value.getPreferredWidth(), value.getPreferredHeight());

                    final ImageDocument strategyMap = metricPanelHelper.getStrategyMap(metricPanelDocument, data,
                            format, size, value.getPreferredScale(), value.getPreferredDpi());
                    return strategyMap;
            }
        } catch (Exception e) {
            throw getException(e);
        }
    }

    private AbstractDocument getDashboard(final DaoFactory daoFactory, final ExceptionHandler exceptionHandler,
            final ExpressionEvaluationData data, final DocumentRequest value) throws DashboardException {
        // Any format other than DATA, null included, takes the PDF dashboard route; DATA or null
        // takes the data route.
        if (value.getOutputFormat() != null && value.getOutputFormat() != OutputFormat.DATA)
            return getImageDashboard(daoFactory, exceptionHandler, data, value);
        else
            return getDataDashboard(daoFactory, exceptionHandler, data, value);
    }

    private AbstractDocument getImageDashboard(final DaoFactory daoFactory, final ExceptionHandler exceptionHandler,
            final ExpressionEvaluationData data, final DocumentRequest value) throws DashboardException {
        final DashboardDocumentHelper helper = getDashboardDocumentHelper(daoFactory, exceptionHandler, data, value);
        // initHolder must run on the configured helper before getPdfDashboard, which uses the
        // session base directory and the request's comment map.
        helper.initHolder();
        return helper.getPdfDashboard(data.getBaseDir(), value.getCommentMap());
    }

    private AbstractDocument getDataDashboard(final DaoFactory daoFactory, final ExceptionHandler exceptionHandler,
            final ExpressionEvaluationData data, final DocumentRequest value) throws DashboardException {
        return getDashboardDocumentHelper(daoFactory, exceptionHandler, data, value).getDashboardData();
    }

    /**
     * Configures a DashboardDocumentHelper for the named dashboard with the client document,
     * filters, batch history and filter name, and session data, then calls init. Errors are
     * rethrown through getException.
     */
    private DashboardDocumentHelper getDashboardDocumentHelper(final DaoFactory daoFactory,
            final ExceptionHandler exceptionHandler, final ExpressionEvaluationData data, final DocumentRequest value)
            throws DashboardException {
        try {
            final String dashboardName = value.getName();

            // Without a dashboard name no helper is built and null is returned.
            if (dashboardName == null)
                return null;

            final DashBoardHelper helper = DashBoardHelper.getInstance(daoFactory);

            final BeanDashBoardDefinition def = helper.getDefinition(dashboardName);

            final DashboardDocumentHelper ddh = DashboardDocumentHelper.getInstance(daoFactory, exceptionHandler);
            ddh.setDashboard(def);
            // A DashboardDocument sent by the client is handed on so the helper can continue from
            // it.
            if (value.getDocument() instanceof DashboardDocument)
                ddh.setDocument((DashboardDocument) value.getDocument());

            ddh.setFilterList(value.getFilterList());
            ddh.setDateHisto(value.getBatchHisto());
            ddh.setFilterName(value.getBatchFilter());
            ddh.setData(data);

            // init is called only after all setters, so it sees the dashboard, document, filters
            // and data.
            ddh.init();

            return ddh;
        } catch (Exception e) {
            throw getException(e);
        }
    }

    /**
     * Rewrites each threshold value in place as a Double; a null Thresholds is ignored.
     */
    private void cleanThresholds(final Thresholds thresholds, final ExpressionEvaluationData data)
            throws DashboardException {
        if (thresholds != null) {
            for (int i = 0; i < thresholds.size(); i++) {
                final Threshold th = thresholds.getThreshold(i);
                Object thValue = th.getValue();
                if (thValue instanceof Expression)
                    thValue = helper.evaluateExpression((Expression) thValue, data);
                // The value is parsed from its string form: Integer 3 becomes 3.0 and the string
                // "12.5" becomes 12.5, while a non-numeric string throws NumberFormatException.
                th.setValue(new Double(Double.parseDouble(thValue.toString())));
            }
        }
    }
}
