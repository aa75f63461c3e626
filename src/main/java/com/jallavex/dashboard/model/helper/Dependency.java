/*
 * Defines what a dependency resolver offers: getResponse answers one request, and getDependencies
 * lists the dependency groups of a bean. Both receive the expression evaluation data and report
 * failures as DashboardException.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.List;

/**
 * Resolves dependencies and answers dependency requests.
 */
public interface Dependency
{
    DependencyResponse getResponse(DependencyRequest request, ExpressionEvaluationData expressionEvaluationData) throws DashboardException;

    List<DependencyGroup> getDependencies(Bean bean, ExpressionEvaluationData expressionEvaluationData) throws DashboardException;
}
