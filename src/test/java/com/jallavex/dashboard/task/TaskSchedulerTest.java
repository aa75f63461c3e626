package com.jallavex.dashboard.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanTaskDataMart;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;
import com.jallavex.dashboard.value.data.BeanTaskGroup;
import com.jallavex.dashboard.value.data.TaskType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The scheduler runs a task with a cron expression by itself.
 */
public class TaskSchedulerTest {

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	@Test(timeout = 30000)
	public void taskWithACronExpressionRunsByItself() throws Exception {
		DashboardFacade facade = StartFixture.newRepository(dir.getRoot());
		DaoFactory daoFactory = DaoFactory.getInstance();
		File data = new File(dir.getRoot(), "data");
		data.mkdirs();
		Files.write(new File(data, "in.csv").toPath(), "1,Alice\n2,Bob\n".getBytes(StandardCharsets.UTF_8));
		BeanFile folder = new BeanFile();
		folder.setName("data");
		folder.setRawDirectory("data");
		daoFactory.getFolderDao().save(folder);
		BeanTaskGroup group = new BeanTaskGroup();
		group.setName("g");
		daoFactory.getTaskGroupDao().save(group);
		BeanTaskDataMart task = new BeanTaskDataMart();
		task.setName("copy");
		task.setTaskType(TaskType.TASK_TYPE_DATAMART);
		task.setTaskGrpOID(Integer.valueOf(group.getObjectID()));
		task.setOwnerEntOID(1);
		task.setFreqUnitOID(1);
		task.setCronExpression("0/5 * * * * ?");
		task.setTimeZone("GMT");
		task.setExecOn(1);
		task.setSourceType(BeanTaskDataMart.SourceType.CSV_FILE);
		task.setSourceFolderOid(folder.getObjectID());
		task.setSourceFile("in.csv");
		task.setSourceEncoding("UTF-8");
		task.setSourceSeparatedBy(BeanTaskDataMart.CharSeparator.COMMA);
		task.setImportFrom(1);
		task.setTransformationType(BeanTaskDataMart.TransformationType.NONE);
		task.setDestinationType(BeanTaskDataMart.DestinationType.CSV_FILE);
		task.setDestinationFolderOid(folder.getObjectID());
		task.setDestinationFile("out.csv");
		task.setDestinationEncoding("UTF-8");
		task.setDestinationSeparatedBy(BeanTaskDataMart.CharSeparator.SEMICOLON);
		daoFactory.getTaskDao().save(task);

		TaskScheduler.getInstance().start(facade);
		try {
			BeanTaskDefinition stored = task;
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
			TaskScheduler.getInstance().stop();
		}
	}
}
