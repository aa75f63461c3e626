/*
 * Runs the task, task-group, time-unit, folder and import-task editors through one EditorFixture
 * on a temporary folder, in a single test. A task is refused while its cron expression is invalid,
 * and a folder while its directory points outside. Each element is then cycled, the task list is
 * checked for the task and rights are checked on it.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.model.EditorFixture;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanImportDefinition;
import com.jallavex.dashboard.value.data.BeanTaskDataMart;
import com.jallavex.dashboard.value.data.BeanTimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Group g of the editors: tasks, task groups, time units, folders and import tasks.
 */
public class TasksEditorsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aScheduledTaskNeedsAValidCronAndAFolderASafeDirectory() throws Exception {
		EditorFixture f = new EditorFixture(folder.getRoot());
		// The task group "nightly" must exist before the task below names it.
		f.cycle(SessionParameterType.TASK_GROUP, f.newElement(SessionParameterType.TASK_GROUP, "nightly"), "nightly2");

		BeanTaskDataMart task = (BeanTaskDataMart) f.newElement(SessionParameterType.TASK, "load");
		task.setSourceType(BeanTaskDataMart.SourceType.QUERY);
		task.setTransformationType(BeanTaskDataMart.TransformationType.NONE);
		task.setDestinationType(BeanTaskDataMart.DestinationType.TABLE);
		task.setTaskGroupName("nightly");
		// "bad" fails the cron check under taskMsg.invalidCronExp; the six-field expression after
		// it is accepted.
		task.setCronExpression("bad");
		f.refused("taskMsg.invalidCronExp", SessionParameterType.TASK, task);
		task.setCronExpression("0 0 2 * * ?");
		f.cycle(SessionParameterType.TASK, task, "load2");

		BeanTimeUnit unit = (BeanTimeUnit) f.newElement(SessionParameterType.TIME_UNIT, "week");
		// A conversion factor of 7 is set on the unit "week".
		unit.setConvFactor(7);
		f.cycle(SessionParameterType.TIME_UNIT, unit, "week2");

		BeanFile dir = (BeanFile) f.newElement(SessionParameterType.FOLDER, "files");
		// "../x" leaves the base directory and is refused under notASafeDirectory; the relative
		// "files" is accepted.
		dir.setRawDirectory("../x");
		f.refused("notASafeDirectory", SessionParameterType.FOLDER, dir);
		dir.setRawDirectory("files");
		f.cycle(SessionParameterType.FOLDER, dir, "files2");

		Bean imp = f.newElement(SessionParameterType.IMPORT_TASK, "imp");
		((BeanImportDefinition) imp).setFileName("data.csv");
		f.cycle(SessionParameterType.IMPORT_TASK, imp, "imp2");
		// After all the cycles, the task list still holds the first name "load".
		assertTrue(f.list(SessionParameterType.TASK).contains("load"));
		f.checkLowerRights(SessionParameterType.TASK, "load");
	}
}
