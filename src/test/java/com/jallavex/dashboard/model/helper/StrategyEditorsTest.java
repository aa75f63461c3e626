/*
 * Tests the perspective, strategic-objective, control, control-group, threshold-type and metric
 * editors, each test on a fresh EditorFixture over a temporary folder. Objectives are checked for
 * parent loops, controls for a required report, and control groups for a refused save of an
 * outdated copy. salesReport stores a world, an SQL query and a standard report on an H2
 * SalesWorld, which the control and metric test needs before it can build either one. That test
 * then customizes a control per user and a metric per entity, places both in the superadmin
 * workspace and reads the panels back through the DAOs, and it closes the world in a finally
 * block.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.model.EditorFixture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.value.DbControlGroupAccess;
import com.jallavex.dashboard.dao.value.DbPerspectiveAccessList;
import com.jallavex.dashboard.dao.value.DbStrategicObjectiveAccess;
import com.jallavex.dashboard.data.helper.SalesWorld;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.sentinel.security.DefaultUserEvaluationData;
import com.jallavex.dashboard.util.DisplayTypeFactory;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanStrategicObjective;
import com.jallavex.dashboard.value.data.BeanTaskControl;
import com.jallavex.dashboard.value.data.BeanTaskControlUser;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanTaskMetricEntity;
import com.jallavex.dashboard.value.data.BeanWorkspaceControl;
import com.jallavex.dashboard.value.data.BeanWorkspaceControlGroup;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.FieldCalculation;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.StyleElement;
import java.util.List;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Group i of the editors: perspectives, strategic objectives, controls, control groups and threshold
 * types.
 */
public class StrategyEditorsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void objectivesFormATreeWithoutLoop() throws Exception {
		EditorFixture f = new EditorFixture(folder.getRoot());
		// Each of these elements goes through a cycle with a second name; the perspective "fin"
		// stays stored for the objectives below.
		f.cycle(SessionParameterType.PERSPECTIVE, f.newElement(SessionParameterType.PERSPECTIVE, "fin"), "fin2");
		f.cycle(SessionParameterType.CONTROL_GROUP, f.newElement(SessionParameterType.CONTROL_GROUP, "daily"), "daily2");
		f.cycle(SessionParameterType.THRESHOLD_TYPE, f.newElement(SessionParameterType.THRESHOLD_TYPE, "redGreen"),
				"redGreen2");

		// Objective a is stored under "fin", and b is then saved as its child.
		BeanStrategicObjective a = (BeanStrategicObjective) f.newElement(SessionParameterType.STRATEGIC_OBJECTIVE, "a");
		a.setPerspectiveName("fin");
		f.cycle(SessionParameterType.STRATEGIC_OBJECTIVE, a, "a2");
		BeanStrategicObjective b = (BeanStrategicObjective) f.newElement(SessionParameterType.STRATEGIC_OBJECTIVE, "b");
		b.setPerspectiveName("fin");
		b.setParentName("a");
		f.saveAsNew(SessionParameterType.STRATEGIC_OBJECTIVE, b);
		// Giving a the parent b would close the loop a, b, a, so the save has to fail with the
		// loop code.
		BeanStrategicObjective again = (BeanStrategicObjective) f.param(SessionParameterType.STRATEGIC_OBJECTIVE,
				ParameterRequest.Action.OPEN, "a", null);
		again.setParentName("b");
		try {
			f.param(SessionParameterType.STRATEGIC_OBJECTIVE, ParameterRequest.Action.SAVE, null, again);
			fail("a loop is refused");
		} catch (DashboardException e) {
			assertEquals(ErrorCode.INSIGHT_STRATEGIC_OBJECTIVE_LOOP, e.getCode());
		}
		f.checkLowerRights(SessionParameterType.STRATEGIC_OBJECTIVE, "a");
	}

	@Test
	public void aControlNeedsAReportToStartFrom() throws Exception {
		// A fresh fixture holds no report, so NEW on a control fails with the no-suitable-report
		// code.
		EditorFixture f = new EditorFixture(folder.getRoot());
		try {
			f.param(SessionParameterType.CONTROL, ParameterRequest.Action.NEW, null, null);
			fail("no report");
		} catch (DashboardException e) {
			assertEquals(ErrorCode.INSIGHT_CONTROL_CREATION_NO_SUITABLE_REPORT, e.getCode());
		}
	}

	/**
	 * Two editors open the same control group; once one has saved it, the save of the other, stale copy
	 * is refused, even by the same user, and the first change stays.
	 */
	@Test
	public void aStaleControlGroupSaveIsRefused() throws Exception {
		EditorFixture f = new EditorFixture(folder.getRoot());
		// Both copies are opened from the same stored group before either is changed.
		f.saveAsNew(SessionParameterType.CONTROL_GROUP, f.newElement(SessionParameterType.CONTROL_GROUP, "daily"));
		Bean first = f.open(SessionParameterType.CONTROL_GROUP, "daily");
		Bean second = f.open(SessionParameterType.CONTROL_GROUP, "daily");
		// The pause puts a few milliseconds between the opening of both copies and the first save.
		Thread.sleep(5);
		second.getDescriptionMap().put(Locale.ENGLISH, "second");
		// Saving the second copy first leaves the first copy outdated.
		f.param(SessionParameterType.CONTROL_GROUP, ParameterRequest.Action.SAVE, "daily", second);
		first.getDescriptionMap().put(Locale.ENGLISH, "first");
		try {
			f.param(SessionParameterType.CONTROL_GROUP, ParameterRequest.Action.SAVE, "daily", first);
			fail("a stale save is refused");
		} catch (DashboardException e) {
			// expected
		}
		// Reading the group again shows that the refused save changed nothing.
		assertEquals("second", f.open(SessionParameterType.CONTROL_GROUP, "daily").getDescriptionMap().get(Locale.ENGLISH));
	}

	/**
	 * Stores a standard report "amounts" of SUM(AMOUNT) by REGION on an H2 world, whose first data field
	 * a new control or metric takes.
	 */
	private static void salesReport(EditorFixture f, SalesWorld world) throws Exception {
		// The same evaluation data goes to every ParameterHelper.save call below.
		ExpressionEvaluationData data = new DefaultUserEvaluationData();
		BeanWorldDefinition w = world.world();
		w.getDescriptionMap().put(Locale.ENGLISH, "sales");
		ParameterHelper.save(DaoFactory.getInstance(), w, data, true);
		BeanQuerySQL query = SalesWorld.salesQuery("SELECT REGION, PRODUCT, AMOUNT FROM SALES");
		query.setName("amounts_q");
		query.setWorldName("sales");
		query.setOwnerEntityName("default");
		query.getDescriptionMap().put(Locale.ENGLISH, "amounts");
		// Every query field is put in the field group "Metric" before the query is saved.
		for (BeanQuerySQLField field : query.getBeanQuerySQLFieldList()) {
			field.setFieldGroupName("Metric");
		}
		ParameterHelper.save(DaoFactory.getInstance(), query, data, true);
		// SalesWorld.report builds AMOUNT summed by REGION without aggregation; only its group and
		// field lists are copied into a report that comes from NEW, so every other setting starts
		// from the editor's defaults.
		BeanReportStd fields = SalesWorld.report(query.getBeanQuerySQLFieldList(), "AMOUNT",
				FieldAgregation.AGREGATION_SUM, "REGION", FieldAgregation.AGREGATION_NONE);
		BeanReportStd report = (BeanReportStd) f.param(SessionParameterType.REPORT, ParameterRequest.Action.NEW, null, null);
		report.getAvlGroupList().addAll(fields.getAvlGroupList());
		report.getFieldList().addAll(fields.getFieldList());
		// Each used field is given empty header and body styles, no calculation and an English
		// description equal to its name.
		for (BeanReportStdUsedField field : report.getFieldList()) {
			field.setHeaderStyle(new StyleElement());
			field.setBodyStyle(new StyleElement());
			field.setCalculation(FieldCalculation.CALCULATION_NONE);
			field.getDescriptionMap().put(Locale.ENGLISH, field.getName());
		}
		// The report is named "amounts" over the query "amounts_q"; the control below refers to it
		// by this name.
		report.setName("amounts");
		report.setRowsPerPage(50);
		report.setQueryName("amounts_q");
		report.setOwnerEntityName("default");
		report.setPageLayoutName("A4");
		report.setStyleName("default");
		report.setExecutionMode(0);
		report.setDisplayProperties(new DisplayTypeFactory().getProperties(BeanDisplayType.TABLE));
		report.getDescriptionMap().put(Locale.ENGLISH, "amounts");
		ParameterHelper.save(DaoFactory.getInstance(), report, data, true);
	}

	@Test
	public void controlsAreCustomizedPerUserAndMetricsPerEntity() throws Exception {
		EditorFixture f = new EditorFixture(folder.getRoot());
		SalesWorld world = new SalesWorld();
		// The try/finally closes the sales world even when an assertion fails.
		try {
			salesReport(f, world);
			BeanTaskControl control = (BeanTaskControl) f.newElement(SessionParameterType.CONTROL, "stock");
			// An empty report name is refused under reportMandatory; the control is then pointed
			// at "amounts" and accepted.
			control.setCalculationReportName("");
			f.refused("reportMandatory", SessionParameterType.CONTROL, control);
			control.setCalculationReportName("amounts");
			f.cycle(SessionParameterType.CONTROL, control, "stock2");
			// CUSTOMIZE returns a per-user copy that carries the control's name; SAVE_CUSTOMIZE
			// stores its cron and OPEN_CUSTOMIZE reads it back.
			BeanTaskControlUser mine = (BeanTaskControlUser) f.param(SessionParameterType.CONTROL,
					ParameterRequest.Action.CUSTOMIZE, "stock", null);
			assertEquals("stock", mine.getName());
			mine.setCronExpression("0 0 3 * * ?");
			f.param(SessionParameterType.CONTROL, ParameterRequest.Action.SAVE_CUSTOMIZE, null, mine);
			assertEquals("0 0 3 * * ?", ((BeanTaskControlUser) f.param(SessionParameterType.CONTROL,
					ParameterRequest.Action.OPEN_CUSTOMIZE, "stock", null)).getCronExpression());
			f.param(SessionParameterType.CONTROL, ParameterRequest.Action.DELETE_CUSTOMIZE, "stock", null);
			// Once DELETE_CUSTOMIZE has run, OPEN_CUSTOMIZE returns null rather than an empty
			// copy.
			assertEquals(null, f.param(SessionParameterType.CONTROL, ParameterRequest.Action.OPEN_CUSTOMIZE, "stock", null));

			// the workspace offers the new control, to be placed in a group of the control panel
			f.saveAsNew(SessionParameterType.CONTROL_GROUP, f.newElement(SessionParameterType.CONTROL_GROUP, "daily"));
			// The superadmin workspace lists the new control among the unplaced controls; each one
			// is given level 2 and moved into a group "daily", and the list is cleared before
			// saving.
			BeanWorkspaceDefinition ws = (BeanWorkspaceDefinition) f.param(SessionParameterType.WORKSPACE,
					ParameterRequest.Action.OPEN, "superadmin", null);
			BeanWorkspaceControlGroup group = new BeanWorkspaceControlGroup();
			group.setName("daily");
			for (BeanWorkspaceControl c : ws.getMoreControlList()) {
				c.setAccessLevel(2);
				group.getBeanWorkspaceControlList().add(c);
			}
			ws.getMoreControlList().clear();
			ws.getControlGroupList().add(group);
			f.param(SessionParameterType.WORKSPACE, ParameterRequest.Action.SAVE, null, ws);
			// The control-group DAO then returns one group whose first control is "stock" at
			// access level 2.
			List<DbControlGroupAccess> panel = DaoFactory.getInstance().getControlGroupDao().listForUser(2, 2);
			assertEquals(1, panel.size());
			assertEquals("stock", panel.get(0).getControlList().get(0).getName());
			assertEquals(2, panel.get(0).getControlList().get(0).getTaskAccessLevel());

			// A metric needs an objective, and the objective needs a perspective, so both are
			// stored first.
			f.saveAsNew(SessionParameterType.PERSPECTIVE, f.newElement(SessionParameterType.PERSPECTIVE, "fin"));
			BeanStrategicObjective a = (BeanStrategicObjective) f.newElement(SessionParameterType.STRATEGIC_OBJECTIVE, "grow");
			a.setPerspectiveName("fin");
			f.saveAsNew(SessionParameterType.STRATEGIC_OBJECTIVE, a);
			BeanTaskMetric metric = (BeanTaskMetric) f.newElement(SessionParameterType.METRIC, "revenue");
			metric.setStrategicObjectiveName("grow");
			f.cycle(SessionParameterType.METRIC, metric, "revenue2");
			// CUSTOMIZE on a metric returns a per-entity copy, here for entity oid 1, which is
			// then saved and deleted.
			BeanTaskMetricEntity ours = (BeanTaskMetricEntity) f.param(SessionParameterType.METRIC,
					ParameterRequest.Action.CUSTOMIZE, "revenue", null);
			assertEquals(1, ours.getEntityOid());
			f.param(SessionParameterType.METRIC, ParameterRequest.Action.SAVE_CUSTOMIZE, null, ours);
			f.param(SessionParameterType.METRIC, ParameterRequest.Action.DELETE_CUSTOMIZE, "revenue", null);

			// the workspace offers the new metric under its objective, for the metric panel
			ws = (BeanWorkspaceDefinition) f.param(SessionParameterType.WORKSPACE, ParameterRequest.Action.OPEN,
					"superadmin", null);
			// The get(0) chain relies on this store holding exactly one perspective, one objective
			// and one metric; that metric is given access level 1.
			ws.getPerspectiveList().get(0).getBeanWorkspaceStrategicObjectiveList().get(0).getBeanWorkspaceMetricList()
					.get(0).setAccessLevel(Integer.valueOf(1));
			f.param(SessionParameterType.WORKSPACE, ParameterRequest.Action.SAVE, null, ws);
			// The perspective DAO's result is read through the first perspective and its first
			// objective, which must now hold "revenue".
			DbPerspectiveAccessList panel2 = DaoFactory.getInstance().getPerspectiveDao().listForUser(1, 2);
			DbStrategicObjectiveAccess grow = panel2.getBeanPerspectiveAccessMap().values().iterator().next()
					.getStrategicObjectiveAccessList().values().iterator().next();
			assertEquals("revenue", grow.getTaskMetricResultAccessList().values().iterator().next().getName());
		} finally {
			world.close();
		}
	}
}
