package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.MessageTypeDao;
import com.jallavex.dashboard.value.data.BeanMessageType;
import com.jallavex.dashboard.value.data.BeanMessageTypeDefinition;

/**
 * JDBC storage of the MessageType objects, in table BA_MessageType.
 */
public class DbMessageTypeDao extends AbstractDbDao implements MessageTypeDao {
	/**
	 * Creates the DAO.
	 */
	public DbMessageTypeDao() {
		super("BA_MessageType", BeanMessageType.class, BeanMessageTypeDefinition.class);
	}
}
