/*
 * Extends the world view with connection settings: a URL, read-only, catalog-schema and
 * use-default flags, fetch size, result set type and concurrency, and a list of driver properties.
 * The class only stores these values; nothing here opens a connection or validates them.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * World: JDBC connection settings.
 */
public class BeanWorldDefinition extends BeanWorld {

	private String url;
	private boolean readOnly;
	private boolean limitToCatalogSchema;
	private boolean useDefault;
	/**
	 * These three are plain ints with no range checks, and all start at 0 on a new instance, so a
	 * caller that never sets them passes 0 on to whatever reads them.
	 */
	private int fetchSize;
	private int resultSetType;
	private int resultSetConcurrency;
	/**
	 * Starts empty, and the getter returns this same list.
	 */
	private List<BeanWorldDriverProperty> driverPropertyInfoList = new ArrayList<BeanWorldDriverProperty>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean getLimitToCatalogSchema() {
		return limitToCatalogSchema;
	}

	public void setLimitToCatalogSchema(boolean limitToCatalogSchema) {
		this.limitToCatalogSchema = limitToCatalogSchema;
	}

	/**
	 * Named with is, while the other flags here use get; JavaBeans introspection accepts either
	 * form for a primitive boolean.
	 */
	public boolean isUseDefault() {
		return useDefault;
	}

	public void setUseDefault(boolean useDefault) {
		this.useDefault = useDefault;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public int getResultSetType() {
		return resultSetType;
	}

	public void setResultSetType(int resultSetType) {
		this.resultSetType = resultSetType;
	}

	public int getResultSetConcurrency() {
		return resultSetConcurrency;
	}

	public void setResultSetConcurrency(int resultSetConcurrency) {
		this.resultSetConcurrency = resultSetConcurrency;
	}

	public List<BeanWorldDriverProperty> getDriverPropertyInfoList() {
		return driverPropertyInfoList;
	}

	public void setDriverPropertyInfoList(List<BeanWorldDriverProperty> driverPropertyInfoList) {
		this.driverPropertyInfoList = driverPropertyInfoList;
	}
}
