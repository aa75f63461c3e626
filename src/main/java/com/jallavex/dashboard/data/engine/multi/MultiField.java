/*
 * Calculated operand that also reports its field name and the name of its query.
 */
package com.jallavex.dashboard.data.engine.multi;

import com.jallavex.dashboard.value.query.ICalculatedOperand;

interface MultiField extends ICalculatedOperand {

	String getQueryName();

	String getName();
}
