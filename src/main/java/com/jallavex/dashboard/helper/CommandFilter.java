/*
 * Predicate over BeanCommand values, answering whether each command is applicable.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.data.BeanCommand;

public interface CommandFilter {
	boolean isApplicable(BeanCommand beanCommand);
}
