/*
 * Round-trips data through SQLExportHelper and SQLImportHelper on the database of a Configuration
 * rooted in a temporary folder. Each test sets the base-dir system property to that folder and
 * reloads Configuration before taking its data source. tearDown reloads it again after every test.
 * Scripts reach the importer inside an in-memory zip and are run by entry name, and isImportOK
 * reports the result.
 */
package com.jallavex.dashboard.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.persistence.Configuration;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.sql.DataSource;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A dump written by SQLExportHelper is a script that SQLImportHelper runs back.
 */
public class SQLExportHelperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		Configuration.getInstance().reload();
	}

	@Test
	public void theDumpOfATableRestoresItsRows() throws Exception {
		System.setProperty(Configuration.BASE_DIR_PROPERTY, folder.getRoot().getAbsolutePath());
		Configuration.getInstance().reload();
		DataSource ds = Configuration.getInstance().getDataSourceConfiguration().getDataSource();
		run(ds, "CREATE TABLE T (A INT, B VARCHAR(20), C TIMESTAMP)");
		// Row 1 holds a doubled quote, a semicolon and a double dash inside one literal, and row 2
		// holds nulls. The dump must escape them, and the import must not split the statement or
		// drop part of it as a comment.
		run(ds, "INSERT INTO T VALUES (1, 'it''s; -- here', TIMESTAMP '2020-01-02 03:04:05'), (2, NULL, NULL)");
		SQLExportHelper export = new SQLExportHelper(ds);
		export.setDeleteOnTables(new String[] {"T"});
		export.setInsertOnTables(new String[] {"T"});
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		export.go(script);
		// B is overwritten after the dump. With T in both the delete and insert lists, the reads
		// below pass only if the import puts back the dumped values.
		run(ds, "UPDATE T SET B = 'changed'");

		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("dump.sql"));
		out.write(script.toByteArray());
		out.close();
		SQLImportHelper importHelper = SQLImportHelper.getInstance(ds, zip.toByteArray());
		importHelper.execute("dump.sql");
		assertTrue(importHelper.isImportOK());

		Connection con = ds.getConnection();
		try {
			ResultSet rs = con.createStatement().executeQuery("SELECT B, C FROM T ORDER BY A");
			rs.next();
			assertEquals("it's; -- here", rs.getString(1));
			// Timestamp.toString prints the restored value with a ".0" fractional part.
			assertEquals("2020-01-02 03:04:05.0", rs.getTimestamp(2).toString());
			rs.next();
			assertEquals(null, rs.getString(1));
		} finally {
			con.close();
		}
	}

	/**
	 * An #echo line with no text is traced as an empty message, and the script goes on.
	 */
	@Test
	public void aBlankEchoLineDoesNotStopTheScript() throws Exception {
		System.setProperty(Configuration.BASE_DIR_PROPERTY, folder.getRoot().getAbsolutePath());
		Configuration.getInstance().reload();
		DataSource ds = Configuration.getInstance().getDataSourceConfiguration().getDataSource();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("echo.sql"));
		// A bare "#echo" line comes first, followed by one statement.
		out.write("#echo\nCREATE TABLE E (A INT);\n".getBytes("UTF-8"));
		out.close();
		SQLImportHelper importHelper = SQLImportHelper.getInstance(ds, zip.toByteArray());
		importHelper.execute("echo.sql");
		assertTrue(importHelper.isImportOK());
		// This query throws if table E is missing, which proves that the statement after the echo
		// line was run.
		run(ds, "SELECT COUNT(*) FROM E");
	}

	private static void run(DataSource ds, String sql) throws Exception {
		Connection con = ds.getConnection();
		try {
			Statement st = con.createStatement();
			st.execute(sql);
			st.close();
		} finally {
			con.close();
		}
	}
}
