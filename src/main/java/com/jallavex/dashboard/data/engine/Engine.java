package com.jallavex.dashboard.data.engine;

import com.jallavex.dashboard.db.operation.Operation;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.AbstractBeanReportFilter;
import com.jallavex.dashboard.value.query.Expression;

import java.util.Collection;
import java.util.List;

/**
 * Builds the operation to run from a query, its substitution fields, its sort fields and its
 * filter.
 */
public interface Engine {

	/**
	 * Retourne la liste des champs de substitution.
	 * 
	 * @return	la liste des champs de substitution.
	 */
	Collection<Field> getFieldList();
	/*
	 * @param fieldList the fieldList to set
	 */
	void setFieldList(Collection<Field> fieldList);

	/**
	 * Retourne la liste des champs à trier.
	 * 
	 * @return	la liste des champs à trier.
	 */
	List<SortField> getSortFieldList();

	/*
	 * @param sortFieldList the sortFieldList to set
	 */
	void setSortFieldList(List<SortField> sortFieldList);

	/**
	 * Crée le filtre d'éxécution.
	 * 
	 * @param filter 							Filtre d'éxécution.
	 * @throws DashboardException	En cas d'erreur.
	 */
	void setFilter(Expression filter) throws DashboardException;
	/**
	 * Crée le filtre d'éxécution à partir d'une liste de filtres.
	 * 
	 * @param filterList						Filtres d'éxécution.
	 * @throws DashboardException		En cas d'erreur.
	 */
	void setFilter(List<AbstractBeanReportFilter> filterList)
			throws DashboardException;
	/**
	 * Retourne la requête à éxécuter.
	 * 
	 * @return									Requête à éxécuter.
	 * @throws DashboardException		En cas d'erreur.
	 */
	Operation getOperation() throws DashboardException;
	/**
	 * Gives the context this engine was created with.
	 */
	public ExecutionContext getContext();

}
