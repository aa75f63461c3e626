/*
 * A calculated operand that also carries a field name and the name of the query it comes from, as
 * MultiField requires. toString shows queryName.name: followed by the operand's own text.
 */
package com.jallavex.dashboard.data.engine.multi;

import com.jallavex.dashboard.value.query.CalculatedOperand;

class MultiCalcOperand extends CalculatedOperand implements MultiField {

    private static final long serialVersionUID = 2630793678463252980L;
    private String name;
    private String queryName;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getQueryName() {
        return queryName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    @Override
    public String toString() {
        return new StringBuffer().append(queryName).append(".").append(name)
                .append(":").append(super.toString()).toString();
    }
}
