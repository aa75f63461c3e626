/*
 * Tests how Configuration builds the repository data source from a temporary base directory, first
 * with no settings file and then with etc/repository.properties. load points the base-directory
 * property at the folder and reloads, and tearDown reloads again after each test. The second test
 * checks that connections left open are listed with their trace and leave the list once closed.
 */
package com.jallavex.dashboard.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.sql.Connection;
import java.util.Collection;
import javax.sql.DataSource;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The repository data source read from the base directory, and the trace of the JDBC objects left
 * open.
 */
public class DataSourceConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		Configuration.getInstance().reload();
	}

	private DataSourceConfiguration load() {
		// The property has to be set before reload, which reads the base directory.
		System.setProperty(Configuration.BASE_DIR_PROPERTY, folder.getRoot().getAbsolutePath());
		Configuration.getInstance().reload();
		return Configuration.getInstance().getDataSourceConfiguration();
	}

	@Test
	public void withoutSettingsTheRepositoryIsAnH2FileUnderVar() throws Exception {
		// With no settings file, opening a connection creates the H2 file var/db/repository.mv.db,
		// and closing it leaves one idle connection in the single pool.
		DataSourceConfiguration dsc = load();
		Connection con = dsc.getDataSource().getConnection();
		con.close();
		assertTrue(new File(folder.getRoot(), "var/db/repository.mv.db").isFile());
		assertFalse(dsc.isTraceJdbcLeak());
		Collection<MonitorableDataSource> pools = dsc.getDataSources();
		assertEquals(1, pools.size());
		assertEquals(1, pools.iterator().next().getNumIdle());
	}

	@Test
	public void theSettingsFileGivesTheDatabaseAndTracesTheConnectionsLeftOpen() throws Exception {
		File etc = new File(folder.getRoot(), "etc");
		etc.mkdirs();
		Writer w = new FileWriter(new File(etc, "repository.properties"));
		// The settings give an in-memory H2 URL, turn leak tracing on and set the query timeout to
		// 7.
		w.write("url=jdbc:h2:mem:settings\nuser=sa\npassword=\ndriver=org.h2.Driver\ntraceJdbcLeak=true\nqueryTimeOut=7\n");
		w.close();
		DataSourceConfiguration dsc = load();
		assertEquals(7, dsc.getQueryTimeOut());
		DataSource ds = dsc.getDataSource();
		// Repeated calls return the same data source instance.
		assertSame(ds, dsc.getDataSource());
		Connection open = ds.getConnection();
		Connection closed = ds.getConnection();
		closed.createStatement().close();
		closed.close();
		// Only the connection still open is listed; its trace contains this test class's name, and
		// the closed statement leaves no entry.
		DatasourceTrace trace = (DatasourceTrace) ds;
		assertEquals(1, trace.getConnectionList().size());
		assertTrue(trace.getConnectionList().get(0).getTrace().contains(getClass().getName()));
		assertTrue(trace.getStatementList().isEmpty());
		assertEquals("jdbc:h2:mem:settings", dsc.getDataSources().iterator().next().getPoolDBInfo().getDBInfo().getUrl());
		open.close();
		// Closing the last open connection empties the list.
		assertTrue(trace.getConnectionList().isEmpty());
	}
}
