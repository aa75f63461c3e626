package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.FieldGroupDao;
import com.jallavex.dashboard.value.data.BeanFieldGroup;

/**
 * JDBC storage of the FieldGroup objects, in table BA_FieldGroup.
 */
public class DbFieldGroupDao extends AbstractDbDao implements FieldGroupDao {
	/**
	 * Creates the DAO.
	 */
	public DbFieldGroupDao() {
		super("BA_FieldGroup", BeanFieldGroup.class, BeanFieldGroup.class);
	}
}
