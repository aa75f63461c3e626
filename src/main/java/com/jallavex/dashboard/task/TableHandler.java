/*
 * Loads an XML table export into a database table as a SAX handler. Elements inside the definition
 * block collect per-column metadata and primary-key names. When the definition block closes, the
 * handler checks or creates the target table, may add a primary key and empty the table, and
 * builds a column map that skips ignored fields. It then starts an execution chain chosen by init.
 * Each record's field texts are gathered into values, projected through cols and handed to
 * tableExecution.insert, and endDocument closes the chain and reports the counts. Failures are
 * reported to the chain through tableExecution.error before a SAXException ends the parse.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.helper.FieldMetaDataHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.task.execution.TableExecutionAutoCommit;
import com.jallavex.dashboard.task.execution.TableExecutionBatchInsert;
import com.jallavex.dashboard.task.execution.TableExecutionBatchReplace;
import com.jallavex.dashboard.task.execution.TableExecutionBatchUpdate;
import com.jallavex.dashboard.task.execution.TableExecutionCommit;
import com.jallavex.dashboard.task.execution.TableExecutionDataSource;
import com.jallavex.dashboard.task.execution.TableExecutionDirectInsert;
import com.jallavex.dashboard.task.execution.TableExecutionDirectReplace;
import com.jallavex.dashboard.task.execution.TableExecutionDirectUpdate;
import com.jallavex.dashboard.task.execution.TableExecutionRoot;
import com.jallavex.dashboard.task.execution.TableExecutionUpdateInsert;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLKey;
import com.jallavex.dashboard.util.sql.SQLKeyType;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExecutionMessageI18n;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class TableHandler
  extends DefaultHandler
{
  /**
   * Text collected by characters since the most recent start tag; it is set to null at every
   * startElement, so null means the current element had no text at all.
   */
  private StringBuffer textBuffer;
  /**
   * One slot per column of the target table, indexed by col minus one; allocated at the end of the
   * definition and cleared at each record start.
   */
  private String[] values;
  /**
   * Field metadata keyed by the 1-based col number of each fielddefinition; it is read only when
   * the table has to be created.
   */
  private Map<Integer, FieldMetaData> fields;
  /**
   * Column count declared by the table element's nbcols attribute; it must equal the target
   * table's field count.
   */
  private int nbCols;
  /**
   * True between the start and end of the definition element; endElement handles field and record
   * tags only while it is false.
   */
  private boolean definition;
  private int insertedLines;
  private int updatedLines;
  private int ignoredLines;
  private final boolean emptyTable;
  private final boolean createTable;
  /**
   * 1-based column of the field element being read; it is 0 when col is missing or non-numeric,
   * and the field's text is then dropped.
   */
  private int fieldNum;
  private Locator locator;
  /**
   * Counts parser warnings; any non-zero count turns the end of the table element into a
   * WarningException.
   */
  private int nbWarning;
  /**
   * In init, 4 selects replace, 1 selects update-then-insert, and every other value selects plain
   * insert.
   */
  private final int insertType;
  private final int deleteType;
  /**
   * In init, 2 or 3 selects batched statements and any other value selects direct ones.
   */
  private final int batchType;
  private final int batchNbLine;
  /**
   * In init, 2 or 3 wraps the data source in TableExecutionCommit and any other value uses
   * TableExecutionAutoCommit.
   */
  private final int commitType;
  private final int commitNbLine;
  private final String catalog;
  private final String schema;
  private final boolean createPrimaryKey;
  private final MessageListener messageListener;
  private final SQLTableHelper sqlTableHelper;
  /**
   * Target table; its name comes from the builder, or from the table element when the builder gave
   * none, and createTable may replace the object.
   */
  private SQLTable sqlTable;
  /**
   * Filled from the primarykey and pkfield elements, then created at the end of the definition if
   * requested.
   */
  private SQLKey primaryKey;
  /**
   * Same table as sqlTable but holding only non-ignored fields, copied with objectID set to their
   * 1-based table position; the execution chain writes through it.
   */
  private SQLTable updateSqlTable;
  /**
   * Null until the definition ends, and reset to null after end() or after an error is reported,
   * so the chain is closed or failed only once.
   */
  private TableExecutionRoot tableExecution;
  /**
   * Col numbers whose fielddefinition carries ignore="1"; cleared once cols has been built.
   */
  private Set<Integer> ignoreSet = new HashSet();
  /**
   * Maps each field of updateSqlTable to its index in values; with four columns and col 2 ignored
   * it holds {0, 2, 3}.
   */
  private int[] cols;
  /**
   * When set, VARCHAR sizes from the definition are tripled before the table is created.
   */
  private final boolean mbcs;

  /**
   * Collects the loader options. By default it creates the table and the primary key and does not
   * empty the table. The default insertType 5 reaches init's plain-insert case, and batchType 1
   * and commitType 1 select direct statements with auto-commit.
   */
  public static class Builder
  {
    private final SQLTableHelper sqlTableHelper;
    private final MessageListener messageListener;
    private String catalog;
    private String schema;
    private String defaultTable;
    private boolean emptyTable = false;
    private boolean createTable = true;
    private boolean createPrimaryKey = true;
    private int insertType = 5;
    private int deleteType = 1;
    private int batchType = 1;
    private int batchNbLines = -1;
    private int commitType = 1;
    private int commitNbLine = -1;
    private boolean mbcs = false;

    public Builder(SQLTableHelper sqlTableHelper, MessageListener messageListener)
    {
      this.sqlTableHelper = sqlTableHelper;
      this.messageListener = messageListener;
    }

    public Builder defaultTable(String catalog, String schema, String defaultTable)
    {
      this.catalog = catalog;
      this.schema = schema;
      this.defaultTable = defaultTable;
      return this;
    }

    public Builder create(boolean createTable, boolean createPrimaryKey)
    {
      this.createTable = createTable;
      this.createPrimaryKey = createPrimaryKey;
      return this;
    }

    public Builder empty(boolean emptyTable)
    {
      this.emptyTable = emptyTable;
      return this;
    }

    /**
     * A batchType of 2 forces the batch row count to -1 and a commitType of 2 forces the commit
     * row count to -1; other types keep the counts passed in.
     */
    public Builder type(int insertType, int deleteType, int batchType, int batchNbLines, int commitType, int commitNbLine)
    {
      this.insertType = insertType;
      this.deleteType = deleteType;
      this.batchType = batchType;
      if (batchType == 2) {
        this.batchNbLines = -1;
      } else {
        this.batchNbLines = batchNbLines;
      }
      this.commitType = commitType;
      if (commitType == 2) {
        this.commitNbLine = -1;
      } else {
        this.commitNbLine = commitNbLine;
      }
      return this;
    }

    public Builder mbcs(boolean mbcs)
    {
      this.mbcs = mbcs;
      return this;
    }

    /**
     * If defaultTable was never set, the table name is taken later from the table element's name
     * attribute.
     */
    public TableHandler build()
    {
      return new TableHandler(this.sqlTableHelper, this.messageListener, this.defaultTable, this.emptyTable, this.createTable, this.insertType, this.deleteType, this.catalog, this.schema, this.createPrimaryKey, this.batchType, this.batchNbLines, this.commitType, this.commitNbLine, this.mbcs);
    }
  }

  private static final Logger log = LogManager.getLogger(TableHandler.class);
  private static final String ELT_TABLE = "table";
  private static final String ELT_RECORD = "record";
  private static final String ELT_DEFINITION = "definition";
  private static final String ELT_FIELDDEFINITION = "fielddefinition";
  private static final String ELT_FIELD = "field";
  private static final String ATT_COL = "col";
  private static final String ATT_NBCOLS = "nbcols";
  private static final String ATT_NAME = "name";
  private static final String ATT_DESCRIPTION = "description";
  private static final String ATT_DATATYPE = "datatype";
  private static final String ATT_FIELDSIZE = "fieldsize";
  private static final String ATT_FIELDPRECISION = "fieldprecision";
  private static final String ATT_FIELDSCALE = "fieldscale";

  private TableHandler(SQLTableHelper sqlTableHelper, MessageListener messageListener, String defaultTable, boolean emptyTable, boolean createTable, int insertType, int deleteType, String catalog, String schema, boolean createPrimaryKey, int batchType, int batchNbLines, int commitType, int commitNbLine, boolean mbcs)
  {
    this.sqlTableHelper = sqlTableHelper;
    this.messageListener = messageListener;
    this.definition = true;
    this.emptyTable = emptyTable;
    this.createTable = createTable;
    this.definition = false;
    this.insertedLines = 0;
    this.updatedLines = 0;
    this.ignoredLines = 0;
    this.nbWarning = 0;
    this.insertType = insertType;
    this.deleteType = deleteType;
    this.catalog = catalog;
    this.schema = schema;
    this.createPrimaryKey = createPrimaryKey;
    this.sqlTable = new SQLTable(this.catalog, this.schema, defaultTable);
    this.primaryKey = new SQLKey();
    this.primaryKey.setType(SQLKeyType.PRIMARY_KEY);
    this.batchType = batchType;
    this.batchNbLine = batchNbLines;
    this.commitType = commitType;
    this.commitNbLine = commitNbLine;
    this.mbcs = mbcs;
  }

  public void startDocument()
    throws SAXException
  {
    // Only the field map is recreated here; counters, flags and the primary key keep whatever
    // state the constructor or an earlier parse left.
    this.fields = new HashMap();
  }

  public void endDocument()
    throws SAXException
  {
    this.values = null;
    try
    {
      // Counts are copied only when the chain still exists; after a reported error they keep their
      // previous values, which start at 0.
      if (this.tableExecution != null)
      {
        this.tableExecution.end();
        this.insertedLines = this.tableExecution.getInsertedLines();
        this.updatedLines = this.tableExecution.getUpdatedLines();
        this.ignoredLines = this.tableExecution.getIgnoredLines();
      }
    }
    catch (Exception e)
    {
      // A SAXException from end() is passed on unchanged, while any other failure goes through
      // throwException, which also reports it to the still-set chain.
      if ((e instanceof SAXException)) {
        throw ((SAXException)e);
      }
      throwException(e.getMessage());
    }
    this.tableExecution = null;
    if (log.isDebugEnabled()) {
      log.debug("TableExecution > TableHandler > Close");
    }
    // These three messages are logged even when no table was loaded, in which case they report the
    // counts as they stand.
    addMessage(1, "taskMsg.linesInserted", this.insertedLines);
    addMessage(1, "taskMsg.linesUpdated", this.updatedLines);
    addMessage(1, "taskMsg.linesIgnored", this.ignoredLines);
  }

  public void startElement(String namespaceURI, String sName, String qName, Attributes attrs)
    throws SAXException
  {
    // Clearing the buffer here keeps text from an earlier element from being merged into the next
    // field's value.
    this.textBuffer = null;
    if (isElement(namespaceURI, sName, qName, "table"))
    {
      String tmp = getValue(attrs, namespaceURI, "nbcols");
      try
      {
        // A missing nbcols makes parseInt receive null and throw, so the parse stops with "nbcols
        // attribute missing".
        this.nbCols = Integer.parseInt(tmp);
      }
      catch (Exception e)
      {
        throwException("nbcols attribute missing");
      }
      // A table name given to the builder takes precedence over the document's name attribute.
      if (this.sqlTable.getName() == null) {
        this.sqlTable.setName(getValue(attrs, namespaceURI, "name"));
      }
    }
    else if (isElement(namespaceURI, sName, qName, "record"))
    {
      // Clearing the values means a column with no field element in this record is passed on as
      // null.
      for (int i = 0; i < this.values.length; i++) {
        this.values[i] = null;
      }
    }
    else if (isElement(namespaceURI, sName, qName, "definition"))
    {
      // Only the field map is reset; entries already in ignoreSet stay.
      this.fields.clear();
      this.definition = true;
    }
    else if (isElement(namespaceURI, sName, qName, "primarykey"))
    {
      this.primaryKey.setName(getValue(attrs, namespaceURI, "name"));
    }
    else if (isElement(namespaceURI, sName, qName, "pkfield"))
    {
      this.primaryKey.getFieldList().add(getValue(attrs, namespaceURI, "name"));
    }
    else if (isElement(namespaceURI, sName, qName, "fielddefinition"))
    {
      String name = getValue(attrs, namespaceURI, "name");
      String description = getValue(attrs, namespaceURI, "description");
      String tmp = getValue(attrs, namespaceURI, "col");
      int fieldNum;
      try
      {
        fieldNum = Integer.parseInt(tmp);
      }
      catch (Exception e)
      {
        // A missing or invalid col takes the number of fields stored so far plus one, e.g. 1 for the
        // first one.
        fieldNum = this.fields.size() + 1;
      }
      tmp = getValue(attrs, namespaceURI, "datatype");
      DataType dataType;
      try
      {
        // A missing or non-numeric datatype attribute falls back to VARCHAR.
        dataType = DataType.valueOf(Integer.parseInt(tmp));
      }
      catch (Exception e)
      {
        dataType = DataType.VARCHAR;
      }
      FieldMetaData fmd;
      if ((dataType == DataType.CHAR) || (dataType == DataType.VARCHAR))
      {
        tmp = getValue(attrs, namespaceURI, "fieldsize");
        int fieldSize;
        try
        {
          fieldSize = Integer.parseInt(tmp);
        }
        catch (Exception e)
        {
          // CHAR and VARCHAR default to size 10; with mbcs a VARCHAR of 20 becomes 60, while CHAR
          // sizes are kept.
          fieldSize = 10;
        }
        if ((dataType == DataType.VARCHAR) && (this.mbcs)) {
          fieldSize *= 3;
        }
        fmd = new FieldMetaData(0, name, description, dataType, fieldSize);
      }
      else
      {
        tmp = getValue(attrs, namespaceURI, "fieldscale");
        int fieldScale;
        try
        {
          fieldScale = Integer.parseInt(tmp);
        }
        catch (Exception e)
        {
          // Numeric-style types default to scale 2 and precision 10 when the attributes are absent
          // or non-numeric.
          fieldScale = 2;
        }
        tmp = getValue(attrs, namespaceURI, "fieldprecision");
        int fieldPrecision;
        try
        {
          fieldPrecision = Integer.parseInt(tmp);
        }
        catch (Exception e)
        {
          fieldPrecision = 10;
        }
        fmd = new FieldMetaData(0, name, description, dataType, fieldPrecision, fieldScale);
      }
      tmp = getValue(attrs, namespaceURI, "nullable");
      // Only the literal "0" marks a column as not nullable, so a missing attribute leaves it
      // nullable.
      fmd.setNullable(!"0".equals(tmp));
      // A second fielddefinition with the same col replaces the first one.
      this.fields.put(Integer.valueOf(fieldNum), fmd);
      tmp = getValue(attrs, namespaceURI, "ignore");
      if ("1".equals(tmp)) {
        this.ignoreSet.add(Integer.valueOf(fieldNum));
      }
    }
    else if (isElement(namespaceURI, sName, qName, "field"))
    {
      String tmp = getValue(attrs, namespaceURI, "col");
      try
      {
        // A missing col makes the field's text unusable, because endElement accepts only columns
        // from 1 upward.
        this.fieldNum = Integer.parseInt(tmp);
      }
      catch (Exception e)
      {
        this.fieldNum = 0;
      }
    }
  }

  public void endElement(String namespaceURI, String sName, String qName)
    throws SAXException
  {
    if (isElement(namespaceURI, sName, qName, "definition"))
    {
      // This is reached with 0 when nbcols was given as 0 or no table element came before the
      // definition.
      if (this.nbCols == 0) {
        throwException("No Column Found");
      }
      if (this.sqlTableHelper.getTableExists(this.sqlTable))
      {
        try
        {
          // For an existing table the column list is read from the database, and the document's
          // fielddefinitions are not used.
          this.sqlTableHelper.refreshFieldList(this.sqlTable);
        }
        catch (Exception e)
        {
          throwException("Error while refreshing field list (" + e.toString() + ")");
        }
        if (this.sqlTable.getFieldList().isEmpty()) {
          throwException("No Column Found");
        }
      }
      else
      {
        try
        {
          // Any failure from updateFieldName is swallowed, and table creation or the missing-table
          // error follows as usual.
          this.sqlTableHelper.updateFieldName(this.sqlTable);
        }
        catch (Exception ignored) {}
        if (this.createTable)
        {
          List<FieldMetaData> fieldList = this.sqlTable.getFieldList();
          // Columns are appended in col order 1 to nbCols, taken from the metadata gathered in
          // fields.
          for (int i = 0; i < this.nbCols; i++) {
            fieldList.add(this.fields.get(Integer.valueOf(i + 1)));
          }
          try
          {
            addMessage(1, "taskMsg.creatingTable", this.sqlTable.getName());
            // The helper returns the table object used from here on, and the SQL it ran is logged
            // as a script message.
            this.sqlTable = this.sqlTableHelper.createTable(this.sqlTable);
            addStdMessage(1, "Script:\n" + this.sqlTableHelper.getLastSQL());
          }
          catch (Exception e)
          {
            addMessage(3, "taskMsg.errCreatingTable", this.sqlTable.getName());
            throwException("Error while creating table (" + e.toString() + ")");
          }
        }
        else
        {
          addMessage(3, "taskMsg.invalidTable", this.sqlTable.getName());
          throwException("Table \"" + this.sqlTable.getName() + "\" does not exist");
        }
      }
      try
      {
        // The key is created for new and existing tables alike, unless a key with that name is
        // already present.
        if ((this.createPrimaryKey) && (!this.sqlTableHelper.isPrimaryKeyExist(this.sqlTable, this.primaryKey.getName()))) {
          this.sqlTableHelper.createPrimaryKey(this.sqlTable, this.primaryKey);
        }
      }
      catch (Exception e)
      {
        addMessage(3, "taskMsg.errCreatingScript", this.sqlTable.getName());
        throwException("Error while creating primary key:\n" + e.toString());
      }
      try
      {
        if (this.emptyTable)
        {
          addMessage(1, "taskMsg.emptyingTable", this.sqlTable.getName());
          // deleteType is passed to the helper to choose how the rows are removed.
          this.sqlTableHelper.emptyTable(this.sqlTable, this.deleteType);
        }
      }
      catch (Exception e)
      {
        addMessage(3, "taskMsg.errEmptyingTable", this.sqlTable.getName());
        throwException("Error while emptying table:\n" + e.toString());
      }
      List<FieldMetaData> fieldList = this.sqlTable.getFieldList();
      try
      {
        // The document's column count must match the table exactly; a five-column table with
        // nbcols 4 fails and reports both numbers.
        if (this.nbCols != fieldList.size())
        {
          addMessage(3, "taskMsg.invNbrOfField", new Integer[] { Integer.valueOf(fieldList.size()), Integer.valueOf(this.nbCols) });
          throwException("Invalid number of fields (table contains: " + fieldList.size() + ", data provides: " + this.nbCols);
        }
      }
      catch (SAXException e)
      {
        // The mismatch error raised above is rethrown as it is, so the generic handler below does
        // not reword it.
        throw e;
      }
      catch (Exception e)
      {
        addMessage(3, "taskMsg.errGettingFieldList");
        throwException("Error while determining field list:\n" + e.toString());
      }
      try
      {
        // One slot for each column that is not ignored.
        this.cols = new int[this.nbCols - this.ignoreSet.size()];
        int cpt = 0;
        this.updateSqlTable = new SQLTable(this.sqlTable.getCatalog(), this.sqlTable.getSchema(), this.sqlTable.getName());
        // Walks the real table's columns and keeps each position whose 1-based number is not in
        // ignoreSet.
        for (int i = 0; i < fieldList.size(); i++) {
          if (!this.ignoreSet.contains(Integer.valueOf(i + 1)))
          {
            this.cols[cpt] = i;
            cpt++;
            FieldMetaData fmd = FieldMetaDataHelper.getCopy(fieldList.get(i));
            fmd.setObjectID(i + 1);
            this.updateSqlTable.getFieldList().add(fmd);
          }
        }
        this.ignoreSet.clear();
        // init must run after updateSqlTable is complete, because every data source is built on
        // it; start() then opens the chain.
        init();
        this.tableExecution.start();
      }
      catch (Exception e)
      {
        addMessage(3, "taskMsg.preparingStatement");
        throwException("Error while preparing statement: " + e.toString());
      }
      // values covers every table column, including ignored ones, so field col numbers index it
      // directly.
      this.values = new String[fieldList.size()];
      this.definition = false;
    }
    // Also runs for the closing definition tag itself, where none of the branches below match.
    if (!this.definition)
    {
      List<FieldMetaData> updateFieldList = this.updateSqlTable.getFieldList();
      if (isElement(namespaceURI, sName, qName, "field"))
      {
        // Text is stored untrimmed, and only for cols from 1 to the number of table columns; other
        // cols are dropped without a message.
        if ((this.textBuffer != null) && (this.fieldNum > 0) && (this.fieldNum <= this.values.length)) {
          this.values[(this.fieldNum - 1)] = this.textBuffer.toString();
        }
      }
      else if (isElement(namespaceURI, sName, qName, "record"))
      {
        try
        {
          // Projects the full row onto the kept columns; values {a, b, c, d} with cols {0, 2, 3}
          // yields {a, c, d}.
          String[] newValues = new String[updateFieldList.size()];
          for (int i = 0; i < updateFieldList.size(); i++) {
            newValues[i] = this.values[this.cols[i]];
          }
          this.tableExecution.insert(newValues);
        }
        catch (Exception e)
        {
          // A failed insert reports to the chain and stops the parse.
          throwException(e.getMessage());
        }
      }
      else if (isElement(namespaceURI, sName, qName, "table"))
      {
        String message = null;
        // Three warnings give the text "3 warnings", and a single one gives "1 warning".
        if (this.nbWarning > 1) {
          message = this.nbWarning + " warnings";
        } else if (this.nbWarning == 1) {
          message = "1 warning";
        }
        if (message != null)
        {
          addMessage(2, "taskMsg.warningSummary", String.valueOf(this.nbWarning));
          // Raised at the end of the table element, after all records have been passed to the
          // chain.
          throw new WarningException(message);
        }
      }
    }
  }

  public void characters(char[] buf, int offset, int len)
    throws SAXException
  {
    // A parser may deliver one element's text in several chunks, so each chunk is appended to the
    // existing buffer.
    String s = new String(buf, offset, len);
    if (this.textBuffer == null) {
      this.textBuffer = new StringBuffer(s);
    } else {
      this.textBuffer.append(s);
    }
  }

  /**
   * Reports the message to the chain as a DashboardException and drops the chain, so endDocument
   * does not end it afterwards. A failure while reporting is only logged. It always finishes by
   * throwing a SAXException carrying the message.
   */
  private void throwException(String message)
    throws SAXException
  {
    try
    {
      if (this.tableExecution != null)
      {
        DashboardException de = new DashboardException();
        de.setLocalizedMessage(message);
        this.tableExecution.error(de);
        this.tableExecution = null;
      }
    }
    catch (Exception e)
    {
      log.warn(e);
    }
    throw new SAXException(message);
  }

  public int getInsertedLines()
  {
    return this.insertedLines;
  }

  public int getUpdatedLines()
  {
    return this.updatedLines;
  }

  public int getIgnoredLines()
  {
    return this.ignoredLines;
  }

  public void setDocumentLocator(Locator locator)
  {
    this.locator = locator;
  }

  public Locator getDocumentLocator()
  {
    return this.locator;
  }

  /**
   * Forwards the parse error to the chain without dropping it and then rethrows it, which stops
   * the parse.
   */
  public void error(SAXParseException exception)
    throws SAXException
  {
    try
    {
      if (this.tableExecution != null) {
        this.tableExecution.error(new DashboardException(exception));
      }
    }
    catch (Exception e)
    {
      log.warn(e);
    }
    throw exception;
  }

  /**
   * Same handling as error: the chain is told of the failure and the exception is rethrown.
   */
  public void fatalError(SAXParseException exception)
    throws SAXException
  {
    try
    {
      if (this.tableExecution != null) {
        this.tableExecution.error(new DashboardException(exception));
      }
    }
    catch (Exception e)
    {
      log.warn(e);
    }
    throw exception;
  }

  /**
   * Warnings do not stop parsing; they are logged and counted for the summary at the end of the
   * table element.
   */
  public void warning(SAXParseException exception)
    throws SAXException
  {
    log.info(exception.getMessage());
    this.nbWarning += 1;
  }

  /**
   * Severity and message key are passed unchanged to the listener, with no parameters.
   */
  private void addMessage(int severity, String msgKey)
  {
    this.messageListener.log(new ExecutionMessageI18n(severity, msgKey, (Object[])null));
  }

  private void addMessage(int severity, String msgKey, int param)
  {
    Object[] params = { Integer.valueOf(param) };
    this.messageListener.log(new ExecutionMessageI18n(severity, msgKey, params));
  }

  private void addMessage(int severity, String msgKey, String param)
  {
    this.messageListener.log(new ExecutionMessageI18n(severity, msgKey, param));
  }

  private void addMessage(int severity, String msgKey, Object[] param)
  {
    this.messageListener.log(new ExecutionMessageI18n(severity, msgKey, param));
  }

  private void addStdMessage(int severity, String msg)
  {
    this.messageListener.log(new ExecutionMessageStd(severity, msg));
  }

  // Picks the data source from the insert and batch types, then wraps it in the commit strategy.
  private void init()
    throws DashboardException
  {
    // A single converter instance is shared by every data source built below.
    final ConversionHelper conversionHelper = ConversionHelper.getXMLConverter();
    TableExecutionDataSource ds = null;
    switch (this.insertType)
    {
    // The replace source is built for batchType 1 as a direct source and for batchType 2 or 3 as a
    // batched one.
    case 4: 
      switch (this.batchType)
      {
      case 1: 
        ds = new TableExecutionDirectReplace(this.sqlTableHelper, this.updateSqlTable, conversionHelper);
        break;
      case 2: 
      case 3: 
        TableExecutionBatchReplace batchReplace = new TableExecutionBatchReplace(this.sqlTableHelper, this.updateSqlTable, conversionHelper);
        batchReplace.setNbBatchRows(this.batchNbLine);
        ds = batchReplace;
      }
      break;
    // The default branch covers every insertType other than 4 and 1, giving a batched insert for
    // batchType 2 or 3 and a direct insert otherwise.
    default: 
      switch (this.batchType)
      {
      case 2: 
      case 3: 
        TableExecutionBatchInsert batchInsert = new TableExecutionBatchInsert(this.sqlTableHelper, this.updateSqlTable, conversionHelper);
        batchInsert.setNbBatchRows(this.batchNbLine);
        ds = batchInsert;
        break;
      default: 
        ds = new TableExecutionDirectInsert(this.sqlTableHelper, this.updateSqlTable, conversionHelper);
      }
      break;
    // Update-then-insert needs the table's primary key; if looking it up or building the update
    // source throws, only an insert source is used.
    case 1: 
      if ((this.batchType != 2) && (this.batchType != 3)) {
        try
        {
          TableExecutionDirectUpdate directUpdate = new TableExecutionDirectUpdate(this.sqlTableHelper, this.updateSqlTable, this.sqlTableHelper.getPrimaryKey(this.updateSqlTable), conversionHelper);
          
          TableExecutionDirectInsert directInsert = new TableExecutionDirectInsert(this.sqlTableHelper, this.updateSqlTable, conversionHelper);
          
          ds = new TableExecutionUpdateInsert(directUpdate, directInsert);
        }
        catch (Exception e)
        {
          ds = new TableExecutionDirectInsert(this.sqlTableHelper, this.updateSqlTable, conversionHelper);
        }
      } else {
        try
        {
          TableExecutionBatchUpdate batchUpdate = new TableExecutionBatchUpdate(this.sqlTableHelper, this.updateSqlTable, this.sqlTableHelper.getPrimaryKey(this.updateSqlTable), conversionHelper);
          
          batchUpdate.setNbBatchRows(this.batchNbLine);
          TableExecutionBatchInsert batchInsert = new TableExecutionBatchInsert(this.sqlTableHelper, this.updateSqlTable, conversionHelper);
          
          batchInsert.setNbBatchRows(this.batchNbLine);
          ds = new TableExecutionUpdateInsert(batchUpdate, batchInsert);
        }
        catch (Exception e)
        {
          TableExecutionBatchInsert batchInsert = new TableExecutionBatchInsert(this.sqlTableHelper, this.updateSqlTable, conversionHelper);
          
          batchInsert.setNbBatchRows(this.batchNbLine);
          ds = batchInsert;
        }
      }
      break;
    }
    // The chosen data source is wrapped either by a commit wrapper that receives commitNbLine or
    // by an auto-commit wrapper.
    switch (this.commitType)
    {
    case 2: 
    case 3: 
      TableExecutionCommit commit = new TableExecutionCommit();
      commit.setNbCommitRows(this.commitNbLine);
      commit.setTableExecution(ds);
      this.tableExecution = commit;
      break;
    default: 
      TableExecutionAutoCommit autoCommit = new TableExecutionAutoCommit();
      autoCommit.setTableExecution(ds);
      this.tableExecution = autoCommit;
      break;
    }
  }

  /**
   * The plain attribute name is tried first, and the namespace-qualified lookup is used only when
   * that returns null.
   */
  private String getValue(Attributes attrs, String uri, String name)
  {
    String value = attrs.getValue(name);
    if (value != null) {
      return value;
    }
    return attrs.getValue(uri, name);
  }

  private boolean isElement(String namespaceURI, String sName, String qName, String elt)
  {
    // The namespace is not checked; a match on either the local or the qualified name is enough.
    return (sName.equals(elt)) || (qName.equals(elt));
  }

  /**
   * Returns the field list held by the current sqlTable, which after the definition is the table's
   * actual column list.
   */
  public List<FieldMetaData> getFieldList()
  {
    return this.sqlTable.getFieldList();
  }
}
