/*
 * Collects value/description pairs from data events into a list. startContainer creates an empty
 * list, and startData records whether the data has one column or more. Each startRow takes the
 * value from the first cell and builds the description by formatting a cell's object with a
 * MessageFormat. startContainer must come before the first startRow, since the list is created
 * there. Section events throw an exception and rupture events are ignored.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.ValueListElt;

import java.text.DateFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ValueListDataHandler extends AbstractDataHandler {
    private List<ValueListElt> list;
    private boolean oneCol;
    /**
     * Pattern applied to the description, with the cell object passed as argument {0}.
     */
    private MessageFormat mf;

    private final Locale locale;

    public ValueListDataHandler(String format, Locale locale, TimeZone tz) {
        this.locale = locale;

        // A null or empty pattern, or one that MessageFormat rejects, falls back to "{0}", which
        // prints the object as is.
        if (format == null || "".equals(format)) {
            format = "{0}";
        }

        try {
            mf = new MessageFormat(format, locale);
        } catch (Exception e) {
            mf = new MessageFormat("{0}", locale);
        }

        // Date subformats such as {0,date,short} are switched to the given time zone, so dates in
        // descriptions are shown in that zone.
        for (Format f : mf.getFormats()) {
            if (f instanceof DateFormat) {
                ((DateFormat) f).setTimeZone(tz);
            }
        }
    }

    public void startContainer(final ContainerParameter container) throws DashboardException {
        // init list
        list = new ArrayList<ValueListElt>();
    }

    public void endContainer(final ContainerParameter container) throws DashboardException {
    }

    public void startSection(final SectionParameter section) throws DashboardException {
        throw ExceptionHelper.getInstance(locale).createDashboardException("notImplemented", null, null);
    }

    public void endSection(final SectionParameter section) throws DashboardException {
        throw ExceptionHelper.getInstance(locale).createDashboardException("notImplemented", null, null);
    }

    /**
     * Zero columns is an error; exactly one column means the first cell serves as both value and
     * description.
     */
    public void startData(final DataParameter data) throws DashboardException {
        switch (data.getNbCols()) {
        case 0:
            throw ExceptionHelper.getInstance(locale).createDashboardException("noValidData", null, null);

        case 1:
            oneCol = true;
            break;

        default:
            oneCol = false;
        }
    }

    public void endData(final DataParameter data) throws DashboardException {
    }

    public void startRow(final RowParameter row) throws DashboardException {
        ValueListElt elt = null;
        RowCell rowCell = row.getCells().get(0);

        // A row with a null first cell produces no element.
        if (rowCell == null) {
            return;
        }

        Value v = rowCell.getValue();

        elt = new ValueListElt();
        if (oneCol) {
            elt.setValue(v.getObject());
            elt.setDescription(mf.format(new Object[] { v.getObject() }));
        } else {
            elt.setValue(v.getObject());

            // With two or more columns the description comes from the second cell, e.g. a row [42,
            // "North"] under "{0}" gives value 42 and description "North"; if the second cell is
            // null, the first cell's object is formatted instead.
            rowCell = row.getCells().get(1);
            if (rowCell != null) {
                v = rowCell.getValue();
            }

            elt.setDescription(mf.format(new Object[] { v.getObject() }));
        }

        // Elements whose value object is null are not added.
        if (elt != null && elt.getValue() != null && elt.getDescription() != null) {
            list.add(elt);
        }
    }

    public void endRow(final RowParameter row) throws DashboardException {
    }

    /**
     * Returns the list being filled, which is null before startContainer has run.
     */
    public List<ValueListElt> getValueList() {
        return list;
    }

    public void startRupture(final RuptureParameter rupture) throws DashboardException {
        // ignore
    }

    public void endRupture(final RuptureParameter rupture) throws DashboardException {
        // ignore
    }
}
