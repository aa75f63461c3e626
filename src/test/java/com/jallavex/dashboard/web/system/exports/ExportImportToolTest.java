package com.jallavex.dashboard.web.system.exports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.model.helper.ParameterHelper;
import com.jallavex.dashboard.sentinel.security.DefaultUserEvaluationData;
import com.jallavex.dashboard.value.data.BeanLengthUnit;
import com.jallavex.dashboard.web.system.imports.StartupImportHelper;
import com.jallavex.dashboard.web.system.imports.tools.ImportResult;
import com.jallavex.dashboard.web.system.imports.tools.ImportResults;
import com.jallavex.dashboard.web.system.imports.tools.ImportTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line export and import tools, and the import of a folder at start.
 */
public class ExportImportToolTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * An object exported to a zip by ExportTool, then deleted, is created again by ImportTool; the
	 * startup import of a folder imports its zip files.
	 */
	@Test
	public void testExportThenImport() throws Exception {
		StartFixture.newRepository(folder.newFolder("base"));
		BeanLengthUnit unit = new BeanLengthUnit();
		unit.setName("inch");
		unit.getDescriptionMap().put(Locale.ENGLISH, "inch");
		ParameterHelper.save(DaoFactory.getInstance(), unit, new DefaultUserEvaluationData(), true);

		Map<SessionParameterType, ArrayList<String>> objects = new HashMap<SessionParameterType, ArrayList<String>>();
		objects.put(SessionParameterType.LENGTH_UNIT, new ArrayList<String>(Arrays.asList("inch")));
		File zip = new File(folder.newFolder("import"), "units.zip");
		assertTrue(ExportTool.getInstance().export("superadmin", StartFixture.PASSWORD, null, objects, zip));
		assertFalse(ExportTool.getInstance().export("superadmin", StartFixture.PASSWORD, null, objects, zip));

		delete();
		ImportResult result = ImportTool.getInstance().importFile("superadmin", StartFixture.PASSWORD, null, zip,
				false, false);
		assertArrayEquals(new String[] { "inch" }, result.getItemsImportedOk());
		assertNotNull(DaoFactory.getInstance().getLengthUnitDao().getDefinition("inch"));

		delete();
		ImportResults results = StartupImportHelper.importFromFolder(zip.getParentFile());
		assertEquals(1, results.getImportResultList().size());
		assertTrue(results.getImportResultList().get(0).isOk());
		assertNotNull(DaoFactory.getInstance().getLengthUnitDao().getDefinition("inch"));
		assertNull(StartupImportHelper.importFromFolder(folder.newFolder("empty")));
	}

	private static void delete() throws Exception {
		ParameterHelper.getInstance(DaoFactory.getInstance(), SessionParameterType.LENGTH_UNIT).delete("inch",
				new DefaultUserEvaluationData());
	}
}
