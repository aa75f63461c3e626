/*
 * Mutable holder for what an engine run reads: the query definition, world, JDBC driver,
 * evaluation data, prompt filter map and available-field map. Everything starts null except
 * useFactTable, which starts true, and nothing is checked, so callers set what their engine needs.
 * CommandExpression reads filterMap and data; CommandParameter reads query, driver, data and
 * fieldMap.
 */
package com.jallavex.dashboard.data.engine;

import com.jallavex.dashboard.dao.value.DbJdbcDriver;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Map;

public class ExecutionContext {
	private IQueryDefinition query;			// Requête du dashboard.
	private BeanWorldDefinition world;						// Éléments de construction de la requête.
	private DbJdbcDriver driver;							// Fonctions sql et syntaxe des objets de la base.

	private ExpressionEvaluationData data;		// Contexte d'éxécution.
	/**
	 * Looked up by prompt name. CommandExpression changes entries in place, setting useFilter to
	 * false when a prompt value removes the filter.
	 */
	private Map<String, ReportFilter> filterMap;	// Valeurs des ?.

	private Map<String, AbstractBeanReportAvlField> fieldMap;	// (Clé, Valeur) = (référence du champ, description du champ).

	private boolean useFactTable = true;

	public IQueryDefinition getQuery() {
		return query;
	}

	public void setQuery(IQueryDefinition query) {
		this.query = query;
	}

	public BeanWorldDefinition getWorld() {
		return world;
	}

	public void setWorld(BeanWorldDefinition world) {
		this.world = world;
	}

	public DbJdbcDriver getDriver() {
		return driver;
	}

	public void setDriver(DbJdbcDriver driver) {
		this.driver = driver;
	}

	public ExpressionEvaluationData getData() {
		return data;
	}

	public void setData(ExpressionEvaluationData data) {
		this.data = data;
	}

	public Map<String, ReportFilter> getFilterMap() {
		return filterMap;
	}

	public void setFilterMap(Map<String, ReportFilter> filterMap) {
		this.filterMap = filterMap;
	}

	public Map<String, AbstractBeanReportAvlField> getFieldMap() {
		return fieldMap;
	}

	public void setFieldMap(Map<String, AbstractBeanReportAvlField> fieldMap) {
		this.fieldMap = fieldMap;
	}

	public boolean isUseFactTable() {
		return useFactTable;
	}

	public void setUseFactTable(boolean useFactTable) {
		this.useFactTable = useFactTable;
	}

}
