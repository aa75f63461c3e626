/*
 * Extends the import core with what one import run needs: the uploaded file as a name and raw
 * bytes, the sheets read from it, and the target world, catalog, schema and table. It also records
 * whether to create the table, its primary key and its data dictionary entries. Optional
 * references such as world, query and folder, and the insert, delete, batch and commit settings,
 * are boxed Integers so that null can mean not set, while the create flags are booleans that
 * default to false. Nothing here checks that the settings agree with each other; callers fill and
 * read the fields.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a spreadsheet import: the workbook, its sheets and columns, the target table and
 * the insert, delete, batch and commit modes.
 */
public class BeanImportDefinition extends BeanImport {
	/** The file name. */
	private String fileName;
	/** The data. */
	private byte[] data;
	/** The worksheet list. */
	private List<BeanImportWorksheet> worksheetList = new ArrayList<BeanImportWorksheet>();
	/** The world. */
	private Integer world;
	/** The world name. */
	private String worldName;
	/** The catalog. */
	private String catalog;
	/** The schema. */
	private String schema;
	/** The table. */
	private String table;
	/** The import type. */
	private ImportType importType;
	/** The create table. */
	private boolean createTable;
	/** The create PK. */
	private boolean createPK;
	/** The create data dictionary. */
	private boolean createDataDictionary;
	/** The query oid. */
	private Integer queryOid;
	/** The query name. */
	private String queryName;
	/** The folder oid. */
	private Integer folderOid;
	/** The folder name. */
	private String folderName;
	/** The insert type. */
	private Integer insertType;
	/** The delete type. */
	private Integer deleteType;
	/** The batch type. */
	private Integer batchType;
	/** The batch nb lines. */
	private Integer batchNbLines;
	/** The commit type. */
	private Integer commitType;
	/** The commit nb lines. */
	private Integer commitNbLines;

	/**
	 * Gets the file name.
	 * @return the file name
	 */
	public String getFileName() {
		// The file name is kept apart from the bytes, so either may be set without the other.
		return fileName;
	}

	/**
	 * Sets the file name.
	 * @param fileName the file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Gets the data.
	 * @return the data
	 */
	public byte[] getData() {
		// Returns the stored array itself, so a caller who changes its contents changes this
		// definition's data.
		return data;
	}

	/**
	 * Sets the data.
	 * @param data the data
	 */
	public void setData(byte[] data) {
		// Stores the caller's array reference as is, without a copy, so later writes to that array
		// show through getData.
		this.data = data;
	}

	/**
	 * Gets the worksheet list.
	 * @return the worksheet list
	 */
	public List<BeanImportWorksheet> getWorksheetList() {
		// The list starts empty and is returned live, so sheets can be added through this getter
		// without calling the setter.
		return worksheetList;
	}

	/**
	 * Sets the worksheet list.
	 * @param worksheetList the worksheet list
	 */
	public void setWorksheetList(List<BeanImportWorksheet> worksheetList) {
		// Replacing the list drops the default one. Passing null makes getWorksheetList return
		// null.
		this.worksheetList = worksheetList;
	}

	/**
	 * Gets the world.
	 * @return the world
	 */
	public Integer getWorld() {
		// Null means no world has been set. The world name is kept in its own field and is not
		// derived from this identifier.
		return world;
	}

	/**
	 * Sets the world.
	 * @param world the world
	 */
	public void setWorld(Integer world) {
		// Accepts null, which clears the world.
		this.world = world;
	}

	/**
	 * Gets the world name.
	 * @return the world name
	 */
	public String getWorldName() {
		return worldName;
	}

	/**
	 * Sets the world name.
	 * @param worldName the world name
	 */
	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}

	/**
	 * Gets the catalog.
	 * @return the catalog
	 */
	public String getCatalog() {
		// Catalog, schema and table are held as separate strings. Nothing here joins them into one
		// name or checks that they exist.
		return catalog;
	}

	/**
	 * Sets the catalog.
	 * @param catalog the catalog
	 */
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	/**
	 * Gets the schema.
	 * @return the schema
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * Sets the schema.
	 * @param schema the schema
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * Gets the table.
	 * @return the table
	 */
	public String getTable() {
		return table;
	}

	/**
	 * Sets the table.
	 * @param table the table
	 */
	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * Gets the import type.
	 * @return the import type
	 */
	public ImportType getImportType() {
		// Null until set, in which case neither of the two ImportType values is chosen.
		return importType;
	}

	/**
	 * Sets the import type.
	 * @param importType the import type
	 */
	public void setImportType(ImportType importType) {
		this.importType = importType;
	}

	/**
	 * Gets the create table.
	 * @return the create table
	 */
	public boolean isCreateTable() {
		// The three create flags default to false when never set.
		return createTable;
	}

	/**
	 * Sets the create table.
	 * @param createTable the create table
	 */
	public void setCreateTable(boolean createTable) {
		this.createTable = createTable;
	}

	/**
	 * Gets the create PK.
	 * @return the create PK
	 */
	public boolean isCreatePK() {
		return createPK;
	}

	/**
	 * Sets the create PK.
	 * @param createPK the create PK
	 */
	public void setCreatePK(boolean createPK) {
		this.createPK = createPK;
	}

	/**
	 * Gets the create data dictionary.
	 * @return the create data dictionary
	 */
	public boolean isCreateDataDictionary() {
		return createDataDictionary;
	}

	/**
	 * Sets the create data dictionary.
	 * @param createDataDictionary the create data dictionary
	 */
	public void setCreateDataDictionary(boolean createDataDictionary) {
		this.createDataDictionary = createDataDictionary;
	}

	/**
	 * Gets the query oid.
	 * @return the query oid
	 */
	public Integer getQueryOid() {
		// The query and folder identifiers are boxed so that null can mean none. Each has a name
		// field that is set independently and can fall out of step with it.
		return queryOid;
	}

	/**
	 * Sets the query oid.
	 * @param queryOid the query oid
	 */
	public void setQueryOid(Integer queryOid) {
		this.queryOid = queryOid;
	}

	/**
	 * Gets the query name.
	 * @return the query name
	 */
	public String getQueryName() {
		return queryName;
	}

	/**
	 * Sets the query name.
	 * @param queryName the query name
	 */
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	/**
	 * Gets the folder oid.
	 * @return the folder oid
	 */
	public Integer getFolderOid() {
		return folderOid;
	}

	/**
	 * Sets the folder oid.
	 * @param folderOid the folder oid
	 */
	public void setFolderOid(Integer folderOid) {
		this.folderOid = folderOid;
	}

	/**
	 * Gets the folder name.
	 * @return the folder name
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * Sets the folder name.
	 * @param folderName the folder name
	 */
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Gets the insert type.
	 * @return the insert type
	 */
	public Integer getInsertType() {
		// Insert, delete, batch and commit types are plain Integer codes. No meaning is attached
		// to them in this class, and null means unset.
		return insertType;
	}

	/**
	 * Sets the insert type.
	 * @param insertType the insert type
	 */
	public void setInsertType(Integer insertType) {
		this.insertType = insertType;
	}

	/**
	 * Gets the delete type.
	 * @return the delete type
	 */
	public Integer getDeleteType() {
		return deleteType;
	}

	/**
	 * Sets the delete type.
	 * @param deleteType the delete type
	 */
	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}

	/**
	 * Gets the batch type.
	 * @return the batch type
	 */
	public Integer getBatchType() {
		return batchType;
	}

	/**
	 * Sets the batch type.
	 * @param batchType the batch type
	 */
	public void setBatchType(Integer batchType) {
		this.batchType = batchType;
	}

	/**
	 * Gets the batch nb lines.
	 * @return the batch nb lines
	 */
	public Integer getBatchNbLines() {
		// The line counts are boxed too. Nothing here checks that they are positive or that each
		// is paired with a matching batch or commit type.
		return batchNbLines;
	}

	/**
	 * Sets the batch nb lines.
	 * @param batchNbLines the batch nb lines
	 */
	public void setBatchNbLines(Integer batchNbLines) {
		this.batchNbLines = batchNbLines;
	}

	/**
	 * Gets the commit type.
	 * @return the commit type
	 */
	public Integer getCommitType() {
		return commitType;
	}

	/**
	 * Sets the commit type.
	 * @param commitType the commit type
	 */
	public void setCommitType(Integer commitType) {
		this.commitType = commitType;
	}

	/**
	 * Gets the commit nb lines.
	 * @return the commit nb lines
	 */
	public Integer getCommitNbLines() {
		// Returns null when the commit line count was never set, so unboxing the result into an
		// int throws NullPointerException.
		return commitNbLines;
	}

	/**
	 * Sets the commit nb lines.
	 * @param commitNbLines the commit nb lines
	 */
	public void setCommitNbLines(Integer commitNbLines) {
		// Stored as given, so zero or negative counts are accepted.
		this.commitNbLines = commitNbLines;
	}

	/**
	 * How the target table is filled.
	 */
	public enum ImportType {
		/** The rows are added to the table. */
		APPEND,
		/** The table is emptied first, so it becomes a copy of the sheets. */
		CARBON_COPY
	}
}
