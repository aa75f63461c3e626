/*
 * Builds the in-memory DashboardDocument for one stored dashboard definition, fills its blocks
 * with content, and renders it as a PDF image document. A caller configures an instance through
 * the setters (definition, evaluation data, caller filter values, and for batch dashboards the
 * history date and filter name), then calls init. init either builds the document live through
 * initDashboard or loads a pre-computed one produced by the dashboard's document export task.
 * initHolder then resolves each block's content, and getPdfDashboard draws the result. Every step
 * reads and writes the same instance fields, so that order matters, and checked failures are
 * funnelled through handleException.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.document.factory.PDFiTextFactory;
import com.jallavex.dashboard.document.factory.PDFiTextFactoryTable;
import com.jallavex.dashboard.document.factory.PageLayout;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.model.helper.ExtSessionHelper;
import com.jallavex.dashboard.model.helper.FormHelper;
import com.jallavex.dashboard.model.helper.LengthUnitHelper;
import com.jallavex.dashboard.model.helper.PageLayoutHelper;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.model.helper.TaskHelper;
import com.jallavex.dashboard.model.helper.TextHelper;
import com.jallavex.dashboard.model.helper.ThemeHelper;
import com.jallavex.dashboard.persistence.helper.ListHelper;
import com.jallavex.dashboard.util.sql.ExceptionHandler;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.BeanDashBoardBlock;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockControl;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockControlPanel;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockExternSession;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockForm;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockMetric;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockMetricPanel;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockReport;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockTextSession;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanDashBoardFilter;
import com.jallavex.dashboard.value.data.BeanDashBoardTemplate;
import com.jallavex.dashboard.value.data.BeanDashboardFilterLinkedField;
import com.jallavex.dashboard.value.data.BeanExtSession;
import com.jallavex.dashboard.value.data.BeanForm;
import com.jallavex.dashboard.value.data.BeanLengthUnit;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.BeanReport;
import com.jallavex.dashboard.value.data.BeanTask;
import com.jallavex.dashboard.value.data.BeanText;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.BlockDisplayType;
import com.jallavex.dashboard.value.data.DashBoardFilter;
import com.jallavex.dashboard.value.data.HierarchicalElement;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.query.InteractiveOperand;
import com.jallavex.dashboard.value.query.PromptHierarchicalElt;
import com.jallavex.dashboard.value.structure.ControlPanelDocument;
import com.jallavex.dashboard.value.structure.DashboardBlock;
import com.jallavex.dashboard.value.structure.DashboardComment;
import com.jallavex.dashboard.value.structure.DashboardDocument;
import com.jallavex.dashboard.value.structure.DashboardTemplate;
import com.jallavex.dashboard.value.structure.ExternalDocument;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.MetricPanelDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Instances come only from getInstance, and all state set through the setters or built by init
 * lives in fields. An instance therefore has to be configured before it is used, and the later
 * steps depend on the document the earlier ones built.
 */
public class DashboardDocumentHelper {

	private final static Logger log = LogManager.getLogger(DashboardDocumentHelper.class);

	private final DaoFactory daoFactory;

	/**
	 * Stored dashboard definition. init, initDashboard, getReportName and getPdfDashboard
	 * dereference it without a null check, so it must be set first.
	 */
	private BeanDashBoardDefinition dashboard;

	/**
	 * Caller-supplied filter values. initDashboard merges them with the dashboard's own filters
	 * through cleanValueList, and booklet PDF export hands them to the table factory.
	 */
	private List<? extends ReportFilter> filterList;

	/**
	 * Stays null until init or initDashboard builds it. A non-null value makes init return
	 * immediately, so setDocument can preload a document and skip the build.
	 */
	private DashboardDocument document;

	/**
	 * Read only on the batch path of init, where it is passed with filterName to
	 * BatchHelper.getDocument to pick the stored export.
	 */
	private Date dateHisto;

	private String filterName;

	/**
	 * Supplies the locale, execution context oid, theme name and personal field list. Nearly every
	 * method reads it without a null check, so it must be set before init.
	 */
	private ExpressionEvaluationData data;

	private final ExceptionHandler exceptionHandler;

	private DashboardDocumentHelper(DaoFactory daoFactory, ExceptionHandler exceptionHandler) {
		this.daoFactory = daoFactory;
		this.exceptionHandler = exceptionHandler;
	}

	/**
	 * Returns a new instance on every call; nothing is cached or shared between callers.
	 */
	public final static DashboardDocumentHelper getInstance(DaoFactory daoFactory, ExceptionHandler exceptionHandler) {
		return new DashboardDocumentHelper(daoFactory, exceptionHandler);
	}

	/**
	 * Builds the document once. Execution mode 0 builds it live; any other mode loads the output
	 * of the dashboard's document export task and then overlays the current definition's display
	 * settings.
	 */
	public void init() throws DashboardException {
		try {

			// Makes repeated calls to init no-ops once a document exists, whether init built it or
			// setDocument supplied it.
			if (document != null)
				return;

			if (dashboard.getExecutionMode() == 0)
				initDashboard();
			else {
				TaskDao taskDao = daoFactory.getTaskDao();
				DbTaskFilter taskFilter = new DbTaskFilter();
				taskFilter.setTaskTypeSet(EnumSet.of(TaskType.TASK_TYPE_DOCUMENT_EXPORT));
				taskFilter.setDashboardOid(dashboard.getObjectID());
				// Looks up document export tasks for this dashboard only, so the result identifies
				// the batch output that belongs to it.
				List<Element> list = taskDao.listAll(taskFilter, 2);

				// Both no matching task and more than one matching task raise the localized
				// noBatchDashFound error, because the stored document has to come from exactly one
				// task.
				if (list.size() != 1)
					throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("noBatchDashFound", null, null);

				int taskOid = list.get(0).getObjectID();
				BatchHelper batchHelper = BatchHelper.getInstance(daoFactory);
				document = batchHelper.getDocument(taskOid, dateHisto, filterName, data, DashboardDocument.class);
				// Blocks loaded from the batch output carry report display properties as they were
				// stored, so each report block's display type is refreshed through
				// ReportDocumentHelper before use.
				for (DashboardTemplate t : document.getTemplateList())
					for (DashboardBlock b : t.getBlockList())
						if (b.getUserObject() instanceof ReportDocument) {
							ReportDocument rd = (ReportDocument) b.getUserObject();
							ReportDocumentHelper.updateDisplayType(daoFactory, rd.getDisplayProperties());
						}
				// These settings come from the current definition rather than the stored document.
				// Auto-validation here needs both the global info flag and the dashboard flag,
				// whereas the live build uses the dashboard flag alone.
				document.setExecutionMode(1);
				document.setFilterFirst(dashboard.isShowFilterFirst());
				JallavexInfoDao infoDao = daoFactory.getJallavexInfoDao();
				document.setPdfExportEnabled(dashboard.isPdfExportEnabled());
				document.setAutoValidateFilter(infoDao.isAutoValidateFilter() && dashboard.isAutoValidateFilter());
			}

		} catch (Exception e) {
			// DashboardException and DashboardRuntimeException pass through unchanged; anything
			// else is logged and wrapped.
			handleException(e);
		}
	}

	/**
	 * Builds a fresh document on every call and replaces any existing one, because it has no early
	 * return the way init does. It works in two passes: first it resolves filter prompts from the
	 * linked reports, then it copies templates and blocks.
	 */
	public void initDashboard() throws DashboardException {
		try {
			document = new DashboardDocument();
			boolean editAccess = false;

			WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
			// Edit access is granted only when an execution context exists and its dashboard
			// access level equals 2 exactly. Without a context it stays false.
			if (data.getExecutionContextOid() != null)
				editAccess = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.DASHBOARD).getAccessLevel() == 2;
			document.setEditAccess(editAccess);
			document.setObjectID(dashboard.getObjectID());
			document.setName(dashboard.getName());
			// The single description is the one for the current locale, while the whole locale map
			// is also copied so other locales stay available.
			document.setDescription(dashboard.getDescriptionMap().get(data.getLocale()));
			document.getDescriptionMap().putAll(dashboard.getDescriptionMap());
			document.setExecutionMode(dashboard.getExecutionMode());
			document.setAutoRefreshDelay(dashboard.getAutoRefreshDelay());
			document.setPageLayoutName(dashboard.getPageLayoutName());
			DashBoardHelper dashboardHelper = DashBoardHelper.getInstance(daoFactory);
			// DashBoardHelper resolves the definition's filters first, and cleanValueList then
			// combines them with the caller's filterList values.
			document.setFilterList(ReportDocumentHelper.cleanValueList(dashboardHelper.getFilterList(dashboard.getFilterList(), data), filterList, data));
			document.setFilterFirst(dashboard.isShowFilterFirst());
			document.setPdfExportEnabled(dashboard.isPdfExportEnabled());
			document.setAutoValidateFilter(dashboard.isAutoValidateFilter());
			// Indexes the stored filter definitions by name. If two share a name, the later one
			// replaces the earlier one in the map.
			Map<String, BeanDashBoardFilter> nameFilterMap = new HashMap<>();
			for (BeanDashBoardFilter filter : dashboard.getFilterList())
				nameFilterMap.put(filter.getName(), filter);

			QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
			ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
			TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
			TextHelper textHelper = TextHelper.getInstance(daoFactory);
			ExtSessionHelper externSessionHelper = ExtSessionHelper.getInstance(daoFactory);
			FormHelper formHelper = FormHelper.getInstance(daoFactory);
			ListHelper listHelper = ListHelper.getInstance();

			// report prompts

			for (ReportFilter filter : document.getFilterList()) {
				try {
					BeanDashBoardFilter dflt = nameFilterMap.get(filter.getName());
					if (dflt == null)
						continue;
					Integer templateOid = dflt.getTemplateOid();
					Integer blockOid = dflt.getBlockOid();

					// A null result means the referenced template or block was not found or is not
					// a report block, so the filter keeps its current settings.
					String reportName = getReportName(templateOid, blockOid);

					if (reportName == null)
						continue;

					AbstractBeanReport report = reportHelper.getDefinition(reportName);
					IQueryDefinition query = queryHelper.getFinal(report.getQueryName());
					ValueListHelper vlh = ValueListHelper.getInstance(daoFactory, data, query, report);

					List<FullReportFilter> fullFilterList = FullFilterListHelper.getFullFilterList(vlh.getReport(), vlh.getQuery());
					Map<String, FullReportFilter> fullFilterMap = listHelper.getMapByName(fullFilterList);
					Set<BeanDashboardFilterLinkedField> list = dflt.getFilterList();

					if (list == null || fullFilterMap == null)
						continue;

					String fltName = dflt.getSrcFilterName();
					FullReportFilter fullFilter = fullFilterMap.get(fltName);

					if (fullFilter == null)
						continue;

					filter.setPromptType(fullFilter.getPromptType());
					// Only prompt types 2 and 3 receive a value list and hierarchy data. Every
					// other type just gets the prompt type copied above.
					switch (filter.getPromptType()) {
					case 2:
					case 3:
						filter.setValueList(vlh.getValueList(fullFilter));
						if (fullFilter instanceof FullReportFilterDS) {
							FullReportFilterDS fullFilterDS = (FullReportFilterDS) fullFilter;
							List<HierarchicalElement> hel = new ArrayList<>();
							InteractiveOperand io = fullFilterDS.getOperand();
							if (io != null) {
								if (io.getHierarchicalEltList() != null) {
									// Walks the operand's hierarchy levels from last to first, so
									// the resulting list is reversed: levels [A, B, C] become [C,
									// B, A].
									for (int i = io.getHierarchicalEltList().size() - 1; i >= 0; i--) {
										PromptHierarchicalElt phe = io.getHierarchicalEltList().get(i);
										HierarchicalElement he = new HierarchicalElement();
										he.setDescription(phe.getDescriptionMap().get(data.getLocale()));
										he.setName(phe.getHierarchicalField());
										he.setPromptType(phe.getTypeList());
										he.setFormat(phe.getFormat());
										he.setSortOrder(phe.getSortOrder());
										he.setCompleteList(io.isCompleteList());
										hel.add(he);
									}
									filter.setHierarchicalFilter(true);
									filter.setHierarchicalEltList(hel);
								}
								else {
									filter.setHierarchicalFilter(false);
									filter.setHierarchicalEltList(null);
								}
								filter.setFormat(io.getFormat());
								filter.setSortOrder(io.getSortOrder());
							}
						}
						break;
					}
				} catch (Exception e) {
					log.error(e);
				}
			}
			// Creates one DashboardTemplate per stored template, in the same order. initHolder
			// later uses each template's position in this list as its template id.
			List<DashboardTemplate> newTemplateList = document.getTemplateList();
			for (BeanDashBoardTemplate template : dashboard.getTemplateList()) {
				DashboardTemplate newTemplate = new DashboardTemplate();
				newTemplate.setWidth(template.getWidth());
				newTemplate.setHeight(template.getHeight());
				newTemplate.setBackgroundImage(template.getBackgroundImage());
				newTemplate.setDescription(template.getDescriptionMap().get(data.getLocale()));
				newTemplate.setBackgroundImage(template.getBackgroundImage());
				newTemplateList.add(newTemplate);

				List<DashboardBlock> newBlockList = newTemplate.getBlockList();

				// Each block is converted inside its own try block, so one failing lookup drops
				// only that block and the other blocks are still added.
				for (BeanDashBoardBlock block : template.getBlockList()) {
					try {
						DashboardBlock newBlock = new DashboardBlock();
						newBlock.setId(block.getId());
						newBlock.setAutoRefresh(block.isAutoRefresh());
						// A missing hideHeader setting defaults to VISIBLE.
						newBlock.setHideHeader(block.getHideHeader() == null ? BlockDisplayType.VISIBLE : block.getHideHeader());
						newBlock.setTop(block.getTop());
						newBlock.setLeft(block.getLeft());
						newBlock.setWidth(block.getWidth());
						newBlock.setHeight(block.getHeight());
						newBlock.setBlockType(block.getType());
						newBlock.setOverflow(true);
						// Without an explicit target, a block targets itself.
						newBlock.setTargetBlock(block.getTargetBlockId() == null ? block.getId() : block.getTargetBlockId());
						if (block instanceof BeanDashBoardBlockReport) {
							BeanDashBoardBlockReport reportBlock = (BeanDashBoardBlockReport) block;
							newBlock.setObjectName(reportBlock.getReportName());
							BeanReport report = reportHelper.getCore(reportBlock.getReportName());
							newBlock.setDescription(report.getDescriptionMap().get(data.getLocale()));
							// One report with show-filter-first enabled turns it on for the whole
							// dashboard. Nothing in this loop turns it back off.
							if (report.isShowFilterFirst() && !document.isFilterFirst()) {
								log.info("Forcing show filter first on dashboard '" + dashboard.getName() + "', as it is activated on report '" + report.getName() + "'");
								document.setFilterFirst(true);
							}
						}
						else if (block instanceof BeanDashBoardBlockMetric) {
							String metricName = ((BeanDashBoardBlockMetric) block).getMetricName();
							BeanTask metric = taskHelper.getCore(metricName);
							newBlock.setObjectName(metricName);
							newBlock.setDescription(metric.getDescriptionMap().get(data.getLocale()));
						}
						else if (block instanceof BeanDashBoardBlockControl) {
							String controlName = ((BeanDashBoardBlockControl) block).getControlName();
							BeanTask control = taskHelper.getCore(controlName);
							newBlock.setObjectName(controlName);
							newBlock.setDescription(control.getDescriptionMap().get(data.getLocale()));
						}
						else if (block instanceof BeanDashBoardBlockExternSession) {
							String extSessionName = ((BeanDashBoardBlockExternSession) block).getExternSessionName();
							BeanExtSession extSession = externSessionHelper.getCore(extSessionName, data);
							newBlock.setObjectName(extSessionName);
							newBlock.setDescription(extSession.getDescriptionMap().get(data.getLocale()));
						}
						else if (block instanceof BeanDashBoardBlockForm) {
							String formName = ((BeanDashBoardBlockForm) block).getFormName();
							BeanForm form = formHelper.getCore(formName, data);
							newBlock.setObjectName(formName);
							newBlock.setDescription(form.getDescriptionMap().get(data.getLocale()));
						}
						else if (block instanceof BeanDashBoardBlockTextSession) {
							String textSessionName = ((BeanDashBoardBlockTextSession) block).getTextSessionName();
							BeanText text = textHelper.getCore(textSessionName, data);
							newBlock.setObjectName(textSessionName);
							newBlock.setDescription(text.getDescriptionMap().get(data.getLocale()));

						}
						else if (block instanceof BeanDashBoardBlockControlPanel) {

						}
						else if (block instanceof BeanDashBoardBlockMetricPanel) {

						}

						// Reached only if every lookup above succeeded. Otherwise the catch below
						// logs the error and the block is left out of the template.
						newBlockList.add(newBlock);
					} catch (Exception ex) {
						exceptionHandler.logException(ex);
					}
				}
			}
		} catch (Exception e) {
			handleException(e);
		}

	}

	/**
	 * Scans the templates for the given template id, then for the block id inside that template.
	 * It returns the report name of the first matching report block, or null when no report block
	 * matches.
	 */
	private String getReportName(Integer templateOid, Integer blockOid) {
		for (BeanDashBoardTemplate template : dashboard.getTemplateList())
			if (template.getId() == templateOid)
				for (BeanDashBoardBlock block : template.getBlockList())
					if (block.getId() == blockOid)
						if (block instanceof BeanDashBoardBlockReport) {
							BeanDashBoardBlockReport rpt = (BeanDashBoardBlockReport) block;
							return rpt.getReportName();
						}
		return null;
	}

	/**
	 * Copies block id, template id and source filter name from the stored definitions onto each
	 * DashBoardFilter already in the document, matching them by filter name. Entries of other
	 * filter types are left as they are. The document has to be built first.
	 */
	public void initDashboardHierarchicalFilter() throws DashboardException {
		Map<String, BeanDashBoardFilter> nameFilterMap = new HashMap<>();
		List<BeanDashBoardFilter> dfl = dashboard.getFilterList();
		for (BeanDashBoardFilter filter : dfl)
			nameFilterMap.put(filter.getName(), filter);
		for (ReportFilter reportFilter : document.getFilterList()) {
			DashBoardFilter filter = null;
			if (reportFilter instanceof DashBoardFilter)
				filter = (DashBoardFilter) reportFilter;
			if (filter != null) {

				BeanDashBoardFilter dflt = nameFilterMap.get(filter.getName());
				Integer blockId = dflt.getBlockOid();
				Integer templateId = dflt.getTemplateOid();
				filter.setBlockId(blockId);
				filter.setTemplateId(templateId);
				filter.setSrcFilterName(dflt.getSrcFilterName());
			}
		}
	}

	/**
	 * Resolves content only for blocks whose user object is still null, so blocks that already
	 * carry content, such as those loaded by the batch path, are left alone.
	 */
	public void initHolder() {
		ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
		DocumentHelper documentHelper = DocumentHelper.getInstance(daoFactory);
		TextDocumentHelper tdh = TextDocumentHelper.getInstance(daoFactory.getTextDao());
		// A position counter rather than a stored template id. getReportFilter compares it with
		// linked-field template ids, so a filter reaches a block only when those ids match the
		// template's position.
		int templateId = 0;
		for (DashboardTemplate template : document.getTemplateList()) {
			for (DashboardBlock block : template.getBlockList()) {
				if (block.getUserObject() == null) {
					Integer accessLevel = null;
					try {
						switch (block.getBlockType()) {
						case DOCUMENT:
							accessLevel = getAccessLevel(documentHelper, SessionType.DOCUMENT, block.getObjectName());
							// A null level means there is no execution context and no check is
							// applied. A level below 1 continues the enclosing block loop, so the
							// block keeps a null user object.
							if (accessLevel != null && 1 > accessLevel)
								continue;
							AbstractBeanReport report = reportHelper.getDefinition(block.getObjectName());
							// The report builder receives only the dashboard filters linked to
							// this block, renamed to the report's field names.
							ReportDocumentHelper.Builder rdhb = new ReportDocumentHelper.Builder(daoFactory, exceptionHandler, report, data, false).filterList(getReportFilter(templateId, block.getId()));
							ReportDocumentHelper rdh = rdhb.build();
							ReportDocument rd = rdh.getReportDocument();
							block.setUserObject(rd);
							block.setDescription(rd.getDescription());
							break;
						case METRIC:
							accessLevel = getAccessLevel(documentHelper, SessionType.METRIC, block.getObjectName());
							if (accessLevel != null && 1 > accessLevel)
								continue;
							ReportDocument metricDocument = documentHelper.getMetricDataDocument(block.getObjectName(), data);
							block.setUserObject(metricDocument);
							block.setDescription(metricDocument.getDescription());
							break;
						case EXTERN:
							accessLevel = getAccessLevel(documentHelper, SessionType.EXTERN, block.getObjectName());
							if (accessLevel != null && 1 > accessLevel)
								continue;
							ExternalDocument externalDocument = documentHelper.getExternalDocument(block.getObjectName(), getReportFilter(templateId, block.getId()), data);
							block.setUserObject(externalDocument);
							block.setDescription(externalDocument.getDescription());
							break;
						case CONTROL_PANEL:
							accessLevel = getAccessLevel(documentHelper, SessionType.CONTROL_PANEL, null);
							if (accessLevel != null && 1 > accessLevel)
								continue;
							ControlPanelHelper controlPanelHelper = ControlPanelHelper.getInstance(daoFactory);
							ControlPanelDocument controlPanelDocument = controlPanelHelper.getDocument(data);
							block.setUserObject(controlPanelDocument);
							block.setDescription(controlPanelDocument.getDescription());
							break;
						case METRIC_PANEL:
						case STRATEGY_MAP:
							accessLevel = getAccessLevel(documentHelper, SessionType.METRIC_PANEL, null);
							if (accessLevel != null && 1 > accessLevel)
								continue;
							MetricPanelHelper metricPanelHelper = MetricPanelHelper.getInstance(daoFactory);
							// Strategy-map blocks share the metric panel access check and helper.
							// The boolean argument is true only for genuine METRIC_PANEL blocks.
							MetricPanelDocument metricPanelDocument = metricPanelHelper.getDocument(data, block.getBlockType() == SessionType.METRIC_PANEL);
							block.setUserObject(metricPanelDocument);
							block.setDescription(metricPanelDocument.getDescription());
							break;
						case TEXT_SESSION:
							accessLevel = getAccessLevel(documentHelper, SessionType.TEXT_SESSION, block.getObjectName());
							if (accessLevel != null && 1 > accessLevel)
								continue;
							block.setUserObject(tdh.getDocument(block.getObjectName(), data));
						default:
							break;
						}
					} catch (Exception e) {
						// A failure leaves this block without content and processing continues
						// with the next block.
						log.error(e);
					}
				}
			}
			// Incremented after each template, so the first template is 0, matching the order in
			// which initDashboard built them.
			templateId++;
		}

	}

	/**
	 * Returns null when no execution context is set; callers read null as "no access check".
	 */
	private Integer getAccessLevel(DocumentHelper helper, SessionType type, String name) throws DashboardException {
		if (data.getExecutionContextOid() == null)
			return null;
		else
			return helper.getDocumentAccessLevelForEC(data.getExecutionContextOid(), type, name, false);
	}

	/**
	 * Builds the filters one block should receive. For each dashboard filter, every linked field
	 * that targets this template and block yields a ReportFilter named after that field and
	 * carrying the dashboard filter's values, type and format. For example, filter Region linked
	 * to field REGION_CODE in block 3 of template 0 produces, for (0, 3), a filter named
	 * REGION_CODE with Region's values. A filter linked to two fields of the same block yields two
	 * entries.
	 */
	private List<? extends ReportFilter> getReportFilter(int templateId, int blockId) {
		List<ReportFilter> filterList = new ArrayList<>();
		for (ReportFilter filter : document.getFilterList()) {
			if (filter instanceof DashBoardFilter) {
				DashBoardFilter f = (DashBoardFilter) filter;
				for (BeanDashboardFilterLinkedField linkedField : f.getReportFilterMap()) {
					if (linkedField.getBlockId() == blockId && linkedField.getTemplateId() == templateId) {
						ReportFilter reportFilter = new ReportFilter();
						reportFilter.setMandatory(f.getMandatory());
						reportFilter.setUseFilter(f.getUseFilter());
						reportFilter.setValues(f.getValues());
						reportFilter.setPromptType(f.getPromptType());
						reportFilter.setName(linkedField.getFieldName());
						reportFilter.setDatatype(f.getDatatype());
						reportFilter.setFormat(f.getFormat());
						filterList.add(reportFilter);
					}
				}
			}
		}
		return filterList;
	}

	/**
	 * Resolves the theme, page layout and its length unit into one PageLayout. Booklet dashboards
	 * go through the table factory with the caller's filter values; all others are drawn by
	 * DashboardRenderer together with the supplied comments. The document has to be built first.
	 */
	public ImageDocument getPdfDashboard(final String baseDir, final Map<Integer, List<DashboardComment>> commentMap) throws DashboardException {
		ThemeHelper themeHelper = ThemeHelper.getInstance(daoFactory);
		BeanThemeDefinition theme = themeHelper.getDefinition(data.getThemeName());
		PageLayoutHelper pageLayoutHelper = PageLayoutHelper.getInstance(daoFactory);
		BeanPageLayout pl = pageLayoutHelper.getDefinition(document.getPageLayoutName());
		LengthUnitHelper lengthUnitHelper = LengthUnitHelper.getInstance(daoFactory);
		BeanLengthUnit lengthUnit = lengthUnitHelper.getDefinition(pl.getLengthUnitName());
		PageLayout pageLayout = new PageLayout(pl, lengthUnit, theme);
		if (dashboard.isPdfBooklet()) {
			PDFiTextFactoryTable pdfFactory = new PDFiTextFactoryTable(daoFactory, document, data.getLocale(), pageLayout, data.getPersFieldList());
			pdfFactory.setReportFilterList(filterList);
			return pdfFactory.getImageDocument();
		}

		IPaintable renderer = new DashboardRenderer(daoFactory, document, pageLayout, data.getLocale(), commentMap);

		PDFiTextFactory factory = new PDFiTextFactory();

		factory.setLocale(data.getLocale());
		factory.setTitle(document.getName());
		factory.setSubject(document.getName());
		factory.setPageLayout(pageLayout);
		return factory.getImageDocument(document, renderer, null, 1.0, null, false);
	}

	/**
	 * Keeps the exception type callers already expect. Only exceptions of other types are logged
	 * here before being wrapped in a DashboardException.
	 */
	protected void handleException(Exception e) throws DashboardException {
		if (e instanceof DashboardException)
			throw (DashboardException) e;
		else if (e instanceof DashboardRuntimeException)
			throw (DashboardRuntimeException) e;
		else {
			log.error(e, e);
			throw new DashboardException(e);
		}
	}

	/**
	 * @return the dashboard
	 */
	public BeanDashBoardDefinition getDashboard() {
		return dashboard;
	}

	/**
	 * @param dashboard
	 *            the dashboard to set
	 */
	public void setDashboard(BeanDashBoardDefinition dashboard) {
		this.dashboard = dashboard;
	}

	/**
	 * Returns the built document, or null before init or initDashboard has run.
	 */
	public DashboardDocument getDashboardData() {
		return document;
	}

	/**
	 * Supplying a non-null document here makes a later init return without rebuilding it.
	 */
	public void setDocument(DashboardDocument document) {
		this.document = document;
	}

	public List<? extends ReportFilter> getFilterList() {
		return filterList;
	}

	public void setFilterList(List<? extends ReportFilter> filterList) {
		this.filterList = filterList;
	}

	public void setData(ExpressionEvaluationData data) {
		this.data = data;
	}

	public Date getDateHisto() {
		return dateHisto;
	}

	public void setDateHisto(Date dateHisto) {
		this.dateHisto = dateHisto;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}
}
