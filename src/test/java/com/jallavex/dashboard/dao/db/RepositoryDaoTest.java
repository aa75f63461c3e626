/*
 * Runs DAOs from DaoFactory against one repository built for the whole class. createRepository
 * points Configuration at a new folder and runs SQLImportHelper on its data source, and
 * closeRepository reloads Configuration at the end. All tests share that repository, so each uses
 * its own keys: lock names, a time unit name, a task OID.
 */
package com.jallavex.dashboard.dao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.LockDao;
import com.jallavex.dashboard.dao.TaskExecutionDao;
import com.jallavex.dashboard.helper.SQLImportHelper;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;
import java.io.File;
import java.sql.Connection;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DAOs of the special tables and the error paths of the DAO contract, on a repository made by
 * main.sql in a temporary base directory.
 */
public class RepositoryDaoTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void createRepository() throws Exception {
		// newFolder makes a subfolder of the class rule's root, so it is removed along with the
		// root.
		File base = folder.newFolder();
		System.setProperty(Configuration.BASE_DIR_PROPERTY, base.getAbsolutePath());
		Configuration.getInstance().reload();
		SQLImportHelper.getInstance(Configuration.getInstance().getDataSourceConfiguration().getDataSource()).execute();
	}

	@AfterClass
	public static void closeRepository() {
		Configuration.getInstance().reload();
	}

	@Test
	public void aLockIsRefusedWhileItIsHeld() {
		LockDao lockDao = DaoFactory.getInstance().getLockDao();
		// A pair already locked is refused, a second key under the same group is independent, and
		// after unlock the pair can be taken again. The test leaves Fix locked.
		assertTrue(lockDao.lock("System", "Fix"));
		assertFalse(lockDao.lock("System", "Fix"));
		assertTrue(lockDao.lock("System", "FixI18n"));
		lockDao.unlock("System", "Fix");
		assertTrue(lockDao.lock("System", "Fix"));
	}

	@Test
	public void anUnknownNameGivesNotFound() {
		try {
			// A missing name makes the DAO throw DashboardRuntimeException with NOT_FOUND_ERROR
			// rather than return null.
			DaoFactory.getInstance().getTimeUnitDao().getCore("week");
			fail("an unknown time unit was found");
		} catch (DashboardRuntimeException e) {
			assertEquals(ErrorCode.NOT_FOUND_ERROR, e.getCode());
		}
		try {
			// Opening a customization for a fresh BeanTaskControl with 2, 2 finds no row and also
			// gives NOT_FOUND_ERROR.
			DaoFactory.getInstance().getControlUserDao().open(new com.jallavex.dashboard.value.data.BeanTaskControl(), 2, 2);
			fail("an unknown customization was found");
		} catch (DashboardRuntimeException e) {
			assertEquals(ErrorCode.NOT_FOUND_ERROR, e.getCode());
		}
	}

	@Test
	public void theMessagesOfATaskAreReadByItsName() throws Exception {
		Connection con = Configuration.getInstance().getDataSourceConfiguration().getDataSource().getConnection();
		try {
			// The task row is inserted with plain SQL so that it has OID 7 and the name nightly;
			// messages are then saved by OID but read back by name.
			con.createStatement().execute("INSERT INTO BA_Task (ObjectID, Name) VALUES (7, 'nightly')");
		} finally {
			con.close();
		}
		TaskExecutionDao dao = DaoFactory.getInstance().getTaskExecutionDao();
		dao.saveMessage(7, 1, new ExecutionMessageStd(1, "started"));
		dao.saveMessage(7, 2, new ExecutionMessageStd(1, "ended"));
		// Both messages come back in the order they were saved here (1, then 2), so index 1 is the
		// ended message.
		List<ExecutionMessage> messages = dao.getMessages("nightly");
		assertEquals(2, messages.size());
		assertEquals("ended", messages.get(1).toString());
		// Deletion is by OID; afterwards reading by name gives an empty list, not null.
		dao.deleteMessages(7);
		assertTrue(dao.getMessages("nightly").isEmpty());
	}
}
