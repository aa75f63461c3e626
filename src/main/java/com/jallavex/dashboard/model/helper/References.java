/*
 * Declares a lookup of the elements referenced by the object with a given numeric identifier.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.List;

public interface References {
	List<Element> getReferences(int objectID, ExpressionEvaluationData data);
}
