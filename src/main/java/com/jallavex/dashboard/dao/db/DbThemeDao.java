/*
 * Stores themes, completes seed rows with description texts from DbLanguageDao, and narrows
 * searches to the theme a user has set in BA_User.ThemeOID.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ThemeDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbThemeFilter;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanTheme;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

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
		// Only narrows the return type: the base class lookup is cast to BeanThemeDefinition.
		return (BeanThemeDefinition) super.getDefinition(objectId);
	}

	/**
	 * A seed row gets the description texts of its key.
	 */
	@Override
	protected void completeSeedRow(Connection con, Bean bean) throws SQLException {
		// Reads through the seeding connection that the base class passes in.
		DbLanguageDao.addDescriptions(con, bean);
	}

	/**
	 * The theme a user uses.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		// The user oid is bound to the subquery, so the result is the theme that this user's row
		// names.
		if (filter instanceof DbThemeFilter && ((DbThemeFilter) filter).getUsedByUser() != null) {
			where.append(" AND ObjectID IN (SELECT ThemeOID FROM BA_User WHERE ObjectID = ?)");
			params.add(((DbThemeFilter) filter).getUsedByUser());
		}
	}
}
