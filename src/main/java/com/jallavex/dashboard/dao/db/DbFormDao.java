/*
 * Stores forms through the shared document storage, which is given the table, both bean classes
 * and the FORM session type. The query filter gains two reference conditions on top of the
 * inherited ones when it is a DbFormFilter: the form a link points to, and the forms used by a
 * workspace.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.FormDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbFormFilter;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.BeanForm;
import com.jallavex.dashboard.value.data.BeanFormDefinition;

import java.util.List;

/**
 * JDBC storage of the Form objects, in table BA_Form.
 */
public class DbFormDao extends AbstractDocumentDao implements FormDao {
	/**
	 * Creates the DAO.
	 */
	public DbFormDao() {
		super("BA_Form", BeanForm.class, BeanFormDefinition.class, SessionType.FORM);
	}

	/**
	 * Adds the filter's usedByLink and usedByWorkspace: the forms the given object refers to.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbFormFilter) {
			DbFormFilter f = (DbFormFilter) filter;
			// The subquery selects the destination form of the link whose ObjectID is the filter's
			// usedByLink value.
			DbReferences.addIn(where, params, "SELECT DstFormOID FROM BA_Link WHERE ObjectID = ?", f.getUsedByLink());
			addUsedByWorkspace(where, params, f.getUsedByWorkspace());
		}
	}
}
