/*
 * Tests the entity, workspace, execution-context, user, session-group and personal-field editors
 * on fresh EditorFixtures over temporary folders. The first test builds the chain entity,
 * workspace, context and user as superadmin, then logs in as that user, who can list users but
 * cannot open a workspace. The second shows that a copied context is saved under the copier's
 * entity. The third covers name checks on personal fields and the lists of sessions and languages.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.model.EditorFixture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.data.BeanEntityDefinition;
import com.jallavex.dashboard.value.data.BeanExecutionContext;
import com.jallavex.dashboard.value.data.BeanSessionGroup;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceSession;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Group f of the editors: entities, workspaces, execution contexts and users, as superadmin and as
 * a user with lower rights.
 */
public class UsersEditorsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void superadminBuildsAnEntityAWorkspaceAContextAndAUserWhoGetsOnlyWhatTheWorkspaceGives()
			throws Exception {
		EditorFixture f = new EditorFixture(folder.getRoot());
		BeanEntityDefinition entity = (BeanEntityDefinition) f.newElement(SessionParameterType.ENTITY, "sales");
		// The entity "sales" is placed under "default", and the workspace and context below belong
		// to it.
		entity.setParentEntityName("default");
		f.cycle(SessionParameterType.ENTITY, entity, "sales2");

		BeanWorkspaceDefinition ws = (BeanWorkspaceDefinition) f.newElement(SessionParameterType.WORKSPACE, "ws1");
		ws.setOwnerEntityName("sales");
		// Every USER session in the workspace's session-group tree gets level 1; these are the
		// only rights the workspace gives.
		for (BeanWorkspaceSession s : WorkspaceHelper.getBeanWorkspaceSessions(ws.getSessionGroupNode(),
				SessionParameterType.USER)) {
			s.setAccessLevel(1);
		}
		f.cycle(SessionParameterType.WORKSPACE, ws, "ws2");

		BeanExecutionContext ec = (BeanExecutionContext) f.newElement(SessionParameterType.EXECUTION_CONTEXT, "salesEc");
		// The context ties "sales", ws1 and profile 1 together.
		ec.setEntityName("sales");
		ec.setWorkspaceName("ws1");
		ec.setProfile(1);
		f.saveAsNew(SessionParameterType.EXECUTION_CONTEXT, ec);
		BeanExecutionContext twin = (BeanExecutionContext) f.newElement(SessionParameterType.EXECUTION_CONTEXT, "twin");
		twin.setEntityName("sales");
		twin.setWorkspaceName("ws1");
		twin.setProfile(1);
		// A second context with the same entity, workspace and profile is refused under
		// unicityExecutionContext, even though its name differs.
		f.refused("unicityExecutionContext", SessionParameterType.EXECUTION_CONTEXT, twin);

		// bob gets a login, a password and a link to the context "salesEc" by name.
		BeanUserDefinition bob = (BeanUserDefinition) f.newElement(SessionParameterType.USER, "bob");
		bob.setLogin("bob");
		bob.setPassword("bobpw");
		bob.setThemeName("Axway");
		BeanUserExecutionContext uec = new BeanUserExecutionContext();
		uec.setName("salesEc");
		List<BeanUserExecutionContext> ecs = new ArrayList<BeanUserExecutionContext>();
		ecs.add(uec);
		bob.setExecutionContextList(ecs);
		f.cycle(SessionParameterType.USER, bob, "bob2");
		// A second user reusing the login "bob" is refused under userDuplicateLogin.
		BeanUserDefinition other = (BeanUserDefinition) f.newElement(SessionParameterType.USER, "bob3");
		other.setLogin("bob");
		other.setThemeName("Axway");
		f.refused("userDuplicateLogin", SessionParameterType.USER, other);

		// As bob, the user list is readable through the level 1 USER sessions, but opening a
		// workspace must raise the dashboard's SecurityException.
		f.login("bob", "bobpw");
		assertTrue(f.list(SessionParameterType.USER).contains("bob"));
		try {
			f.param(SessionParameterType.WORKSPACE, ParameterRequest.Action.OPEN, "ws1", null);
			fail("bob has no access to the workspaces");
		} catch (com.jallavex.dashboard.interfaces.SecurityException e) {
			// expected
		}
	}

	/**
	 * The copy of a context of a sub-entity is saved under the entity of the one who copies it, as a new
	 * context would be, not under the entity of its source.
	 */
	@Test
	public void aCopiedContextMovesToTheCallersEntity() throws Exception {
		EditorFixture f = new EditorFixture(folder.getRoot());
		BeanEntityDefinition entity = (BeanEntityDefinition) f.newElement(SessionParameterType.ENTITY, "sales");
		entity.setParentEntityName("default");
		f.saveAsNew(SessionParameterType.ENTITY, entity);
		BeanWorkspaceDefinition ws = (BeanWorkspaceDefinition) f.newElement(SessionParameterType.WORKSPACE, "ws1");
		ws.setOwnerEntityName("sales");
		f.saveAsNew(SessionParameterType.WORKSPACE, ws);
		BeanExecutionContext ec = (BeanExecutionContext) f.newElement(SessionParameterType.EXECUTION_CONTEXT, "salesEc");
		// own keeps the entity that a new context gets by default, before it is replaced with
		// "sales".
		String own = ec.getEntityName();
		ec.setEntityName("sales");
		ec.setWorkspaceName("ws1");
		ec.setProfile(1);
		f.saveAsNew(SessionParameterType.EXECUTION_CONTEXT, ec);

		// COPY of "salesEc" returns a context that is renamed and saved as new; its entity must be
		// own, not "sales".
		BeanExecutionContext copy = (BeanExecutionContext) f.param(SessionParameterType.EXECUTION_CONTEXT,
				ParameterRequest.Action.COPY, "salesEc", null);
		copy.setName("ownEc");
		f.saveAsNew(SessionParameterType.EXECUTION_CONTEXT, copy);
		assertEquals(own, ((BeanExecutionContext) f.open(SessionParameterType.EXECUTION_CONTEXT, "ownEc")).getEntityName());
	}

	@Test
	public void sessionGroupsPersonalFieldsSessionsAndConnectedUsers() throws Exception {
		EditorFixture f = new EditorFixture(folder.getRoot());
		BeanSessionGroup group = (BeanSessionGroup) f.newElement(SessionParameterType.SESSION_GROUP, "mine");
		// A session group and a personal field "region" are cycled, after which the fixture still
		// holds a field named "region".
		f.cycle(SessionParameterType.SESSION_GROUP, group, "mine2");
		f.cycle(SessionParameterType.PERS_FIELD, f.newElement(SessionParameterType.PERS_FIELD, "region"), "region2");
		// A second "region" is refused under unicityName, and a name with a space under
		// spacesInName.
		f.refused("unicityName", SessionParameterType.PERS_FIELD, f.newElement(SessionParameterType.PERS_FIELD, "region"));
		f.refused("spacesInName", SessionParameterType.PERS_FIELD, f.newElement(SessionParameterType.PERS_FIELD, "my field"));
		// The session list must contain "REPORT" and the language list "en".
		assertTrue(f.list(SessionParameterType.SESSION).contains("REPORT"));
		assertTrue(f.list(SessionParameterType.LANGUAGE).contains("en"));
		// paramResponse returns the whole response, so the element's read flag can be checked.
		ParameterResponse users = f.paramResponse(SessionParameterType.USER_MANAGEMENT, ParameterRequest.Action.OPEN,
				null, null);
		assertTrue(users.getElement().isRead());
		f.checkLowerRights(SessionParameterType.PERS_FIELD, "region");
	}
}
