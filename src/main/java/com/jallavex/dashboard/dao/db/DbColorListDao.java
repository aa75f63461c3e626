package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ColorListDao;
import com.jallavex.dashboard.value.data.BeanColorList;
import com.jallavex.dashboard.value.data.BeanColorListDefinition;

/**
 * JDBC storage of the ColorList objects, in table BA_ColorList.
 */
public class DbColorListDao extends AbstractDbDao implements ColorListDao {
	/**
	 * Creates the DAO.
	 */
	public DbColorListDao() {
		super("BA_ColorList", BeanColorList.class, BeanColorListDefinition.class);
	}
}
