/*
 * Checks the name rules and the stale-save rule that colour list saves must pass, against one
 * repository built once for the class under a temporary folder. Each name case builds a fresh
 * colour list, renames it, and expects the save to fail under the given message key. The stale
 * case stores a list, then tries to save an older copy over it, and finally saves a current copy.
 */
package com.jallavex.dashboard.model;

import static com.jallavex.dashboard.model.EditorFixture.assertFails;
import static org.junit.Assert.assertEquals;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest.Action;
import com.jallavex.dashboard.value.data.Bean;

import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The checks of model/helper/Helper that every editor rests on, through colour list requests: the name
 * of a new object and a save over a newer stored copy.
 */
public class HelperChecksTest {

	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	/**
	 * Both tests share this fixture, so the list stored as "edited" stays in the repository for
	 * the rest of the class.
	 */
	private static EditorFixture f;

	@BeforeClass
	public static void createRepository() throws Exception {
		f = EditorFixture.withReader(BASE_DIR.getRoot());
	}

	/**
	 * The element is created as "x" and renamed before the save, so the name under test is the
	 * only thing that differs between cases.
	 */
	private static void saveAsNew(String name, String key) throws Exception {
		final Bean bean = f.newElement(f.admin, SessionParameterType.COLOR_LIST, "x");
		bean.setName(name);
		assertFails(key, new EditorFixture.Action() {
			public void run() throws Exception {
				f.saveAsNew(f.admin, SessionParameterType.COLOR_LIST, bean);
			}
		});
	}

	@Test
	public void newNamesAreChecked() throws Exception {
		saveAsNew("", "missingName");
		// The key is unicityName, so a colour list named "default" must already be stored.
		saveAsNew("default", "unicityName");
		saveAsNew("my list", "spacesInName");
		saveAsNew("-abc", "invalidCharInName");
		// "new" has only letters, yet it is refused under the same key as "-abc".
		saveAsNew("new", "invalidCharInName");
	}

	@Test
	public void aSaveOverANewerCopyIsSkipped() throws Exception {
		f.saveAsNew(f.admin, SessionParameterType.COLOR_LIST, f.newElement(f.admin, SessionParameterType.COLOR_LIST, "edited"));
		Bean stale = f.open(SessionParameterType.COLOR_LIST, "edited");
		// another user saved it after this copy was opened
		stale.setLastModificationDate(new Date(stale.getLastModificationDate().getTime() - 5000));
		stale.getDescriptionMap().put(Locale.ENGLISH, "stale");
		try {
			f.param(f.admin, SessionParameterType.COLOR_LIST, Action.SAVE, "edited", stale);
			org.junit.Assert.fail("saved over a newer copy");
		} catch (DashboardException e) {
			assertEquals(ErrorCode.SAVE_ACTION_SKIPPED, e.getCode());
		}
		// The refused save left the stored description as it was at creation.
		assertEquals("edited", f.open(SessionParameterType.COLOR_LIST, "edited").getDescriptionMap().get(Locale.ENGLISH));

		// A copy opened after the last save carries the stored date, so this save goes through.
		Bean fresh = f.open(SessionParameterType.COLOR_LIST, "edited");
		fresh.getDescriptionMap().put(Locale.ENGLISH, "fresh");
		f.param(f.admin, SessionParameterType.COLOR_LIST, Action.SAVE, "edited", fresh);
		assertEquals("fresh", f.open(SessionParameterType.COLOR_LIST, "edited").getDescriptionMap().get(Locale.ENGLISH));
	}
}
