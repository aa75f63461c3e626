/*
 * Element and attribute names of the datamart table document. They are shared so that CSVReader
 * emits exactly the names CSVHandler matches on, and changing one value changes both sides. The
 * class is package-private and cannot be instantiated.
 */
package com.jallavex.dashboard.task;

final class DatamartConstant {

	// Element and Attributes for structured document
	final static String ELT_TABLE = "table" ;
	final static String ELT_DEFINITION = "definition" ;
	final static String ELT_PRIMARY_KEY = "primarykey" ;
	final static String ELT_PK_FIELD = "pkfield" ;
	final static String ELT_FIELD_DEFINITION = "fielddefinition" ;
	final static String ELT_RECORD = "record" ;
	final static String ELT_FIELD = "field" ;
	final static String ATT_COL = "col" ;
	final static String ATT_ROW = "row" ;
	final static String ATT_NAME = "name" ;
	final static String ATT_DESCRIPTION = "description" ;
	final static String ATT_DATATYPE = "datatype" ;
	final static String ATT_FIELD_SCALE = "fieldscale" ;
	final static String ATT_FIELD_PRECISION = "fieldprecision" ;
	final static String ATT_FIELD_SIZE = "fieldsize" ;
	final static String ATT_NULLABLE = "nullable" ;
	final static String ATT_IGNORE = "ignore" ;
	/**
	 * Attribute type string passed to AttributesImpl for every generated attribute.
	 */
	final static String CDATA = "CDATA" ;
	final static String ATT_NBCOLS = "nbcols" ;
	final static String ATT_DATE = "date" ;
	final static String ATT_ISNULL = "isnull" ;

	private DatamartConstant() {
	}

}
