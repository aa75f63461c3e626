/*
 * Carries one section's data: its column count, a Value with its format and ClassElement, a
 * section number and a level, plus the calculated rows inherited from CalculationParameter. Every
 * field is a plain settable property with no checks; ints start at 0 and references at null until
 * set.
 */
package com.jallavex.dashboard.data.transformation.parameter;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.value.util.ClassElement;

/**
 * Section
 */
public class SectionParameter extends CalculationParameter {
    /**
     * nb cols of section
     */
    private int nbCols;

    /**
     * section value
     */
    private Value value;
    /**
     * Stays 0 until setSectionNum is called.
     */
    private int sectionNum;

    /**
     * section format
     */
    private String format;

    private ClassElement classElement;

    /**
     * Stays 0 until setSectionLevel is called.
     */
    private int sectionLevel;

    public int getSectionNum() {
        return sectionNum;
    }

    public void setSectionNum(final int sectionNum) {
        this.sectionNum = sectionNum;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(final Value value) {
        this.value = value;
    }

    /**
     * Column count used through CalculationParameter; unlike RuptureParameter, it is set by setter
     * rather than constructor, so it reads 0 until setNbCols runs.
     */
    @Override
    public int getNbCols() {
        return nbCols;
    }

    public void setNbCols(final int nbCols) {
        this.nbCols = nbCols;
    }

    public int getSectionLevel() {
        return sectionLevel;
    }

    public void setSectionLevel(final int sectionLevel) {
        this.sectionLevel = sectionLevel;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(final String format) {
        this.format = format;
    }

    public ClassElement getClassElement() {
        return classElement;
    }

    public void setClassElement(final ClassElement classElement) {
        this.classElement = classElement;
    }
}
