/*
 * Tests three smaller editor requests, each against a fresh EditorFixture on a temporary folder:
 * bookmarks sent through a UserRequest, the sessions that a WorkspaceRequest returns for a stored
 * dashboard, and the file actions of a FolderValueRequest. Users are created, granted rights and
 * logged in through the fixture, and every later send runs as the user last logged in. The item,
 * files and names helpers build requests and read results so that each test shows only its steps
 * and checks.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.model.EditorFixture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.FolderValueRequest;
import com.jallavex.dashboard.value.FolderValueResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.UserRequest;
import com.jallavex.dashboard.value.UserResponse;
import com.jallavex.dashboard.value.WorkspaceRequest;
import com.jallavex.dashboard.value.WorkspaceResponse;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockControlPanel;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanDashBoardTemplate;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanWorkspaceSession;
import com.jallavex.dashboard.value.data.FolderValue;
import com.jallavex.dashboard.value.MenuItem;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The smaller requests of the editors: user bookmarks (20), the sessions a dashboard uses (37) and
 * the files of a folder (40).
 */
public class SmallerRequestsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a bookmark entry with only its session type, parameter type and name set, which is
	 * all the bookmark check reads here.
	 */
	private static MenuItem item(SessionType type, SessionParameterType paramType, String name) {
		MenuItem item = new MenuItem();
		item.setSessionType(type);
		item.setSessionParameterType(paramType);
		item.setName(name);
		return item;
	}

	@Test
	public void bookmarksKeepOnlyWhatTheContextMayRead() throws Exception {
		EditorFixture f = new EditorFixture(folder.getRoot());
		// bob gets workspace ws1 with level 1 on the SYSTEM session USER, and after the login the
		// requests below run as bob.
		f.createUser("bob", "ws1", 1);
		f.grant("ws1", SessionType.SYSTEM, "USER", 1);
		f.login("bob", "bob");
		UserRequest request = new UserRequest();
		request.setAction(UserRequest.Action.BOOKMARKS);
		Set<MenuItem> bookmarks = new HashSet<MenuItem>();
		// Of the two bookmarks, only the USER one is covered by bob's grant; the WORLD one is not.
		bookmarks.add(item(SessionType.SYSTEM, SessionParameterType.USER, "users"));
		bookmarks.add(item(SessionType.SYSTEM, SessionParameterType.WORLD, "worlds"));
		request.setBookmarks(bookmarks);
		UserResponse response = (UserResponse) f.send(request);
		// Only the USER bookmark comes back, so entries outside the context's rights are dropped
		// rather than refused.
		assertEquals(1, response.getBookmarks().size());
		assertEquals(SessionParameterType.USER, response.getBookmarks().iterator().next().getSessionParameterType());

		// An empty bookmark set is answered with an empty set, not an error.
		request.setBookmarks(new HashSet<MenuItem>());
		assertTrue(((UserResponse) f.send(request)).getBookmarks().isEmpty());
	}

	@Test
	public void aDashboardGivesItsBlocksSessionsWhenTheSettingsSaySo() throws Exception {
		EditorFixture f = new EditorFixture(folder.getRoot());
		// The dashboard is stored straight through the DAO, with one template holding a single
		// control-panel block.
		BeanDashBoardDefinition dash = new BeanDashBoardDefinition();
		dash.setName("dash1");
		dash.setOwnerEntOID(1);
		BeanDashBoardTemplate template = new BeanDashBoardTemplate();
		template.getBlockList().add(new BeanDashBoardBlockControlPanel());
		dash.getTemplateList().add(template);
		DaoFactory.getInstance().getDashboardDao().save(dash);

		// The candidate sessions are a control panel named "panel" and a document named "other".
		List<BeanWorkspaceSession> more = new ArrayList<BeanWorkspaceSession>();
		BeanWorkspaceSession panel = new BeanWorkspaceSession();
		panel.setType(SessionType.CONTROL_PANEL);
		panel.setName("panel");
		more.add(panel);
		BeanWorkspaceSession report = new BeanWorkspaceSession();
		report.setType(SessionType.DOCUMENT);
		report.setName("other");
		more.add(report);
		WorkspaceRequest request = new WorkspaceRequest();
		request.setDashboardName("dash1");
		request.setMoreList(more);
		// With the default settings the request returns no session at all.
		assertTrue(((WorkspaceResponse) f.send(request)).getSessionList().isEmpty());

		// The LiveDashBoard settings are opened, given the add-dependent-documents flag and saved,
		// after which the same request is sent again.
		BeanPRPInfo settings = (BeanPRPInfo) f.param(SessionParameterType.SETTINGS, ParameterRequest.Action.OPEN,
				"LiveDashBoard", null);
		settings.setAddDashBoardDepDoc(true);
		f.param(SessionParameterType.SETTINGS, ParameterRequest.Action.SAVE, null, settings);
		List<BeanWorkspaceSession> used = ((WorkspaceResponse) f.send(request)).getSessionList();
		// Now only "panel", the session whose type matches the dashboard's block, is returned,
		// with access level 2; the document is left out.
		assertEquals(1, used.size());
		assertEquals("panel", used.get(0).getName());
		assertEquals(2, used.get(0).getAccessLevel());
	}

	/**
	 * Every request targets the folder element "files"; the path varargs name a file inside it,
	 * and calls with no path send an empty array, as the listing uses.
	 */
	private FolderValueResponse files(EditorFixture f, FolderValueRequest.Action action, byte[] file, String newName,
			String... path) throws Exception {
		FolderValueRequest request = new FolderValueRequest();
		request.setAction(action);
		request.setFolderName("files");
		request.setPath(path);
		request.setFile(file);
		request.setNewName(newName);
		return (FolderValueResponse) f.send(request);
	}

	/**
	 * Collects the names of the direct children only, in the order that getContent gives.
	 */
	private static List<String> names(FolderValue value) {
		List<String> names = new ArrayList<String>();
		for (FolderValue child : value.getContent()) {
			names.add(child.getName());
		}
		return names;
	}

	@Test
	public void aFolderGivesItsFilesAtTheLevelOfTheWorkspace() throws Exception {
		EditorFixture f = new EditorFixture(folder.getRoot());
		// The directory has to exist on disk under the temporary root before a FOLDER element
		// pointing at it is saved.
		assertTrue(new File(folder.getRoot(), "files").mkdir());
		BeanFile dir = (BeanFile) f.newElement(SessionParameterType.FOLDER, "files");
		dir.setRawDirectory("files");
		f.saveAsNew(SessionParameterType.FOLDER, dir);
		// superadmin gets level 2 on the file session "files", the level at which deletion is
		// allowed below.
		f.grant("superadmin", SessionType.FILE, "files", 2);

		byte[] text = "hello".getBytes(StandardCharsets.UTF_8);
		files(f, FolderValueRequest.Action.UPLOAD, text, null, "a.txt");
		try {
			// A second plain UPLOAD under an existing name must throw.
			files(f, FolderValueRequest.Action.UPLOAD, text, null, "a.txt");
			fail("the file exists");
		} catch (Exception e) {
			// expected: only FORCE_UPLOAD overwrites
		}
		// FORCE_UPLOAD replaces the content with "bye", then RENAME moves a.txt to b.txt, so the
		// listing shows b.txt alone.
		files(f, FolderValueRequest.Action.FORCE_UPLOAD, "bye".getBytes(StandardCharsets.UTF_8), null, "a.txt");
		files(f, FolderValueRequest.Action.RENAME, null, "b.txt", "a.txt");
		FolderValueResponse content = files(f, FolderValueRequest.Action.FILL_CONTENT, null, null);
		assertEquals("[b.txt]", names(content.getFolderContent()).toString());
		// The adapter of superadmin's listing allows deletion.
		assertTrue(content.getAdapter().isDelete());
		FolderValueResponse download = files(f, FolderValueRequest.Action.DOWNLOAD, null, null, "b.txt");
		// The download returns the overwritten bytes under the new name, which shows that both the
		// overwrite and the rename took effect.
		assertArrayEquals("bye".getBytes(StandardCharsets.UTF_8), download.getBytes());
		assertEquals("b.txt", download.getFileName());

		// A reader with level 1 on "files" can list the file, but DELETE must raise the
		// dashboard's SecurityException.
		f.createUser("reader", "readers", 1);
		f.grant("readers", SessionType.FILE, "files", 1);
		f.login("reader", "reader");
		assertEquals("[b.txt]", names(files(f, FolderValueRequest.Action.FILL_CONTENT, null, null).getFolderContent())
				.toString());
		try {
			files(f, FolderValueRequest.Action.DELETE, null, null, "b.txt");
			fail("read only");
		} catch (com.jallavex.dashboard.interfaces.SecurityException e) {
			// expected
		}
		// Only after logging back in as superadmin does DELETE succeed, and the folder is then
		// empty.
		f.login("superadmin", com.jallavex.dashboard.business.StartFixture.PASSWORD);
		files(f, FolderValueRequest.Action.DELETE, null, null, "b.txt");
		assertTrue(files(f, FolderValueRequest.Action.FILL_CONTENT, null, null).getFolderContent().getContent().isEmpty());
	}
}
