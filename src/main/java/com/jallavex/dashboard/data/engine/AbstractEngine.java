/*
 * Base for engines: holds the execution context, the field and sort lists set by callers, and a
 * forceGroupBy flag that starts true. Errors are turned into DashboardException, localized with
 * the locale of the context's evaluation data. English is used when the context or its data is
 * null. toString names the engine after its query when one is set.
 */
package com.jallavex.dashboard.data.engine;

import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractEngine implements Engine {
	protected final static Logger log = LogManager.getLogger(AbstractEngine.class);

	private ExecutionContext context;
	
	private Collection<Field> fieldList;
	private List<SortField> sortFieldList;
    private boolean forceGroupBy = true;
	
	public final DashboardException getDashboardException(String key, String[] params) {
		ExpressionEvaluationData data = context == null? null: context.getData();
		return ExceptionHelper.getInstance(data == null? Locale.ENGLISH: data.getLocale()).createDashboardException(key, params, null);
	}
	/**
	 * An exception that is already a DashboardException is returned as it is; anything else is
	 * logged and then wrapped, so callers only ever deal with one exception type.
	 */
	protected DashboardException getDashBoardException(Exception e) {
		if (e instanceof DashboardException) {
			return (DashboardException) e;
		}
		log.error(e);
		return new DashboardException(e);
	}
	public AbstractEngine(ExecutionContext context) {
		this.context = context;
	}
	
    /*
     * @return the context
     */
    @Override
    public ExecutionContext getContext() {
        return context;
    }
	/**
	 * @see com.jallavex.dashboard.data.engine.Engine#getFieldList()
	 */
	@Override
	public Collection<Field> getFieldList() {
		return fieldList;
	}
	/*
	 * @param fieldList the fieldList to set
	 */
	@Override
	public void setFieldList(Collection<Field> fieldList) {
		this.fieldList = fieldList;
	}
	/**
	 * @see com.jallavex.dashboard.data.engine.Engine#getSortFieldList()
	 */
	@Override
	public List<SortField> getSortFieldList() {
		return sortFieldList;
	}
	/*
	 * @param sortFieldList the sortFieldList to set
	 */
	@Override
	public void setSortFieldList(List<SortField> sortFieldList) {
		this.sortFieldList = sortFieldList;
	}
	
	public boolean getForceGroupBy() {
		return forceGroupBy;
	}

	public void setForceGroupBy(boolean forceGroupBy) {
		this.forceGroupBy = forceGroupBy;
	}
	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The query name is used only when both the context and its query are present; otherwise
		// Object's default identity string is returned.
		if (context != null) {
			if (context.getQuery() != null) {
				return context.getQuery().getName();
			}
		}
		return super.toString();
	}
}
