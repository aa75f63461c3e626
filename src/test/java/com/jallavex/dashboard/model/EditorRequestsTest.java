/*
 * Exercises the object editors' smaller requests end to end. Each test builds request value
 * objects, sends them through the EditorFixture as its admin or reader session, and asserts on the
 * typed response. A single repository and data source are built once for the whole class, so every
 * test shares them along with the objects w1, q1, r1 and driver h2drv they hold. Tests that create
 * objects give them names of their own (dashC, qH, rH, qBin, qHs, rHs, wOther, pfUser). Two
 * private helpers flatten responses into name lists: dependents for the dependency request, and
 * dependencies for the XML export, whose "TYPE name" entries count tallies by prefix.
 */
package com.jallavex.dashboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.CustomizationRequest;
import com.jallavex.dashboard.value.CustomizationResponse;
import com.jallavex.dashboard.value.DashBoardCommentRequest;
import com.jallavex.dashboard.value.DashBoardCommentResponse;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ExportParamRequest;
import com.jallavex.dashboard.value.ExportParamResponse;
import com.jallavex.dashboard.value.HierachicalFilterParameterRequest;
import com.jallavex.dashboard.value.HierachicalFilterParameterResponse;
import com.jallavex.dashboard.value.HierarchicalFilterRequest;
import com.jallavex.dashboard.value.HierarchicalFilterResponse;
import com.jallavex.dashboard.value.ParameterRequest.Action;
import com.jallavex.dashboard.value.PostItRequest;
import com.jallavex.dashboard.value.PostItResponse;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanDashboardComment;
import com.jallavex.dashboard.value.data.BeanLanguage;
import com.jallavex.dashboard.value.data.BeanPersField;
import com.jallavex.dashboard.value.data.BeanQuery;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.ExportBean;
import com.jallavex.dashboard.value.data.PostIt;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.data.report.AbstractCustomization;
import com.jallavex.dashboard.value.structure.DashboardCommentParam;
import com.jallavex.dashboard.value.util.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The smaller requests of the object editors, through the facade chain: dependencies (9), post-its
 * (41), dashboard comments (34), report customization (38), the fields of hierarchical filters (35) and
 * their values (36).
 */
public class EditorRequestsTest {

	/**
	 * The rule is static, so one temporary folder lives for the whole class and is deleted after
	 * the last test, matching the single repository built in createRepository.
	 */
	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	/**
	 * Assigned once in createRepository and shared by all tests, so whatever one test saves
	 * (themes, languages, users, queries, reports) stays visible to the tests that run after it.
	 */
	private static EditorFixture f;

	@BeforeClass
	public static void createRepository() throws Exception {
		// Repository and database get separate subfolders of the class-scoped folder, so both are
		// removed together when the class finishes.
		f = EditorFixture.withReader(BASE_DIR.newFolder("home"));
		f.createDataSource(BASE_DIR.newFolder("db"));
	}

	/**
	 * Sends a DependencyRequest as admin and flattens every group's items into one list of names,
	 * in the order the response gives them; an object nothing uses yields an empty list rather
	 * than null.
	 */
	private static List<String> dependents(SessionParameterType type, String name) throws Exception {
		DependencyRequest request = new DependencyRequest();
		request.setSessionParameterType(type);
		request.setName(name);
		List<String> names = new ArrayList<String>();
		for (DependencyGroup group : ((DependencyResponse) f.send(f.admin, request)).getDependencies()) {
			for (SecurityAdapter sa : group.getItems()) {
				names.add(sa.getName());
			}
		}
		return names;
	}

	@Test
	public void dependenciesListTheObjectsThatUseOne() throws Exception {
		// Each assertion walks one link of the chain h2drv, w1, q1, r1 from the other end: a world
		// returns the query built on it, a query its report, a driver its world, and the report at
		// the end of the chain has no dependents.
		assertEquals(Collections.singletonList("q1"), dependents(SessionParameterType.WORLD, "w1"));
		assertEquals(Collections.singletonList("r1"), dependents(SessionParameterType.QUERY, "q1"));
		assertEquals(Collections.singletonList("w1"), dependents(SessionParameterType.JDBC_DRIVER, "h2drv"));
		assertTrue(dependents(SessionParameterType.REPORT, "r1").isEmpty());
	}

	@Test
	public void postItsAreSavedAndClosed() throws Exception {
		PostItRequest request = new PostItRequest();
		request.setSessionType(SessionType.DOCUMENT);
		request.setDocumentName("r1");
		PostIt one = new PostIt();
		one.setText("one");
		PostIt two = new PostIt();
		two.setText("two");
		request.setPostItList(Arrays.asList(one, two));
		// Saving two notes on document r1 returns the stored list with ids assigned, and the close
		// step below needs one of those ids.
		List<PostIt> saved = ((PostItResponse) f.send(f.admin, request)).getPostItList();
		assertEquals(2, saved.size());
		// Clearing the list and passing only the first id as closed turns the second send into a
		// close-only request, after which just the note "two" remains.
		request.setPostItList(null);
		request.setClosed(Collections.singletonList(saved.get(0).getId()));
		List<PostIt> left = ((PostItResponse) f.send(f.admin, request)).getPostItList();
		assertEquals(1, left.size());
		assertEquals("two", left.get(0).getText());
		// The same request sent as the reader returns no notes, so the admin's notes on r1 are not
		// visible to another user.
		assertTrue(((PostItResponse) f.send(f.reader, request)).getPostItList().isEmpty());
	}

	@Test
	public void dashboardCommentsAreListedPerPage() throws Exception {
		// The dashboard is saved with comments turned on before any comment request names it; the
		// response below reports that flag through isCommentActive.
		BeanDashBoardDefinition dashboard = (BeanDashBoardDefinition) f.newElement(f.admin, SessionParameterType.DASHBOARD,
				"dashC");
		dashboard.setPageLayoutName("A4");
		dashboard.setCommentActive(true);
		f.saveAsNew(f.admin, SessionParameterType.DASHBOARD, dashboard);
		DashBoardCommentRequest request = new DashBoardCommentRequest();
		request.setAction(DashBoardCommentRequest.Action.SAVE);
		request.setDashboardName("dashC");
		// With nbTempl 1 the response returns comments in a map keyed by Integer, and the saved
		// one is found under key 0.
		request.setNbTempl(Integer.valueOf(1));
		BeanDashboardComment comment = new BeanDashboardComment();
		comment.setDashboardName("dashC");
		comment.setComment("hello");
		request.setDashBoardComment(comment);
		DashboardCommentParam param = ((DashBoardCommentResponse) f.send(f.admin, request)).getCommentParam();
		assertTrue(param.isCommentActive());
		assertEquals(1, param.getComments().get(Integer.valueOf(0)).size());
		assertEquals("hello", param.getComments().get(Integer.valueOf(0)).get(0).getComment());
		// The comment bean never sets a user name, so "superadmin" is filled in from the sending
		// session.
		assertEquals("superadmin", param.getComments().get(Integer.valueOf(0)).get(0).getUserName());

		// DELETE reuses the same request and comment bean; afterwards the key 0 entry may be
		// missing or empty, and the assertion accepts both.
		request.setAction(DashBoardCommentRequest.Action.DELETE);
		param = ((DashBoardCommentResponse) f.send(f.admin, request)).getCommentParam();
		List<BeanDashboardComment> left = param.getComments().get(Integer.valueOf(0));
		assertTrue(left == null || left.isEmpty());
	}

	@Test
	public void reportCustomizationIsKeptPerUser() throws Exception {
		CustomizationRequest request = new CustomizationRequest();
		request.setAction(CustomizationRequest.Action.CUSTOMIZE);
		request.setName("r1");
		// CUSTOMIZE on a report with no stored customization returns defaults: style "default" and
		// no column/row inversion.
		AbstractCustomization custo = ((CustomizationResponse) f.send(f.admin, request)).getCustomization();
		assertEquals("default", custo.getStyleName());
		assertFalse(custo.getColRowInversion());
		custo.setColRowInversion(true);
		// SAVE_CUSTOMIZE stores the edited object for the admin user; its response is not read.
		request.setAction(CustomizationRequest.Action.SAVE_CUSTOMIZE);
		request.setCustomization(custo);
		f.send(f.admin, request);

		request.setAction(CustomizationRequest.Action.CUSTOMIZE);
		// With the customization cleared, later requests read only stored state: admin now gets
		// the inversion while the reader still gets the default, so customizations are kept per
		// user.
		request.setCustomization(null);
		assertTrue(((CustomizationResponse) f.send(f.admin, request)).getCustomization().getColRowInversion());
		assertFalse(((CustomizationResponse) f.send(f.reader, request)).getCustomization().getColRowInversion());
		// DELETE_CUSTOMIZE answers with a null customization, and a following CUSTOMIZE falls back
		// to the default again.
		request.setAction(CustomizationRequest.Action.DELETE_CUSTOMIZE);
		assertNull(((CustomizationResponse) f.send(f.admin, request)).getCustomization());
		request.setAction(CustomizationRequest.Action.CUSTOMIZE);
		assertFalse(((CustomizationResponse) f.send(f.admin, request)).getCustomization().getColRowInversion());
	}

	@Test
	public void hierarchicalFilterFieldsAreTheReportFields() throws Exception {
		HierachicalFilterParameterRequest request = new HierachicalFilterParameterRequest();
		// The report is first opened through the parameter chain with Action.OPEN, so the request
		// carries the full report bean whose fields are then listed.
		request.setReport((AbstractBeanReport) f.param(f.admin, SessionParameterType.REPORT, Action.OPEN, "r1", null));
		List<String> names = new ArrayList<String>();
		for (AbstractBeanReportAvlField field : ((HierachicalFilterParameterResponse) f.send(f.admin, request))
				.getFieldNameList()) {
			names.add(field.getName());
		}
		// Sorted before comparing, since the test does not rely on the order of the response's
		// field list.
		Collections.sort(names);
		assertEquals(Arrays.asList("A", "B"), names);
	}

	@Test
	public void hierarchicalFilterValuesAreReadFromTheDatabase() throws Exception {
		// qH is a query built by the fixture and rH a report over it; the value request then reads
		// the values of field B from the database.
		f.saveDataStructureQuery("qH", false);
		f.saveReport("rH", "qH");
		HierarchicalFilterRequest request = new HierarchicalFilterRequest();
		request.setReportName("rH");
		request.setCurrentFieldName("B");
		List<String> values = new ArrayList<String>(((HierarchicalFilterResponse) f.send(f.admin, request))
				.getAvailableValueList());
		// Sorted on the client because this first request sets no sort order.
		Collections.sort(values);
		assertEquals(Arrays.asList("x", "y"), values);
		// Adding preceding field A of type INTEGER with selected value 2 narrows B to "y"; with
		// value 3 no row matches, so the list comes back empty rather than null.
		request.setPrecedFieldName("A");
		request.setPrecedDataType(DataType.INTEGER);
		request.setPrecedSelectValueList(Arrays.<Object>asList(2));
		assertEquals(Arrays.asList("y"), ((HierarchicalFilterResponse) f.send(f.admin, request)).getAvailableValueList());
		request.setPrecedSelectValueList(Arrays.<Object>asList(3));
		assertTrue(((HierarchicalFilterResponse) f.send(f.admin, request)).getAvailableValueList().isEmpty());
	}

	/**
	 * A binary column before the others becomes no field, and a second refresh keeps the fields of
	 * the other columns as they were edited.
	 */
	@Test
	public void refreshingFieldsAfterABinaryColumnKeepsTheFields() throws Exception {
		BeanQuery query = (BeanQuery) f.newElement(f.admin, SessionParameterType.QUERY, "qBin");
		query.setWorldName("w1");
		// TOGGLE_SQL turns the new query on world w1 into an SQL query bean, whose statement puts
		// a binary literal column before A and B.
		BeanQuerySQL sql = (BeanQuerySQL) f.param(f.admin, SessionParameterType.QUERY, Action.TOGGLE_SQL, null, query);
		sql.setRequest("select X'00' AS BIN, A, B from T");
		// The first refresh builds fields from the statement's columns; the binary one gives no
		// field, so index 0 is A and is renamed myA.
		sql = (BeanQuerySQL) f.param(f.admin, SessionParameterType.QUERY, Action.REFRESH_FIELD, null, sql);
		sql.getBeanQuerySQLFieldList().get(0).setName("myA");
		// The second refresh must keep the edited name: two fields remain, myA then B, so the
		// skipped binary column shifts neither.
		sql = (BeanQuerySQL) f.param(f.admin, SessionParameterType.QUERY, Action.REFRESH_FIELD, null, sql);
		assertEquals(2, sql.getBeanQuerySQLFieldList().size());
		assertEquals("myA", sql.getBeanQuerySQLFieldList().get(0).getName());
		assertEquals("B", sql.getBeanQuerySQLFieldList().get(1).getName());
	}

	@Test
	public void hierarchicalFilterValuesOfAnSqlQuery() throws Exception {
		BeanQuery query = (BeanQuery) f.newElement(f.admin, SessionParameterType.QUERY, "qHs");
		query.setWorldName("w1");
		BeanQuerySQL sql = (BeanQuerySQL) f.param(f.admin, SessionParameterType.QUERY, Action.TOGGLE_SQL, null, query);
		sql.setRequest("select A, B from T");
		sql = (BeanQuerySQL) f.param(f.admin, SessionParameterType.QUERY, Action.REFRESH_FIELD, null, sql);
		// Unlike qBin, this SQL query is saved and then used by report rHs, so the value request
		// goes through an SQL query.
		f.saveAsNew(f.admin, SessionParameterType.QUERY, sql);
		f.saveReport("rHs", "qHs");
		HierarchicalFilterRequest request = new HierarchicalFilterRequest();
		request.setReportName("rHs");
		request.setCurrentFieldName("B");
		// SORT_DESCENDING makes the server return "y" before "x", with no sort on the client.
		request.setSortOrder(SortOrder.SORT_DESCENDING);
		assertEquals(Arrays.asList("y", "x"), ((HierarchicalFilterResponse) f.send(f.admin, request)).getAvailableValueList());
	}

	@Test
	public void exportedDependenciesAreTheObjectsReferredTo() throws Exception {
		// A second world on the same driver is saved first, so the WORLD count of 1 below shows
		// the export lists only the world r1 uses.
		BeanWorldDefinition other = (BeanWorldDefinition) f.newElement(f.admin, SessionParameterType.WORLD, "wOther");
		other.setDriverName("h2drv");
		other.setUrl("jdbc:h2:mem:other");
		f.saveAsNew(f.admin, SessionParameterType.WORLD, other);
		// Level 2 follows links two steps from r1, reaching q1 and w1; the list is passed as the
		// assertion message so a failure prints it.
		List<String> names = dependencies(SessionParameterType.REPORT, "r1", 2, false);
		assertTrue(names.toString(), names.contains("QUERY q1") && names.contains("WORLD w1"));
		assertEquals(names.toString(), 1, count(names, "WORLD "));
		assertEquals(names.toString(), 1, count(names, "PAGE_LAYOUT "));
		assertEquals(names.toString(), 1, count(names, "STYLE "));
		// a user's theme and language are its dependencies, and no other theme or language
		BeanThemeDefinition theme = new BeanThemeDefinition();
		theme.setName("t2");
		DaoFactory.getInstance().getThemeDao().save(theme);
		BeanLanguage language = new BeanLanguage();
		language.setName("fr");
		DaoFactory.getInstance().getLanguageDao().save(language);
		names = dependencies(SessionParameterType.USER, "superadmin", 1, false);
		assertTrue(names.toString(), names.contains("THEME Axway") && names.contains("LANGUAGE en"));
		assertFalse(names.toString(), names.contains("THEME t2") || names.contains("LANGUAGE fr"));
	}

	@Test
	public void exportedDependenciesOfAUserAreItsPersonalisedFields() throws Exception {
		// a user holds values of the fields of types 1, 3 and 4, not of the entities' type 2
		for (int type = 1; type <= 2; type++) {
			BeanPersField field = new BeanPersField();
			field.setName("pf" + type);
			field.setType(type);
			field.setDataType(DataType.VARCHAR);
			DaoFactory.getInstance().getPersFieldDao().save(field);
		}
		// The user is created after both fields exist, so pf2 being absent from its level-1
		// dependencies comes from the field's type, not from its absence.
		f.createUser("pfUser", "pfWs", 1);
		List<String> names = dependencies(SessionParameterType.USER, "pfUser", 1, false);
		assertTrue(names.toString(), names.contains("PERS_FIELD pf1"));
		assertFalse(names.toString(), names.contains("PERS_FIELD pf2"));
	}

	@Test
	public void exportTicksTheObjectsMadeThroughTheEditorsAndNotTheSeededOnes() throws Exception {
		// the style and the page layout of r1 are seeded
		assertEquals(Arrays.asList("JDBC_DRIVER h2drv", "WORLD w1", "QUERY q1", "REPORT r1"),
				dependencies(SessionParameterType.REPORT, "r1", 3, true));
	}

	/**
	 * @return "TYPE name" of each object the XML export lists as a dependency of the given one, only
	 *         those it ticks when tickedOnly
	 */
	private List<String> dependencies(SessionParameterType type, String name, int level, boolean tickedOnly)
			throws Exception {
		// Builds a one-item export list for the given object and asks for its XML dependencies,
		// with dependency following on and depth set by level.
		ExportBean bean = new ExportBean();
		bean.setSessionParameterType(type);
		bean.setName(name);
		ExportParamRequest request = new ExportParamRequest();
		request.setAction(ExportParamRequest.Action.XML_DEPENDENCIES);
		request.setExportList(Arrays.asList(bean));
		request.setDependencies(true);
		request.setLeveldep(level);
		List<String> names = new ArrayList<String>();
		for (Object o : ((ExportParamResponse) f.send(f.admin, request)).getList()) {
			// With tickedOnly false every listed bean is kept, otherwise only those whose check
			// flag is set; each becomes "TYPE name", such as "WORLD w1", the form the assertions
			// and count match.
			if (!tickedOnly || ((ExportBean) o).isCheck()) {
				names.add(((ExportBean) o).getSessionParameterType() + " " + ((ExportBean) o).getName());
			}
		}
		return names;
	}

	/**
	 * Callers pass the type followed by a space, so the prefix matches the type part only:
	 * count(["WORLD w1", "QUERY q1"], "WORLD ") is 1.
	 */
	private static int count(List<String> names, String prefix) {
		int n = 0;
		for (String name : names) {
			if (name.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}
}
