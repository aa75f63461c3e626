/*
 * Starts an in-memory LDAP directory holding one person and registers the LDAP authentication
 * module, pointed at that directory, in a fresh repository. Web logins are then checked against
 * it. The class setup runs once and in this order: the directory first so that its port is known,
 * then the repository, the local user and the module, and last a context reload that takes the
 * module in. All the tests share the resulting facade and directory.
 */
package com.jallavex.dashboard.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.LoginException;
import com.jallavex.dashboard.value.LifeCycleRequest;
import com.jallavex.dashboard.value.data.BeanPRPInfoModule;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The LDAP module checks the passwords of web logins with a bind on the directory.
 */
public class LdapAuthenticationFacadeTest {

	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	private static InMemoryDirectoryServer ldap;

	private static DashboardFacade facade;

	@BeforeClass
	public static void start() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Port 0 lets the system pick a free port, which getListenPort reads back below.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0,
				null));
		ldap = new InMemoryDirectoryServer(config);
		// Entries are added parent first, because LDAP refuses an entry whose parent does not
		// exist.
		ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		ldap.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		ldap.add("dn: uid=alice,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice", "cn: Alice",
				"sn: Alice", "userPassword: secret");
		ldap.startListening();

		facade = StartFixture.newRepository(BASE_DIR.getRoot());
		// The local user alice has the same password as her directory entry.
		StartFixture.createUser("alice", "secret", 1);
		JallavexInfoDao dao = DaoFactory.getInstance().getJallavexInfoDao();
		// The module list is read back with its existing modules; the LDAP module is appended and
		// the whole list saved.
		List<BeanPRPInfoModule> modules = dao.getModules(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("java.naming.provider.url", "ldap://127.0.0.1:" + ldap.getListenPort());
		// Prefix, login name and suffix together give uid=alice,ou=people,dc=example,dc=com, the
		// DN of the entry added above.
		params.put("principalDNPrefix", "uid=");
		params.put("principalDNSuffix", ",ou=people,dc=example,dc=com");
		BeanPRPInfoModule module = new BeanPRPInfoModule();
		module.setClassName(LdapAuthenticationFacade.class.getName());
		module.setActive(true);
		module.setParams(params);
		modules.add(module);
		dao.saveModules(modules);
		// The reload brings the saved modules into effect, and state 1 is what the test requires
		// before any login.
		assertEquals(Integer.valueOf(1),
				StartFixture.lifeCycle(facade, LifeCycleRequest.Action.RELOAD_CONTEXT).getState());
	}

	@AfterClass
	public static void stop() {
		ldap.shutDown(true);
	}

	private static void refused(String user, String password) throws Exception {
		try {
			StartFixture.login(facade, user, password);
			// fail throws an AssertionError, which the catch below does not take, so a login that
			// succeeds fails the test.
			fail();
		} catch (LoginException e) {
			assertEquals("Invalid user name or password.", e.getLocalizedMessage());
		}
	}

	@Test
	public void directoryPasswordPasses() throws Exception {
		assertNotNull(StartFixture.login(facade, "alice", "secret").getUserSessionGuid());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		refused("alice", "wrong");
		// An LDAP simple bind with a DN and an empty password is an unauthenticated bind, which a
		// directory may accept, so the empty password must be refused on its own account.
		refused("alice", "");
	}

	@Test
	public void userUnknownToTheDirectoryIsRefused() throws Exception {
		// A name with no entry under ou=people is refused even with the fixture's own password.
		refused("superadmin", StartFixture.PASSWORD);
	}
}
