/*
 * Builds, loads, refreshes, saves and deletes a user's customization of a report, which is either
 * a StdCustomization or a CrossCustomization. getResponse dispatches on the request action.
 * CUSTOMIZE opens the stored customization through the DAO and refreshes it against the current
 * report with update, or builds a new one from the report with createCustomization. New
 * customizations receive fresh line and calculation objects built by copy and getCopy, so editing
 * them does not modify the definition's line lists. getCustomizedReport follows the same
 * open-and-update path, then re-attaches label translations from the report's global lines.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.ReportCustoDao;
import com.jallavex.dashboard.dao.StyleDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.TreeNodeHelper;
import com.jallavex.dashboard.value.CustomizationRequest;
import com.jallavex.dashboard.value.CustomizationResponse;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportCalculation;
import com.jallavex.dashboard.value.data.BeanReport;
import com.jallavex.dashboard.value.data.BeanReportCalculation;
import com.jallavex.dashboard.value.data.BeanReportCalculationLabel;
import com.jallavex.dashboard.value.data.BeanReportCalculationLine;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportCrossTableUsedField;
import com.jallavex.dashboard.value.data.BeanReportDataUsedField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdBreak;
import com.jallavex.dashboard.value.data.BeanReportStdSection;
import com.jallavex.dashboard.value.data.BeanReportStdSortField;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.data.report.AbstractCustomization;
import com.jallavex.dashboard.value.data.report.CrossCustomization;
import com.jallavex.dashboard.value.data.report.StdCustomization;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.LogManager;

public class CustomizationReportHelper {

	private final DaoFactory daoFactory;
	private final ReportCustoDao dao;
	private final ReportHelper reportHelper;
	
	/**
	 * The constructor is private, so instances come only from getInstance, and every call builds a
	 * new helper with its own DAO and ReportHelper references.
	 */
	private CustomizationReportHelper (final DaoFactory daoFactory) {
		this.daoFactory = daoFactory;
		this.dao = daoFactory.getReportCustoDao();
		this.reportHelper = ReportHelper.getInstance(this.daoFactory);
	}
	
	public final static CustomizationReportHelper getInstance(final DaoFactory daoFactory) {
		return new CustomizationReportHelper(daoFactory);
	}
	
	/**
	 * The report comes from the request when it carries one, otherwise it is loaded by name. Every
	 * action returns the report wrapped in a SecurityAdapter, but only CUSTOMIZE also sets a
	 * customization on the response.
	 */
	public CustomizationResponse getResponse (final CustomizationRequest value, final ExpressionEvaluationData data) throws DashboardException {
		final int userOid = data.getUserOid();

		AbstractBeanReport report = value.getAbr(); 
		if (report == null) {
			report = reportHelper.getDefinition(value.getName());
		}
		final SecurityAdapter sa = new SecurityAdapter();
		sa.setElement(report);
		final CustomizationResponse response = new CustomizationResponse();
		response.setElement(sa);
		switch (value.getAction()) {
			case CUSTOMIZE:
				// A null result means this user has no stored customization for the report, so a
				// new one is built from the definition.
				AbstractCustomization custo = dao.open(report, userOid);
				if (custo != null) {
					this.update(data, custo, report);
				} else {
					custo = this.createCustomization(data, report);
				}
				response.setCustomization(custo);
				break;
			case SAVE_CUSTOMIZE:
				custo = value.getCustomization();
				StyleDao styleDao = daoFactory.getStyleDao();
				// The client identifies the style by name, so its oid is resolved here before
				// saving, because the oid is what update later compares against the report's
				// style.
				Element style = styleDao.getCore(custo.getStyleName());
				custo.setStyleOid(style.getObjectID());
				// Display properties are converted to their database form before saving; update
				// applies getDisplayProperties to convert them back on load.
				custo.setDisplayProperties(reportHelper.getDbChartProperties(custo.getDisplayProperties()));
				dao.save(value.getCustomization(), userOid);
				break;
			case DELETE_CUSTOMIZE:
				// Deletion uses the object id of the report looked up by name, not the report
				// taken from the request.
				BeanReport rpt = reportHelper.getCore(value.getName());
				dao.delete(rpt.getObjectID(), userOid);
				break;
		}
		return response;
	}
	
	/**
	 * Brings a stored customization in line with the current report: display properties are
	 * converted back, the style and report names are refreshed, standard column descriptions are
	 * recomputed, and the filter list is rebuilt.
	 */
	private void update (final ExpressionEvaluationData data, final AbstractCustomization custo, final AbstractBeanReport report) throws DashboardException {
		// display properties
		custo.setDisplayProperties(reportHelper.getDisplayProperties(custo.getDisplayProperties()));
		// When the customization still uses the report's style, the report's style name is reused
		// and no style lookup is made.
		if (custo.getStyleOid() == report.getStyleOid()) {
			custo.setStyleName(report.getStyleName());
		} else {
			StyleDao styleDao = daoFactory.getStyleDao();
			custo.setStyleName(styleDao.getCore(custo.getStyleOid()).getName());
		}
		custo.setReportName(report.getName());
	
		// std
		if (custo instanceof StdCustomization && report instanceof BeanReportStd) {
			BeanReportStd std = (BeanReportStd) report;
			StdCustomization c = (StdCustomization) custo;
			final List<String> descriptions = new ArrayList<>();
			for (final BeanReportStdUsedField field : std.getFieldList()) {
				descriptions.add(field.getDescriptionMap().get(data.getLocale()));
			}
			c.setDescriptions(descriptions);
		}
		// filtres
		final List<ReportFilter> custoFilterList = custo.getFilterList();
		final List<ReportFilter> reportFilterList = reportHelper.getVisibleFilterList(report, data);
		final Map<String, ReportFilter> filterMap = new HashMap<>();
		ReportFilter custoFilter;
		for (final ReportFilter filter : custoFilterList) {
			filterMap.put(filter.getName(), filter);
		}
		// The list is cleared only after its filters are indexed by name, and it is refilled in
		// place, so the customization keeps the same list object.
		custoFilterList.clear();
		final ConversionHelper helper = ConversionHelper.getDBConverter();
		for (final ReportFilter filter : reportFilterList) {
			custoFilter = filterMap.get(filter.getName());
			if (custoFilter != null) {
				filter.setUseFilter(custoFilter.getUseFilter());
				try {
					// Stored values are strings parsed for the report filter's datatype. On a
					// parse failure a warning is logged and the report's value remains, although
					// useFilter has already been taken from the stored filter.
					filter.setValue(helper.parse(filter.getDatatype(), (String) custoFilter.getValue()));
				} catch (ParseException e) {
					LogManager.getLogger(CustomizationReportHelper.class).warn(e);
				}
			}
			custoFilterList.add(filter);
		}
	}

	/**
	 * Cross tables are checked before standard reports. Any other report type makes this throw
	 * DashboardException.
	 */
	private AbstractCustomization createCustomization (final ExpressionEvaluationData data, final AbstractBeanReport report) throws DashboardException {
		if (report instanceof BeanReportCrossTable) {
			final BeanReportCrossTable ct = (BeanReportCrossTable) report;
			final CrossCustomization custo = new CrossCustomization();
			this.fill(data, custo, ct);
			final List<String> dataKeys = new ArrayList<String>();
			// The visibility array is sized to the data field list, so index cpt matches each
			// key's position in dataKeys.
			final Boolean[] dataVisibleFields = new Boolean[ct.getDataFieldList().size()];
			int cpt = 0;
			for (final BeanReportDataUsedField usedField : ct.getDataFieldList()) {
				dataKeys.add(usedField.getDescriptionKey());
				dataVisibleFields[cpt++] = usedField.isVisible();
			}
			custo.setDataKeys(dataKeys);
			custo.setDataVisibleFields(dataVisibleFields);
			final List<String> xAxisKeys = new ArrayList<>();
			Map<Integer, List<BeanReportCalculationLine>> xAxisLines = new HashMap<>();
			TreeNodeHelper tnh =  TreeNodeHelper.getInstance();
			List<BeanReportCrossTableUsedField> l = tnh.getNodeList(ct.getColFieldList());
			// The array is sized from the node list itself, so the axis fill never writes past its
			// end.
			Boolean[] xVisibleField = new Boolean[l.size()];
			this.fill(xAxisKeys, xAxisLines, l, xVisibleField);
			custo.setXAxisKeys(xAxisKeys);
			custo.setXAxisLines(xAxisLines);
			custo.setXAxisVisibleFields(xVisibleField);
			final List<String> yAxisKeys = new ArrayList<>();
			final Map<Integer, List<BeanReportCalculationLine>> yAxisLines = new HashMap<>();
			l = tnh.getNodeList(ct.getRowFieldList());
			Boolean[] yVisibleField = new Boolean[l.size()];
			this.fill(yAxisKeys, yAxisLines, l, yVisibleField);
			custo.setYAxisKeys(yAxisKeys);
			custo.setYAxisLines(yAxisLines);
			custo.setYAxisVisibleFields(yVisibleField);
			return custo;
		} else if (report instanceof BeanReportStd) {
			final BeanReportStd std = (BeanReportStd) report;
			final StdCustomization custo = new StdCustomization();
			this.fill(data, custo, std);
			final List<String> descriptions = new ArrayList<>();
			final List<String> descriptionKeys = new ArrayList<>();
			final Boolean[] visibleFields = new Boolean[std.getFieldList().size()];
			int i = 0;
			for (final BeanReportStdUsedField field : std.getFieldList()) {
				descriptions.add(field.getDescriptionMap().get(data.getLocale()));
				descriptionKeys.add(field.getDescriptionKey());
				visibleFields[i] = field.isVisible();
				i++;
			}
			custo.setDescriptionKeys(descriptionKeys);
			custo.setDescriptions(descriptions);
			custo.setVisibleFields(visibleFields);
			// global lines
			final List<BeanReportCalculationLine> globalLines = new ArrayList<>();
			copy(std.getGlobalCalcLineList(), globalLines);
			custo.setGlobalLines(globalLines);
			// section lines
			final Map<String, List<BeanReportCalculationLine>> sectionLines = new HashMap<>();
			for (final BeanReportStdSection section : std.getSectionList()) {
				final List<BeanReportCalculationLine> cl = new ArrayList<>();
				copy(section.getCalculationLineList(), cl);
				sectionLines.put(section.getName(), cl);
			}
			custo.setSectionLines(sectionLines);
			// break lines
			final Map<Integer, List<BeanReportCalculationLine>> breakLines = new HashMap<>();
			for (final BeanReportStdBreak b : std.getBreakList()) {
				final List<BeanReportCalculationLine> cl = new ArrayList<>();
				copy(b.getCalculationLineList(), cl);
				breakLines.put(b.getColId(), cl);
			}
			custo.setBreakLines(breakLines);
			// sort
			final List<BeanReportStdSortField> sortList = new ArrayList<>();
			for (final BeanReportStdSortField sortField : std.getSortFieldList()) {
				final BeanReportStdSortField sf = new BeanReportStdSortField();
				sf.setColId(sortField.getColId());
				sf.setSortOrder(sortField.getSortOrder());
				sortList.add(sf);
			}
			custo.setSortList(sortList);
			return custo;
		} else {
			throw new DashboardException();
		}
	}
	
	/**
	 * For each axis field, in order, appends its description key, stores copied calculation lines
	 * under its id, and records its visibility at the same index. visiblesFields must hold at
	 * least fieldList.size() entries, and a repeated field id keeps only the last lines.
	 */
	private void fill (final List<String> axisKeys, final Map<Integer, List<BeanReportCalculationLine>> axisLines, final List<BeanReportCrossTableUsedField> fieldList, final Boolean[] visiblesFields) throws DashboardException {
		int cpt = 0;
		for (final BeanReportCrossTableUsedField field : fieldList) {
			axisKeys.add(field.getDescriptionKey());
			final List<BeanReportCalculationLine> lineList = new ArrayList<>();
			copy(field.getCalculationLineList(), lineList);
			axisLines.put(field.getId(), lineList);
			visiblesFields[cpt++] = field.isVisible();
		}		
	}
	
	/**
	 * Appends copies after whatever dest already holds; dest is never cleared.
	 */
	private void copy (final List<BeanReportCalculationLine> ref, final List<BeanReportCalculationLine> dest) throws DashboardException {
		for (final BeanReportCalculationLine line : ref) {
			dest.add(this.getCopy(line));
		}
	}
	
	/**
	 * Only the style, through init, and the calculation list are carried into the new line.
	 */
	private BeanReportCalculationLine getCopy (final BeanReportCalculationLine line) throws DashboardException {
		final BeanReportCalculationLine resu = new BeanReportCalculationLine();
		resu.getStyle().init(line.getStyle());
		for (final AbstractBeanReportCalculation calculation : line.getCalculationList()) {
			resu.getCalculationList().add(this.getCopy(calculation));
		}
		return resu;
	}
	
	/**
	 * Copies a calculation field by field into a new object of the same subtype, passing along the
	 * same style and format values. A label's description map gets its entries added to the new
	 * label's own map. Subtypes other than these two yield null, and copy adds that null to the
	 * list.
	 */
	private AbstractBeanReportCalculation getCopy (final AbstractBeanReportCalculation calculation) throws DashboardException {
		if (calculation instanceof BeanReportCalculation) {
			final BeanReportCalculation ref = (BeanReportCalculation) calculation;
			final BeanReportCalculation resu = new BeanReportCalculation();
			resu.setCalculation(ref.getCalculation());
			resu.setCalculationOnDistinctValues(ref.isCalculationOnDistinctValues());
			resu.setCalculationOnRawData(ref.isCalculationOnRawData());
			resu.setStyle(ref.getStyle());
			resu.setColId(ref.getColId());
			resu.setFormat(ref.getFormat());
			resu.setRefColId(ref.getRefColId());
			return resu;
		} else if (calculation instanceof BeanReportCalculationLabel) {
			final BeanReportCalculationLabel ref = (BeanReportCalculationLabel) calculation;
			final BeanReportCalculationLabel resu = new BeanReportCalculationLabel();
			resu.setColId(ref.getColId());
			final String descKey = ref.getDescriptionKey();
			resu.setDescriptionKey(descKey);
			resu.getDescriptionMap().putAll(ref.getDescriptionMap());
			resu.setStyle(ref.getStyle());
			resu.setFormat(ref.getFormat());
			return resu;
		}
		return null;
	}
	
	/**
	 * Sets the settings common to both customization kinds from the report; the filter list is the
	 * report's visible filter list obtained for this user's data.
	 */
	private void fill (final ExpressionEvaluationData data, final AbstractCustomization custo, final AbstractBeanReport report) throws DashboardException {
		custo.setColRowInversion(report.getColRowInversion());
		custo.setReportOid(report.getObjectID());
		custo.setReportName(report.getName());
		custo.setDisplayProperties(report.getDisplayProperties());
		custo.setStyleOid(report.getStyleOid());
		custo.setStyleName(report.getStyleName());
		custo.setFilterList(reportHelper.getVisibleFilterList(report, data));
	}
	
	/**
	 * Returns null when the user has no stored customization; fillGlobalLines then does nothing,
	 * because a null never passes its instanceof test.
	 */
	public AbstractCustomization getCustomizedReport(final AbstractBeanReport report, final ExpressionEvaluationData data) throws DashboardException {
		AbstractCustomization custo = dao.open(report, data.getUserOid()); 
		if (custo != null) {
			update(data, custo, report);
		}
		this.fillGlobalLines(report, custo);
		return custo;
	}
	
	/**
	 * For a standard customization, each label in the global lines is given the report's
	 * description map for the same description key, so it shows the report's current translations.
	 * Labels with no match keep their own map. The report's map object is assigned directly, not
	 * copied.
	 */
	public void fillGlobalLines(final AbstractBeanReport report, AbstractCustomization custo) {
		if (custo instanceof StdCustomization) {
			List<BeanReportCalculationLine> globalLines = ((StdCustomization)custo).getGlobalLines();
			for (int i = 0; i < globalLines.size(); i++) {
				BeanReportCalculationLine lines = globalLines.get(i);
				List<AbstractBeanReportCalculation> listLines = lines.getCalculationList();
				for (int j = 0; j < listLines.size(); j++) {
					AbstractBeanReportCalculation line = listLines.get(j);
					if (line instanceof BeanReportCalculationLabel) {
						BeanReportCalculationLabel label = (BeanReportCalculationLabel)line;
						Map<Locale, String> map = this.getLabelMapSTD(label, report);
						if (map != null) {
							label.setDescriptionMap(map);
						}
					}
				}
			}
		}
	}

	/**
	 * The report must be a BeanReportStd because of the cast. Returns the description map of the
	 * first global-line label whose description key matches, or null when none matches.
	 */
	public Map<Locale, String> getLabelMapSTD(BeanReportCalculationLabel label, AbstractBeanReport report) {
		List<BeanReportCalculationLine> globalLines = ((BeanReportStd)report).getGlobalCalcLineList();
		for (int i = 0; i < globalLines.size(); i++) {
			BeanReportCalculationLine lines = globalLines.get(i);
			List<AbstractBeanReportCalculation> listLines = lines.getCalculationList();
			for (int j = 0; j < listLines.size(); j++) {
				AbstractBeanReportCalculation line = listLines.get(j);
				if (line instanceof BeanReportCalculationLabel) {
					BeanReportCalculationLabel reportLab = (BeanReportCalculationLabel) line;
					if (label.getDescriptionKey().equals(reportLab.getDescriptionKey())) {
						return reportLab.getDescriptionMap();
					}
				}
			}
		}
		return null;
	}
}
