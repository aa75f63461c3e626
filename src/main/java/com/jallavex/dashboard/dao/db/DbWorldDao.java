package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.value.data.BeanWorld;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;

/**
 * JDBC storage of the World objects, in table BA_World.
 */
public class DbWorldDao extends AbstractDbDao implements WorldDao {
	/**
	 * Creates the DAO.
	 */
	public DbWorldDao() {
		super("BA_World", BeanWorld.class, BeanWorldDefinition.class);
	}
}
