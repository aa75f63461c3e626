package com.jallavex.dashboard.model.helper;

import static org.junit.Assert.assertEquals;

import com.jallavex.dashboard.dao.value.DbJdbcDriver;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.helper.EngineHelper;
import com.jallavex.dashboard.data.helper.SalesWorld;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureFinal;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.Table;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A data-structure query detected from an H2 table, then run with generated SQL.
 */
public class DataStructureEngineTest {

	private SalesWorld world;

	@Before
	public void setUp() throws Exception {
		world = new SalesWorld();
	}

	@After
	public void tearDown() throws Exception {
		world.close();
	}

	private BeanReportStd report(IQueryDefinition query, FieldAgregation agregation) {
		BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "SALES.REGION",
				FieldAgregation.AGREGATION_NONE, "SALES.AMOUNT", agregation);
		FieldOperand product = new FieldOperand();
		product.setField("SALES.PRODUCT");
		report.setTopExpression(new ComparisonExpression(product, 3, new ConstantOperand(DataType.VARCHAR, "A")));
		return report;
	}

	/**
	 * An aggregated condition goes to HAVING, written after GROUP BY; a calculated field is
	 * computed in SQL.
	 */
	@Test
	public void aggregatedConditionAndCalculatedField() throws Exception {
		IQueryDefinition query = detect();
		DbJdbcDriver driver = SalesWorld.driver();
		SalesWorld.addFunction(driver, 103, "MULTIPLY", false, "(", new String[] { "", " * " }, ")");
		SalesWorld.addFunction(driver, 501, "SUM", true, "SUM(", new String[] { "" }, ")");
		List<BeanReportAvlCalcField> calcs = Arrays.asList(SalesWorld.calcField("DOUBLE", 103, "SALES.AMOUNT", 2),
				SalesWorld.calcField("TOTAL", 501, "SALES.AMOUNT"));
		BeanReportStd report = SalesWorld.report(query.getBeanQuerySQLFieldList(), calcs, "SALES.REGION",
				FieldAgregation.AGREGATION_NONE, "DOUBLE", FieldAgregation.AGREGATION_SUM);
		FieldOperand total = new FieldOperand();
		total.setField("TOTAL");
		report.setTopExpression(new ComparisonExpression(total, 5, new ConstantOperand(DataType.DECIMAL, 60)));
		ExecutionContext context = world.context(query, report);
		context.setDriver(driver);
		EngineHelper helper = EngineHelper.getInstance(null);
		assertEquals(Arrays.asList("North|300", "South|200"), SalesWorld.rows(helper.getResult(helper.getOperation(report, context))));
	}

	private IQueryDefinition detect() throws Exception {
		BeanQueryDataStructure ds = new BeanQueryDataStructure();
		ds.setName("sales_ds");
		WorldHelper worldHelper = WorldHelper.getInstance(world.world(), SalesWorld.driver(), SalesWorld.data());
		new DataStructureHelperDataBase(ds, SalesWorld.data(), worldHelper).detect(new Table(null, "PUBLIC", "SALES"), 1, 1);
		return BeanQueryDataStructureFinal.getInstance(ds);
	}

	@Test
	public void detectedTableFilteredAndAggregated() throws Exception {
		IQueryDefinition query = detect();
		assertEquals(4, query.getBeanQuerySQLFieldList().size());
		EngineHelper helper = EngineHelper.getInstance(null);
		BeanReportStd report = report(query, FieldAgregation.AGREGATION_SUM);
		assertEquals(Arrays.asList("North|100", "South|100"),
				SalesWorld.rows(helper.getResult(helper.getOperation(report, world.context(query, report)))));
		report = report(query, FieldAgregation.AGREGATION_AVERAGE);
		assertEquals(Arrays.asList("North|100", "South|50"),
				SalesWorld.rows(helper.getResult(helper.getOperation(report, world.context(query, report)))));
		// sorted on a column after an average (two SQL columns)
		report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "SALES.AMOUNT", FieldAgregation.AGREGATION_AVERAGE,
				"SALES.PRODUCT", FieldAgregation.AGREGATION_NONE);
		report.getSortFieldList().get(0).setColId(1);
		report.getSortFieldList().get(0).setSortOrder(SortOrder.SORT_DESCENDING);
		assertEquals(Arrays.asList("35|B", "66.66666666666667|A"),
				SalesWorld.rows(helper.getResult(helper.getOperation(report, world.context(query, report)))));
		// a list has no SQL aggregate: its values are grouped one per row, the next column stays
		report = SalesWorld.report(query.getBeanQuerySQLFieldList(), "SALES.PRODUCT", FieldAgregation.AGREGATION_LIST,
				"SALES.AMOUNT", FieldAgregation.AGREGATION_SUM);
		assertEquals(Arrays.asList("A|200", "B|70"),
				SalesWorld.rows(helper.getResult(helper.getOperation(report, world.context(query, report)))));
	}
}
