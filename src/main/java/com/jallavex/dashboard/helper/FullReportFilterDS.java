package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.query.InteractiveOperand;

/**
 * Full report filter built from an interactive operand of a data structure
 * expression.
 * 
 */
final class FullReportFilterDS implements FullReportFilter {
    private static final long serialVersionUID = 8658364372041106372L;

    private final String fieldName;
    private final InteractiveOperand operand;

    /**
     * Build an instance of this object.
     * 
     * @param fieldName
     *            field name
     * @param operand
     *            {@link InteractiveOperand} object.
     */
    public FullReportFilterDS(String fieldName, InteractiveOperand operand) {
        // Name and prompt type both come from the operand; fieldName is the field the operand's
        // expression tests.
        this.fieldName = fieldName;
        this.operand = operand;
    }

    public InteractiveOperand getOperand() {
        return operand;
    }

    @Override
    public String getName() {
        return operand.getName();
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public int getObjectID() {
        // This is always 0, so the object ID does not tell these filters apart; use the name or
        // the field name.
        return 0;
    }

    @Override
    public int getPromptType() {
        return operand.getPromptType();
    }
}
