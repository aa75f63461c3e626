/*
 * Reads an Excel workbook held as bytes in the import definition and streams the selected
 * worksheet cells as rows to the inherited dataHandler. It first builds one field metadata entry
 * for each configured column of every imported worksheet. It then opens the workbook, captures its
 * document title, and emits startContainer, then startData, then a startRow/endRow pair for each
 * present sheet row, then endData and endContainer. Cells inside merged regions take the top-left
 * cell of the region, formulas are evaluated in place, and each value is coerced to its column's
 * declared type or to a typed null. The table description and document title stay in fields for
 * the getters to return after read().
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueBoolean;
import com.jallavex.dashboard.db.value.ValueDateTime;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.db.value.ValueString;
import com.jallavex.dashboard.helper.FieldMetaDataHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.BeanImportColumn;
import com.jallavex.dashboard.value.data.BeanImportDefinition;
import com.jallavex.dashboard.value.data.BeanImportWorksheet;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.POIXMLProperties;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelDataReader extends AbstractDataReader {
  /**
   * Supplies the worksheet list, each worksheet's row and column bounds, its column definitions
   * and the raw workbook bytes.
   */
  private BeanImportDefinition definition;
  /**
   * Name of the first imported worksheet; it is only assigned while still null, so a later read
   * keeps the first name found.
   */
  private String tableDescription;
  /**
   * Title taken from the workbook properties; it keeps its previous value when the workbook has no
   * properties block.
   */
  private String documentTitle;

  public ExcelDataReader(BeanImportDefinition definition) {
    this.definition = definition;
  }

  /**
   * Works in two passes over the worksheet list: the first builds the metadata and the second
   * streams the rows. Any exception from either pass goes to handleException.
   */
  @Override
  public void read() throws DashboardException {
    try {
      List<FieldMetaData> list = new ArrayList<>();
      boolean hasData = false;
      List<BeanImportWorksheet> worksheetList = definition.getWorksheetList();
      // Gives fields sequential object IDs across all worksheets, so sheets of 3 and 2 columns
      // yield IDs 0 to 4.
      int cpt = 0;
      if (worksheetList != null) {
        for (BeanImportWorksheet worksheet : worksheetList) {
          if (worksheet.isImportWorksheet() && worksheet.getColumnList() != null) {
            hasData = true;
            if (tableDescription == null) {
              tableDescription = worksheet.getName();
            }
            // Columns map by position, with list index c - startCol: startCol 2 and endCol 4 use
            // entries 0, 1 and 2. The column list needs at least endCol - startCol + 1 entries or
            // get throws.
            for (int c = worksheet.getStartCol(); c <= worksheet.getEndCol(); c++) {
              BeanImportColumn column = worksheet.getColumnList().get(c - worksheet.getStartCol());
              FieldMetaData fmd = new FieldMetaData();
              fmd.setObjectID(cpt++);
              fmd.setName(column.getName());
              fmd.setDataType(column.getDatatype());
              fmd.setFieldPrecision(column.getFieldPrecision());
              fmd.setFieldScale(column.getFieldScale());
              fmd.setFieldSize(column.getFieldSize());
              // Every field is nullable because empty or type-mismatched cells become typed nulls
              // in the second pass.
              fmd.setNullable(true);
              fmd.setAutoIncrement(false);
              list.add(fmd);
            }
          }
        }
      }
      // The handler receives copies of the metadata, and the column count equals the number of
      // configured columns over all imported worksheets.
      List<FieldMetaData> newList = new ArrayList<>();
      for (FieldMetaData fmd : list) {
        newList.add(FieldMetaDataHelper.getCopy(fmd));
      }
      DataParameter def = new DataParameter();
      def.setNbCols(list.size());
      def.setMetaDataList(newList);
      // WorkbookFactory detects the binary or XML format from the bytes; an unreadable stream ends
      // in handleException.
      Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(definition.getData()));
      FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
      // Only the two workbook kinds below expose a title here; any other kind leaves documentTitle
      // unchanged.
      if (workbook instanceof HSSFWorkbook) {
        HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
        SummaryInformation summary = hssfWorkbook.getSummaryInformation();
        if (summary != null) {
          documentTitle = summary.getTitle();
        }
      } else if (workbook instanceof XSSFWorkbook) {
        XSSFWorkbook xssfWorkbook = (XSSFWorkbook) workbook;
        POIXMLProperties props = xssfWorkbook.getProperties();
        if (props != null) {
        POIXMLProperties.CoreProperties coreProps = props.getCoreProperties();
        if (coreProps != null) {
          documentTitle = coreProps.getTitle();
        }
      }
      }
      // Every emitted cell shares this style class and the single-placeholder format pattern.
      ClassElement defaultClassElement = new ClassElement();
      defaultClassElement.setName("tbl-body");
      String defaultFormat = "{0}";
      // Counts emitted rows from 1 and keeps counting from one worksheet into the next.
      int rowNum = 0;
      DataFormatter df = new DataFormatter();
      ContainerParameter container = new ContainerParameter();
      // The container is opened even when no worksheet is imported, so the handler always gets a
      // start/end container pair.
      dataHandler.startContainer(container);
      if (hasData && worksheetList != null) {
        dataHandler.startData(def);
        for (BeanImportWorksheet worksheet : worksheetList) {
          if (worksheet.isImportWorksheet() && worksheet.getColumnList() != null) {
            // A configured sheet that is absent from the workbook produces no rows, though its
            // columns remain in the metadata.
            Sheet sheet = workbook.getSheet(worksheet.getName());
            if (sheet != null) {
              int endRow = worksheet.getEndRow();
              // -1 means read to the last row; otherwise the limit is clamped, so endRow 500 on a
              // sheet whose last row index is 120 stops at 120.
              if (endRow == -1) {
                endRow = sheet.getLastRowNum();
              } else {
                endRow = Math.min(endRow, sheet.getLastRowNum());
              }
              // Merging
              List<CellRangeAddress> ranges = new ArrayList<CellRangeAddress>();
              for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
                ranges.add(sheet.getMergedRegion(i));
              }
              // First title
              int firstRow = worksheet.getStartRow();
              // With a title row, startRow 0 means reading begins at row 1.
              if (worksheet.isFirstRowTitle()) {
                firstRow += 1;
              }
              for (int r = firstRow; r <= endRow; r++) {
                Row row = sheet.getRow(r);
                // Physically absent rows emit nothing and do not advance rowNum.
                if (row != null) {
                  rowNum++;
                  RowParameter rp = new RowParameter();
                  List<RowCell> colList = rp.getCells();
                  for (int c = worksheet.getStartCol();
                      c <= worksheet.getEndCol(); c++) {
                    BeanImportColumn column = worksheet.getColumnList().get(c - worksheet.getStartCol());
                    // The loop position fixes the output order, while the column's own index
                    // selects which sheet column is read.
                    int col = column.getColumnIndex();
                    Cell cell = null;
                    // If (r, col) lies inside a merged region, the region's top-left cell is used,
                    // so with A1:B3 merged, reading B2 yields A1. If that top row is absent, the
                    // loop moves on and the plain cell is used.
                    for (CellRangeAddress range : ranges) {
                      if (col >= range.getFirstColumn() && col <= range.getLastColumn() && r >= range.getFirstRow() && r <= range.getLastRow()) {
                        Row rr = r == range.getFirstRow() ? row : sheet.getRow(range.getFirstRow());
                        if (rr != null) {
                          cell = rr.getCell(range.getFirstColumn());
                          break;
                        }
                      }
                    }
                    if (cell == null) {
                      cell = row.getCell(col);
                    }
                    Object o = null;
                    if (cell != null) {
                      // evaluateInCell replaces a formula with its result. If evaluation fails,
                      // the cell is treated as empty.
                      try {                      
                        evaluator.evaluateInCell(cell);
                      } catch (Exception e) {
                        cell = null;
                      }
                    }                    
                    if (cell != null) {
                      // Blank, error and other cell types leave o null.
                      switch (cell.getCellType()) {
                      case Cell.CELL_TYPE_STRING:
                        o = new ValueString(cell.getRichStringCellValue().getString());
                        break;
                      case Cell.CELL_TYPE_NUMERIC:
                        if (DateUtil.isCellDateFormatted(cell)) {
                          o = new ValueDateTime(cell.getDateCellValue().getTime());
                        } else {
                          o = new ValueBigDecimal(BigDecimal.valueOf(cell.getNumericCellValue()));
                        }
                        break;
                      case Cell.CELL_TYPE_BOOLEAN:
                        o = cell.getBooleanCellValue() ? ValueBoolean.TRUE
                            : ValueBoolean.FALSE;
                        break;
                      }
                    }
                    // A missing value becomes the null variant that matches the column type: date,
                    // then numeric, then string.
                    if (o == null) {
                      if (DataType.isDate(column.getDatatype())) {
                        o = ValueNull.DATETIME;
                      } else
                        if (DataType.isNumeric(column.getDatatype())) {
                          o = ValueNull.BIG_DECIMAL;
                        } else {
                          o = ValueNull.STRING;
                        }
                    } else {
                      // Date columns accept only dates and numeric columns only decimals; anything
                      // else becomes the typed null. A text column formats any non-string value as
                      // Excel displays it, so a numeric 3.5 becomes "3.5".
                      if (DataType.isDate(column.getDatatype())) {
                        if (!(o instanceof ValueDateTime)) {
                          o = ValueNull.DATETIME;
                        }
                      } else
                        if (DataType.isNumeric(column.getDatatype())) {
                          if (!(o instanceof ValueBigDecimal)) {
                            o = ValueNull.BIG_DECIMAL;
                          }
                        } else {
                          if (!(o instanceof ValueString)) {
                            o = new ValueString(df.formatCellValue(cell));
                          }
                        }
                    }
                    colList.add(new RowCell((Value) o, defaultClassElement,
                        defaultFormat));
                  }
                  // The row number is set after the cells are filled. Rows with no cell in a
                  // configured column still count.
                  rp.setRowNumber(rowNum);
                  // Each row is started and ended at once with the same object; rows carry no
                  // nested events.
                  dataHandler.startRow(rp);
                  dataHandler.endRow(rp);
                }
              }
            }
          }
        }
        dataHandler.endData(def);
      }
      container.setIgnoredData(false);
      dataHandler.endContainer(container);
    } catch (Exception e) {
      this.handleException(e);
    }
  }

  /**
   * Only meaningful after read() has run.
   */
  public String getTableDescription() {
    return tableDescription;
  }

  /**
   * Null when the workbook has no title property or read() has not run.
   */
  public String getDocumentTitle() {
    return documentTitle;
  }

}
