package com.jallavex.dashboard.data.transformation.parameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Row Class
 */
public class RowParameter extends AbstractRowParameter {
    /**
     * Stays 0 until set.
     */
    private int rowNumber;
    /**
     * Background color
     */
    private String backgroundColor;

    /**
     * Optional Row attributes
     */
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    /** Creates a new instance of RowParameter */
    public RowParameter() {
    }

    /**
     * Get the row number
     * 
     * @return the row number
     */
    public int getRowNumber() {
        return rowNumber;
    }

    /**
     * The Integer is unboxed, so passing null throws NullPointerException.
     */
    public void setRowNumber(Integer rowNumber) {
        this.rowNumber = rowNumber;
    }

    /**
     * Get the background color
     * 
     * @return background color
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Set an attribute value (ignored if name is null)
     * 
     * @param name
     *            attribute name
     * @param value
     *            instance
     */
    public void setAttribute(final String name, final Object value) {
        // A null name is ignored, but a null value is stored under its name.
        if (name != null) {
            attributes.put(name, value);
        }
    }

    /**
     * Get attribute instance
     * 
     * @param name
     *            attribute name
     * @return attribute instance or null
     */
    public Object getAttribute(final String name) {

        Object result = null;

        // A null name gives null, the same as a missing key or a stored null.
        if (name != null) {
            result = attributes.get(name);
        }

        return result;
    }

    /**
     * Get attribute instance cast to the given type if possible
     * 
     * @param name
     *            attribute name
     * @param type
     *            expected type
     * @return attribute instance or null
     */
    public <T> T getAttributeAs(final String name, final Class<T> type) {

        T result = null;

        Object value = getAttribute(name);

        // Returns null when the value is missing, null, or not of the requested type. It never
        // throws a ClassCastException.
        if (value != null && type.isAssignableFrom(value.getClass())) {
            result = type.cast(value);
        }

        return result;
    }

    /**
     * Check if attribute list contains key
     * 
     * @param name
     *            attribute name
     * @return true if key found
     */
    public boolean hasAttribute(final String name) {
        // Unlike getAttribute, this tells a stored null apart from a missing key.
        return name != null && attributes.containsKey(name);
    }
}
