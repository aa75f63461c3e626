/*
 * Analyzes spreadsheet uploads and runs their import into a database table, returning the result
 * as an ImportResponse. create picks one of three paths from the request's action: analyze bytes
 * sent with the request, analyze a file read from a server folder, or execute a prepared
 * definition. Both analysis paths end in getAnalyzedFile. It loads the bytes with Apache POI and
 * reuses worksheets the definition already describes, working out the layout of the rest. It then
 * fills default import settings when no table is set and attaches every selected cell as text.
 * Execution renames the columns, resolves the world and JDBC driver, and pushes the definition
 * through a SAX reader, filter and transformer into a TableHandler. It may then save a dataset
 * that describes the fields written.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.dao.JdbcDriverDao;
import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.data.transformation.ExcelDataReader;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListListener;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.persistence.DataSourceConfiguration;
import com.jallavex.dashboard.task.JallavexErrorListener;
import com.jallavex.dashboard.task.QueryReader;
import com.jallavex.dashboard.task.RenameFilter;
import com.jallavex.dashboard.task.TableHandler;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.util.xml.JallavexErrorHandler;
import com.jallavex.dashboard.util.xml.JallavexResolver;
import com.jallavex.dashboard.value.ImportRequest;
import com.jallavex.dashboard.value.ImportResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanImportColumn;
import com.jallavex.dashboard.value.data.BeanImportDefinition;
import com.jallavex.dashboard.value.data.BeanImportWorksheet;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.FieldMetaData;
import com.jallavex.dashboard.value.util.IPoolDBInfo;
import com.jallavex.jdbc.msexcel.ExcelSheet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Has no fields, so each call works only on its arguments and the objects they reach.
 */
public class ImportResponseFactory extends ResponseFactory {

  /**
   * The request is cast to ImportRequest, so any other Request type fails with a
   * ClassCastException. An action outside the three handled cases returns null.
   */
  @Override
  public Response create(Request request, ExpressionEvaluationData session, DaoFactory daoFactory)
    throws DashboardException {
    ImportRequest value = (ImportRequest) request;
    switch (value.getAction()) {
      case ANALYZE_SERVER_FILE:
        return (getAnalyzedServerFile(daoFactory, value, session));
      case ANALYZE_UPLOADED_FILE:
        // The request's definition must be non-null here, because getAnalyzedFile reads its table
        // before anything else.
        return (getAnalyzedFile(daoFactory, value.getFileName(), value.getData(), value.getDefinition(), session));
      case EXECUTE:
        return getExecute(daoFactory, session, value);
      default:
        return null;
    }
  }

  /**
   * Parses the bytes into a workbook and builds the sheet list, merging in sheets the definition
   * already describes. It stamps the session's entity and the file name onto the definition, then
   * fills each sheet's data rows. The same definition object, now changed, is returned inside the
   * response.
   */
  private ImportResponse getAnalyzedFile(DaoFactory daoFactory, String fileName, byte[] b,
                                         BeanImportDefinition definition, ExpressionEvaluationData session)
    throws DashboardException {
    ByteArrayInputStream bais = null;
    try {
      bais = new ByteArrayInputStream(b);
      // Load the workbook
      Workbook workbook = getWorkbook(bais, session.getLocale());
      // Retrieve the worksheet list and some useful data
      List<BeanImportWorksheet> sheetList = getSheetList(workbook, getSheetMap(definition));
      //
      // Create the import definition
      //
      if (definition.getTable() == null) {
        // With no target table, the definition becomes a fresh full copy into a new table named by
        // getGUID, with a data dictionary. Insert type 5 and batch and commit type 1 are also the
        // values getExecute assumes when these are null.
        definition.setBatchType(1);
        definition.setCommitType(1);
        definition.setInsertType(5);
        definition.setImportType(BeanImportDefinition.ImportType.CARBON_COPY);
        definition.setCreateTable(true);
        definition.setTable(getGUID());
        definition.setCreateDataDictionary(true);
      }
      definition.setOwnerEntOID(session.getEntityOid());
      definition.setOwnerEntityName(session.getEntityName());
      // Names longer than 30 characters keep only their first 30, so a 42-character name is cut to
      // 30. A null name is stored as null.
      if (fileName != null && fileName.length() > 30) {
        fileName = fileName.substring(0, 30);
      }
      definition.setFileName(fileName);
      definition.setWorksheetList(sheetList);
      // The whole original byte array stays on the definition and travels back in the response.
      definition.setData(b);
      // Add data list
      updateData(workbook, definition.getWorksheetList());
      //
      // Provide answer
      //
      ImportResponse response = new ImportResponse();
      response.setDefinition(definition);
      return response;
    } catch (DashboardException de) {
      throw de;
    } catch (Exception e) {
      // Any non-dashboard exception, including POI parse failures not caught in getWorkbook, is
      // converted through the inherited getException.
      throw getException(e);
    } finally {
      // A failure while closing is swallowed so it cannot replace the response or the exception
      // already under way.
      try {
        if (bais != null) {
          bais.close();
        }
      } catch (Exception e) {
      }
    }
  }




  /**
   * Builds a table name from the letter t and the current time in milliseconds in lowercase hex; a
   * clock value of 255 gives "tff". Two calls in the same millisecond give the same name.
   */
  private String getGUID() {
    // Table name
    StringBuilder strTemp = new StringBuilder("t");
    // Current time in hexadecimal
    strTemp.append(Long.toHexString(System.currentTimeMillis()));
    return (strTemp.toString());
  }

  /**
   * The request's file name must have the form folder/path. The folder part names a stored folder
   * definition and the rest locates the file inside it.
   */
  private ImportResponse getAnalyzedServerFile(DaoFactory daoFactory, ImportRequest value, ExpressionEvaluationData session) throws DashboardException {
    try {
      // Retrieve the folder and file name
      String fullFileName = value.getFileName();
      // Splits at the first slash only. For "reports/north/q1.xlsx" the folder is "reports" and
      // the file part is "/north/q1.xlsx", keeping its leading slash.
      int pos = fullFileName == null ? (-1) : fullFileName.indexOf("/");
      // A null name or one without any slash is reported as fileNotFound, the same error used for
      // parent-directory segments.
      if (fullFileName == null || pos == (-1)) {
        throw (ExceptionHelper.getInstance(session.getLocale()).createDashboardException("fileNotFound", null, null));
      }
      String folderName = fullFileName.substring(0, pos);
      String fileName = fullFileName.substring(pos);
      // Any path segment equal to ".." after trimming is rejected, so "/../x.xls" never reaches
      // FileHelper.
      if (hasParentSegment(fileName)) {
        throw (ExceptionHelper.getInstance(session.getLocale()).createDashboardException("fileNotFound", null, null));
      }
      // Retrieve the folder
      FolderDao folderDao = daoFactory.getFolderDao();
      BeanFile folder = (BeanFile) folderDao.getDefinition(folderName);
      // Access to the file
      FileHelper fileHelper = FileHelper.getInstance(folder, fileName);
      // FileHelper turns the folder definition and relative name into a File for this session.
      File file = fileHelper.getFile(session);
      // Loading the file into memory
      byte[] b = null;
      FileInputStream fis = new FileInputStream(file);
      try {
        // The buffer is sized from the file length cast to int, so the whole file is held in
        // memory at once.
        b = new byte[(int) file.length()];
        fis.read(b);
      } finally {
        fis.close();
      }
      // The full original name, folder included, is handed on and later cut to 30 characters.
      return (getAnalyzedFile(daoFactory, value.getFileName(), b, value.getDefinition(), session));
    } catch (DashboardException de) {
      throw de;
    } catch (Exception e) {
      throw getException(e);
    }
  }

  /**
   * Splits on both forward and back slashes, so "a\ ..\b" yields "a", " ..", "b" and the trimmed "
   * .." matches. Empty segments from a leading slash are never equal to ".." and are ignored.
   */
  private static boolean hasParentSegment(String fileName) {
    for (String part : fileName.split("[/\\\\]")) {
      if ("..".equals(part.trim())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Indexes the definition's worksheets by name. A null definition or null list gives an empty
   * map, and for duplicate names the last sheet wins.
   */
  private Map<String, BeanImportWorksheet> getSheetMap(BeanImportDefinition definition) {
    Map<String, BeanImportWorksheet> sheetMap = new HashMap<String, BeanImportWorksheet>();
    if (definition != null) {
      List<BeanImportWorksheet> sheetList = definition.getWorksheetList();
      if (sheetList != null) {
        for (BeanImportWorksheet sheet : sheetList) {
          sheetMap.put(sheet.getName(), sheet);
        }
      }
    }
    return (sheetMap);
  }

  /**
   * WorkbookFactory detects the file format from the stream. IllegalArgumentException and
   * InvalidFormatException both become the localized "invalidExcelFile" error with the cause
   * attached.
   */
  private Workbook getWorkbook(InputStream is, Locale locale) throws DashboardException {
    try {
      return WorkbookFactory.create(is);
    } catch (IllegalArgumentException e) {
      throw (ExceptionHelper.getInstance(locale).createDashboardException("invalidExcelFile", null, e));
    } catch (InvalidFormatException ife) {
      throw (ExceptionHelper.getInstance(locale).createDashboardException("invalidExcelFile", null, ife));
    } catch (Exception e) {
      throw getException(e);
    }
  }

  /**
   * Goes through every sheet in workbook order. A sheet whose name is already in the map reuses
   * that entry unchanged; any other sheet is analyzed by ExcelSheet to get its bounds, title flag
   * and column types. A sheet that is neither found nor analyzed is left out of the result.
   */
  private List<BeanImportWorksheet> getSheetList(Workbook workbook, Map<String, BeanImportWorksheet> sheetMap)
    throws DashboardException {
    List<BeanImportWorksheet> sheetList = new ArrayList<BeanImportWorksheet>();
    try {
      FormulaEvaluator formulaEvaluator = workbook.getCreationHelper().createFormulaEvaluator();
      for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
        // Retrieve the worksheet
        Sheet sheet = workbook.getSheetAt(i);
        String sn = workbook.getSheetName(i);
        // Using existing definition
        BeanImportWorksheet s = (sn == null || sheetMap == null ? null : sheetMap.get(sn));
        //
        // Retrieve the worksheet means from scratch
        //
        if (s == null && sheet != null) {
          // Create an Excel analyzer
          ExcelSheet excelSheet = new ExcelSheet.Builder(formulaEvaluator, sheet, (-1)).build();
          if (excelSheet != null) {
            // Create the worksheet definition
            s = new BeanImportWorksheet();
            s.setName(sn);
            s.setFirstRowTitle(excelSheet.isFirstRowTitle());
            s.setStartRow(excelSheet.getFirstRow());
            s.setStartCol(excelSheet.getFirstCol());
            s.setEndRow(excelSheet.getLastRow());
            s.setEndCol(excelSheet.getLastCol());
            // The offsets copy the first data column and row, the same values as startCol and
            // startRow.
            s.setOffsetX(excelSheet.getFirstCol());
            s.setOffsetY(excelSheet.getFirstRow());
            // List of columns
            List<BeanImportColumn> columnList = new ArrayList<BeanImportColumn>();
            int nbCols = excelSheet.getNbCols();
            String[] cols = excelSheet.getCols();
            for (int c = 0; c < nbCols; c++) {
              // Retrieve the column
              BeanImportColumn column = new BeanImportColumn();
              // Column indexes are absolute sheet positions. With a first column of 2, the column
              // at c = 0 gets index 2, which updateData later uses to read cells.
              column.setColumnIndex(excelSheet.getFirstCol() + c);
              column.setDatatype(DataType.valueOf(excelSheet.getDataType(c)));
              column.setName(cols[c]);
              column.setFieldPrecision(excelSheet.getPrecision(c));
              column.setFieldScale(excelSheet.getScale(c));
              column.setFieldSize(excelSheet.getSize(c));
              columnList.add(column);
            }
            s.setColumnList(columnList);
          }
        }
        // Save worksheet
        if (s != null) {
          sheetList.add(s);
        }
      }
      // Only the first listed sheet is marked for import. Flags already set on reused entries are
      // never cleared, and an empty list stays empty.
      if (!sheetList.isEmpty()) {
        sheetList.get(0).setImportWorksheet(true);
      }
      return (sheetList);
    } catch (Exception e) {
      throw getException(e);
    }
  }

  /**
   * For each worksheet it reads rows startRow through endRow inclusive at the columns' absolute
   * indexes. Each cell becomes a string, with "" for missing, blank, error or failed cells. The
   * rows are stored as the sheet's data list, so a sheet spanning rows 1 to 3 with two columns
   * gets three lists of two strings.
   */
  private void updateData(Workbook workbook, List<BeanImportWorksheet> sheetList) {
    FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
    for (BeanImportWorksheet s : sheetList) {
      // Data Table
      List<List<String>> data = new ArrayList<List<String>>();
      // Retrieve the worksheet
      Sheet sheet = workbook.getSheet(s.getName());
      if (sheet == null) {
        break;
      }
      // Create list of columns
      int[] cols = new int[s.getColumnList().size()];
      for (int c = 0; c < s.getColumnList().size(); c++) {
        BeanImportColumn column = s.getColumnList().get(c);
        cols[c] = column.getColumnIndex();
      }
      // Browse the lines
      int startRow = s.getStartRow();
      // Collect the merged regions of the sheet
      List<CellRangeAddress> ranges = new ArrayList<CellRangeAddress>();
      // Merged regions are only collected for HSSF (.xls) and XSSF (.xlsx) sheets; any other Sheet
      // type gets an empty list.
      if (sheet instanceof HSSFSheet) {
        HSSFSheet tmp = (HSSFSheet) sheet;
        for (int i = 0; i < tmp.getNumMergedRegions(); i++) {
          ranges.add(tmp.getMergedRegion(i));
        }
      } else if (sheet instanceof XSSFSheet) {
        XSSFSheet tmp = (XSSFSheet) sheet;
        for (int i = 0; i < tmp.getNumMergedRegions(); i++) {
          ranges.add(tmp.getMergedRegion(i));
        }
      }
      // Use the default data formatter
      DataFormatter df = new DataFormatter();
      // A row absent from the sheet still adds a row of "" values, except where a merged region
      // supplies a value, so row positions stay aligned with startRow.
      for (int r = startRow; r <= s.getEndRow(); r++) {
        // Cells table
        List<String> dr = new ArrayList<String>();
        // Retrieve the line
        Row row = sheet.getRow(r);
        //
        // Retrieve data
        //
        for (int col : cols) {
          Cell cell = null;
          // Merged cell: use the top-left cell of the region
          for (CellRangeAddress range : ranges) {
            if (col < range.getFirstColumn() || col > range.getLastColumn()
              || r < range.getFirstRow() || r > range.getLastRow()) {
              continue;
            }
            // The current row object is reused when it is the region's first row, saving a second
            // lookup.
            Row rr = (r == range.getFirstRow() ? row : sheet.getRow(range.getFirstRow()));
            if (rr != null) {
              cell = rr.getCell(range.getFirstColumn());
              break;
            }
          }
          // Possibly formula
          if (cell == null && row != null) {
            cell = row.getCell(col);
            if (cell != null) {
              try {
                evaluator.evaluateInCell(cell);
              } catch (Exception e) {
                cell = null;
              }
            }
          }
          // Retrieve the value of the cell
          String value = null;
          if (cell != null) {
            // Cell types not listed here, such as blank or error, leave the value null and become
            // "".
            switch (cell.getCellType()) {
              case Cell.CELL_TYPE_NUMERIC:
                // Date-formatted numbers use Date.toString, whose text follows the JVM's default
                // time zone rather than the cell's display format.
                if (DateUtil.isCellDateFormatted(cell)) {
                  value = cell.getDateCellValue().toString(); // Date as text
                } else if ("@".equals(cell.getCellStyle().getDataFormatString())) {
                  // Format as string
                  value = df.formatCellValue(cell);
                } else {
                  // Convert the value to string as numeric
                  value = BigDecimal.valueOf(cell.getNumericCellValue()).toPlainString();
                }
                break;
              case Cell.CELL_TYPE_STRING:
                value = cell.getRichStringCellValue().getString();
                break;
              case Cell.CELL_TYPE_BOOLEAN:
                value = Boolean.valueOf(cell.getBooleanCellValue()).toString();
                break;
            }
          }
          if (value == null) {
            value = "";
          }
          // Add the value in the list
          dr.add(value);
        }
        // Next line to fill
        data.add(dr);
      }
      s.setDataList(data);
    }
  }

  /**
   * Names the columns of the selected sheets, resolves the target database from the world
   * definition, and writes the data through a SAX pipeline into TableHandler. When asked, it then
   * records the written fields as a new dataset. Messages produced while writing are returned with
   * the definition.
   */
  private ImportResponse getExecute(DaoFactory daoFactory, ExpressionEvaluationData session, ImportRequest value) throws DashboardException {
    try {
      BeanImportDefinition definition = value.getDefinition();
      List<ExecutionMessage> messageList = new ArrayList<ExecutionMessage>();
      // Browse the worksheets
      for (BeanImportWorksheet s : definition.getWorksheetList()) {
        // Import of worksheets
        if (s.isImportWorksheet() && s.getColumnList() != null && s.getDataList() != null) {
          // Use the title line as the name of the fields
          if (s.isFirstRowTitle()) {
            // The first data row supplies the names by position: the column at list position 0
            // takes the row's first value, and so on.
            List<String> row = s.getDataList().get(0);
            for (BeanImportColumn c : s.getColumnList()) {
              c.setName(row.get(s.getColumnList().indexOf(c)));
            }
          }
          // Assign default names
          else {
            for (BeanImportColumn c : s.getColumnList()) {
              // Without a title row, each name is "Col" plus the absolute column index, so index 3
              // becomes "Col3".
              c.setName(new StringBuffer("Col").append(c.getColumnIndex()).toString());
            }
          }
        }
      }
      // Retrieve the world, the driver and the database helper
      WorldDao worldDao = daoFactory.getWorldDao();
      // The world is looked up by the definition's world name, and its driver OID then selects the
      // JDBC driver definition.
      BeanWorldDefinition world = (BeanWorldDefinition) worldDao.getDefinition(definition.getWorldName());
      JdbcDriverDao jdbcDriverDao = daoFactory.getJdbcDriverDao();
      BeanJDBCDriverDefinition driver = (BeanJDBCDriverDefinition) jdbcDriverDao.getDefinition(world.getDriverOID());
      WorldHelper worldHelper = WorldHelper.getInstance(world, driver, session);
      // Retrieve the definition of the pool and the identifier quote string
      IPoolDBInfo dbInfo = worldHelper.getPoolDbInfo();
      // Null settings fall back to insert 5, delete 1, batch 1 and commit 1, with 0 for both line
      // counts.
      int insertType = definition.getInsertType() == null ? 5 : definition.getInsertType().intValue();
      int deleteType = definition.getDeleteType() == null ? 1 : definition.getDeleteType().intValue();
      int batchType = definition.getBatchType() == null ? 1 : definition.getBatchType().intValue();
      String identifierQuoteString = worldHelper.getIdentifierQuoteString();
      int batchNbLines = definition.getBatchNbLines() == null ? 0 : definition.getBatchNbLines().intValue();
      int commitType = definition.getCommitType() == null ? 1 : definition.getCommitType().intValue();
      int commitNbLine = definition.getCommitNbLines() == null ? 0 : definition.getCommitNbLines().intValue();
      // Table, catalog and schema names are passed through the world helper before they reach the
      // table handler.
      String table = worldHelper.getTable(definition.getTable());
      String catalog = worldHelper.getCatalog(definition.getCatalog());
      String schema = worldHelper.getSchema(definition.getSchema());
      // Now create the table if necessary and filling it
      Configuration configuration = Configuration.getInstance();
      DataSourceConfiguration dsc = configuration.getDataSourceConfiguration();
      SQLTableHelper sqlTableHelper = SQLTableHelper.getInstance(dsc.getDataSource(dbInfo), identifierQuoteString);
      // TableHandler receives the SAX events and writes rows through sqlTableHelper, adding its
      // messages to messageList. The table is emptied first only for a CARBON_COPY import.
      TableHandler tableHandler = new TableHandler.Builder(sqlTableHelper, new MessageListListener(messageList))
                            .defaultTable(catalog, schema, table)
                            .type(insertType, deleteType, batchType, batchNbLines, commitType, commitNbLine)
                            .create(definition.isCreateTable(), definition.isCreatePK())
                            .empty(definition.getImportType() == BeanImportDefinition.ImportType.CARBON_COPY)
                            .build();
      // Create the transformer factory
      SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
      factory.setErrorListener(new JallavexErrorListener());
      // Construction de la chaine
      ExcelDataReader xlReader = new ExcelDataReader(definition);
      // Chain order: ExcelDataReader wrapped by QueryReader, then RenameFilter on top. The filter
      // keeps the field descriptions used for the data dictionary below.
      XMLReader reader = new QueryReader(xlReader);
      // Setup parser and handler of errors
      reader.setEntityResolver(new JallavexResolver());
      reader.setErrorHandler(new JallavexErrorHandler());
      //
      // Add a filter capable of retrieving the names of the table and the description of the file
      //
      RenameFilter filter = new RenameFilter();
      filter.setParent(reader);
      // Set input
      InputSource is = new InputSource();
      SAXSource source = new SAXSource(filter, is);
      // Define the output
      Transformer transformer = factory.newTransformer();
      transformer.setErrorListener(new JallavexErrorListener());
      transformer.transform(source, new SAXResult(tableHandler));
      // Preparing the response
      ImportResponse response = new ImportResponse();
      // A dataset is built only when a data dictionary is wanted and the definition is not yet
      // linked to a query.
      if (definition.isCreateDataDictionary() && definition.getQueryOid() == null) {
        Map<String, String> fldMap = filter.getFieldMap();
        // Create the dataset
        GuidFactory guidFactory = GuidFactory.getInstance();
        Locale locale = session.getLocale();
        BeanQueryDataStructure ds = new BeanQueryDataStructure();
        // The dataset name and its description and comment keys are all fresh GUIDs from
        // GuidFactory.
        ds.setName(guidFactory.generateGUID(ds));
        ds.setDescriptionKey(guidFactory.generateGUID(ds));
        ds.getDescriptionMap().putAll(definition.getDescriptionMap());
        ds.setCommentKey(guidFactory.generateGUID(ds));
        ds.setWorldName(definition.getWorldName());
        ds.setMaxLines(-1);
        // Description of the dataset
        String dsDesc = xlReader.getDocumentTitle();
        if (dsDesc == null) {
          dsDesc = definition.getFileName();
        }
        if (dsDesc == null) {
          dsDesc = definition.getName();
        }
        // Stored under the session locale after putAll, so it replaces any copied description for
        // that locale.
        ds.getDescriptionMap().put(locale, dsDesc);
        // Create the table structure
        BeanQueryDataStructureTable dsTable = new BeanQueryDataStructureTable();
        // Uses the definition's table name as given, not the name resolved by the world helper for
        // writing.
        dsTable.setName(definition.getTable());
        dsTable.setDescriptionKey(guidFactory.generateGUID(dsTable));
        dsTable.getDescriptionMap().putAll(definition.getDescriptionMap());
        dsTable.setCatalog(definition.getCatalog());
        dsTable.setSchema(definition.getSchema());
        dsTable.setId(1);
        dsTable.setUpdatable(true);
        dsTable.setInsertable(true);
        dsTable.setDeletable(true);
        // Description of the table
        String desc = xlReader.getTableDescription();
        if (desc == null) {
          desc = dsTable.getName();
        }
        dsTable.getDescriptionMap().put(locale, desc);
        // Created the list of fields
        List<BeanQueryDataStructureTableField> fieldList = dsTable.getTableFieldList();
        // tableHandler's field list is filled during transform, so this loop depends on running
        // after it.
        for (FieldMetaData fmd : tableHandler.getFieldList()) {
          BeanQueryDataStructureTableField field = new BeanQueryDataStructureTableField();
          field.setActive(true);
          field.setName(fmd.getName());
          field.setDescriptionKey(guidFactory.generateGUID(field));
          field.setDataType(fmd.getDataType());
          // Character types store their size, and numeric types store precision as size and scale
          // as digits. Other types leave both unset.
          if (DataType.isChar(fmd.getDataType())) {
            field.setSize(fmd.getFieldSize());
          } else if (DataType.isNumeric(fmd.getDataType())) {
            field.setSize(fmd.getFieldPrecision());
            field.setDigits(fmd.getFieldScale());
          }
          field.setNullable(fmd.isNullable());
          field.setAutoincrement(fmd.isAutoIncrement());
          field.setId(fmd.getObjectID());
          field.setSqlField(fmd.getName());
          // Indicator or attribute?
          if (DataType.isNumeric(field.getDataType())) {
            field.setFieldGroupName("Metric");
          } else if (DataType.isDate(field.getDataType())) {
            field.setFieldGroupName("TimeAxis");
          } else {
            field.setFieldGroupName("Attribut");
          }
          // Retrieve the description name
          String description = fldMap.get(field.getName().toLowerCase());
          if (description == null) {
            description = field.getName();
          }
          field.getDescriptionMap().put(locale, description);
          field.setInsertable(true);
          field.setUpdatable(true);
          // Next field
          fieldList.add(field);
        }
        ds.setTableFact(dsTable);
        ds.setOwnerEntityName(session.getEntityName());
        ds.setCreationDate(new Date());
        ds.setOwner(session.getUserName());
        // Save the dataset for the project
        QueryHelper.getInstance(daoFactory).save(ds, session, true);
        // Modification to save the import definition
        definition.setQueryName(ds.getName());
      }
      // Provide the response
      response.setDefinition(definition);
      // The messages collected by MessageListListener during the transform go back to the caller.
      response.setExecutionMessages(messageList);
      return (response);
    } catch (DashboardException de) {
      throw de;
    } catch (Exception e) {
      throw getException(e);
    }
  }

}
