/*
 * Tests the DB DAOs for entities, workspaces, sessions and users against a fresh schema in every
 * test. Before each test the base directory moves to a new temporary folder, Configuration is
 * reloaded, and objects.sql runs statement by statement over one connection. After each test
 * Configuration is reloaded again. The tests build their rows with the DAO classes directly,
 * without a facade, so they depend only on what setUp creates.
 */
package com.jallavex.dashboard.dao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.util.PRP;
import com.jallavex.dashboard.value.data.BeanEntity;
import com.jallavex.dashboard.value.data.BeanExecutionContext;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceSession;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Scanner;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the access DAOs that login and every editor rest on: entity relations, the access
 * levels a workspace gives, the contexts of a user.
 */
public class DbAccessDaoTest {

	/**
	 * A per-test rule, not a class rule, so every test starts on an empty repository.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		System.setProperty(Configuration.BASE_DIR_PROPERTY, folder.getRoot().getAbsolutePath());
		Configuration.getInstance().reload();
		InputStream in = getClass().getResourceAsStream("/com/jallavex/dashboard/resources/sql/objects.sql");
		// The \A delimiter makes next() return the whole stream as a single token.
		String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		Connection con = Configuration.getInstance().getDataSourceConfiguration().getDataSource().getConnection();
		try {
			Statement st = con.createStatement();
			// Splitting on ";" assumes that no statement in the script contains a semicolon inside
			// a literal.
			for (String sql : script.split(";")) {
				// A chunk made only of comment lines and whitespace, such as the text after the
				// last semicolon, is skipped. A chunk with real SQL is executed with its comments
				// left in.
				if (sql.replaceAll("--[^\n]*", "").trim().length() > 0) {
					st.execute(sql);
				}
			}
		} finally {
			con.close();
		}
	}

	@After
	public void tearDown() {
		Configuration.getInstance().reload();
	}

	/**
	 * The entity is saved at once, so callers can read its object ID from the returned bean and
	 * use it as the parent of the next entity.
	 */
	private static BeanEntity entity(String name, int parent) {
		BeanEntity e = new BeanEntity();
		e.setName(name);
		e.setParentEntOID(parent);
		new DbEntityDao().save(e);
		return e;
	}

	@Test
	public void relationFollowsTheParentLine() {
		DbEntityDao dao = new DbEntityDao();
		// The tree is root with children sales and hr, and east under sales. getRelation(a, b)
		// gives how b stands to a: east is a CHILD of root through sales, sales is the PARENT of
		// east, and hr and east share only root, so NONE.
		int root = entity("root", 0).getObjectID();
		int sales = entity("sales", root).getObjectID();
		int east = entity("east", sales).getObjectID();
		int hr = entity("hr", root).getObjectID();
		assertEquals(EntityDao.Relation.SAME, dao.getRelation(sales, sales));
		assertEquals(EntityDao.Relation.CHILD, dao.getRelation(root, east));
		assertEquals(EntityDao.Relation.PARENT, dao.getRelation(east, sales));
		assertEquals(EntityDao.Relation.NONE, dao.getRelation(hr, east));
	}

	@Test
	public void workspaceGivesItsLevelsToTheContextsAndTheUserKeepsHisContexts() {
		// fix runs before getDefault, so the default workspace is built over the sessions that fix
		// leaves in place.
		new DbSessionDao().fix();
		int root = entity("root", 0).getObjectID();
		DbWorkspaceDao workspaceDao = new DbWorkspaceDao();
		// getDefault gives a workspace for the entity with its more-session list filled in; only
		// the USER sessions are raised to level 2 before the save.
		BeanWorkspaceDefinition ws = workspaceDao.getDefault(root, 1);
		ws.setName("ws1");
		for (BeanWorkspaceSession s : ws.getMoreSessionList()) {
			if (s.getParamType() == SessionParameterType.USER) {
				s.setAccessLevel(2);
			}
		}
		workspaceDao.save(ws);

		BeanUserExecutionContext uec = new BeanUserExecutionContext();
		uec.setSystem(true);
		uec.setEntityOid(root);
		uec.setWorkspaceOid(ws.getObjectID());
		uec.setProfile(1);
		// Here the context refers to its entity and workspace by OID.
		BeanUserDefinition bob = new BeanUserDefinition();
		bob.setName("bob");
		bob.setLogin("bob1");
		// The password is given in clear; the assertion below passes only if the stored value is
		// one that PRP.checkPassword accepts for "secret".
		bob.setPassword("secret");
		bob.getExecutionContextList().add(uec);
		DbUserDao userDao = new DbUserDao();
		userDao.save(bob);

		// getCore looks the user up by name, while getUserName maps the login back to the name;
		// the two differ here, so the lookups can be told apart.
		BeanUser read = (BeanUser) userDao.getCore("bob");
		assertEquals(1, read.getExecutionContextList().size());
		BeanExecutionContext ec = read.getExecutionContextList().get(0);
		// The only context saved with the user is named after the user plus "Def" and becomes the
		// default context.
		assertEquals("bobDef", ec.getName());
		assertEquals(read.getDefaultExecutionContextOID(), ec.getObjectID());
		assertEquals(ws.getObjectID(), ec.getWorkspaceOid());
		assertTrue(PRP.checkPassword(userDao.getUserPassword("bob"), "secret"));
		assertEquals("bob", userDao.getUserName("bob1"));

		WorkspaceDao.SessionAccessLevel level = workspaceDao.getAccessLevelForEC(ec.getObjectID(), SessionParameterType.USER);
		assertEquals(2, level.getAccessLevel());
		// WORLD was not raised, so it keeps level 0, and getLimitedAccessForUser answers true for
		// it.
		assertEquals(0, workspaceDao.getAccessLevelForEC(ec.getObjectID(), SessionParameterType.WORLD).getAccessLevel());
		assertTrue(workspaceDao.getLimitedAccessForUser(read.getObjectID(), ec.getObjectID(), SessionParameterType.WORLD));

		// a document created later is offered in the more list, at level 0
		BeanEntity doc = entity("doc", root);
		// The FILE session is registered after the workspace was saved. Reading the workspace
		// again shows it at level 0 while USER keeps 2, and the same loop then sets FILE to 1
		// before the save.
		new DbSessionDao().register(SessionType.FILE, doc);
		BeanWorkspaceDefinition again = (BeanWorkspaceDefinition) workspaceDao.getDefinition("ws1");
		// -1 stands for "not found", so a missing USER or FILE session makes the assertions fail.
		int user = -1;
		int file = -1;
		for (BeanWorkspaceSession s : again.getMoreSessionList()) {
			if (s.getParamType() == SessionParameterType.USER) {
				user = s.getAccessLevel();
			}
			if (s.getType() == SessionType.FILE) {
				file = s.getAccessLevel();
				s.setAccessLevel(1);
			}
		}
		assertEquals(2, user);
		assertEquals(0, file);
		workspaceDao.save(again);
		// This time the level is looked up by session type and by name for the single document.
		assertEquals(1, workspaceDao.getAccessLevelForEC(ec.getObjectID(), SessionType.FILE, "doc").getAccessLevel());
		BeanSession session = new DbSessionDao().getSession(SessionType.FILE, "doc");
		assertEquals(doc.getObjectID(), session.getRefOid());
	}
}
