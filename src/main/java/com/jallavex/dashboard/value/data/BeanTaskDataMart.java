/*
 * Holds the full settings of a data mart task in three stages. The source can be a query, a file
 * of some kind or a parameter. An optional XSL transformation can follow, and the destination is a
 * table, a file of some format or a parameter. Fields for every source and destination kind sit
 * side by side and are not cleared when a type changes. Row ranges, insert, delete, batch and
 * commit settings are raw ints.
 */
package com.jallavex.dashboard.value.data;

/**
 * Data mart task: reads a source, transforms it and writes a destination.
 */
public class BeanTaskDataMart extends AbstractBeanTaskExecOn {

	/**
	 * Defaults are QUERY here, NONE for the transformation and TABLE for the destination, so a new
	 * task reads a query and writes a table until these are changed.
	 */
	private SourceType sourceType = SourceType.QUERY;
	/**
	 * Boxed Integer so that it can be null, like the other folder, query and world OIDs in this
	 * class.
	 */
	private Integer sourceQueryOid;
	private Integer sourceFolderOid;
	private String sourceName;
	/**
	 * Kept apart from sourceName and sourceFolderOid; nothing here joins them into a path.
	 */
	private String sourceFile;
	private String sourceEncoding;
	/**
	 * Null until set; the enum carries the separator text itself.
	 */
	private CharSeparator sourceSeparatedBy;
	private String sourceTextDelimiter;
	/**
	 * importFrom, importFromRow, importTo and importToRow are plain ints that read 0 until set;
	 * nothing here checks that the start comes before the end.
	 */
	private int importFrom;
	private int importFromRow;
	private int importTo;
	private int importToRow;
	private TransformationType transformationType = TransformationType.NONE;
	private Integer transformationFolderOID;
	private String transformationName;
	private String transformationFile;
	private DestinationType destinationType = DestinationType.TABLE;
	private Integer destinationWorldOid;
	private Integer destinationFolderOid;
	private String destinationName;
	private String destinationFile;
	private String destinationEncoding;
	private CharSeparator destinationSeparatedBy;
	private String destinationTextDelimiter;
	/**
	 * Plain flag, false until set.
	 */
	private boolean exportHeading;
	private String destinationTable;
	private String destinationCatalog;
	private String destinationSchema;
	/**
	 * The three table flags default to false; getDestinationClearFirst and
	 * getDestinationCreateTable are named with get rather than is, which matters to name-based
	 * property lookup.
	 */
	private boolean destinationClearFirst;
	private boolean destinationCreateTable;
	private boolean destinationCreatePrimaryKey;
	/**
	 * insertType, deleteType, batchExecution, batchNbLine, commitType and commitNbLine are raw
	 * ints rather than enums. This class gives them no meaning and no range check, and all read 0
	 * until set.
	 */
	private int insertType;
	private int deleteType;
	private int batchExecution;
	private int batchNbLine;
	private int commitType;
	private int commitNbLine;

	/**
	 * Sets the task type to TASK_TYPE_DATAMART, while every data mart field keeps its declared
	 * default.
	 */
	public BeanTaskDataMart() {
		setTaskType(TaskType.TASK_TYPE_DATAMART);
	}

	/**
	 * Passes the task definition to AbstractBeanTaskExecOn and sets no data mart field. All of
	 * them keep their declared defaults: QUERY, NONE, TABLE, null references and zero counts. The
	 * task type is whatever the superclass leaves, since setTaskType is not called here.
	 */
	public BeanTaskDataMart(BeanTaskDefinition task) {
		super(task);
	}

	/** Kind of source read by a data mart task. */
	public enum SourceType {
		/**
		 * PARAM appears on both the source and destination sides. XML, CSV and XLS files can be
		 * read and written; STD_LOG_FILE exists only as a source, while PDF and the image formats
		 * exist only as destinations.
		 */
		XML_FILE, CSV_FILE, XLS_FILE, STD_LOG_FILE, QUERY, PARAM
	}

	/** Transformation applied by a data mart task. */
	public enum TransformationType {
		/**
		 * NONE is the default; XSL pairs with the transformation folder, name and file fields.
		 */
		NONE, XSL
	}

	/** Kind of destination written by a data mart task. */
	public enum DestinationType {
		TABLE, XML_FILE, CSV_FILE, XLS_FILE, PDF_FILE, GIF_FILE, PNG_FILE, JPG_FILE, SVG_FILE, PARAM
	}

	/** Field separator of a CSV file. */
	public enum CharSeparator {
		/**
		 * Each constant carries the exact text put between fields: COMMA gives ",", SEMICOLON
		 * gives ";", TAB gives "\t", SPACE gives " " and PIPE gives "|".
		 */
		COMMA(","), SEMICOLON(";"), TAB("\t"), SPACE(" "), PIPE("|");

		/**
		 * Final and set only by the enum constructor, so a constant's separator cannot change at
		 * run time.
		 */
		private final String separator;

		private CharSeparator(String separator) {
			this.separator = separator;
		}

		public String getSeparator() {
			return separator;
		}
	}

	public SourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}

	public Integer getSourceQueryOid() {
		return sourceQueryOid;
	}

	public void setSourceQueryOid(Integer sourceQueryOid) {
		this.sourceQueryOid = sourceQueryOid;
	}

	public Integer getSourceFolderOid() {
		return sourceFolderOid;
	}

	public void setSourceFolderOid(Integer sourceFolderOid) {
		this.sourceFolderOid = sourceFolderOid;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	public String getSourceEncoding() {
		return sourceEncoding;
	}

	public void setSourceEncoding(String sourceEncoding) {
		this.sourceEncoding = sourceEncoding;
	}

	public CharSeparator getSourceSeparatedBy() {
		return sourceSeparatedBy;
	}

	public void setSourceSeparatedBy(CharSeparator sourceSeparatedBy) {
		this.sourceSeparatedBy = sourceSeparatedBy;
	}

	public String getSourceTextDelimiter() {
		return sourceTextDelimiter;
	}

	public void setSourceTextDelimiter(String sourceTextDelimiter) {
		this.sourceTextDelimiter = sourceTextDelimiter;
	}

	public int getImportFrom() {
		return importFrom;
	}

	public void setImportFrom(int importFrom) {
		this.importFrom = importFrom;
	}

	public int getImportFromRow() {
		return importFromRow;
	}

	public void setImportFromRow(int importFromRow) {
		this.importFromRow = importFromRow;
	}

	public int getImportTo() {
		return importTo;
	}

	public void setImportTo(int importTo) {
		this.importTo = importTo;
	}

	public int getImportToRow() {
		return importToRow;
	}

	public void setImportToRow(int importToRow) {
		this.importToRow = importToRow;
	}

	public TransformationType getTransformationType() {
		return transformationType;
	}

	public void setTransformationType(TransformationType transformationType) {
		this.transformationType = transformationType;
	}

	public Integer getTransformationFolderOID() {
		return transformationFolderOID;
	}

	public void setTransformationFolderOID(Integer transformationFolderOID) {
		this.transformationFolderOID = transformationFolderOID;
	}

	public String getTransformationName() {
		return transformationName;
	}

	public void setTransformationName(String transformationName) {
		this.transformationName = transformationName;
	}

	public String getTransformationFile() {
		return transformationFile;
	}

	public void setTransformationFile(String transformationFile) {
		this.transformationFile = transformationFile;
	}

	public DestinationType getDestinationType() {
		return destinationType;
	}

	public void setDestinationType(DestinationType destinationType) {
		this.destinationType = destinationType;
	}

	public Integer getDestinationWorldOid() {
		return destinationWorldOid;
	}

	public void setDestinationWorldOid(Integer destinationWorldOid) {
		this.destinationWorldOid = destinationWorldOid;
	}

	public Integer getDestinationFolderOid() {
		return destinationFolderOid;
	}

	public void setDestinationFolderOid(Integer destinationFolderOid) {
		this.destinationFolderOid = destinationFolderOid;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getDestinationFile() {
		return destinationFile;
	}

	public void setDestinationFile(String destinationFile) {
		this.destinationFile = destinationFile;
	}

	public String getDestinationEncoding() {
		return destinationEncoding;
	}

	public void setDestinationEncoding(String destinationEncoding) {
		this.destinationEncoding = destinationEncoding;
	}

	public CharSeparator getDestinationSeparatedBy() {
		return destinationSeparatedBy;
	}

	public void setDestinationSeparatedBy(CharSeparator destinationSeparatedBy) {
		this.destinationSeparatedBy = destinationSeparatedBy;
	}

	public String getDestinationTextDelimiter() {
		return destinationTextDelimiter;
	}

	public void setDestinationTextDelimiter(String destinationTextDelimiter) {
		this.destinationTextDelimiter = destinationTextDelimiter;
	}

	public boolean isExportHeading() {
		return exportHeading;
	}

	public void setExportHeading(boolean exportHeading) {
		this.exportHeading = exportHeading;
	}

	public String getDestinationTable() {
		return destinationTable;
	}

	public void setDestinationTable(String destinationTable) {
		this.destinationTable = destinationTable;
	}

	public String getDestinationCatalog() {
		return destinationCatalog;
	}

	public void setDestinationCatalog(String destinationCatalog) {
		this.destinationCatalog = destinationCatalog;
	}

	public String getDestinationSchema() {
		return destinationSchema;
	}

	public void setDestinationSchema(String destinationSchema) {
		this.destinationSchema = destinationSchema;
	}

	public boolean getDestinationClearFirst() {
		return destinationClearFirst;
	}

	public void setDestinationClearFirst(boolean destinationClearFirst) {
		this.destinationClearFirst = destinationClearFirst;
	}

	public boolean getDestinationCreateTable() {
		return destinationCreateTable;
	}

	public void setDestinationCreateTable(boolean destinationCreateTable) {
		this.destinationCreateTable = destinationCreateTable;
	}

	public boolean isDestinationCreatePrimaryKey() {
		return destinationCreatePrimaryKey;
	}

	public void setDestinationCreatePrimaryKey(boolean destinationCreatePrimaryKey) {
		this.destinationCreatePrimaryKey = destinationCreatePrimaryKey;
	}

	public int getInsertType() {
		return insertType;
	}

	public void setInsertType(int insertType) {
		this.insertType = insertType;
	}

	public int getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}

	public int getBatchExecution() {
		return batchExecution;
	}

	public void setBatchExecution(int batchExecution) {
		this.batchExecution = batchExecution;
	}

	public int getBatchNbLine() {
		return batchNbLine;
	}

	public void setBatchNbLine(int batchNbLine) {
		this.batchNbLine = batchNbLine;
	}

	public int getCommitType() {
		return commitType;
	}

	public void setCommitType(int commitType) {
		this.commitType = commitType;
	}

	public int getCommitNbLine() {
		return commitNbLine;
	}

	public void setCommitNbLine(int commitNbLine) {
		this.commitNbLine = commitNbLine;
	}
}
