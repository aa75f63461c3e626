/*
 * Marks, detects and builds "no data" content for tables. buildNoDataRow stores a localized
 * message prefixed with NO_DATA_MARKER as the cell value. isNoDataTable later looks for that
 * prefix in the first data cell, and removeNoDataMarker strips it before display. buildNoDataTable
 * lays out the header and the no-data cell through a NoDataHandler, choosing positions by the
 * table's orientation flag from TableFactory.
 */
package com.jallavex.dashboard.data.helper;

import com.lowagie.text.BadElementException;
import com.jallavex.dashboard.data.transformation.interfaces.NoDataHandler;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueString;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.ICellElt;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.StyleElement;

import java.util.List;
import java.util.Locale;

public class NoDataHelper
{
  /**
   * A prefix rather than a separate flag: any String value starting with it counts as no data.
   */
  public static final String NO_DATA_MARKER = "<nodata>";
  
  public static boolean isNoDataCell(Cell cell)
  {
    boolean result = false;
    // Only the cell's first element is checked.
    ICellElt cellElt = TableFactory.getCellElt(cell, 0);
    Object val = cellElt.getValue();
    if (val instanceof String && ((String) val).startsWith(NO_DATA_MARKER))
    {
      result = true;
    }
    return result;
  }
  
  public static Cell getFirstDataCell(Table table)
  {
    Cell result = null;
    // The cell looked up is (1, 0) when the orientation flag is set, and (0, 1) otherwise.
    if (TableFactory.getColRowInv(table))
    {
      result = TableFactory.getFinalCell(table, 1, 0);
    }
    else
    {
      result = TableFactory.getFinalCell(table, 0, 1);
    }
    
    return result;
  }
  
  public static boolean isNoDataTable(Table table)
  {
    Cell firstDataCell = getFirstDataCell(table);
    return isNoDataCell(firstDataCell);
  }
  
  public static Object removeNoDataMarker(Object val)
  {
    if (val instanceof String && ((String) val).startsWith(NO_DATA_MARKER))
    {
      // For example "<nodata>No results" becomes "No results"; non-strings and unmarked strings
      // come back unchanged.
      return ((String) val).substring(NO_DATA_MARKER.length());
    }
    else
    {
      return val;
    }
  }
  
  public static RowParameter buildNoDataRow(ClassElement classElement, StyleElement bodyStyle, Locale locale, int nbCols)
  {
    RowParameter row = new RowParameter();
    List<RowCell> list = row.getCells();
    
    // The body style is copied, then given a white background and black text; the caller's
    // classElement is changed to carry it.
    StyleElement style = new StyleElement(bodyStyle);
    style.setBackColor("FFFFFF");
    style.setForeColor("000000");
    classElement.setStyle(style);
    
    // The marker is prefixed so that isNoDataCell can recognise this value later.
    Value value = new ValueString(NoDataHelper.NO_DATA_MARKER + ExceptionHelper.getInstance(locale).getMessage("noResultsFound", null));
    list.add(new RowCell(value, classElement, "{0}"));
    
    // The first cell is added unconditionally, so an nbCols of 0 or 1 still yields one cell; all
    // cells share the same value and classElement.
    for (int i = 1; i < nbCols; i++)
    {
      list.add(new RowCell(value, classElement, "{0}"));
    }
    row.setRowNumber(1);

    return row;
  }
  
  // Fills the header cells and a single spanning "no data" cell, by column or by row depending on the table orientation
  public static void buildNoDataTable(NoDataHandler handler, Table table, int nbRows, int nbCols) throws BadElementException
  {
    if (TableFactory.getColRowInv(table))
    {
      // With the flag set, the header is the first cell of each of the nbRows rows, and the
      // no-data cell is the second cell of row 0, passed nbRows as its last argument.
      for (int i = 0; i < nbRows; i++)
      {
        ColRow row = TableFactory.getFinalRow(table, i);
        handler.fill(TableFactory.getFinalCell(row, 0), 0, i, null, null);
        if (i == 0)
        {
          handler.fill(TableFactory.getFinalCell(row, 1), 1, 0, null, nbRows);
        }
      }
    }
    else
    {
      // Otherwise the header is row 0 with nbCols cells, and the no-data cell is the first cell of
      // row 1, passed nbCols as its fourth argument.
      ColRow headerRow = TableFactory.getFinalRow(table, 0);
      for (int j = 0; j < nbCols; j++)
      {
        handler.fill(TableFactory.getFinalCell(headerRow, j), j, 0, null, null);
      }
      ColRow noDataRow = TableFactory.getFinalRow(table, 1);
      handler.fill(TableFactory.getFinalCell(noDataRow, 0), 0, 1, nbCols, null);
    }
  }
}
