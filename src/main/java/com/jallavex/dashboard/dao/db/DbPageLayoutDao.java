package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.PageLayoutDao;
import com.jallavex.dashboard.value.data.BeanPageLayout;

/**
 * JDBC storage of the PageLayout objects, in table BA_PageLayout.
 */
public class DbPageLayoutDao extends AbstractDbDao implements PageLayoutDao {
	/**
	 * Creates the DAO.
	 */
	public DbPageLayoutDao() {
		super("BA_PageLayout", BeanPageLayout.class, BeanPageLayout.class);
	}

	@Override
	public BeanPageLayout getCore(int objectId) {
		return (BeanPageLayout) super.getCore(objectId);
	}
}
