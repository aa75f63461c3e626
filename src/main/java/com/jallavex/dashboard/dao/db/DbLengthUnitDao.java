package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.LengthUnitDao;
import com.jallavex.dashboard.value.data.BeanLengthUnit;

/**
 * JDBC storage of the LengthUnit objects, in table BA_LengthUnit.
 */
public class DbLengthUnitDao extends AbstractDbDao implements LengthUnitDao {
	/**
	 * Creates the DAO.
	 */
	public DbLengthUnitDao() {
		super("BA_LengthUnit", BeanLengthUnit.class, BeanLengthUnit.class);
	}

	@Override
	public BeanLengthUnit getCore(int objectId) {
		return (BeanLengthUnit) super.getCore(objectId);
	}
}
