/*
 * Runs the object editors' parameter requests through the facade, one test per group of types,
 * against a repository and a data source built once for the class. The superadmin session creates
 * and changes objects, and the read-only "reader" session must list and open but not save. Each
 * group also checks dependency refusals on delete and one validation rule by its message key.
 * Objects named w1, q1, r1, h2drv, cm and A4 are used but never created here, so they must exist
 * before the tests run. New names carry a per-test letter because every test shares one store.
 */
package com.jallavex.dashboard.model;

import static com.jallavex.dashboard.model.EditorFixture.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.interfaces.SecurityException;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.ParameterRequest.Action;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanColorListDefinition;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockReport;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanDashBoardTemplate;
import com.jallavex.dashboard.value.data.BeanExtSessionDefinition;
import com.jallavex.dashboard.value.data.BeanFormDefinition;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanJDBCDriverSQLFunction;
import com.jallavex.dashboard.value.data.BeanJDBCDriverSQLFunctionGroup;
import com.jallavex.dashboard.value.data.BeanLinkDefinition;
import com.jallavex.dashboard.value.data.BeanPage;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.BeanQuery;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryMultiWorld;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanReportSQLPreview;
import com.jallavex.dashboard.value.data.BeanSQLFctImpl;
import com.jallavex.dashboard.value.data.BeanSQLFunction;
import com.jallavex.dashboard.value.data.BeanStyle;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.filter.JdbcDriverFilter;
import com.jallavex.dashboard.value.data.filter.QueryFilter;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The parameter requests (types 1 and 2) of the object editors, group by group, through the facade
 * chain: superadmin creates, lists, opens, changes, copies and deletes; "reader" (access level 1) lists
 * and opens but cannot save; and one mistake the helpers check per group.
 */
public class ParameterEditorsTest {

	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	private static EditorFixture f;

	@BeforeClass
	public static void createRepository() throws Exception {
		// The repository home and the data source get separate folders under the same temporary
		// root.
		f = EditorFixture.withReader(BASE_DIR.newFolder("home"));
		f.createDataSource(BASE_DIR.newFolder("db"));
	}

	@Test
	public void dataSources() throws Exception {
		BeanJDBCDriverDefinition driver = (BeanJDBCDriverDefinition) f.newElement(f.admin,
				SessionParameterType.JDBC_DRIVER, "drvA");
		driver.setDriverClassName("org.h2.Driver");
		driver.setUrl("jdbc:h2:");
		// cycle leaves the driver stored, because the world below names it and the delete of drvA
		// further down is refused while wA exists.
		f.cycle(SessionParameterType.JDBC_DRIVER, driver);
		final BeanWorldDefinition world = (BeanWorldDefinition) f.newElement(f.admin, SessionParameterType.WORLD, "wA");
		world.setDriverName("drvA");
		f.cycle(SessionParameterType.WORLD, world);

		// A null action with a name opens the object, and the reader session is allowed to do it.
		assertEquals("wA", f.param(f.reader, SessionParameterType.WORLD, null, "wA", null).getName());
		try {
			// The world is renamed before the reader's attempt, so the refusal comes from the
			// access level and not from a name clash with wA.
			world.setName("wB");
			f.saveAsNew(f.reader, SessionParameterType.WORLD, world);
			fail("reader saved a world");
		} catch (SecurityException e) {
			// level 1 only
		}
		assertFails("deleteDependantObjectFirst", new EditorFixture.Action() {
			public void run() throws Exception {
				f.delete(SessionParameterType.JDBC_DRIVER, "drvA");
			}
		});
		// w1 already has objects that depend on it, so it cannot be deleted either.
		assertFails("deleteDependantObjectFirst", new EditorFixture.Action() {
			public void run() throws Exception {
				f.delete(SessionParameterType.WORLD, "w1");
			}
		});
		// The world is deleted first; after that nothing refers to the driver and its delete goes
		// through.
		f.delete(SessionParameterType.WORLD, "wA");
		f.delete(SessionParameterType.JDBC_DRIVER, "drvA");
	}

	@Test
	public void sqlFunctions() throws Exception {
		f.cycle(SessionParameterType.SQL_FUNCTION_GROUP, f.newElement(f.admin, SessionParameterType.SQL_FUNCTION_GROUP, "grpB"));
		BeanSQLFunction function = (BeanSQLFunction) f.newElement(f.admin, SessionParameterType.SQL_FUNCTION, "fctB");
		function.setSqlFunctionGroupName("grpB");
		f.cycle(SessionParameterType.SQL_FUNCTION, function);
		BeanSQLFctImpl impl = (BeanSQLFctImpl) f.newElement(f.admin, SessionParameterType.SQL_FUNCTION_IMPL, "implB");
		impl.setSqlFunctionName("fctB");
		f.cycle(SessionParameterType.SQL_FUNCTION_IMPL, impl);
		f.cycle(SessionParameterType.SQL_STYLE, f.newElement(f.admin, SessionParameterType.SQL_STYLE, "styleB"));

		BeanJDBCDriverDefinition driver = (BeanJDBCDriverDefinition) f.open(SessionParameterType.JDBC_DRIVER, "h2drv");
		BeanJDBCDriverSQLFunction offered = null;
		// The driver now offers the new function under its group; the loop keeps the entry that
		// matches both names.
		for (BeanJDBCDriverSQLFunctionGroup group : driver.getSqlFunctionGroupList()) {
			for (BeanJDBCDriverSQLFunction fct : group.getSQLFunctionList()) {
				if ("fctB".equals(fct.getSqlFunctionName()) && "grpB".equals(group.getName())) {
					offered = fct;
				}
			}
		}
		// The new implementation is the first choice offered for that function.
		assertEquals("implB", offered.getChoiceList().get(0).getName());
		offered.setSqlFunctionImplName("implB");
		f.param(f.admin, SessionParameterType.JDBC_DRIVER, Action.SAVE, "h2drv", driver);
		JdbcDriverFilter filter = new JdbcDriverFilter();
		filter.setSqlFunctionImplName("implB");
		filter.setSqlFunctionName("fctB");
		// Only h2drv uses implB for fctB once the driver is saved.
		assertEquals(Collections.singletonList("h2drv"), f.list(f.admin, SessionParameterType.JDBC_DRIVER, filter));
		assertFails("deleteDependantObjectFirst", new EditorFixture.Action() {
			public void run() throws Exception {
				// The driver saved above now uses implB, so the implementation cannot go.
				f.delete(SessionParameterType.SQL_FUNCTION_IMPL, "implB");
			}
		});
		assertFails("deleteDependantObjectFirst", new EditorFixture.Action() {
			public void run() throws Exception {
				// fctB still belongs to grpB, so the group cannot go.
				f.delete(SessionParameterType.SQL_FUNCTION_GROUP, "grpB");
			}
		});
		assertFails("cannotDeleteSystemObject", new EditorFixture.Action() {
			public void run() throws Exception {
				// ANSI is refused for a different reason than a dependency: its key marks it as a
				// system object.
				f.delete(SessionParameterType.SQL_STYLE, "ANSI");
			}
		});
	}

	@Test
	public void queries() throws Exception {
		final BeanQuerySQL query = (BeanQuerySQL) f.open(SessionParameterType.QUERY, "q1");
		// q1 has two numbered filter placeholders, which match the two filters checked next.
		assertEquals("select * from T where a=?[1] and b=?[2]", query.getRequest());
		assertEquals(2, query.getBeanQuerySQLFilterList().size());
		assertEquals("A", query.getBeanQuerySQLFieldList().get(0).getName());
		// COPY returns an unsaved copy; it only appears in listings once it is saved under a new
		// name.
		BeanQuery copy = (BeanQuery) f.param(f.admin, SessionParameterType.QUERY, Action.COPY, "q1", null);
		copy.setName("qC");
		f.saveAsNew(f.admin, SessionParameterType.QUERY, copy);
		assertTrue(f.list(f.reader, SessionParameterType.QUERY, null).contains("qC"));
		QueryFilter filter = new QueryFilter();
		filter.setName("q*");
		filter.setQueryType(1);
		filter.setWorldName("w1");
		ParametersListRequest list = new ParametersListRequest();
		list.setSessionParameterType(SessionParameterType.QUERY);
		list.setFilter(filter);
		// The response reports the reader's access level, 1, beside the list, which holds q1 and
		// qC.
		ParametersListResponse listed = (ParametersListResponse) f.send(f.reader, list);
		assertEquals(1, listed.getAccessLevel());
		assertEquals(2, listed.getList().size());
		// maxSize caps the list at one entry, even though two queries match.
		list.setMaxSize(Integer.valueOf(1));
		assertEquals(1, ((ParametersListResponse) f.send(f.admin, list)).getList().size());
		filter.setQueryType(2);
		// No query of type 2 matches "q*" on w1.
		assertTrue(f.list(f.admin, SessionParameterType.QUERY, filter).isEmpty());
		f.delete(SessionParameterType.QUERY, "qC");
		// The toggle actions take no name and convert the given bean into the data-structure or
		// multi-world kind of query.
		Bean toggled = f.param(f.admin, SessionParameterType.QUERY, Action.TOGGLE_DS, null, query);
		assertTrue(toggled instanceof BeanQueryDataStructure);
		assertTrue(f.param(f.admin, SessionParameterType.QUERY, Action.TOGGLE_MULTI, null, query) instanceof BeanQueryMultiWorld);

		f.cycle(SessionParameterType.FIELD_GROUP, f.newElement(f.admin, SessionParameterType.FIELD_GROUP, "fgC"));
		assertFails("deleteDependantObjectFirst", new EditorFixture.Action() {
			public void run() throws Exception {
				// The first field's group is in use by q1, so it cannot be deleted.
				f.delete(SessionParameterType.FIELD_GROUP, query.getBeanQuerySQLFieldList().get(0).getFieldGroupName());
			}
		});
		assertFails("deleteDependantObjectFirst", new EditorFixture.Action() {
			public void run() throws Exception {
				f.delete(SessionParameterType.QUERY, "q1");
			}
		});
		assertFails("fieldNameUnicity", new EditorFixture.Action() {
			public void run() throws Exception {
				// This runs last because it changes the shared q1 bean: giving the second field
				// the first field's name "A" is refused.
				query.getBeanQuerySQLFieldList().get(1).setName("A");
				f.param(f.admin, SessionParameterType.QUERY, Action.SAVE, "q1", query);
			}
		});
	}

	@Test
	public void reportsAndLayout() throws Exception {
		AbstractBeanReport report = (AbstractBeanReport) f.open(SessionParameterType.REPORT, "r1");
		assertEquals("q1", report.getQueryName());
		BeanReportSQLPreview preview = (BeanReportSQLPreview) f.param(f.admin, SessionParameterType.REPORT,
				Action.REFRESH_REPORT_SQL, "r1", report);
		assertTrue(preview.getSql(), preview.getSql().contains("from T"));
		final AbstractBeanReport copy = (AbstractBeanReport) f.param(f.admin, SessionParameterType.REPORT, Action.COPY, "r1",
				null);
		copy.setName("rD");
		f.saveAsNew(f.admin, SessionParameterType.REPORT, copy);
		f.delete(SessionParameterType.REPORT, "rD");
		// The copy was deleted above, so the only fault left in this save is rows per page 0.
		assertFails("invalidRowsPerPage", new EditorFixture.Action() {
			public void run() throws Exception {
				copy.setRowsPerPage(0);
				f.saveAsNew(f.admin, SessionParameterType.REPORT, copy);
			}
		});

		f.cycle(SessionParameterType.LENGTH_UNIT, f.newElement(f.admin, SessionParameterType.LENGTH_UNIT, "luD"));
		final BeanPage page = (BeanPage) f.newElement(f.admin, SessionParameterType.PAGE, "pD");
		page.setLengthUnitName("cm");
		page.setWidth(10);
		page.setHeight(20);
		// The page uses the "cm" unit; it is not the unit created on the line above.
		f.cycle(SessionParameterType.PAGE, page);
		BeanPageLayout layout = (BeanPageLayout) f.newElement(f.admin, SessionParameterType.PAGE_LAYOUT, "plD");
		layout.setPageName("pD");
		layout.setLengthUnitName("cm");
		f.cycle(SessionParameterType.PAGE_LAYOUT, layout);
		assertFails("deleteDependantObjectFirst", new EditorFixture.Action() {
			public void run() throws Exception {
				f.delete(SessionParameterType.PAGE, "pD");
			}
		});
		assertFails("invalidNumber", new EditorFixture.Action() {
			public void run() throws Exception {
				// The page is renamed so that an unknown name cannot be what stops the save,
				// leaving the width as the value refused.
				page.setName("pWide");
				page.setWidth(1234567);
				f.saveAsNew(f.admin, SessionParameterType.PAGE, page);
			}
		});
	}

	@Test
	public void dashboardsAndContent() throws Exception {
		final BeanDashBoardDefinition dashboard = (BeanDashBoardDefinition) f.newElement(f.admin,
				SessionParameterType.DASHBOARD, "dashE");
		dashboard.setPageLayoutName("A4");
		BeanDashBoardTemplate template = new BeanDashBoardTemplate();
		BeanDashBoardBlockReport block = new BeanDashBoardBlockReport();
		// A single document block that shows r1 makes the dashboard depend on that report.
		block.setType(SessionType.DOCUMENT);
		block.setReportName("r1");
		template.getBlockList().add(block);
		dashboard.getTemplateList().add(template);
		f.cycle(SessionParameterType.DASHBOARD, dashboard);
		assertFails("deleteDependantObjectFirst", new EditorFixture.Action() {
			public void run() throws Exception {
				f.delete(SessionParameterType.REPORT, "r1");
			}
		});
		assertFails("dashboardMissingFilter", new EditorFixture.Action() {
			public void run() throws Exception {
				dashboard.setName("dashF");
				// The renamed copy asks to show a filter first, which it does not have.
				dashboard.setShowFilterFirst(true);
				f.saveAsNew(f.admin, SessionParameterType.DASHBOARD, dashboard);
			}
		});

		f.cycle(SessionParameterType.TEXT, f.newElement(f.admin, SessionParameterType.TEXT, "textE"));
		BeanLinkDefinition link = (BeanLinkDefinition) f.newElement(f.admin, SessionParameterType.LINK, "linkE");
		// A new link starts with r1 as its source report.
		assertEquals("r1", link.getSrcReportName());
		link.setDstDashBoardName("dashE");
		f.cycle(SessionParameterType.LINK, link);
		BeanExtSessionDefinition ext = (BeanExtSessionDefinition) f.newElement(f.admin, SessionParameterType.EXTERN_SESSION,
				"extE");
		ext.setUrl("http://127.0.0.1/");
		f.cycle(SessionParameterType.EXTERN_SESSION, ext);

		// No form can be started before a data-structure query exists.
		assertFails("notFound", new EditorFixture.Action() {
			public void run() throws Exception {
				f.newElement(f.admin, SessionParameterType.FORM, "formE");
			}
		});
		f.saveDataStructureQuery("qE", true);
		BeanFormDefinition form = (BeanFormDefinition) f.newElement(f.admin, SessionParameterType.FORM, "formE");
		// After qE is saved, a new form takes its table and query from qE.
		assertEquals("T", form.getTableName());
		assertEquals("qE", form.getQueryName());
		f.cycle(SessionParameterType.FORM, form);
	}

	@Test
	public void lookAndFeel() throws Exception {
		f.cycle(SessionParameterType.COLOR_LIST, (BeanColorListDefinition) f.newElement(f.admin,
				SessionParameterType.COLOR_LIST, "blues"));
		final BeanStyle style = (BeanStyle) f.newElement(f.admin, SessionParameterType.STYLE, "styleH");
		style.setColorListName("blues");
		f.cycle(SessionParameterType.STYLE, style);
		// The style still names blues, so the colour list goes only after the style.
		assertFails("deleteDependantObjectFirst", new EditorFixture.Action() {
			public void run() throws Exception {
				f.delete(SessionParameterType.COLOR_LIST, "blues");
			}
		});
		f.delete(SessionParameterType.STYLE, "styleH");
		f.delete(SessionParameterType.COLOR_LIST, "blues");

		final BeanThemeDefinition theme = (BeanThemeDefinition) f.newElement(f.admin, SessionParameterType.THEME, "themeH");
		// The title colour is given as six hex digits without "#".
		theme.setTitleColor("ff0000");
		f.cycle(SessionParameterType.THEME, theme);
		theme.setName("themeRed");
		theme.setTitleColor("#ff0000");
		try {
			f.saveAsNew(f.admin, SessionParameterType.THEME, theme);
			fail("#ff0000 accepted");
		} catch (com.jallavex.dashboard.interfaces.DashboardException e) {
			// The refused theme left nothing stored under its new name.
			assertFalse(f.list(f.admin, SessionParameterType.THEME, null).contains("themeRed"));
		}
		Bean stroke = f.newElement(f.admin, SessionParameterType.STROKE_TYPE, "strokeH");
		f.cycle(SessionParameterType.STROKE_TYPE, stroke);
	}
}
