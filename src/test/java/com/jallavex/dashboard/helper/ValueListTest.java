/*
 * Saves the world built by SalesWorld into a new repository under a temporary folder. It then
 * builds an SQL query and a standard report with one filter in memory, expands them through
 * FullFilterListHelper and asks ValueListHelper for that filter's values. The values must be the
 * distinct regions in the query's own order. tearDown closes the SalesWorld after each test.
 */
package com.jallavex.dashboard.helper;

import static org.junit.Assert.assertEquals;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.data.helper.SalesWorld;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanReportFilter;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.ValueListElt;
import com.jallavex.dashboard.value.util.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The prompt value list of a report's SQL filter, from the report's prompt inventory.
 */
public class ValueListTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SalesWorld sales;

	@Before
	public void setUp() throws Exception {
		sales = new SalesWorld();
		StartFixture.newRepository(folder.newFolder());
		DaoFactory.getInstance().getWorldDao().save(sales.world());
	}

	@After
	public void tearDown() throws Exception {
		sales.close();
	}

	@Test
	public void sqlFilterListsTheValuesOfItsQuery() throws Exception {
		BeanQuerySQL query = new BeanQuerySQL();
		query.setRequest("SELECT DISTINCT REGION FROM SALES ORDER BY REGION");
		query.getBeanQuerySQLFieldList().add(SalesWorld.field("REGION", DataType.VARCHAR));
		// The query is tied to the saved world by the object ID read back from the world DAO under
		// the name "sales".
		query.setWorldOID(DaoFactory.getInstance().getWorldDao().getCore("sales").getObjectID());
		BeanReportStd report = new BeanReportStd();
		BeanReportFilter filter = new BeanReportFilter();
		filter.setName("region");
		filter.setDataType(DataType.VARCHAR);
		filter.setPromptType(2);
		report.getFilterList().add(filter);
		// One report filter over one query yields exactly one full filter, and its value list is
		// read below.
		List<FullReportFilter> filters = FullFilterListHelper.getFullFilterList(report, query);
		assertEquals(1, filters.size());
		ValueListHelper helper = ValueListHelper.getInstance(DaoFactory.getInstance(), SalesWorld.data(), query, report);
		List<String> values = new ArrayList<String>();
		for (ValueListElt elt : helper.getValueList(filters.get(0))) {
			// String.valueOf turns a null value into "null" rather than throwing.
			values.add(String.valueOf(elt.getValue()));
		}
		assertEquals(Arrays.asList("East", "North", "South"), values);
	}
}
