/*
 * Stores message providers and, after the inherited save, also writes the sending class into the
 * ClassName column. The query filter can add the provider that a message type refers to.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbMessageProviderFilter;
import com.jallavex.dashboard.dao.MessageProviderDao;
import com.jallavex.dashboard.value.data.BeanMessageProv;
import com.jallavex.dashboard.value.data.BeanMessageProvDefinition;
import com.jallavex.dashboard.value.data.Bean;
import java.util.ArrayList;
import java.util.List;

/**
 * JDBC storage of the MessageProvider objects, in table BA_MessageProvider.
 */
public class DbMessageProviderDao extends AbstractDbDao implements MessageProviderDao {
	/**
	 * Creates the DAO.
	 */
	public DbMessageProviderDao() {
		super("BA_MessageProvider", BeanMessageProv.class, BeanMessageProvDefinition.class);
	}

	/**
	 * Saves a provider; its ClassName column holds the class that sends the messages (the bean
	 * property className), which the columns lay over the stored bean on reading.
	 */
	@Override
	public void save(Bean bean) {
		// The inherited save runs first, and the extra update follows, keyed by the bean's object
		// ID.
		super.save(bean);
		// Core beans, and definitions without a class name, leave the column untouched.
		if (bean instanceof BeanMessageProvDefinition && ((BeanMessageProvDefinition) bean).getClassName() != null) {
			List<Object> params = new ArrayList<Object>();
			params.add(((BeanMessageProvDefinition) bean).getClassName());
			params.add(Integer.valueOf(bean.getObjectID()));
			update("UPDATE BA_MessageProvider SET ClassName = ? WHERE ObjectID = ?", params);
		}
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbMessageProviderFilter)) {
			return;
		}
		DbMessageProviderFilter f = (DbMessageProviderFilter) filter;
		if (f.getUsedByMessageType() != null) {
			where.append(" AND ObjectID IN (SELECT MessageProvOID FROM BA_MessageType WHERE ObjectID = ?)");
			params.add(f.getUsedByMessageType());
		}
	}
}
