/*
 * Drives a spreadsheet import through the facade, first as ANALYZE_UPLOADED_FILE and then as
 * EXECUTE. The definition returned by the analysis carries the detected layout and column types,
 * and it is sent back unchanged to run the import. Both tests log in as superadmin on their own
 * repository under a shared temporary folder, and each creates its own world on one H2 in-memory
 * URL. The first test then reads the created table over a direct JDBC connection.
 */
package com.jallavex.dashboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.value.ImportRequest;
import com.jallavex.dashboard.value.ImportResponse;
import com.jallavex.dashboard.value.data.BeanImportDefinition;
import com.jallavex.dashboard.value.data.BeanImportWorksheet;
import com.jallavex.dashboard.value.util.DataType;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A spreadsheet becomes a table of a world, through the facade chain.
 */
public class SpreadsheetImportTest {

	/**
	 * Shared by both tests: the first puts its repository in the root, and the second asks for a
	 * new subfolder so the two repositories stay apart.
	 */
	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the import and
	 * the checking query see the same tables.
	 */
	private static final String URL = "jdbc:h2:mem:xls;DB_CLOSE_DELAY=-1";

	/**
	 * A sheet whose table starts at B3 with a title row and three rows is analyzed, then imported
	 * into a new table of three rows.
	 */
	@Test
	public void testAnalyzeAndExecute() throws Exception {
		// Opened before the world is created and used at the end to query the imported table
		// directly, outside the facade.
		Connection keeper = DriverManager.getConnection(URL, "", "");
		DashboardFacade facade = StartFixture.newRepository(BASE_DIR.getRoot());
		String guid = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
		ParamExportImportTest.createWorld("XLS", URL);

		ImportRequest analyze = new ImportRequest();
		analyze.setUserSessionGuid(guid);
		analyze.setAction(ImportRequest.Action.ANALYZE_UPLOADED_FILE);
		analyze.setFileName("sales.xlsx");
		analyze.setData(workbook());
		BeanImportDefinition definition = new BeanImportDefinition();
		definition.setWorldName("XLS");
		analyze.setDefinition(definition);
		// The analysis fills in the definition the request carried, and the response's copy is the
		// one used from here on.
		definition = ((ImportResponse) facade.dashboardRequest(analyze)).getDefinition();
		BeanImportWorksheet sheet = definition.getWorksheetList().get(0);
		assertTrue(sheet.isFirstRowTitle());
		// workbook() writes its first row at index 0+2 and its first cell at index 1, both
		// zero-based, so the table is found at row 2, column 1, which is cell B3.
		assertEquals(2, sheet.getStartRow());
		assertEquals(1, sheet.getStartCol());
		assertEquals(DataType.VARCHAR, sheet.getColumnList().get(0).getDatatype());
		assertEquals(DataType.DECIMAL, sheet.getColumnList().get(1).getDatatype());

		ImportRequest execute = new ImportRequest();
		execute.setUserSessionGuid(guid);
		execute.setAction(ImportRequest.Action.EXECUTE);
		// The analyzed definition goes back as is, with the detected start cell, title flag and
		// column types, and EXECUTE creates the table it names.
		execute.setDefinition(definition);
		facade.dashboardRequest(execute);
		ResultSet rs = keeper.createStatement().executeQuery(
				"SELECT COUNT(*), SUM(\"amount\") FROM \"" + definition.getTable() + "\"");
		rs.next();
		assertEquals(3, rs.getInt(1));
		// The three amounts 10, 20 and 30 sum to 60.
		assertEquals(60, rs.getInt(2));
		keeper.close();
	}

	/**
	 * A column of formulas the evaluator cannot compute (CONCAT) is analyzed as a text column.
	 */
	@Test
	public void testAnalyzeSheetWithUnsupportedFormula() throws Exception {
		DashboardFacade facade = StartFixture.newRepository(BASE_DIR.newFolder());
		String guid = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
		ParamExportImportTest.createWorld("XLS2", URL);
		XSSFWorkbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("labels");
		sheet.createRow(0).createCell(0).setCellValue("Label");
		// The formulas are stored without cached results, so the analysis can only type the column
		// from what it can evaluate. The test expects VARCHAR here.
		sheet.createRow(1).createCell(0).setCellFormula("CONCAT(\"a\",\"b\")");
		sheet.createRow(2).createCell(0).setCellFormula("CONCAT(\"c\",\"d\")");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		workbook.close();

		ImportRequest analyze = new ImportRequest();
		analyze.setUserSessionGuid(guid);
		analyze.setAction(ImportRequest.Action.ANALYZE_UPLOADED_FILE);
		analyze.setFileName("labels.xlsx");
		analyze.setData(out.toByteArray());
		BeanImportDefinition definition = new BeanImportDefinition();
		definition.setWorldName("XLS2");
		analyze.setDefinition(definition);
		definition = ((ImportResponse) facade.dashboardRequest(analyze)).getDefinition();
		BeanImportWorksheet analyzed = definition.getWorksheetList().get(0);
		// The title row holds a plain string above formula cells, and it is still recognised as a
		// title.
		assertTrue(analyzed.isFirstRowTitle());
		assertEquals(DataType.VARCHAR, analyzed.getColumnList().get(0).getDatatype());
	}

	/**
	 * Builds in memory the xlsx bytes for the first test: a title row and three data rows. The
	 * Region column is written as text and the Amount column as numbers.
	 */
	private static byte[] workbook() throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("sales");
		Object[][] rows = { { "Region", "Amount" }, { "North", 10 }, { "South", 20 }, { "East", 30 } };
		for (int r = 0; r < rows.length; r++) {
			// Offsets of two rows and one column put the table at B3, which is the start cell the
			// analysis must find.
			Row row = sheet.createRow(r + 2);
			row.createCell(1).setCellValue((String) rows[r][0]);
			// Only the title row has a String in the second column. Data rows hold Integers,
			// converted to double because POI stores numeric cells as doubles.
			if (rows[r][1] instanceof String) {
				row.createCell(2).setCellValue((String) rows[r][1]);
			} else {
				row.createCell(2).setCellValue(((Integer) rows[r][1]).doubleValue());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		workbook.close();
		return out.toByteArray();
	}
}
