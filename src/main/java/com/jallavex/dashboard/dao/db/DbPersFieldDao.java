package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.PersFieldDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbPersFieldFilter;
import com.jallavex.dashboard.value.data.BeanPersField;
import java.util.List;

/**
 * JDBC storage of the PersField objects, in table BA_PersField. The type of a field tells who gives
 * it a value: 1 the user, 2 the entity, 3 the user or the entity, 4 the user, the entity or the
 * workspace (the user's editor lists types 1, 3 and 4).
 */
public class DbPersFieldDao extends AbstractDbDao implements PersFieldDao {

	/** The type of the fields a workspace gives a value to. */
	static final int WORKSPACE_FIELD = 4;

	/**
	 * Creates the DAO.
	 */
	public DbPersFieldDao() {
		super("BA_PersField", BeanPersField.class, BeanPersField.class);
	}

	/**
	 * @return whether an entity gives a value to the fields of a type
	 */
	static boolean isEntityField(int type) {
		return type == 2 || type == 3 || type == 4;
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbPersFieldFilter) {
			DbPersFieldFilter f = (DbPersFieldFilter) filter;
			if (f.getTypeList() != null && f.getTypeList().length > 0) {
				where.append(" AND Type IN (");
				for (int i = 0; i < f.getTypeList().length; i++) {
					where.append(i > 0 ? ", ?" : "?");
					params.add(f.getTypeList()[i]);
				}
				where.append(")");
			}
		}
	}
}
