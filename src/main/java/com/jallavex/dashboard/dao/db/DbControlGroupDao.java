/*
 * Builds, for a user in an execution context, the control groups of that context's workspace that
 * still exist in BA_ControlGroup. Each group keeps only the controls with an access level above
 * zero whose task exists. For each such control it opens the user's last result through
 * DbControlResultDao and copies it into an access item carrying the access level. The item is
 * marked customized when BA_ControlUser has a row for the task, user and context. A group is
 * listed even when none of its controls qualify.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ControlGroupDao;
import com.jallavex.dashboard.dao.value.DbControlGroupAccess;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanControlGroup;
import com.jallavex.dashboard.value.data.BeanTaskControl;
import com.jallavex.dashboard.value.data.BeanTaskControlResult;
import com.jallavex.dashboard.value.data.BeanTaskControlResultAccess;
import com.jallavex.dashboard.value.data.BeanWorkspaceControl;
import com.jallavex.dashboard.value.data.BeanWorkspaceControlGroup;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import java.util.ArrayList;
import java.util.List;

/**
 * JDBC storage of the ControlGroup objects, in table BA_ControlGroup.
 */
public class DbControlGroupDao extends AbstractDbDao implements ControlGroupDao {

	/**
	 * Creates the DAO.
	 */
	public DbControlGroupDao() {
		super("BA_ControlGroup", BeanControlGroup.class, BeanControlGroup.class);
	}

	/**
	 * @return the control groups of the workspace of a context, each with the controls it gives
	 *         access to and their last result for the user
	 */
	@Override
	public List<DbControlGroupAccess> listForUser(int userOid, int executionContextOid) {
		List<DbControlGroupAccess> list = new ArrayList<DbControlGroupAccess>();
		// A context without a workspace gives an empty list.
		BeanWorkspaceDefinition workspace = new DbWorkspaceDao().getWorkspaceOfEC(executionContextOid);
		if (workspace == null) {
			return list;
		}
		DbTaskDao taskDao = new DbTaskDao();
		DbControlResultDao resultDao = new DbControlResultDao();
		for (BeanWorkspaceControlGroup group : workspace.getControlGroupList()) {
			// Groups named in the workspace but missing from the table are skipped.
			if (!exists(group.getName())) {
				continue;
			}
			Bean stored = getCore(group.getName());
			DbControlGroupAccess access = new DbControlGroupAccess();
			access.setObjectID(stored.getObjectID());
			access.setName(stored.getName());
			access.getDescriptionMap().putAll(stored.getDescriptionMap());
			for (BeanWorkspaceControl control : group.getBeanWorkspaceControlList()) {
				if (control.getAccessLevel() <= 0 || !taskDao.exists(control.getName())) {
					continue;
				}
				BeanTaskControl task = (BeanTaskControl) taskDao.getDefinition(control.getName());
				// The opened key is recorded only in this local result DAO, so a later save must
				// go through that same instance.
				BeanTaskControlResult result = resultDao.open(task, userOid, executionContextOid);
				// The copy carries the result's data into the access type, which then receives the
				// access level and the customized flag.
				BeanTaskControlResultAccess item = JdbcSupport.copy(result, BeanTaskControlResultAccess.class);
				item.setTaskAccessLevel(control.getAccessLevel());
				List<Object> key = new ArrayList<Object>();
				key.add(Integer.valueOf(task.getObjectID()));
				key.add(Integer.valueOf(userOid));
				key.add(Integer.valueOf(executionContextOid));
				// The key holds task, user and context in placeholder order; one matching row is
				// enough to mark the control customized.
				item.setCustomized(count("SELECT COUNT(*) FROM BA_ControlUser WHERE TaskOID = ? AND UserOID = ?"
						+ " AND ExecutionContextOID = ?", key) > 0);
				access.getControlList().add(item);
			}
			list.add(access);
		}
		return list;
	}
}
