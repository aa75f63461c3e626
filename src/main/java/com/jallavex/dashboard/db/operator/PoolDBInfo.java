/*
 * Value object holding the connection settings that WorldHelper builds; it reports the DIRECT type
 * and is its own IDBInfo. Every pool setting returns zero or null, since no pool is involved.
 * equals compares all five fields, and hashCode uses four of them. The properties, password
 * included, are part of its serializable state.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.value.util.IDBInfo;
import com.jallavex.dashboard.value.util.IPoolDBInfo;

import java.io.Serializable;
import java.util.Objects;
import java.util.Properties;

/**
 * The connection settings of a world's database, opened directly (no pool). Settings are values:
 * equal settings reach the same database.
 */
public class PoolDBInfo implements IPoolDBInfo, IDBInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private final String url;
	private final String user;
	private final Properties properties;
	private final String catalog;
	private final String schema;

	/**
	 * @param url the JDBC URL
	 * @param user the user
	 * @param properties the connection properties, user and password included
	 * @param catalog the catalog of the world, or null
	 * @param schema the schema of the world, or null
	 */
	public PoolDBInfo(String url, String user, Properties properties, String catalog, String schema) {
		this.url = url;
		this.user = user;
		this.properties = properties;
		this.catalog = catalog;
		this.schema = schema;
	}

	@Override
	public Type getType() {
		// DIRECT tells that connections are opened straight from these settings rather than from a
		// pool.
		return Type.DIRECT;
	}

	@Override
	public IDBInfo getDBInfo() {
		return this;
	}

	@Override
	public int getMaxActive() {
		// Zero for every pool size and timing, and null for the validation query, because no pool
		// is used.
		return 0;
	}

	@Override
	public int getMaxIdle() {
		return 0;
	}

	@Override
	public int getMinIdle() {
		return 0;
	}

	@Override
	public String getValidationQuery() {
		return null;
	}

	@Override
	public long getMaxWait() {
		return 0;
	}

	@Override
	public long getMinEvictableIdleTimeMillis() {
		return 0;
	}

	@Override
	public long getTimeBetweenEvictionRunsMillis() {
		return 0;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getUser() {
		return user;
	}

	@Override
	public Properties getProperties() {
		return properties;
	}

	@Override
	public String getCatalog() {
		return catalog;
	}

	@Override
	public String getSchema() {
		return schema;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PoolDBInfo)) {
			return false;
		}
		PoolDBInfo other = (PoolDBInfo) obj;
		return Objects.equals(url, other.url) && Objects.equals(user, other.user)
				&& Objects.equals(properties, other.properties) && Objects.equals(catalog, other.catalog)
				&& Objects.equals(schema, other.schema);
	}

	@Override
	public int hashCode() {
		// The properties are left out of the hash; objects equal under equals still hash alike,
		// because the fields that are hashed are also compared.
		return Objects.hash(url, user, catalog, schema);
	}
}
