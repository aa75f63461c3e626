/*
 * Runs standard reports over a SQL query through EngineHelper, against a fresh SalesWorld H2
 * database that is created before each test and shut down after it. Each test builds the query and
 * report beans with SalesWorld helpers and wraps them in an ExecutionContext. It then asks
 * EngineHelper for the operation and reads the result as lines of the form "a|b".
 */
package com.jallavex.dashboard.data.helper;

import static org.junit.Assert.assertEquals;

import com.jallavex.dashboard.db.operation.OperationFinal;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLFilter;
import com.jallavex.dashboard.value.data.BeanReportFilter;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.value.util.DataType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reports' rows through EngineHelper on an H2 world, for each query kind.
 */
public class EngineHelperTest {

	private SalesWorld world;

	@Before
	public void setUp() throws Exception {
		world = new SalesWorld();
	}

	@After
	public void tearDown() throws Exception {
		world.close();
	}

	private static BeanQuerySQL filteredQuery() {
		// "?[1]" is where the query's first filter goes; with no value in the filter map, the
		// filter's default value is used.
		BeanQuerySQL query = SalesWorld.salesQuery("SELECT REGION, PRODUCT, AMOUNT FROM SALES WHERE ?[1]");
		BeanQuerySQLFilter filter = new BeanQuerySQLFilter();
		filter.setName("region");
		filter.setDataType(DataType.VARCHAR);
		filter.setFltMode(1);
		filter.setOperand("REGION");
		// The default "*" becomes REGION LIKE '%', so without a filter map every row passes.
		filter.setDefaultValue("*");
		query.getBeanQuerySQLFilterList().add(filter);
		return query;
	}

	/**
	 * Keyed by "region", the name shared by the query filter and the report filter, so either can
	 * pick the values up.
	 */
	private Map<String, ReportFilter> regionFilter(int promptType, Object... values) {
		ReportFilter filter = new ReportFilter();
		filter.setName("region");
		filter.setPromptType(promptType);
		filter.setValues(values);
		Map<String, ReportFilter> map = new HashMap<String, ReportFilter>();
		map.put("region", filter);
		return map;
	}

	@Test
	public void sqlReportSumsPerRegionSorted() throws Exception {
		BeanQuerySQL query = filteredQuery();
		BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "REGION", FieldAgregation.AGREGATION_NONE,
				"AMOUNT", FieldAgregation.AGREGATION_SUM);
		ExecutionContext context = world.context(query, report);
		EngineHelper helper = EngineHelper.getInstance(null);
		OperationFinal operation = helper.getOperation(report, context);
		// Sums per region: North 100+50=150, South 70+30=100, East 20. The sort is ascending on
		// the first column, so East comes first.
		assertEquals(Arrays.asList("East|20", "North|150", "South|100"), SalesWorld.rows(helper.getResult(operation)));
		// the execution plan shows the SQL of the select step (the default filter "*" is a LIKE)
		ExecutionPlanHelper plan = new ExecutionPlanHelper();
		plan.setOperation(operation.getOperation());
		// Four newlines come before the SQL of the select step, and the WHERE shows the default
		// filter expanded.
		assertEquals("\n\n\n\nSELECT REGION, PRODUCT, AMOUNT FROM SALES WHERE ((REGION LIKE '%'))", plan.getPlan());
	}

	@Test
	public void sqlFilterValuesAndPatterns() throws Exception {
		BeanQuerySQL query = filteredQuery();
		BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "REGION", FieldAgregation.AGREGATION_NONE,
				"AMOUNT", FieldAgregation.AGREGATION_NONE);
		ExecutionContext context = world.context(query, report);
		EngineHelper helper = EngineHelper.getInstance(null);
		// Prompt type 1 with the values North and South keeps 2 North and 2 South sales. AMOUNT is
		// not aggregated, so each sale is a row, which gives 4.
		context.setFilterMap(regionFilter(1, "North", "South"));
		assertEquals(4, SalesWorld.rows(helper.getResult(helper.getOperation(report, context))).size());
		BeanReportFilter prompt = new BeanReportFilter();
		prompt.setName("region");
		prompt.setDataType(DataType.VARCHAR);
		prompt.setMode(1);
		prompt.setOperand("REGION");
		// A prompt-type-4 report filter on REGION is added, and the single text "North, S*" then
		// matches the same 4 rows: the comma-separated value and the * pattern are both applied.
		prompt.setPromptType(4);
		report.getFilterList().add(prompt);
		context.setFilterMap(regionFilter(4, "North, S*"));
		assertEquals(4, SalesWorld.rows(helper.getResult(helper.getOperation(report, context))).size());
	}
}
