/*
 * Builds a folder, a task group and a CSV-to-CSV data-mart task through the editor fixture, then
 * starts the scheduler on the fixture's facade. It polls the stored task definition until the
 * scheduler has recorded a run. The folder and the group are saved before the task that names
 * them. The scheduler is stopped in finally so that a failed assertion does not leave it running.
 */
package com.jallavex.dashboard.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.model.EditorFixture;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanTaskDataMart;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The scheduler runs a task made by the editor with a cron expression by itself.
 */
public class TaskSchedulerTest {

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The 30 s limit is twice the 15 s polling window below, so a hang elsewhere still ends the
	 * test.
	 */
	@Test(timeout = 30000)
	public void taskWithACronExpressionRunsByItself() throws Exception {
		EditorFixture f = new EditorFixture(dir.getRoot());
		DaoFactory daoFactory = DaoFactory.getInstance();
		File data = new File(dir.getRoot(), "data");
		data.mkdirs();
		Files.write(new File(data, "in.csv").toPath(), "1,Alice\n2,Bob\n".getBytes(StandardCharsets.UTF_8));
		BeanFile folder = (BeanFile) f.newElement(SessionParameterType.FOLDER, "data");
		// Both the source and the destination of the task name this folder element, which points
		// at the data directory written above.
		folder.setRawDirectory("data");
		f.saveAsNew(SessionParameterType.FOLDER, folder);
		f.saveAsNew(SessionParameterType.TASK_GROUP, f.newElement(SessionParameterType.TASK_GROUP, "g"));
		BeanTaskDataMart task = (BeanTaskDataMart) f.newElement(SessionParameterType.TASK, "copy");
		task.setTaskGroupName("g");
		// A seconds-first cron expression that fires every five seconds, so the 15 s polling
		// window covers more than one firing.
		task.setCronExpression("0/5 * * * * ?");
		task.setExecOn(1);
		task.setSourceType(BeanTaskDataMart.SourceType.CSV_FILE);
		task.setSourceName("data");
		task.setSourceFile("in.csv");
		task.setSourceEncoding("UTF-8");
		task.setSourceSeparatedBy(BeanTaskDataMart.CharSeparator.COMMA);
		task.setImportFrom(1);
		task.setTransformationType(BeanTaskDataMart.TransformationType.NONE);
		task.setDestinationType(BeanTaskDataMart.DestinationType.CSV_FILE);
		task.setDestinationName("data");
		task.setDestinationFile("out.csv");
		task.setDestinationEncoding("UTF-8");
		// The input is comma-separated and the output semicolon-separated; the assertion only
		// checks that a value came through.
		task.setDestinationSeparatedBy(BeanTaskDataMart.CharSeparator.SEMICOLON);
		f.saveAsNew(SessionParameterType.TASK, task);

		TaskScheduler.getInstance().start(f.facade);
		try {
			BeanTaskDefinition stored = task;
			// The in-memory bean has no calc date, so the loop reloads from the DAO at least once.
			// It stops when a run is recorded or after 150 × 100 ms = 15 s.
			for (int i = 0; i < 150 && stored.getCalcDate() == null; i++) {
				Thread.sleep(100);
				stored = (BeanTaskDefinition) daoFactory.getTaskDao().getDefinition("copy");
			}
			assertNotNull(stored.getCalcDate());
			assertNotNull(stored.getPlannedDate());
			assertEquals(0, stored.getCalcStatus());
			String out = new String(Files.readAllBytes(new File(data, "out.csv").toPath()), StandardCharsets.UTF_8);
			assertTrue(out, out.contains("Alice"));
		} finally {
			// Runs even when an assertion fails, so the shared scheduler instance is always
			// stopped.
			TaskScheduler.getInstance().stop();
		}
	}
}
