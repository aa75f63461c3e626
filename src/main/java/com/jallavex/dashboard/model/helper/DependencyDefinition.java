/*
 * Immutable pair of a default database filter and a session parameter type. It is set once by the
 * package-private constructor and read through two getters; no argument is checked, so nulls are
 * kept as given.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.interfaces.SessionParameterType;

final class DependencyDefinition
{
    private final DbDefaultFilter filter;
    private final SessionParameterType sessionParameterType;

    DependencyDefinition(DbDefaultFilter filter, SessionParameterType sessionParameterType)
    {
        this.filter = filter;
        this.sessionParameterType = sessionParameterType;
    }

    public DbDefaultFilter getFilter()
    {
        return filter;
    }

    public SessionParameterType getSessionParameterType()
    {
        return sessionParameterType;
    }
}
