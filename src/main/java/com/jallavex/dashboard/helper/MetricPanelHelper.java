/*
 * Builds the document behind a metric panel or strategy map, and renders a document as a strategy
 * map image. getDocument takes the perspectives the user can access. It copies each perspective,
 * its strategic objectives and their metric results into value objects, looking up report and
 * time-unit beans through the DAOs, then names the result after the METRIC_PANEL or STRATEGY_MAP
 * session. getStrategyMap draws a document's perspectives with an image factory, so its input is
 * usually getDocument's output. The only shared state is the DaoFactory given at creation.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.chart.StrategyMapChart;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.PerspectiveDao;
import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.TimeUnitDao;
import com.jallavex.dashboard.dao.value.DbPerspectiveAccess;
import com.jallavex.dashboard.dao.value.DbPerspectiveAccessList;
import com.jallavex.dashboard.dao.value.DbStrategicObjectiveAccess;
import com.jallavex.dashboard.dao.value.DbTaskMetricResultAccess;
import com.jallavex.dashboard.document.factory.AbstractImageFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.SessionHelper;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.MetricPanelDocument;
import com.jallavex.dashboard.value.structure.MetricResult;
import com.jallavex.dashboard.value.structure.Perspective;
import com.jallavex.dashboard.value.structure.StrategicObjective;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetricPanelHelper {

	private final DaoFactory daoFactory;

	private MetricPanelHelper(DaoFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	/**
	 * Each call returns a new helper bound to the given factory. DAOs are fetched from the factory
	 * on every method call.
	 */
	public static final MetricPanelHelper getInstance(DaoFactory daoFactory) {
		return new MetricPanelHelper(daoFactory);
	}

	/**
	 * metricPanel only chooses which session, METRIC_PANEL when true and STRATEGY_MAP when false,
	 * supplies the document's name and description. The content is built the same way either way.
	 */
	public MetricPanelDocument getDocument(ExpressionEvaluationData data,boolean metricPanel) {
		ReportDao reportDao = daoFactory.getReportDao();
		TimeUnitDao unitDao = daoFactory.getTimeUnitDao();
		PerspectiveDao perspectiveDao = daoFactory.getPerspectiveDao();
		DbPerspectiveAccessList perspectiveAccessList = perspectiveDao.listForUser(data.getEntityOid(), data
				.getWorkspaceOid());
		List<Perspective> perspectives = new ArrayList<Perspective>();
		// A full first pass maps every accessible objective's id to its name, so a parent in
		// another perspective, or one visited later, still resolves below.
		Map<Integer, String> oidNameMap = new HashMap<Integer, String>();
		for (DbPerspectiveAccess refPerspective : perspectiveAccessList
				.getBeanPerspectiveAccessMap().values()) {
			for (DbStrategicObjectiveAccess refStratObj : refPerspective
					.getStrategicObjectiveAccessList().values()) {
				oidNameMap.put(refStratObj.getObjectID(), refStratObj.getName());
			}
		}
		for (DbPerspectiveAccess refPerspective : perspectiveAccessList
				.getBeanPerspectiveAccessMap().values()) {
			Perspective perspective = new Perspective();
			perspective.setObjectID(refPerspective.getObjectID());
			perspective.setName(refPerspective.getName());
			perspective.setDescription(refPerspective.getDescriptionMap().get(
					data.getLocale()));
			perspective.setFont(refPerspective.getFont());
			List<StrategicObjective> stratObjList = perspective
					.getObjectiveList();
			for (DbStrategicObjectiveAccess refStratObj : refPerspective
					.getStrategicObjectiveAccessList().values()) {
				StrategicObjective stratObj = new StrategicObjective();
				stratObj.setObjectID(refStratObj.getObjectID());
				stratObj.setName(refStratObj.getName());
				stratObj.setDescription(refStratObj.getDescriptionMap().get(
						data.getLocale()));
				stratObj.setBulFont(refStratObj.getBulFont());
				stratObj.setIncFont(refStratObj.getIncFont());
				// A parent id of 0 means no parent. A parent that is not among the accessible
				// objectives is missing from the HashMap and yields a null parent name.
				if (refStratObj.getStrategicObjectiveOID() != 0) {
					stratObj.setParentName(oidNameMap.get(refStratObj
							.getStrategicObjectiveOID()));
				}
				// Results go into the list the objective returns. No setter is called afterwards,
				// and the same holds for the objective list of a perspective.
				List<MetricResult> metricList = stratObj.getResultList();
				for (DbTaskMetricResultAccess refMetric : refStratObj
						.getTaskMetricResultAccessList().values()) {
					MetricResult metric = new MetricResult();
					// The analysis report is optional and is looked up only when its id is
					// non-null. The calculation report and both time units below are looked up for
					// every metric.
					if (refMetric.getAnalysisReportOID() != null) {
						Bean analysisReport = reportDao.getCore(refMetric
								.getAnalysisReportOID());
						metric.setAnalysisReportName(analysisReport.getName());
					}
					metric.setCalcDate(refMetric.getCalcDate());
					metric.setCalcTargetValue(refMetric.getCalcTargetValue());
					metric.setCalcThresholdName(refMetric
							.getCalcThresholdTypeName());
					metric.setCalcThresholds(refMetric.getCalcThresholds());
					metric.setCalcValue(refMetric.getCalcValue());
					metric.setCustomized(refMetric.isCustomized());
					metric.setDescription(refMetric.getDescriptionMap().get(
							data.getLocale()));
					metric.setFreq(refMetric.getFreq());
					metric.setMetric(refMetric.getMetric());
					metric.setMetricFormat(refMetric.getMetricFormat());
					metric.setName(refMetric.getName());
					metric.setObjectID(refMetric.getObjectID());
					metric.setPreviousCalcValue(refMetric
							.getPreviousCalcValue());
					metric.setReportAccessLevel(refMetric
							.getReportAccessLevel());
					// The calculation report gives the metric's report name and its description
					// for the locale.
					Bean report=reportDao.getCore(refMetric.getCalculationReportOID());
					metric.setReportDescription(report.getDescriptionMap().get(
							data.getLocale()));
					metric.setReportName(report.getName());
					metric.setTargetValue(refMetric.getTargetValue());
					metric.setTaskAccessLevel(refMetric.getTaskAccessLevel());
					// Two time-unit lookups per metric: the frequency unit here and the trend unit
					// below, each giving its description for the locale.
					Bean timeUnit=unitDao.getCore(refMetric.getFreqUnitOID());
					metric.setTimeUnitDescription(timeUnit.getDescriptionMap().get(
							data.getLocale()));
					metric.setTrend(refMetric.getTrend());
					metric.setTrendNbPer(refMetric.getTrendNbPer());
					Bean trendUnit=unitDao.getCore(refMetric.getTrendTimeUnitOID());
					metric.setTrendTimeUnitDescription(trendUnit.getDescriptionMap().get(
							data.getLocale()));
					metricList.add(metric);
				}
				stratObjList.add(stratObj);
			}
			perspectives.add(perspective);
		}
		MetricPanelDocument mpd = new MetricPanelDocument();
		mpd.setPerspectives(perspectives);
		SessionDao sessionDao=daoFactory.getSessionDao();
		// Both branches differ only in the session type passed; null is given as the second
		// getSession argument.
		if (metricPanel) {
			Bean bean=sessionDao.getSession(SessionType.METRIC_PANEL, null);
			// the image factories name the strategy map's file after the document
			mpd.setName(bean.getName());
			mpd.setDescription(bean.getDescriptionMap().get(
					data.getLocale()));
		} else {
			Bean bean=sessionDao.getSession(SessionType.STRATEGY_MAP, null);
			mpd.setName(bean.getName());
			mpd.setDescription(bean.getDescriptionMap().get(
					data.getLocale()));
		}
		return mpd;
	}

	/**
	 * Renders the document's perspectives in the given format, size, scale and dpi. The image's
	 * name and descriptions come from the STRATEGY_MAP session definition for this data, not from
	 * the document.
	 */
	public ImageDocument getStrategyMap(
			MetricPanelDocument metricPanelDocument,
			ExpressionEvaluationData data, OutputFormat format, Dimension size,
			double scale, Integer dpi) throws DashboardException {
		try {
			// A null format falls back to PNG.
			if (format == null) {
				format = OutputFormat.PNG;
			}
			SessionHelper sessionHelper=SessionHelper.getInstance(daoFactory);
			BeanSession session = sessionHelper.getDefinition(SessionType.STRATEGY_MAP, null, data);
			ImageDocument img;
			// The switch has only a default branch, so every format takes this one path. The
			// factory for the format does the rendering.
			switch (format) {
			default:{
				StrategyMapChart strategyMap = new StrategyMapChart(
						metricPanelDocument.getPerspectives());
				AbstractImageFactory factory = AbstractImageFactory
						.getInstance(format);
				img = factory.getImageDocument(metricPanelDocument,
						strategyMap, size, scale, dpi, false);
				img.setName(session.getName());
				// The description for the locale is set first. Then the session's whole
				// description map is copied in, so the image keeps every language.
				img.setDescription(session.getDescriptionMap()
						.get(data.getLocale()));
				img.getDescriptionMap().putAll(session.getDescriptionMap());
				break;}
			}
			return img;
		} catch (DashboardException e) {
			throw e;
		} catch (Exception e) {
			throw new DashboardException(e);
		}
	}

}
