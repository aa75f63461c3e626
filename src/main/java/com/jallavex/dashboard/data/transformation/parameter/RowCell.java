package com.jallavex.dashboard.data.transformation.parameter;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.value.util.ClassElement;

/**
 * Class which manage a row cell
 */
public class RowCell {
    /**
     * Defaults to false. Only the setter changes it.
     */
    private boolean calculated = false;

    /**
     * Value for this cell
     */
    private Value value;
    /**
     * Raw Value
     */
    private Value rawValue;

    /**
     * Value ClassElement
     */
    private ClassElement classElement;

    /**
     * Value format
     */
    private String format;
    /**
     * Defaults to false.
     */
    private boolean percent;

    /** Creates a new instance of RowCell */
    public RowCell() {
    }

    /**
     * New instance of RowCell from other instance
     * 
     * @param elt
     *            source RowCell
     */
    public RowCell(final RowCell elt) {
        // Copies only the value, class element and format. rawValue, calculated and percent keep
        // their defaults. The same Value object is shared with the source cell.
        value = elt.getValue();
        classElement = elt.getClassElement();
        format = elt.getFormat();
    }

    /** Creates a new instance of RowCell */
    public RowCell(final Value value, final ClassElement classElement, final String format) {
        this.value = value;
        this.classElement = classElement;
        this.format = format;
    }

    /**
     * Get Value ClassElement
     * 
     * @return Value ClassElement
     */
    public ClassElement getClassElement() {
        return classElement;
    }

    public void setClassElement(final ClassElement classElement) {
        this.classElement = classElement;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(final String format) {
        this.format = format;
    }

    public void setValue(final Value value) {
        this.value = value;
    }

    /**
     * Get Value
     * 
     * @return cell Value
     */
    public Value getValue() {
        return value;
    }

    /**
     * Get raw value
     * 
     * @return raw Value
     */
    public Value getRawValue() {
        return rawValue;
    }

    public void setRawValue(Value rawValue) {
        this.rawValue = rawValue;
    }

    @Override
    public String toString() {
        // A null value prints as an empty string. By contrast, AbstractRowParameter prints a null
        // cell as "null".
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    /**
     * method which tells whether the cell is calculated value or not
     * 
     * @return boolean
     */
    public boolean isCalculated() {
        return calculated;
    }

    public void setCalculated(final boolean calculated) {
        this.calculated = calculated;
    }

    /**
     * Tells whether the cell is numeric percent value
     * 
     * @return boolean
     */
    public boolean isPercent() {
        return percent;
    }

    public void setPercent(final boolean percent) {
        this.percent = percent;
    }
}
