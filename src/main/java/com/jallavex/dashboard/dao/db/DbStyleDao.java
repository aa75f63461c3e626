package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.StyleDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbStyleFilter;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanStyle;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * JDBC storage of the Style objects, in table BA_Style.
 */
public class DbStyleDao extends AbstractDbDao implements StyleDao {
	/** The first object id of the styles users make. */
	private static final int FIRST_USER_OID = 100;

	/**
	 * Creates the DAO.
	 */
	public DbStyleDao() {
		super("BA_Style", BeanStyle.class, BeanStyleDefinition.class);
	}

	/**
	 * A new style gets an object id of 100 or more: the helper treats those below 100 as system objects.
	 */
	@Override
	public void save(Bean bean) {
		if (bean.getObjectID() == 0) {
			int id = Math.max(FIRST_USER_OID, count("SELECT COALESCE(MAX(ObjectID), 0) + 1 FROM " + getTable(),
					new ArrayList<Object>()));
			List<Object> params = new ArrayList<Object>();
			params.add(Integer.valueOf(id));
			params.add(bean.getName());
			update("INSERT INTO " + getTable() + " (ObjectID, Name) VALUES (?, ?)", params);
			bean.setObjectID(id);
		}
		super.save(bean);
	}

	/**
	 * Adds the filter's usedByReport: the style the given object refers to.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbStyleFilter) {
			DbStyleFilter f = (DbStyleFilter) filter;
			DbReferences.addIn(where, params, "SELECT StyleOid FROM BA_Report WHERE ObjectID = ?", f.getUsedByReport());
		}
	}
}
