package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ThemeDao;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanTheme;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * JDBC storage of the Theme objects, in table BA_Theme.
 */
public class DbThemeDao extends AbstractDbDao implements ThemeDao {
	/**
	 * Creates the DAO.
	 */
	public DbThemeDao() {
		super("BA_Theme", BeanTheme.class, BeanThemeDefinition.class);
	}

	@Override
	public BeanThemeDefinition getDefinition(int objectId) {
		return (BeanThemeDefinition) super.getDefinition(objectId);
	}

	/**
	 * A seed row gets the description texts of its key.
	 */
	@Override
	protected void completeSeedRow(Connection con, Bean bean) throws SQLException {
		DbLanguageDao.addDescriptions(con, bean);
	}
}
