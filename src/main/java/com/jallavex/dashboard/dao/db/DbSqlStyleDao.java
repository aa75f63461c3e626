package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.SqlStyleDao;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanSQLStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * JDBC storage of the SqlStyle objects, in table BA_SqlStyle.
 */
public class DbSqlStyleDao extends AbstractDbDao implements SqlStyleDao {
	/** The first object id of the styles users make. */
	private static final int FIRST_USER_OID = 100;

	/**
	 * Creates the DAO.
	 */
	public DbSqlStyleDao() {
		super("BA_SqlStyle", BeanSQLStyle.class, BeanSQLStyle.class);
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
}
