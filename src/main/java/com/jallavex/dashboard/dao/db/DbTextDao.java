package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.TextDao;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.BeanText;

/**
 * JDBC storage of the Text objects, in table BA_Text.
 */
public class DbTextDao extends AbstractDocumentDao implements TextDao {
	/**
	 * Creates the DAO.
	 */
	public DbTextDao() {
		super("BA_Text", BeanText.class, BeanText.class, SessionType.TEXT_SESSION);
	}
}
