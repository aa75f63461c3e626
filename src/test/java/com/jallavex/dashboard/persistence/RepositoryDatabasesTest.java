/*
 * Runs once per external database. The constructor reads a JDBC URL from the system property that
 * the parameter names. The test writes that URL into etc/repository.properties under a temporary
 * base, creates the repository there, and checks the database version and a superadmin login. The
 * @After hook then drops the database again. A run without a URL is skipped through an assumption,
 * which leaves facade null.
 */
package com.jallavex.dashboard.persistence;

import static org.junit.Assert.assertEquals;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.value.SystemRequest;
import com.jallavex.dashboard.value.SystemResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * The repository on PostgreSQL and on MariaDB: CREATE_DATABASE and a login, on the database whose JDBC URL
 * (user and password in it) the system property jallavex.test.postgresql or jallavex.test.mariadb gives;
 * skipped without it.
 */
@RunWith(Parameterized.class)
public class RepositoryDatabasesTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private final String url;

	private DashboardFacade facade;

	public RepositoryDatabasesTest(String property) {
		// Null when the property is not set; the test turns that case into a skip rather than a
		// failure.
		this.url = System.getProperty(property);
	}

	@Parameters(name = "{0}")
	public static Collection<Object[]> databases() {
		// Each row holds one property name, which also labels the run through {0}.
		return Arrays.asList(new Object[][] { { "jallavex.test.postgresql" }, { "jallavex.test.mariadb" } });
	}

	@Test
	public void createDatabaseAndLogin() throws Exception {
		// An empty property counts as absent, just like a missing one.
		Assume.assumeTrue(url != null && url.length() > 0);
		FileUtils.writeStringToFile(new File(folder.getRoot(), "etc/repository.properties"), "url=" + url + "\n",
				StandardCharsets.UTF_8);
		facade = StartFixture.newRepository(folder.getRoot());
		SystemRequest check = new SystemRequest();
		check.setAction(SystemRequest.Action.CHECK_VERSION);
		assertEquals("4.2.0", ((SystemResponse) facade.dashboardRequest(check)).getDatabaseVersion());
		assertEquals("superadminDef", StartFixture.login(facade, "superadmin", StartFixture.PASSWORD)
				.getDefaultExecutionContext().getName());
	}

	@After
	public void dropDatabase() throws Exception {
		// facade is set only after newRepository returns, so a skipped run or a failed creation
		// leaves nothing to drop.
		if (facade != null) {
			SystemRequest drop = new SystemRequest();
			drop.setAction(SystemRequest.Action.DROP_DATABASE);
			facade.dashboardRequest(drop);
		}
	}
}
