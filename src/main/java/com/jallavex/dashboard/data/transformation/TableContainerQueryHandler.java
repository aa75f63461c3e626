/*
 * Builds a preview of query results: each data block becomes one table whose first row names the
 * columns and whose later rows hold the values, added to a report document under the name preview.
 * startContainer creates the cell factory and colour list that startData and startRow rely on, so
 * it must run first, and time zone and locale must be set before startData. Sections and ruptures
 * are ignored, so tables are added one after another in data-block order.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.CellHeader;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.ColorList;
import com.jallavex.dashboard.value.util.FieldMetaData;
import com.jallavex.dashboard.value.util.StyleElement;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TableContainerQueryHandler extends AbstractDataHandler {
    private final ReportDocument document;
    private Table currentTable;
    private Locale locale;
    private TimeZone timeZone;
    private ClassElement bodyCE;
    private ClassElement headerCE;
    /**
     * Applied as the format of each header cell in startData.
     */
    private String bodyFmt="{0}";
    private CellEltFactory cellEltFactory;
    private ColorList colorList;

    /**
     * The header and body class elements are built once per handler, each with its own new style.
     */
    public TableContainerQueryHandler() {
        document=new ReportDocument();
        bodyCE=new ClassElement();
        bodyCE.setName("tbl-body");
        bodyCE.setStyle(new StyleElement());
        headerCE=new ClassElement();
        headerCE.setName("tbl-header");
        headerCE.setStyle(new StyleElement());
    }
    
    @Override
    public void startContainer(ContainerParameter container) throws DashboardException {
        // Recreated for each container, so the cell factory and colours of one container do not
        // carry over to the next.
        cellEltFactory=new CellEltFactory();
        colorList=new ColorList();
        // Three fixed colour codes, shared by every table built in this container.
        colorList.addColor("999999");
        colorList.addColor("BBBBBB");
        colorList.addColor("DDDDDD");
    }

    @Override
    public void endContainer(ContainerParameter container) throws DashboardException {}

    @Override
    public void startSection(SectionParameter section) throws DashboardException {
    }

    @Override
    public void endSection(SectionParameter section) throws DashboardException {
    }

    @Override
    public void startData(DataParameter data) throws DashboardException {
        // Replaces any previous table with a new one sized to the data block's declared column
        // count.
        currentTable=TableFactory.getStdTable(timeZone, locale, data.getNbCols());
        currentTable.setColorList(colorList);
        // First row holds the column names as headers
        final ColRow tableRow=TableFactory.addRow(currentTable);
        final List<FieldMetaData> fmdList=data.getMetaDataList();
        // Loops over the metadata rather than the column count, so the metadata list must not be
        // longer than the row; each cell is cast to CellHeader and given the header class element,
        // the format and the column name as value.
        for(int i=0; i<fmdList.size(); i++) {
            final CellHeader cell=(CellHeader)tableRow.get(i);
            final FieldMetaData fmd=fmdList.get(i);
            final CellHeaderElt cellHeaderElt=new CellHeaderElt();
            cellHeaderElt.setCell(cell);
            cellHeaderElt.setClassElement(headerCE);
            cellHeaderElt.setFormat(bodyFmt);
            cellHeaderElt.setValue(fmd.getName());
            cell.setCellHeaderElt(cellHeaderElt);
        }
    }

    @Override
    public void endData(DataParameter data) throws DashboardException {
        // Every table gets the same name, so a container with several data blocks yields several
        // entries named preview.
        TableDocument td=new TableDocument();
        td.setName("preview");
        td.setTable(currentTable);
        document.add(td);
        // After this, startRow needs a new startData first, because it appends rows to
        // currentTable.
        currentTable=null;
    }

    @Override
    public void startRow(RowParameter row) throws DashboardException {
        // Appends a row to the table made by startData and fills its cells by position through the
        // cell factory; the row must not have more cells than the table has columns.
        final ColRow tableRow=TableFactory.addRow(currentTable);
        List<RowCell> list=row.getCells();
        for(int i=0; i<list.size(); i++) {
            final Cell cell=tableRow.get(i);
            RowCell rowCell=list.get(i);
            cellEltFactory.setCellValue(cell, rowCell);
        }
    }
    
    @Override
    public void endRow(RowParameter row) throws DashboardException {}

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

    @Override
    public void startRupture(RuptureParameter rupture) throws DashboardException {
    }

    @Override
    public void endRupture(RuptureParameter rupture) throws DashboardException {
    }

    public ReportDocument getDocument() {
        return document;
    }
}
