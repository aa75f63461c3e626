/*
 * Creates a repository in a class-wide temporary base and saves a length unit. The unit is
 * exported to a zip through Server.exportObjects as superadmin with the password "any". It is then
 * deleted and restored twice: once by Server.importFiles and once by
 * StartupImportHelper.importFromFolder on the zip's folder.
 */
package com.jallavex.dashboard.web;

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
import com.jallavex.dashboard.web.system.imports.tools.ImportResults;

import java.io.File;
import java.util.Locale;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line export and import procedures, as a user of the security server's stand-in, and the
 * import of a folder at start.
 */
public class CommandLineTest {

	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	/**
	 * An object exported to a zip, then deleted, is created again by the command-line import and by the
	 * startup import of the zip's folder.
	 */
	@Test
	public void exportedObjectIsImportedBack() throws Exception {
		// The returned facade is not kept; later steps reach the repository through the DaoFactory
		// singleton and the static Server methods.
		StartFixture.newRepository(BASE_DIR.newFolder("base"));
		BeanLengthUnit unit = new BeanLengthUnit();
		unit.setName("inch");
		unit.getDescriptionMap().put(Locale.ENGLISH, "inch");
		ParameterHelper.save(DaoFactory.getInstance(), unit, new DefaultUserEvaluationData(), true);
		String[] objects = new String[] { "LENGTH_UNIT:inch" };
		File zip = new File(BASE_DIR.newFolder("import"), "units.zip");
		assertTrue(Server.exportObjects("superadmin", "any", zip, objects));
		assertTrue(zip.length() > 0);
		// Exporting again to the zip that now exists returns false.
		assertFalse(Server.exportObjects("superadmin", "any", zip, objects));
		// An object name that does not exist also makes the export return false.
		assertFalse(Server.exportObjects("superadmin", "any", new File(BASE_DIR.getRoot(), "none.zip"),
				new String[] { "STYLE:NoSuchStyle" }));

		delete();
		assertTrue(Server.importFiles("superadmin", "any", new String[] { zip.getPath() }));
		assertNotNull(DaoFactory.getInstance().getLengthUnitDao().getDefinition("inch"));

		delete();
		// The import folder holds only units.zip, so exactly one result is expected, listing the
		// single imported name.
		ImportResults results = StartupImportHelper.importFromFolder(zip.getParentFile());
		assertEquals(1, results.getImportResultList().size());
		assertTrue(results.getImportResultList().get(0).isOk());
		assertArrayEquals(new String[] { "inch" }, results.getImportResultList().get(0).getItemsImportedOk());
		assertNotNull(DaoFactory.getInstance().getLengthUnitDao().getDefinition("inch"));
		// A folder with nothing to import yields null rather than an empty result.
		assertNull(StartupImportHelper.importFromFolder(BASE_DIR.newFolder("empty")));
	}

	/**
	 * Removes the unit so that each following import has to create it again instead of finding it.
	 */
	private static void delete() throws Exception {
		ParameterHelper.getInstance(DaoFactory.getInstance(), SessionParameterType.LENGTH_UNIT).delete("inch",
				new DefaultUserEvaluationData());
	}
}
