/*
 * Turns a report definition and its query into a rendered ReportDocument. A caller sets the
 * report, query, style, filters, evaluation data and flags, then calls getDocument. That call runs
 * checkParameters and picks one of three paths: a raw query dump, a standard report, or a cross
 * table. The standard path wraps a ResultsetDataReader in a chain of data filters, each taking the
 * previous reader as parent, and a DataTransformer then pushes the rows into a container handler.
 * The cross-table path first builds header definition trees and per-cell conditional formats into
 * a CrossTableCache. The execution context is built once on first use and shared by both paths and
 * by expression evaluation.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.data.Break;
import com.jallavex.dashboard.data.CrossTableCalculation;
import com.jallavex.dashboard.data.CrossTableCalculationLine;
import com.jallavex.dashboard.data.CrossTableHeaderDefinition;
import com.jallavex.dashboard.data.CrossTableValue;
import com.jallavex.dashboard.data.CrossTableValueDefinition;
import com.jallavex.dashboard.data.calculation.CalculationDistinctWrapper;
import com.jallavex.dashboard.data.calculation.CalculationFractionWrapper;
import com.jallavex.dashboard.data.calculation.CalculationSimple;
import com.jallavex.dashboard.data.comparator.ReverseOrderComparator;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.helper.EngineHelper;
import com.jallavex.dashboard.data.helper.ExecutionPlanHelper;
import com.jallavex.dashboard.data.link.LinkHelperCrossTable;
import com.jallavex.dashboard.data.link.LinkHelperStd;
import com.jallavex.dashboard.data.link.RefField;
import com.jallavex.dashboard.data.link.RefType;
import com.jallavex.dashboard.data.transformation.CalculationDataFilter;
import com.jallavex.dashboard.data.transformation.CalculationDefinition;
import com.jallavex.dashboard.data.transformation.CalculationHelper;
import com.jallavex.dashboard.data.transformation.ConditionalFormatDataFilter;
import com.jallavex.dashboard.data.transformation.ConditionalFormatDefinition;
import com.jallavex.dashboard.data.transformation.ConditionalFormatHelper;
import com.jallavex.dashboard.data.transformation.ControlCrossTableDataFilter;
import com.jallavex.dashboard.data.transformation.ControlStdDataFilter;
import com.jallavex.dashboard.data.transformation.CrossTableCache;
import com.jallavex.dashboard.data.transformation.DataTransformer;
import com.jallavex.dashboard.data.transformation.EvolutionCalculationHelper;
import com.jallavex.dashboard.data.transformation.GlobalCacheDataFilter;
import com.jallavex.dashboard.data.transformation.InlineCalculationDataFilter;
import com.jallavex.dashboard.data.transformation.InlineCalculationDefinition;
import com.jallavex.dashboard.data.transformation.InlineCalculationHelper;
import com.jallavex.dashboard.data.transformation.LabelDefinition;
import com.jallavex.dashboard.data.transformation.PercEvolutionCalculationHelper;
import com.jallavex.dashboard.data.transformation.PrevColumnCalculationHelper;
import com.jallavex.dashboard.data.transformation.RankDataFilter;
import com.jallavex.dashboard.data.transformation.RatioCalculationHelper;
import com.jallavex.dashboard.data.transformation.ResultsetDataReader;
import com.jallavex.dashboard.data.transformation.RuptureDataFilter;
import com.jallavex.dashboard.data.transformation.SectionCacheDataFilter;
import com.jallavex.dashboard.data.transformation.SectionDataFilter;
import com.jallavex.dashboard.data.transformation.SortDataFilter;
import com.jallavex.dashboard.data.transformation.TableContainerCrossTableDataHandler;
import com.jallavex.dashboard.data.transformation.TableContainerQueryHandler;
import com.jallavex.dashboard.data.transformation.TableContainerStdDataHandler;
import com.jallavex.dashboard.data.transformation.TrendCalculationHelper;
import com.jallavex.dashboard.data.transformation.interfaces.DataReader;
import com.jallavex.dashboard.db.ValueComparator;
import com.jallavex.dashboard.db.operation.OperationFinal;
import com.jallavex.dashboard.db.operation.SortColumn;
import com.jallavex.dashboard.db.sql.Result;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueString;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.model.helper.ColorListHelper;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.model.helper.StyleHelper;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.DataExpressionParser;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.TreeNodeHelper;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.properties.Bubble;
import com.jallavex.dashboard.value.chart.properties.DefaultColorList;
import com.jallavex.dashboard.value.chart.properties.Marker;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportCalculation;
import com.jallavex.dashboard.value.data.BeanColorListDefinition;
import com.jallavex.dashboard.value.data.BeanColorListElement;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanReportCalculation;
import com.jallavex.dashboard.value.data.BeanReportCalculationLabel;
import com.jallavex.dashboard.value.data.BeanReportCalculationLine;
import com.jallavex.dashboard.value.data.BeanReportConditionalFormat;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportCrossTableUsedField;
import com.jallavex.dashboard.value.data.BeanReportDataUsedField;
import com.jallavex.dashboard.value.data.BeanReportSection;
import com.jallavex.dashboard.value.data.BeanReportSortField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdBreak;
import com.jallavex.dashboard.value.data.BeanReportStdRanking;
import com.jallavex.dashboard.value.data.BeanReportStdSection;
import com.jallavex.dashboard.value.data.BeanReportStdSortField;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanReportUsedField;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.CrossTableLabel;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.FieldCalculation;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.data.SummaryCalculation;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.tree.TreePath;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.ColorList;
import com.jallavex.dashboard.value.util.ConstantExpression;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.Expression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.StyleElement;
import com.jallavex.dashboard.value.util.ThresholdUsage;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TableHelper {
	private static final Logger log = LogManager.getLogger(TableHelper.class);

	/**
	 * Source of every DAO and helper instance used here; fixed for the lifetime of the object.
	 */
	private final DaoFactory daoFactory;

	/**
	 * Shared evaluator for conditional-format values and descriptions; it reads filter values from
	 * the cached execution context.
	 */
	private final ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
	private final DataExpressionParser ep = DataExpressionParser.getInstance();

	/**
	 * A null report selects the plain query document in getDocument; otherwise its subclass
	 * chooses the standard or cross-table path.
	 */
	private AbstractBeanReport report;
	private IQueryDefinition query;
	/**
	 * Indexed by filter name when the execution context is built, and handed unchanged to the link
	 * helpers.
	 */
	private List<? extends ReportFilter> reportFilterList;

	/**
	 * If unset, it is loaded by checkParameters from the report's style name. It supplies the
	 * default formats, the right-align flag and the fallback color list name.
	 */
	private BeanStyleDefinition style;
	/**
	 * Optional; its field name and aggregation pick the single column (standard) or data field
	 * (cross table) that the threshold control filters watch.
	 */
	private ThresholdUsage thresholdUsage;
	/**
	 * When true, no link helpers are built, and getStdDocument passes the negated flag to
	 * getOperation.
	 */
	private boolean preview;

	/**
	 * Gives the locale used for collation, labels and descriptions, the time zone, and the
	 * expression data passed to the engine.
	 */
	private ExpressionEvaluationData data;

	/**
	 * Built lazily by getContext and then kept; later changes to the report, data or filters do
	 * not rebuild it on this instance.
	 */
	private ExecutionContext context;

	/**
	 * One helper serves all class elements; it is also handed to the conditional-format helper and
	 * the cross-table threshold filter, so they all draw from the same pool.
	 */
	private final ClassElementHelper classElementHelper = new ClassElementHelper();

	/**
	 * Re-read from the info DAO on every checkParameters call and passed to the standard container
	 * handler.
	 */
	private boolean directLink;

	/** page cassée sur section */
	private boolean pageBreakOnSection;

	private TableHelper(DaoFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	/**
	 * Returns a fresh instance on each call, so the report, context and other state are never
	 * shared between callers.
	 */
	public static final TableHelper getInstance(DaoFactory daoFactory) {
		return new TableHelper(daoFactory);
	}

	public IQueryDefinition getQuery() {
		return query;
	}

	public void setQuery(IQueryDefinition query) {
		this.query = query;
	}

	/**
	 * checkParameters runs first so that query, style and directLink are ready for every path.
	 * Report types other than the two known subclasses end in a DashboardException with no
	 * message.
	 */
	public ReportDocument getDocument() throws DashboardException {
		checkParameters();
		if (report == null) {
			return getQueryDocument();
		} else if (report instanceof BeanReportStd) {
			return getStdDocument();
		} else if (report instanceof BeanReportCrossTable) {
			return getCrossTableDocument();
		}
		throw new DashboardException();
	}

	/**
	 * Runs the query directly with no report-level processing, and streams the rows into a query
	 * container handler localized with the data's locale.
	 */
	private ReportDocument getQueryDocument() throws DashboardException {
		EngineHelper engineHelper = EngineHelper.getInstance(daoFactory);
		Result result = engineHelper.getResult((BeanQuerySQL) query, data, null, false, 10);
		try {
			DataReader dataReader = new ResultsetDataReader(result, null, true);

			TableContainerQueryHandler containerHandler = new TableContainerQueryHandler();
			containerHandler.setLocale(data.getLocale());
			DataTransformer transformer = new DataTransformer();
			transformer.transform(dataReader, containerHandler);

			return containerHandler.getDocument();
		} finally {
			result.close();
		}
	}

	/**
	 * Any first call here also triggers checkParameters through getContext.
	 */
	public OperationFinal getOperation() throws DashboardException {
		EngineHelper engineHelper = EngineHelper.getInstance(daoFactory);
		return engineHelper.getOperation(report, getContext());
	}

	/**
	 * Filters are keyed by name, so with duplicate names the later one in the list replaces the
	 * earlier. A null filter list gives an empty map.
	 */
	private ExecutionContext getContext() throws DashboardException {
		if (context == null) {
			checkParameters();
			EngineHelper engineHelper = EngineHelper.getInstance(daoFactory);
			Map<String, ReportFilter> filterMap = new HashMap<String, ReportFilter>();
			if (reportFilterList != null) {
				for (ReportFilter filter : reportFilterList) {
					filterMap.put(filter.getName(), filter);
				}
			}

			context = engineHelper.getExecutionContext(report, data, filterMap, true);
		}
		return context;
	}

	public AbstractBeanReport getReport() {
		return report;
	}

	public void setReport(AbstractBeanReport report) {
		this.report = report;
	}

	public List<? extends ReportFilter> getFilterList() {
		return reportFilterList;
	}

	public void setFilterList(List<? extends ReportFilter> reportFilterList) {
		this.reportFilterList = reportFilterList;
	}

	public void checkParameters() throws DashboardException {
		// The query is reloaded when none is set, or when a report is set and the stored query's
		// object ID differs (by !=) from the report's query OID, so a stale query from another
		// report is replaced.
		if (query == null || (report != null && query.getObjectID() != report.getQueryOID())) {
			QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
			this.query = queryHelper.getFinal(report.getQueryOID());
		}
		if (query == null) {
			throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("missingQuery", null, null);
		}

		// A style given through setStyle takes precedence; the report's own style is only fetched
		// when none was set.
		if (style == null) {
			StyleHelper styleHelper = StyleHelper.getInstance(daoFactory);
			this.style = styleHelper.getDefinition(report.getStyleName());
		}

		JallavexInfoDao infoDao = daoFactory.getJallavexInfoDao();
		directLink = infoDao.isDirectLink();
	}

	/**
	 * Builds the standard report by wrapping the result reader in filters, innermost first:
	 * threshold control, sections, breaks, sort, inline calculations and caches, conditional
	 * formats, calculation rows, and ranking. The handler then pulls rows through the outermost
	 * filter.
	 */
	private ReportDocument getStdDocument() throws DashboardException {
		EngineHelper engineHelper = EngineHelper.getInstance(daoFactory);
		OperationFinal op = engineHelper.getOperation(report, getContext(), !preview);
		Result result = engineHelper.getResult(op);
		try {
			BeanReportStd stdReport = (BeanReportStd) report;

			// One locale collator serves both the conditional-format value comparisons and the
			// final sort, so string ordering is consistent.
			Collator collator = Collator.getInstance(data.getLocale());
			ConditionalFormatHelper conditionalFormatHelper = ConditionalFormatHelper.getInstance(classElementHelper,
					new ValueComparator(collator));
			List<BeanReportStdSection> sectionList = stdReport.getSectionList();

			int nbUsedFields = stdReport.getFieldList().size();
			// Columns are laid out with all section columns first, then the used fields. With 2
			// sections and 3 fields, nbCols is 5 and field i sits at index 2 + i.
			int nbCols = sectionList.size() + nbUsedFields;
			boolean isTable = stdReport.getDisplayProperties().getDisplayType() == BeanDisplayType.TABLE;
			// SEARCH displays are treated exactly like TABLE, which enables section, break and
			// global calculation rows.
			isTable = isTable || stdReport.getDisplayProperties().getDisplayType() == BeanDisplayType.SEARCH;

			String[] formats = new String[nbCols];
			ClassElement[] classElements = new ClassElement[nbCols];

			// uniquement pour table (colonne)
			List<List<ConditionalFormatDefinition>> conditionalFormats = new ArrayList<List<ConditionalFormatDefinition>>(nbCols);

			InlineCalculationHelper iglobal = null;
			// Inline calculation helpers are grouped by scope: one global helper, and one per
			// section or break scope index. Fields sharing an index share a helper.
			Map<Integer, InlineCalculationHelper> isections = new HashMap<Integer, InlineCalculationHelper>();
			Map<Integer, InlineCalculationHelper> iruptures = new HashMap<Integer, InlineCalculationHelper>();

			RatioCalculationHelper ratio = null;
			PercEvolutionCalculationHelper percEvol = null;
			EvolutionCalculationHelper evol = null;
			TrendCalculationHelper trend = null;

			List<BeanReportStdUsedField> fieldList = stdReport.getFieldList();
			Integer controlCol = null;
			String controlFieldName = null;
			FieldAgregation controlAgregation = null;
			if (thresholdUsage != null) {
				controlFieldName = thresholdUsage.getFieldName();
				controlAgregation = thresholdUsage.getAgregation();
			}

			int cpt = 0;
			for (BeanReportSection section : stdReport.getSectionList()) {
				formats[cpt] = section.getFormat();
				classElements[cpt] = classElementHelper.getClassElement("-section", section.getStyle());

				// A section column can be the control column only when the threshold has no
				// aggregation, because section values are never aggregated.
				if (controlFieldName != null && controlFieldName.equals(section.getField().getName()) && controlAgregation == FieldAgregation.AGREGATION_NONE) {
					controlCol = cpt;
				}

				conditionalFormats.add(null);
				cpt++;
			}

			// For a Bubble display with markers, each marker naming a used field becomes a summary
			// calculation. cpts counts markers per field, so repeated markers on one field stack
			// into successive rows. Example with fields [A,B] and markers A sum, B max, A average:
			// the pairs are (0,0), (1,0), (0,1), row 0 holds sum A and max B, and row 1 holds
			// average A. Markers with no column or no matching field are skipped without advancing
			// p.
			List<BeanReportCalculationLine> markerCalcLines = new ArrayList<BeanReportCalculationLine>();
			final int[] markerCols;
			final int[] markerRows;
			if (report.getDisplayProperties() instanceof Bubble) {
				Bubble b = (Bubble) report.getDisplayProperties();
				List<Marker> markers = b.getMarkers();
				if (markers != null && !markers.isEmpty()) {
					markerCols = new int[markers.size()];
					markerRows = new int[markers.size()];
					int[] cpts = new int[fieldList.size()]; // compteur d'agrégation par colonne de fact

					int p = 0;
					for (Marker m : markers) {
						if (m.getColumn() != null) {
							int c = 0;
							for (BeanReportStdUsedField usedField : fieldList) {
								if (m.getColumn().equals(usedField.getName())) {
									setCalculationLine(markerCalcLines, c, cpts[c], m.getAgregation());

									markerCols[p] = c;
									markerRows[p] = cpts[c];
									cpts[c]++;
									p++;
									break;
								}
								c++;
							}
						}
					}
				} else {
					markerCols = null;
					markerRows = null;
				}
			} else {
				markerCols = null;
				markerRows = null;
			}

			// jeu de colonnes
			boolean needsGlobalCache = false;
			boolean needsSectionCache = false;
			ConversionHelper conv = ConversionHelper.getDBConverter();
			int fieldNum = 0;
			// Collects the field positions that any conditional format reads. The check at each
			// inline calculation compares these against usedField.getId().
			Set<Integer> cdtFmtSet = new HashSet<Integer>(); // les champs qui servent pour le condition format
			for (BeanReportStdUsedField usedField : fieldList) {
				for (BeanReportConditionalFormat cdtFmt : usedField.getConditionalFormatList()) {
					cdtFmtSet.add(cdtFmt.getColId());
				}
			}

			for (BeanReportStdUsedField usedField : fieldList) {
				formats[cpt] = usedField.getBodyFormat();
				StyleElement bdSE = usedField.getBodyStyle();
				// A numeric field with no explicit alignment (0) is copied and given alignment 3
				// when the style asks for right-aligned numbers. The copy keeps the field's stored
				// style unchanged.
				if (DataType.isNumeric(usedField.getDataType()) && style.isRightAlignNumeric() && bdSE.getTextAlign() == 0) {
					bdSE = new StyleElement(bdSE);
					bdSE.setTextAlign(3);
				}
				classElements[cpt] = classElementHelper.getClassElement("tbl-body", bdSE);

				// pas utile pour les chars
				List<ConditionalFormatDefinition> defList = new ArrayList<ConditionalFormatDefinition>();
				// pour table
				for (BeanReportConditionalFormat format : usedField.getConditionalFormatList()) {
					// reference sur la bonne colonne à utiliser
					try {
						BeanReportStdUsedField refField = fieldList.get(format.getColId());
						ConditionalFormatDefinition def = new ConditionalFormatDefinition();
						StyleElement styleElement = new StyleElement(usedField.getBodyStyle());
						styleElement.override(format.getStyle());
						def.setClassElement(classElementHelper.getClassElement("tbl-body", styleElement));
						String fmt = format.getFormat();
						if (fmt == null || "".equals(fmt)) {
							fmt = usedField.getBodyFormat();
						}
						def.setFormat(getFormat(fmt, ReportHelper.getDatatype(usedField), isPercent(usedField)));
						def.setOperator(format.getOperator());
						def.setValue(getValue(conv.parse(ReportHelper.getDatatype(refField), format.getValue())));
						def.setField(new RefField(RefType.COL, sectionList.size() + format.getColId()));
						defList.add(def);
					} catch (Exception e) {
						log.warn(e);
					}
				}

				// Calculations that CalculationSimple maps become inline calculations placed by
				// scope. Those it does not map and that are ratio, percent evolution, trend or
				// evolution against the previous column go to their own per-kind helper, created
				// the first time a field needs it.
				if (usedField.getCalculation() != null) {
					CalculationSimple cs = CalculationSimple.getCalculation(usedField.getCalculation());
					if (cs != null) {
						InlineCalculationDefinition icd = new InlineCalculationDefinition();
						icd.setCalculation(cs);
						icd.setCol(usedField.getId());
						// Percent evolution and percent of total are flagged as percentages so the
						// inline result is treated as a percentage.
						switch (usedField.getCalculation()) {
						case CALCULATION_PERCENT_EVOL:
						case CALCULATION_PERCENT_TOTAL:
							icd.setPercent(true);
							break;
						default:
							break;
						}

						switch (usedField.getCalculationScope()) {
						case BREAK:
							Integer bsi = usedField.getCalculationScopeIndex();
							InlineCalculationHelper bich = iruptures.get(bsi);
							if (bich == null) {
								bich = new InlineCalculationHelper();
								bich.setCalculationList(new ArrayList<InlineCalculationDefinition>());
								iruptures.put(bsi, bich);
							}
							bich.getCalculationList().add(icd);
							if (cdtFmtSet.contains(usedField.getId())) {
								needsSectionCache = true;
							}
							break;
						case GLOBAL:
							if (iglobal == null) {
								iglobal = new InlineCalculationHelper();
								iglobal.setCalculationList(new ArrayList<InlineCalculationDefinition>());
							}
							iglobal.getCalculationList().add(icd);
							if (cdtFmtSet.contains(usedField.getId())) {
								needsGlobalCache = true;
							}
							break;
						case SECTION:
							Integer ssi = usedField.getCalculationScopeIndex();
							InlineCalculationHelper sich = isections.get(ssi);
							if (sich == null) {
								sich = new InlineCalculationHelper();
								sich.setCalculationList(new ArrayList<InlineCalculationDefinition>());
								isections.put(ssi, sich);
							}
							sich.getCalculationList().add(icd);
							if (cdtFmtSet.contains(usedField.getId())) {
								needsSectionCache = true;
							}
							break;
						}
					} else if (usedField.getCalculation() == FieldCalculation.CALCULATION_RATIO) {
						if (ratio == null) {
							ratio = new RatioCalculationHelper();
							ratio.setCalculationList(new ArrayList<Integer>());
						}
						ratio.getCalculationList().add(usedField.getId());
					} else if (usedField.getCalculation() == FieldCalculation.CALCULATION_PERCENT_EVOL_PREV_COL) {
						if (percEvol == null) {
							percEvol = new PercEvolutionCalculationHelper();
							percEvol.setCalculationList(new ArrayList<Integer>());
						}
						percEvol.getCalculationList().add(usedField.getId());
					} else if (usedField.getCalculation() == FieldCalculation.CALCULATION_TREND_PREV_COL) {
						if (trend == null) {
							trend = new TrendCalculationHelper();
							trend.setCalculationList(new ArrayList<Integer>());
						}
						trend.getCalculationList().add(usedField.getId());
					} else if (usedField.getCalculation() == FieldCalculation.CALCULATION_EVOL_PREV_COL) {
						if (evol == null) {
							evol = new EvolutionCalculationHelper();
							evol.setCalculationList(new ArrayList<Integer>());
						}
						evol.getCalculationList().add(usedField.getId());
					}
				}
				// A used field matches the control when both name and aggregation agree. The loop
				// does not stop, so a later matching field overrides earlier matches, section ones
				// included.
				if (controlFieldName != null && controlFieldName.equals(usedField.getField().getName()) && usedField.getAgregation() == controlAgregation) {
					controlCol = fieldNum + sectionList.size();
				}

				conditionalFormats.add(defList);
				cpt++;
				fieldNum++;
			}

			DataReader dataReader = new ResultsetDataReader(result, classElements, false);

			// The threshold control is the innermost filter, directly over the raw rows, and is
			// added only if some column matched.
			if (thresholdUsage != null && controlCol != null) {
				ControlStdDataFilter control = new ControlStdDataFilter();
				control.setCol(controlCol);
				control.setThresholds(thresholdUsage.getThresholds());
				control.setRemoveInfo(thresholdUsage.isRemoveInfo());
				control.setParent(dataReader);
				dataReader = control;
			}

			CalculationHelper global = null;
			Map<Integer, CalculationHelper> sections = new HashMap<Integer, CalculationHelper>();
			Map<Integer, CalculationHelper> ruptures = new HashMap<Integer, CalculationHelper>();

			cpt = 0;
			// Each section wraps the current reader, so the last section ends up outermost.
			// Calculation rows for a section exist only for tables, are keyed by the section's
			// position, and use nbUsedFields columns, one row per calculation line.
			for (BeanReportStdSection section : sectionList) {

				ClassElement classElement = classElementHelper.getClassElement("-section", section.getStyle());
				SectionDataFilter sdf = new SectionDataFilter(0, classElement, getFormat(section.getFormat(), section.getField().getDataType()));
				if (isTable) {
					List<BeanReportCalculationLine> calculationLineList = section.getCalculationLineList();
					if (!calculationLineList.isEmpty()) {
						List<CalculationDefinition> calculationList = new ArrayList<CalculationDefinition>();
						List<LabelDefinition> labelList = new ArrayList<LabelDefinition>();
						fillCalculation(fieldList, calculationLineList, calculationList, labelList, "calcul-section");

						ClassElement sectionClassElement = new ClassElement();
						sectionClassElement.setName("calcul-section");
						sectionClassElement.setStyle(new StyleElement());

						CalculationHelper helper = new CalculationHelper();
						helper.setConditionalFormatHelper(conditionalFormatHelper);
						helper.setConditionalFormatList(conditionalFormats);
						helper.setDefaultClassElement(sectionClassElement);
						helper.setCalculationList(calculationList);
						helper.setLabelList(labelList);
						helper.setNbCols(nbUsedFields);
						helper.setNbRows(calculationLineList.size());
						helper.setPrevColCalcList(getPrevColCalcList(calculationList, ratio, percEvol, evol, trend));
						sections.put(cpt, helper);
					}
				}
				sdf.setParent(dataReader);
				dataReader = sdf;
				cpt++;
			}

			if (isTable) {
				List<BeanReportStdBreak> stdBreakList = stdReport.getBreakList();
				// Breaks are walked from last to first, so the first break ends up outermost. Its
				// rupture level is its list index. Breaks without calculation lines get no rupture
				// filter at all. Example: with breaks B0 and B1 both having lines, the chain is
				// sections, then R1, then R0.
				for (cpt = stdBreakList.size() - 1; cpt >= 0; cpt--) {
					BeanReportStdBreak stdBreak = stdBreakList.get(cpt);
					List<BeanReportCalculationLine> calculationLineList = stdBreak.getCalculationLineList();
					if (!calculationLineList.isEmpty()) {
						RuptureDataFilter rupture = new RuptureDataFilter();
						Break b = new Break(new int[] { stdBreak.getColId() });
						rupture.setBreak(b);
						rupture.setParent(dataReader);
						rupture.setRuptureLevel(cpt);
						dataReader = rupture;

						List<CalculationDefinition> calculationList = new ArrayList<CalculationDefinition>();
						List<LabelDefinition> labelList = new ArrayList<LabelDefinition>();
						fillCalculation(fieldList, calculationLineList, calculationList, labelList, "calcul-break");

						ClassElement breakClassElement = new ClassElement();
						breakClassElement.setName("calcul-break");
						breakClassElement.setStyle(new StyleElement());

						CalculationHelper helper = new CalculationHelper();
						helper.setConditionalFormatHelper(conditionalFormatHelper);
						helper.setConditionalFormatList(conditionalFormats);
						helper.setDefaultClassElement(breakClassElement);
						helper.setCalculationList(calculationList);
						helper.setLabelList(labelList);
						helper.setNbCols(nbUsedFields);
						helper.setNbRows(calculationLineList.size());
						helper.setPrevColCalcList(getPrevColCalcList(calculationList, ratio, percEvol, evol, trend));
						ruptures.put(cpt, helper);
					}
				}
			}

			if (isTable || !markerCalcLines.isEmpty()) {
				// Marker-derived lines replace the report's global calculation lines when present.
				// For non-table displays this block runs only when there are markers.
				List<BeanReportCalculationLine> globalCalculationLineList = markerCalcLines.isEmpty() ? stdReport.getGlobalCalcLineList() : markerCalcLines;

				if (!globalCalculationLineList.isEmpty()) {
					List<CalculationDefinition> calculationList = new ArrayList<CalculationDefinition>();
					List<LabelDefinition> labelList = new ArrayList<LabelDefinition>();
					fillCalculation(fieldList, globalCalculationLineList, calculationList, labelList, "calcul-global");

					ClassElement globalClassElement = new ClassElement();
					globalClassElement.setName("calcul-global");
					globalClassElement.setStyle(new StyleElement());

					global = new CalculationHelper();
					global.setConditionalFormatHelper(conditionalFormatHelper);
					global.setConditionalFormatList(conditionalFormats);
					global.setDefaultClassElement(globalClassElement);
					global.setCalculationList(calculationList);
					global.setLabelList(labelList);
					global.setNbCols(nbUsedFields);
					global.setNbRows(globalCalculationLineList.size());
					global.setPrevColCalcList(getPrevColCalcList(calculationList, ratio, percEvol, evol, trend));
				}
			}

			// TRI FINAL
			List<BeanReportStdSortField> sortFieldList = stdReport.getSortFieldList();
			// The final sort wraps sections and breaks and uses the locale collator for string
			// columns.
			if (sortFieldList != null && !sortFieldList.isEmpty()) {
				List<SortColumn> sortColums = new ArrayList<SortColumn>();
				for (BeanReportStdSortField sortField : sortFieldList) {
					SortColumn sort = new SortColumn();
					sort.setCol(sortField.getColId());
					sort.setSortOrder(sortField.getSortOrder());
					sortColums.add(sort);
				}

				SortDataFilter sortDataFilter = new SortDataFilter();
				sortDataFilter.setParent(dataReader);
				sortDataFilter.setSortDefinition(sortColums);
				sortDataFilter.setCollator(collator);
				dataReader = sortDataFilter;
			}

			// calculs inline
			if (iglobal != null || !isections.isEmpty() || !iruptures.isEmpty() || ratio != null || percEvol != null || evol != null || trend != null) {
				InlineCalculationDataFilter icdf = new InlineCalculationDataFilter();
				icdf.setGlobal(iglobal);
				icdf.setRuptures(iruptures);
				icdf.setSections(isections);
				icdf.setParent(dataReader);
				icdf.setPrevColCalcList(getPrevColCalcList(ratio, percEvol, evol, trend));
				dataReader = icdf;

				if (needsGlobalCache) {
					GlobalCacheDataFilter cdf = new GlobalCacheDataFilter();
					cdf.setParent(dataReader);
					dataReader = cdf;
				} else if (needsSectionCache) {
					SectionCacheDataFilter cdf = new SectionCacheDataFilter();
					cdf.setParent(dataReader);
					dataReader = cdf;
				}
			}

			// formats
			ConditionalFormatDataFilter cfdf = new ConditionalFormatDataFilter();
			cfdf.setConditionalFormatHelper(conditionalFormatHelper);
			cfdf.setConditionalFormatList(conditionalFormats);
			cfdf.setFormats(formats);
			cfdf.setParent(dataReader);
			dataReader = cfdf;

			// Calculation rows are added after formatting and receive the section count so they
			// can place their columns after the section columns.
			if (global != null || !sections.isEmpty() || !ruptures.isEmpty()) {
				CalculationDataFilter cdf = new CalculationDataFilter();
				cdf.setNbSections(sectionList.size());
				cdf.setGlobal(global);
				cdf.setRuptures(ruptures);
				cdf.setSections(sections);
				cdf.setParent(dataReader);
				dataReader = cdf;
			}

			BeanReportStdRanking ranking = stdReport.getRanking();
			// Ranking is the outermost filter, keeping the top and bottom row counts. With
			// show-others, a one-row calculation aggregates the remaining rows per aggregated
			// column, a percent-of-total field is wrapped as a fraction, and the first visible
			// non-aggregated column carries the localized others label.
			if (ranking.isActive()) {
				int nbSection = sectionList == null ? 0 : sectionList.size();

				CalculationHelper calculationHelper = null;
				if (ranking.getShowOthers()) {
					List<CalculationDefinition> calculationList = new ArrayList<CalculationDefinition>();
					Integer firstVisibleCol = null;
					cpt = 0;
					for (BeanReportStdUsedField usedField : stdReport.getFieldList()) {
						CalculationSimple cs = null;
						switch (usedField.getAgregation()) {
						case AGREGATION_AVERAGE:
						case AGREGATION_COUNT:
						case AGREGATION_SUM:
						case AGREGATION_MAX:
						case AGREGATION_MIN:
						case AGREGATION_MEDIAN:
							cs = CalculationSimple.getCalculation(usedField.getAgregation());
							if (usedField.getCalculation() == FieldCalculation.CALCULATION_PERCENT_TOTAL) {
								cs = new CalculationFractionWrapper(cs);
								cs.reset();
							}
							break;
						}
						if (cs != null) {
							CalculationDefinition cd = new CalculationDefinition();
							cd.setCalculation(cs);
							cd.setCol(cpt);
							cd.setClassElement(classElements[nbSection + cpt]);
							DataType datatype = ReportHelper.getDatatype(usedField);
							cd.setFormat(getFormat(usedField.getBodyFormat(), datatype));
							calculationList.add(cd);
						} else if (firstVisibleCol == null && usedField.isVisible()) {
							firstVisibleCol = cpt;
						}
						cpt++;
					}
					List<LabelDefinition> labelList = new ArrayList<LabelDefinition>();
					if (firstVisibleCol != null) {
						LabelDefinition label = new LabelDefinition();
						label.setCol(firstVisibleCol);
						label.setRow(0);
						label.setValue(new ValueString(ranking.getOthersLabelMap().get(data.getLocale())));
						label.setClassElement(classElements[nbSection + firstVisibleCol.intValue()]);
						label.setFormat("{0}");
						labelList.add(label);
					}
					calculationHelper = new CalculationHelper();
					calculationHelper.setCalculationList(calculationList);
					calculationHelper.setLabelList(labelList);
					calculationHelper.setNbCols(nbUsedFields);
					calculationHelper.setNbRows(1);
				}

				// et la filtre
				RankDataFilter rank = new RankDataFilter();
				rank.setTopRows(ranking.getNbTopLines());
				rank.setBottomRows(ranking.getNbBottomLines());
				rank.setParent(dataReader);
				rank.setCalculationHelper(calculationHelper);
				dataReader = rank;
			}

			TableContainerStdDataHandler containerHandler;
			// A table display takes precedence. A non-table with resolved markers uses the marker
			// handler with the marker positions, and anything else is rendered as a chart.
			if (isTable) {
				containerHandler = new TableContainerStdDataHandler.DefaultHandler();
			} else if (markerCols != null && markerRows != null) {
				containerHandler = new TableContainerStdDataHandler.MarkerHandler(markerCols, markerRows);
			} else {
				containerHandler = new TableContainerStdDataHandler.ChartHandler();
			}

			containerHandler.setColorList(getColorList());
			containerHandler.setDirectLink(directLink);
			containerHandler.setReport(stdReport);
			// getContext returns the context cached by the getOperation call above, so it is not
			// rebuilt here.
			containerHandler.setData(getContext().getData());
			containerHandler.setFilterMap(getContext().getFilterMap());

			if (thresholdUsage != null) {
				containerHandler.setThresholds(thresholdUsage.getThresholds());
			}

			// Link definitions are built only outside preview, mirroring the cross-table path.
			if (!preview) {
				LinkHelperStd linkHelper = new LinkHelperStd(daoFactory, stdReport, reportFilterList, data);
				containerHandler.setLinkHelper(linkHelper);
			}
			containerHandler.setStyle(style);
			containerHandler.setLocale(data.getLocale());
			containerHandler.setTimeZone(data.getTimeZone());
			containerHandler.setEraseOnCols(getEraseOnCols());
			containerHandler.setPageBreakOnSection(pageBreakOnSection);
			DataTransformer transformer = new DataTransformer();
			transformer.transform(dataReader, containerHandler);

			return containerHandler.getDocument();
		} finally {
			result.close();
		}
	}

	/**
	 * Pads the list with empty lines until index row exists, then adds a summary calculation for
	 * column col. Example: row 2 on an empty list adds three lines first. Aggregations with no
	 * summary counterpart leave the padding but add no calculation.
	 */
	private void setCalculationLine(List<BeanReportCalculationLine> list, int col, int row, FieldAgregation agregation) {
		while (list.size() <= row) {
			list.add(new BeanReportCalculationLine());
		}

		BeanReportCalculationLine line = list.get(row);
		BeanReportCalculation calc = new BeanReportCalculation();
		calc.setColId(col);
		switch (agregation) {
		case AGREGATION_AVERAGE:
			calc.setCalculation(SummaryCalculation.AVERAGE);
			break;
		case AGREGATION_COUNT:
			calc.setCalculation(SummaryCalculation.COUNT);
			break;
		case AGREGATION_SUM:
			calc.setCalculation(SummaryCalculation.TOTAL);
			break;
		case AGREGATION_MAX:
			calc.setCalculation(SummaryCalculation.MAX);
			break;
		case AGREGATION_MIN:
			calc.setCalculation(SummaryCalculation.MIN);
			break;
		case AGREGATION_MEDIAN:
			calc.setCalculation(SummaryCalculation.MEDIAN);
			break;
		default:
			return;
		}

		line.getCalculationList().add(calc);
	}

	/**
	 * Only displays implementing DefaultColorList get colors. The report's own list name overrides
	 * the style's. A failed lookup is logged and gives null, the same as having no name.
	 */
	private List<BeanColorListElement> getColorList() {
		DisplayProperties dp = report.getDisplayProperties();
		if (dp instanceof DefaultColorList) {
			DefaultColorList dcl = (DefaultColorList) dp;
			String colorListName = style.getColorListName();
			if (dcl.getColorListName() != null) {
				colorListName = dcl.getColorListName();
			}

			if (colorListName != null) {
				try {
					ColorListHelper colorListHelper = ColorListHelper.getInstance(daoFactory);
					BeanColorListDefinition color = colorListHelper.getDefinition(colorListName);
					return color.getElementList();
				} catch (Exception e) {
					log.error(new StringBuffer("Color list not found on report '").append(report.getName()).append("'").toString());
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * One flag per used field, indexed by field position without the section offset, telling the
	 * handler where repeated values are blanked.
	 */
	private boolean[] getEraseOnCols() {
		List<BeanReportStdUsedField> fieldList = ((BeanReportStd) report).getFieldList();
		boolean[] resu = new boolean[fieldList.size()];

		for (int i = 0; i < fieldList.size(); i++) {
			BeanReportStdUsedField usedField = fieldList.get(i);
			resu[i] = usedField.isEraseDoub();
		}

		return resu;
	}

	/**
	 * Builds the cross table. Visible column and row trees become header definition trees with
	 * value column positions and path ids. Each row path and column path pair then gets a value
	 * array carrying links and conditional formats. These go into a CrossTableCache that the
	 * handler fills from the reader.
	 */
	private ReportDocument getCrossTableDocument() throws DashboardException {
		TreeNodeHelper tnh = TreeNodeHelper.getInstance();
		Collator collator = Collator.getInstance(data.getLocale());
		ConditionalFormatHelper conditionalFormatHelper = ConditionalFormatHelper.getInstance(classElementHelper, new ValueComparator(collator));
		BeanReportCrossTable report = (BeanReportCrossTable) this.report;

		// Hidden fields are pruned with their whole subtree before paths are listed, so hidden
		// levels never produce headers or engine groupings.
		TreeNode<BeanReportCrossTableUsedField> colTree = getVisible(report.getColFieldList());
		List<TreePath<BeanReportCrossTableUsedField>> colTreePath = tnh.getPathList(colTree);

		TreeNode<BeanReportCrossTableUsedField> rowTree = getVisible(report.getRowFieldList());
		List<TreePath<BeanReportCrossTableUsedField>> rowTreePath = tnh.getPathList(rowTree);

		List<BeanReportDataUsedField> dataFieldList = report.getDataFieldList();
		LinkHelperCrossTable linkHelper;
		if (!preview) {
			linkHelper = new LinkHelperCrossTable(daoFactory, report, reportFilterList, data);
		} else {
			linkHelper = null;
		}

		boolean isTable = report.getDisplayProperties().getDisplayType() == BeanDisplayType.TABLE;
		isTable = isTable || report.getDisplayProperties().getDisplayType() == BeanDisplayType.SEARCH;
		int nbData = dataFieldList.size();
		// Data values occupy columns 2 to 1 + nbData. Each header level then takes two columns,
		// value and sort value, on column headers first, then row headers. Example: nbData 3 and
		// column depth 2 give column headers at 5 to 8, so row headers start at 2 + 3 + 4 = 9.
		// Charts skip header calculation lines.
		TreeNode<CrossTableHeaderDefinition> absDef = getDefinition(collator, colTree, 2 + nbData, nbData, !isTable, linkHelper, RefType.COL);
		// getDepth also numbers leaf definitions with path ids, which the value map keyed below
		// depends on, so it must run before that loop.
		int mda = getDepth(absDef);
		TreeNode<CrossTableHeaderDefinition> ordDef = getDefinition(collator, rowTree, 2 + nbData + 2 * mda, nbData, !isTable, linkHelper, RefType.ROW);
		int mdo = getDepth(ordDef);

		// Each axis must have at least one visible level. A root with no visible children gives
		// depth 0 and stops here before any query runs.
		if (mdo < 1 || mda < 1) {
			throw new DashboardRuntimeException(ErrorCode.INSIGHT_UNKNOWN, "pas assez de colonnes");
		}

		EngineHelper engineHelper = EngineHelper.getInstance(daoFactory);
		OperationFinal op = engineHelper.getOperation(report, getContext(), colTree, colTreePath, rowTree, rowTreePath, dataFieldList);
		Result result = engineHelper.getResult(op);
		try {
			DataReader dataReader;

			// chargeur de données resultset
			dataReader = new ResultsetDataReader(result);

			List<BeanReportSection> sectionList = report.getSectionList();
			for (BeanReportSection section : sectionList) {
				ClassElement classElement = classElementHelper.getClassElement("-section", section.getStyle());
				SectionDataFilter sdf = new SectionDataFilter(2, classElement, getFormat(section.getFormat(), section.getField().getDataType()));
				sdf.setParent(dataReader);
				dataReader = sdf;
			}

			int cpt = 2;

			int[] valueCols = new int[dataFieldList.size()];
			ClassElement[] classElements = new ClassElement[dataFieldList.size()];
			String[] formats = new String[dataFieldList.size()];
			final boolean[] dataVisible = new boolean[dataFieldList.size()];

			int dcpt = 0;
			int thresholdCellEltId = -1;
			int nbVisible = 0;
			for (BeanReportDataUsedField usedField : dataFieldList) {
				dataVisible[dcpt] = usedField.isVisible();
				if (usedField.isVisible()) {
					nbVisible++;
				}
				// Data field values start at column 2, matching the header layout computed above.
				// If several data fields match the threshold, the last one wins.
				valueCols[dcpt] = cpt + dcpt;

				StyleElement dSE = usedField.getStyle();
				if (dSE.getTextAlign() == 0 && style.isRightAlignNumeric()) {
					dSE = new StyleElement(dSE);
					dSE.setTextAlign(3);
				}

				classElements[dcpt] = classElementHelper.getClassElement("tbl-body", dSE);
				formats[dcpt] = usedField.getFormat();
				if (thresholdUsage != null && thresholdUsage.getAgregation() == usedField.getAgregation() && Objects.equals(thresholdUsage.getFieldName(), usedField.getField().getName())) {
					thresholdCellEltId = dcpt;
				}
				dcpt++;
			}

			// Descriptions are kept only for visible data fields, in field order, so their indexes
			// differ from valueCols when some fields are hidden.
			String[] descriptions = new String[nbVisible];

			dcpt = 0;
			for (BeanReportDataUsedField usedField : dataFieldList) {
				if (usedField.isVisible()) {
					descriptions[dcpt] = getDescription(usedField.getDescriptionMap().get(data.getLocale()));
					dcpt++;
				}
			}

			// Maps row leaf path id to column leaf path id to one value per data field. Row and
			// column paths are paired by position with the leaf definitions listed from the header
			// trees.
			Map<Integer, Map<Integer, CrossTableValue[]>> map = new HashMap<Integer, Map<Integer, CrossTableValue[]>>();

			ConversionHelper conv = ConversionHelper.getDBConverter();
			List<TreeNode<CrossTableHeaderDefinition>> abs = tnh.asChildList(absDef);
			List<TreeNode<CrossTableHeaderDefinition>> ord = tnh.asChildList(ordDef);
			int rowId = 0;
			for (TreePath<BeanReportCrossTableUsedField> rowPath : rowTreePath) {
				Integer cdtFmtRowId = ord.get(rowId).getUserObject().getPathId();
				Map<Integer, CrossTableValue[]> m = map.get(cdtFmtRowId);
				if (m == null) {
					m = new HashMap<Integer, CrossTableValue[]>();
					map.put(cdtFmtRowId, m);
				}
				int colId = 0;
				for (TreePath<BeanReportCrossTableUsedField> colPath : colTreePath) {
					Integer cdtFmtColId = abs.get(colId).getUserObject().getPathId();

					CrossTableValue[] vd;
					// With a link helper, the array arrives prefilled with link definitions.
					// Otherwise it starts empty, and any null slot is filled with a bare value
					// below.
					if (linkHelper != null) {
						vd = linkHelper.getLinkDefinition(colPath, rowPath, dataFieldList);
					} else {
						vd = new CrossTableValue[dataFieldList.size()];
					}
					m.put(cdtFmtColId, vd);

					dcpt = 0;
					for (BeanReportDataUsedField usedField : dataFieldList) {

						CrossTableValue ctv = vd[dcpt];
						if (ctv == null) {
							ctv = new CrossTableValue();
							vd[dcpt] = ctv;
						}

						List<BeanReportConditionalFormat> cdtFmtList = usedField.getConditionalFormatList();
						if (cdtFmtList != null && !cdtFmtList.isEmpty()) {
							List<ConditionalFormatDefinition> defList = new ArrayList<ConditionalFormatDefinition>();
							for (BeanReportConditionalFormat format : cdtFmtList) {
								try {
									BeanReportUsedField refField = null;
									RefField ref = null;

									// 1 : abscisse, 2 : ordonnée, 3 : données
									switch (format.getUsage()) {
									case 2:
										TreeNode<BeanReportCrossTableUsedField> on = tnh.getNode(rowTree, format.getColId());
										if (on != null) {
											int refCellPos = getIndex(rowPath.getPath(), on);
											if (refCellPos != -1) {
												refField = on.getUserObject();
												ref = new RefField(RefType.ROW, refCellPos);
											}
										}
										break;
									case 1:
										TreeNode<BeanReportCrossTableUsedField> an = tnh.getNode(colTree, format.getColId());
										if (an != null) {
											int refCellPos = getIndex(colPath.getPath(), an);
											if (refCellPos != -1) {
												refField = an.getUserObject();
												ref = new RefField(RefType.COL, refCellPos);
											}
										}
										break;
									case 3:
										int refCellPos = 0;
										for (BeanReportDataUsedField f : report.getDataFieldList()) {
											if (f.getId() == format.getColId()) {
												refField = f;
												ref = new RefField(RefType.DATA, refCellPos);
												break;
											}
											refCellPos++;
										}
										break;
									}

									if (refField != null && ref != null) {
										ConditionalFormatDefinition def = new ConditionalFormatDefinition();
										StyleElement styleElement = new StyleElement(usedField.getStyle());
										styleElement.override(format.getStyle());
										def.setClassElement(classElementHelper.getClassElement("tbl-body", styleElement));
										String fmt = format.getFormat();
										if (fmt == null || "".equals(fmt)) {
											fmt = usedField.getFormat();
										}
										def.setFormat(getFormat(fmt, usedField.getDataType()));
										def.setOperator(format.getOperator());
										def.setValue(getValue(conv.parse(refField.getDataType(), format.getValue())));
										def.setField(ref);
										defList.add(def);
									}
								} catch (Exception e) {
									log.warn(e);
								}
							}

							ctv.setConditionalFormats(defList);
						}

						dcpt++;
					}
					colId++;
				}
				rowId++;
			}

			CrossTableValueDefinition value = new CrossTableValueDefinition();
			value.setCols(valueCols);
			value.setClassElements(classElements);
			value.setFormats(formats);
			value.setVisibleDescriptions(descriptions);
			value.setMap(map);
			value.setVisible(dataVisible);

			// The threshold control wraps the section filters and works on the matched data
			// field's cell element.
			if (thresholdUsage != null && thresholdCellEltId != -1) {
				dataReader = getCrossThresholdFilter(dataReader, thresholdCellEltId);
			}

			// la couleur...
			ColorList chartColorList = new ColorList();
			List<BeanColorListElement> colorList = null;
			DisplayProperties dp = this.report.getDisplayProperties();
			if (dp instanceof DefaultColorList) {
				DefaultColorList dcl = (DefaultColorList) dp;
				String colorListName = style.getColorListName();
				if (dcl.getColorListName() != null) {
					colorListName = dcl.getColorListName();
				}

				if (colorListName != null) {
					BeanColorListDefinition color = null;
					try {
						ColorListHelper colorListHelper = ColorListHelper.getInstance(daoFactory);
						color = colorListHelper.getDefinition(colorListName);
						colorList = color.getElementList();
					} catch (Exception e) {
						log.error(new StringBuffer("Color list not found on report '").append(this.report.getName()).append("'").toString());
					}
				}
				if (colorList != null) {
					chartColorList.clear();
					for (int j = 0; j < colorList.size(); j++) {
						chartColorList.addColor(colorList.get(j).getColor());
					}
				}
			}

			// le label de la 1re cellule
			List<TreePath<BeanReportCrossTableUsedField>> fl;
			// ABSCISSE labels the first cell from column paths unless rows and columns are
			// swapped, and ORDINATE does the reverse. The label is only built when that axis has
			// exactly one path.
			if (report.getFirstCell() != null) {
				switch (report.getFirstCell()) {
				case ABSCISSE:
					if (!report.getColRowInversion()) {
						fl = colTreePath;
					} else {
						fl = rowTreePath;
					}
					break;
				case ORDINATE:
					if (report.getColRowInversion()) {
						fl = colTreePath;
					} else {
						fl = rowTreePath;
					}
					break;
				default:
					fl = null;
				}
			} else {
				fl = null;
			}

			CellHeaderElt firstCellElt;
			CrossTableLabel firstCell;
			if (fl != null && fl.size() == 1) {
				TreePath<BeanReportCrossTableUsedField> path = fl.get(0);
				CellHeaderElt p = null;
				int cen = 0;
				// Chains one header element per level, numbered from 0 at the top with each
				// element's parent set to the previous one. The deepest element is kept as the
				// first-cell element.
				for (TreeNode<BeanReportCrossTableUsedField> node : path.getPath()) {
					CellHeaderElt e = new CellHeaderElt();
					e.setParent(p);
					e.setCellEltNum((byte) (cen));
					e.setValue(getDescription(node.getUserObject().getDescriptionMap().get(data.getLocale())));
					p = e;
					cen++;
				}
				firstCellElt = p;
				firstCell = report.getFirstCell();
			} else {
				firstCellElt = null;
				firstCell = CrossTableLabel.NONE;
			}

			CrossTableCache cache = new CrossTableCache(0, absDef, mda, 1, ordDef, mdo, value, conditionalFormatHelper, firstCell, firstCellElt);

			TableContainerCrossTableDataHandler containerHandler = new TableContainerCrossTableDataHandler(cache);
			containerHandler.setReport(report);
			containerHandler.setChartColorList(chartColorList);

			if (thresholdUsage != null) {
				containerHandler.setThresholds(thresholdUsage.getThresholds());
			}

			containerHandler.setLocale(data.getLocale());
			containerHandler.setTimeZone(data.getTimeZone());
			containerHandler.setPageBreakOnSection(pageBreakOnSection);
			DataTransformer transformer = new DataTransformer();
			transformer.transform(dataReader, containerHandler);

			return containerHandler.getDocument();
		} finally {
			result.close();
		}
	}

	/**
	 * Compares by identity and returns the position counted from the end of the array. Example: in
	 * [a, b, c], c gives 0, b gives 1 and a gives 2. A null array or no match gives -1.
	 */
	private <T> int getIndex(T[] list, T t) {
		if (list == null) {
			return -1;
		}

		int cpt = list.length;
		for (T i : list) {
			cpt--;
			if (i == t) {
				return cpt;
			}
		}

		return -1;
	}

	/**
	 * Marks calculations whose results are percentages so the style's percent format is chosen
	 * when no format is set.
	 */
	private boolean isPercent(BeanReportStdUsedField usedField) {
		if (usedField != null && usedField.getCalculation() != null) {
			switch (usedField.getCalculation()) {
			case CALCULATION_PERCENT_EVOL:
			case CALCULATION_PERCENT_TOTAL:
			case CALCULATION_PERCENT_EVOL_PREV_COL:
				return true;
			default:
				return false;
			}
		}

		return false;
	}

	/**
	 * Narrows each previous-column helper to columns that this calculation list computes on raw
	 * data. Only the first definition found for a column decides.
	 */
	private List<PrevColumnCalculationHelper> getPrevColCalcList(List<CalculationDefinition> calculationList, RatioCalculationHelper ratio,
			PercEvolutionCalculationHelper percEvol, EvolutionCalculationHelper evol, TrendCalculationHelper trend) throws DashboardException {
		RatioCalculationHelper r = getPrevColumnCalculationHelper(calculationList, ratio, RatioCalculationHelper.class);
		EvolutionCalculationHelper e = getPrevColumnCalculationHelper(calculationList, evol, EvolutionCalculationHelper.class);
		PercEvolutionCalculationHelper pe = getPrevColumnCalculationHelper(calculationList, percEvol, PercEvolutionCalculationHelper.class);
		TrendCalculationHelper t = getPrevColumnCalculationHelper(calculationList, trend, TrendCalculationHelper.class);

		return getPrevColCalcList(r, pe, e, t);
	}

	/**
	 * Returns null when every helper is null. Otherwise the non-null helpers come in the fixed
	 * order ratio, percent evolution, evolution, trend.
	 */
	private List<PrevColumnCalculationHelper> getPrevColCalcList(RatioCalculationHelper ratio, PercEvolutionCalculationHelper percEvol, EvolutionCalculationHelper evol,
			TrendCalculationHelper trend) {
		if (ratio == null && percEvol == null && evol == null && trend == null) {
			return null;
		}

		List<PrevColumnCalculationHelper> list = new ArrayList<PrevColumnCalculationHelper>();
		if (ratio != null) {
			list.add(ratio);
		}
		if (percEvol != null) {
			list.add(percEvol);
		}
		if (evol != null) {
			list.add(evol);
		}
		if (trend != null) {
			list.add(trend);
		}

		return list;
	}

	/**
	 * Builds a new helper of the same class holding only the qualifying columns. The reflective
	 * construction needs a public no-argument constructor, and its failures are wrapped in
	 * DashboardException. With no qualifying column, or no source helper, it returns null.
	 */
	@SuppressWarnings("unchecked")
	private <T extends PrevColumnCalculationHelper> T getPrevColumnCalculationHelper(List<CalculationDefinition> calculationList, T ref, Class<T> cl)
			throws DashboardException {
		if (ref == null) {
			return null;
		}

		List<Integer> chList = new ArrayList<Integer>();
		for (Integer col : ref.getCalculationList()) {
			for (CalculationDefinition cd : calculationList) {
				if (cd.getCol() == col.intValue()) {
					if (cd.isCalculationOnRawData()) {
						chList.add(col);
					}
					break;
				}
			}
		}

		if (!chList.isEmpty()) {
			try {
				T helper = cl.newInstance();
				helper.setCalculationList(chList);
				return helper;
			} catch (Exception e) {
				throw new DashboardException(e);
			}
		}

		return null;
	}

	private String getFormat(String format, DataType dataType) {
		return getFormat(format, dataType, false);
	}

	/**
	 * A null or blank format falls back to the style's default for the data type. Numbers use the
	 * percent or numeric format, dates the date format, and anything else the string format.
	 */
	private String getFormat(String format, DataType dataType, boolean percent) {
		if (format != null && !"".equals(format.trim())) {
			return format;
		}

		if (DataType.isNumeric(dataType)) {
			if (percent) {
				return style.getFormatPercent();
			} else {
				return style.getFormatNumeric();
			}
		} else if (DataType.isDate(dataType)) {
			return style.getFormatDate();
		} else {
			return style.getFormatString();
		}
	}

	private int getDepth(TreeNode<CrossTableHeaderDefinition> node) {
		return getDepth(node, 0, 0)[0];
	}

	/**
	 * Returns the maximum depth and the next free path id. Leaves with a user object get
	 * consecutive path ids from left to right. Example: a root with children A (leaves a1, a2) and
	 * B (a leaf) numbers a1 = 0, a2 = 1, B = 2 and has depth 2. The root counts as depth 0.
	 */
	private int[] getDepth(TreeNode<CrossTableHeaderDefinition> node, int depth, int lastId) {
		if (node.getChildren() != null) {
			int maxDepth = depth;
			int lid = lastId;
			for (TreeNode<CrossTableHeaderDefinition> child : node.getChildren()) {
				int[] resu = getDepth(child, depth + 1, lid);
				maxDepth = Math.max(maxDepth, resu[0]);
				lid = resu[1];
			}

			return new int[] { maxDepth, lid };
		} else if (node.getUserObject() != null) {
			node.getUserObject().setPathId(lastId);
			return new int[] { depth, lastId + 1 };
		} else {
			return new int[] { depth, lastId };
		}
	}

	/**
	 * Keeps the visible fields in a new list in their original order; the input list is not
	 * modified.
	 */
	public static <T extends BeanReportUsedField> List<T> getVisibleList(List<T> list) {
		ArrayList<T> l = new ArrayList<T>();
		for (T t : list) {
			if (t.isVisible()) {
				l.add(t);
			}
		}

		return l;
	}

	/**
	 * Copies the tree, dropping invisible nodes with their subtrees. The root without a user
	 * object is always kept. A node whose children are all hidden keeps null children and so
	 * becomes a leaf. User objects are shared with the source tree.
	 */
	public static TreeNode<BeanReportCrossTableUsedField> getVisible(TreeNode<BeanReportCrossTableUsedField> node) {
		if (node == null) {
			return null;
		} else if (node.getUserObject() != null && !node.getUserObject().isVisible()) {
			return null;
		} else {
			TreeNode<BeanReportCrossTableUsedField> newNode = new DefaultMutableTreeNode();
			newNode.setUserObject(node.getUserObject());
			if (node.getChildren() != null) {
				List<TreeNode<BeanReportCrossTableUsedField>> list = new ArrayList<TreeNode<BeanReportCrossTableUsedField>>();
				for (TreeNode<BeanReportCrossTableUsedField> cn : node.getChildren()) {
					TreeNode<BeanReportCrossTableUsedField> ncn = getVisible(cn);
					if (ncn != null) {
						list.add(ncn);
						ncn.setParent(newNode);
					}
				}

				if (!list.isEmpty()) {
					newNode.setChildren(list);
				}
			}

			return newNode;
		}
	}

	/**
	 * Mirrors the field tree into header definitions. The root has no user object and so gets no
	 * definition. Every child starts at the same currentPos, so positions depend only on depth,
	 * two per level. Children are numbered by their order under the parent.
	 */
	private TreeNode<CrossTableHeaderDefinition> getDefinition(Collator collator, TreeNode<BeanReportCrossTableUsedField> node, int pos, int nbData,
			boolean ignoreCalculationLines, LinkHelperCrossTable linkHelper, RefType type) {
		TreeNode<CrossTableHeaderDefinition> defNode = new DefaultMutableTreeNode();
		int currentPos = pos;

		BeanReportCrossTableUsedField usedField = node.getUserObject();
		if (usedField != null) {// on ne traite pas la racine (aucun userObject)
			CrossTableHeaderDefinition def = new CrossTableHeaderDefinition();
			def.setClassElement(classElementHelper.getClassElement("tbl-header", usedField.getStyle()));
			def.setFormat(getFormat(usedField.getFormat(), usedField.getDataType()));

			defNode.setUserObject(def);

			BeanReportSortField sortField = usedField.getSortField();
			// The base comparator uses the collator, and a descending sort field wraps it in
			// reverse order.
			def.setValueComparator(new ValueComparator(collator));
			if (sortField != null && sortField.getSortOrder() == SortOrder.SORT_DESCENDING) {
				def.setValueComparator(new ReverseOrderComparator<>(def.getValueComparator()));
			}
			def.setValueCol(currentPos++);
			def.setSortValueCol(currentPos++);

			if (linkHelper != null) {
				linkHelper.update(def, node, type);
			}

			// A calculation line is used only when it has exactly nbData + 1 entries: a label
			// first, then one calculation per data field. Other sizes are logged and skipped, and
			// a wrong entry type fails the cast and drops that line.
			if (!ignoreCalculationLines && usedField.getCalculationLineList() != null) {
				List<CrossTableCalculationLine> calculationLines = new ArrayList<CrossTableCalculationLine>();
				for (BeanReportCalculationLine calculationLine : usedField.getCalculationLineList()) {
					List<AbstractBeanReportCalculation> calculationList = calculationLine.getCalculationList();
					try {
						if (calculationList != null && !calculationList.isEmpty()) {
							if (calculationList.size() == nbData + 1) {
								BeanReportCalculationLabel label = (BeanReportCalculationLabel) calculationList.get(0);
								CrossTableCalculationLine cl = new CrossTableCalculationLine();
								String description = label.getDescriptionMap().get(data.getLocale());
								if (description == null) {
									description = "?";
								}
								cl.setDescription(description);
								cl.setClassElement(classElementHelper.getClassElement("tbl-header", label.getStyle()));

								CrossTableCalculation[] cs = new CrossTableCalculation[nbData];
								cl.setCalculations(cs);

								for (int i = 1; i <= nbData; i++) {
									BeanReportCalculation calculation = (BeanReportCalculation) calculationList.get(i);
									CrossTableCalculation c = new CrossTableCalculation();
									c.setCalculation(calculation.getCalculation());
									// For percent of total, the reference column belongs to the
									// other axis. A column header stores an ordinate reference,
									// and a row header an abscissa reference.
									if (calculation.getCalculation() == SummaryCalculation.PERC_TOTAL) {
										switch (type) {
										case COL:
											c.setOrdonneeRefColId(calculation.getRefColId());
											break;
										case ROW:
											c.setAbcisseRefColId(calculation.getRefColId());
											break;
										case DATA:
											break;
										}
									}
									c.setClassElement(classElementHelper.getClassElement("calcul-cross-table", calculation.getStyle()));
									boolean perc = calculation.getCalculation() == SummaryCalculation.PERC_TOTAL || calculation.getCalculation() == SummaryCalculation.PERC_EVOLUTION;
									c.setFormat(getFormat(calculation.getFormat(), DataType.NUMERIC, perc));
									cs[i - 1] = c;
								}

								calculationLines.add(cl);
							} else {
								log.info("Calculation line ignored");
							}
						}
					} catch (Exception e) {
						log.warn(e);
					}
				}

				if (!calculationLines.isEmpty()) {
					def.setCalculationLines(calculationLines);
				}
			}
		}

		if (node.getChildren() != null) {
			List<TreeNode<CrossTableHeaderDefinition>> childList = new ArrayList<TreeNode<CrossTableHeaderDefinition>>();
			int cpt = 0;
			for (TreeNode<BeanReportCrossTableUsedField> childNode : node.getChildren()) {
				TreeNode<CrossTableHeaderDefinition> childDefNode = getDefinition(collator, childNode, currentPos, nbData, ignoreCalculationLines, linkHelper, type);
				childDefNode.setParent(defNode);
				childDefNode.getUserObject().setId(cpt++);
				childList.add(childDefNode);
			}
			defNode.setChildren(childList);
		}

		return defNode;
	}

	/**
	 * Turns calculation lines into definitions whose row is the line's position. colId indexes
	 * fieldList by used-field position. Label entries become localized string labels, and any
	 * other entry type throws.
	 */
	private void fillCalculation(List<BeanReportStdUsedField> fieldList, List<BeanReportCalculationLine> calculationLineList, List<CalculationDefinition> calculationList,
			List<LabelDefinition> labelList, String className) throws DashboardException {
		int cpt = 0;
		for (BeanReportCalculationLine calculationLine : calculationLineList) {
			for (AbstractBeanReportCalculation calculation : calculationLine.getCalculationList()) {
				if (calculation instanceof BeanReportCalculation) {
					CalculationDefinition def = new CalculationDefinition();

					BeanReportCalculation c = (BeanReportCalculation) calculation;

					def.setApplyConditionalFormat(((BeanReportCalculation) calculation).isApplyConditionalFormat());
					def.setCalculationOnRawData(c.isCalculationOnRawData());
					def.setCol(calculation.getColId());
					def.setRow(cpt);

					BeanReportStdUsedField fld = fieldList.get(calculation.getColId());
					CalculationSimple cs = CalculationSimple.getCalculation(c.getCalculation());
					// The fraction wrapper for percent-of-total fields is applied first and the
					// distinct-values wrapper goes around it, so distinct filtering happens
					// outside the fraction.
					if (fld.getCalculation() == FieldCalculation.CALCULATION_PERCENT_TOTAL) {
						cs = new CalculationFractionWrapper(cs);
					}
					if (c.isCalculationOnDistinctValues()) {
						cs = new CalculationDistinctWrapper(cs);
					}
					def.setCalculation(cs);
					def.setClassElement(classElementHelper.getClassElement(className, c.getStyle()));
					boolean perc;
					// Average, evolution, max, median, min and total follow the field's own
					// percent flag, while the two percent calculations always use the percent
					// format.
					switch (c.getCalculation()) {
					case AVERAGE:
					case EVOLUTION:
					case MAX:
					case MEDIAN:
					case MIN:
					case TOTAL:
						perc = isPercent(fld);
						break;
					case PERC_TOTAL:
					case PERC_EVOLUTION:
						perc = true;
						break;
					default:
						perc = false;
						break;
					}
					def.setFormat(getFormat(c.getFormat(), DataType.NUMERIC, perc));
					calculationList.add(def);
				} else if (calculation instanceof BeanReportCalculationLabel) {
					LabelDefinition def = new LabelDefinition();
					BeanReportCalculationLabel label = (BeanReportCalculationLabel) calculation;
					def.setCol(calculation.getColId());
					def.setRow(cpt);
					def.setClassElement(classElementHelper.getClassElement(className, label.getStyle()));
					def.setFormat("{0}");
					def.setValue(new ValueString(getDescription(label.getDescriptionMap().get(data.getLocale()))));
					labelList.add(def);
				} else {
					throw new DashboardException();
				}
			}

			cpt++;
		}

	}

	/**
	 * Wraps the given reader so the control filter sees cross-table cells, watching the data field
	 * at cellEltNum with the current thresholds.
	 */
	private DataReader getCrossThresholdFilter(DataReader newDataReader, int cellEltNum) {
		ControlCrossTableDataFilter filter = new ControlCrossTableDataFilter();
		filter.setCellEltNum(cellEltNum);
		filter.setClassElementHelper(classElementHelper);
		filter.setThresholds(thresholdUsage.getThresholds());
		filter.setParent(newDataReader);

		return filter;
	}

	public BeanStyleDefinition getStyle() {
		return style;
	}

	public void setStyle(BeanStyleDefinition style) {
		this.style = style;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public void setThresholdUsage(ThresholdUsage thresholdUsage) {
		this.thresholdUsage = thresholdUsage;
	}

	public ExpressionEvaluationData getData() {
		return data;
	}

	public void setData(ExpressionEvaluationData data) {
		this.data = data;
	}

	/**
	 * Returns the textual execution plan of the report's operation without running it, building
	 * the context on first use.
	 */
	public String getSql() throws DashboardException {
		EngineHelper engineHelper = EngineHelper.getInstance(daoFactory);
		ExecutionPlanHelper helper = new ExecutionPlanHelper();

		OperationFinal op = engineHelper.getOperation(report, getContext());
		helper.setOperation(op.getOperation());

		return helper.getPlan();
	}

	/**
	 * Expressions are evaluated against the cached context's data and filters. Both document paths
	 * build that context before reaching here. Plain values pass straight to Value.valueOf.
	 */
	private Value getValue(Object value) throws DashboardException {
		Object v = value;
		if (value instanceof Expression) {
			v = helper.evaluateExpression((Expression) value, context.getData(), context.getFilterMap());
		}
		return Value.valueOf(v);
	}

	public boolean isPageBreakOnSection() {
		return pageBreakOnSection;
	}

	public void setPageBreakOnSection(boolean pageBreakOnSection) {
		this.pageBreakOnSection = pageBreakOnSection;
	}

	/**
	 * A null description becomes an empty string. A parsed constant returns its value, and other
	 * expressions are evaluated. Array results are joined with slashes, so ["North", "East"] gives
	 * "North/East". When parsing or evaluation yields nothing, the raw text is returned.
	 */
	private String getDescription(String description) throws DashboardException {
		if (description == null) {
			return "";
		}
		Expression expression = ep.parseExpression(DataType.VARCHAR, description);

		if (expression != null) {
			if ((Object) expression instanceof ConstantExpression) {
				return ((ConstantExpression) (Object) expression).getValue();
			}

			Object v = helper.evaluateExpression(expression, data, context.getFilterMap());
			if (v instanceof String) {
				return (String) v;
			} else if (v instanceof Object[]) {
				StringBuilder sb = new StringBuilder();
				boolean first = true;
				for (Object o : (Object[]) v) {
					if (first) {
						first = false;
					} else {
						sb.append("/");
					}
					sb.append(o);
				}
				return sb.toString();
			} else if (v != null) {
				return v.toString();
			}
		}

		return description;
	}
}
