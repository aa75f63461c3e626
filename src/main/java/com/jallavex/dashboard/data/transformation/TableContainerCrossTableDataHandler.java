/*
 * Collects cross-table rows in a shared cache and turns each data block into a table inside a
 * report document, optionally grouped under sections. startRow passes each row's cells to the
 * cache. endData asks the cache for the finished table, resets the cache, and applies colours and
 * thresholds. Outside any section the table is added at once. Inside a section it is held in
 * currentTable and added by endSection, after the section entry that startSection added, so
 * report, time zone, locale and page-break setting must be set before the callbacks run.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.SectionDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.util.ColorList;
import com.jallavex.dashboard.value.util.Thresholds;

import java.io.Serializable;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

public class TableContainerCrossTableDataHandler extends AbstractDataHandler {
    private final ReportDocument document=new ReportDocument();
    /**
     * Created by the first startSection and never set back to null, so once any section has
     * started, endData leaves every later table to endSection.
     */
    private Stack<SectionDocument> sectionStack;
    private Table currentTable;
    private ColorList chartColorList;
    private BeanReportCrossTable report;
    private Locale locale;
    private TimeZone timeZone;
    private Thresholds thresholds;
    /**
     * Set true when a row arrives in the current data block; startData clears it, so a block with
     * no rows produces no table.
     */
    private boolean startRowCalled=false;
    /**
     * Shared with the caller and reset by endData after each table is built, so rows of one data
     * block are not carried into the next.
     */
    private final CrossTableCache cache;
    private boolean pageBreakOnSection;
    private final GuidFactory guidFactory=GuidFactory.getInstance();

    public TableContainerCrossTableDataHandler(CrossTableCache cache) {
        super();
        this.cache=cache;
    }

    @Override
    public void startContainer(ContainerParameter container) throws DashboardException {
    }

    @Override
    public void endContainer(ContainerParameter container) {
    }

    @Override
    public void startSection(SectionParameter section) throws DashboardException {
        try {
            // The section value's object is cast to Serializable, so a non-serializable value
            // fails here; that and any other error goes to handleException instead of being
            // thrown.
            final SectionDocument s=new SectionDocument();
            final Value value=section.getValue();
            s.setData((Serializable)value.getObject());
            s.setClassElement(section.getClassElement());
            s.setPattern(section.getFormat());
            // The flag is read as each section is created, so changing it later does not affect
            // sections already added.
            s.setPageBreakBefore(pageBreakOnSection);
            document.add(s);
            if(sectionStack==null) sectionStack=new Stack<SectionDocument>();
            sectionStack.add(s);
        } catch(Exception e) {
            handleException(e);
        }
    }

    @Override
    public void endSection(SectionParameter section) {
        // Adds the table that endData held back only if its block received rows; currentTable is
        // null when no data block has ended since it was last cleared.
        if(startRowCalled && currentTable!=null) {
            final TableDocument td=new TableDocument();
            td.setName(guidFactory.generateGUID(td));
            td.setTable(currentTable);
            // The report must be set by now; when it asks for column/row inversion the table is
            // transposed after being attached to the entry.
            if(report.getColRowInversion()) TableFactory.transpose(currentTable);
            document.add(td);
        }
        // Each endSection must match a startSection or the pop fails; clearing currentTable stops
        // an enclosing section from adding the same table again.
        sectionStack.pop();
        currentTable=null;
    }

    @Override
    public void startRow(RowParameter row) throws DashboardException {
        try {
            if(!startRowCalled) {
                startRowCalled=true;
            }
            cache.addRow(row.getCells());
        } catch(Exception e) {
            handleException(e);
        }
    }

    @Override
    public void endRow(RowParameter row) {
    }

    @Override
    public void startData(DataParameter data) {
        startRowCalled=false;
    }

    @Override
    public void endData(DataParameter data) throws DashboardException {
        // Builds the table from every row cached since the last reset, using the configured time
        // zone and locale.
        currentTable=cache.getTable(timeZone, locale);
        cache.reset();
        currentTable.setColorList(chartColorList);
        currentTable.setThresholds(thresholds);
        // Inside a section the table is added when the section ends
        if(sectionStack==null && startRowCalled && TableFactory.hasData(currentTable)) {
            final TableDocument td=new TableDocument();
            td.setName(guidFactory.generateGUID(td));
            td.setTable(currentTable);
            if(report.getColRowInversion()) TableFactory.transpose(currentTable);
            document.add(td);
            currentTable=null;
        }
    }
    
    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone=timeZone;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale=locale;
    }

    public BeanReportCrossTable getReport() {
        return report;
    }

    /**
     * Must be called before any table is added, since endData and endSection read its column/row
     * inversion flag.
     */
    public void setReport(BeanReportCrossTable report) {
        this.report=report;
    }

    public Thresholds getThresholds() {
        return thresholds;
    }

    public void setThresholds(Thresholds thresholds) {
        this.thresholds=thresholds;
    }

    @Override
    public void startRupture(RuptureParameter rupture) throws DashboardException {
    }

    @Override
    public void endRupture(RuptureParameter rupture) throws DashboardException {
    }

    public ColorList getChartColorList() {
        return chartColorList;
    }

    public void setChartColorList(ColorList chartColorList) {
        this.chartColorList = chartColorList;
    }

    /**
     * Returns the same document instance the callbacks keep adding to.
     */
    public ReportDocument getDocument() {
        return document;
    }

    public boolean isPageBreakOnSection() {
        return pageBreakOnSection;
    }

    public void setPageBreakOnSection(boolean pageBreakOnSection) {
        this.pageBreakOnSection=pageBreakOnSection;
    }
}
