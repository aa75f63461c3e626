package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.PageDao;
import com.jallavex.dashboard.value.data.BeanPage;

/**
 * JDBC storage of the Page objects, in table BA_Page.
 */
public class DbPageDao extends AbstractDbDao implements PageDao {
	/**
	 * Creates the DAO.
	 */
	public DbPageDao() {
		super("BA_Page", BeanPage.class, BeanPage.class);
	}
}
