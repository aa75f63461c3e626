package com.jallavex.dashboard.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.business.StartFixture;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line export and import procedures, as a user of the security server's stand-in.
 */
public class CommandLineTest {

	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	@Test
	public void exportedObjectIsImportedBack() throws Exception {
		StartFixture.newRepository(BASE_DIR.getRoot());
		File zip = new File(BASE_DIR.getRoot(), "style.zip");
		assertTrue(Server.exportObjects("superadmin", "any", zip, new String[] { "STYLE:default" }));
		assertTrue(zip.length() > 0);
		assertTrue(Server.importFiles("superadmin", "any", new String[] { zip.getPath() }));
		assertFalse(Server.exportObjects("superadmin", "any", new File(BASE_DIR.getRoot(), "none.zip"),
				new String[] { "STYLE:NoSuchStyle" }));
	}
}
