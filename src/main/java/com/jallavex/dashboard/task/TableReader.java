/*
 * Streams every row of one SQL table as SAX events, so the table can be handed to any consumer
 * that accepts an XMLReader. A call to parse emits a table element with its column count and name,
 * then a definition block with one fielddefinition per column, then one record per row from a
 * SELECT over those columns, with one field per value. A content handler must be set before parse,
 * and the setFeature calls that pick the namespace and prefix must come before it too. One
 * AttributesImpl is reused and cleared before every element.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.operator.OperatorSelect;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.io.IOException;
import java.sql.Connection;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

public class TableReader implements XMLReader {
	
	private static final Logger log = LogManager.getLogger(TableReader.class); 
	
	private ContentHandler contentHandler;
	private ErrorHandler errorHandler;
	/**
	 * Reused for every element and cleared first, so a handler must copy attributes during
	 * startElement if it needs them later.
	 */
	private AttributesImpl attributes;
	private ConversionHelper xmlConv;
	private DTDHandler handler;
	private EntityResolver entityResolver;
	/**
	 * Empty by default, and filled only by setFeature when both namespace flags are on.
	 */
	private String nameSpaceURI ="";
	private String prefix = "";
	
	private final SQLTable table;
	private final DataSource ds;
	
	private boolean fNamespaces=false;
	private boolean fNamespacePrefixes = false;
	
	public TableReader(DataSource ds,SQLTable table) {
		attributes = new AttributesImpl();
		xmlConv = ConversionHelper.getXMLConverter();
		
		this.table = table;
		this.ds = ds;
	}
	
	/**
	 * The InputSource is ignored: the data comes from the table and data source given to the
	 * constructor. Any exception, including one thrown by the content handler, is logged and
	 * rethrown wrapped in a SAXException.
	 */
	@Override
	public void parse(InputSource input) throws IOException, SAXException {
		try {
			
			attributes.clear();
			contentHandler.startDocument();
			// The mapping uses the current prefix string, which stays empty unless both namespace
			// features are on.
			contentHandler.startPrefixMapping(prefix, "http://schemas.example/livedasboard/4.6/datamart.xsd");
			
			List<FieldMetaData> fmdList = table.getFieldList();
			
			// The field count becomes nbcols, so a table with three fields gives "3".
			attributes.addAttribute(nameSpaceURI, "nbcols", prefix+"nbcols", "CDATA",Integer.toString(fmdList.size()));
 			attributes.addAttribute(nameSpaceURI, "name", prefix+"name", "CDATA",table.getName());
			contentHandler.startElement(nameSpaceURI,  "table", prefix+"table",attributes);
			// Cleared so that the definition element carries no attributes.
			attributes.clear();
			contentHandler.startElement(nameSpaceURI,"definition",prefix+"definition",attributes);
			
			String elt;
			for(int i=0;i<fmdList.size();i++){
				FieldMetaData fmd = fmdList.get(i);
				attributes.clear();
				// Column numbers are 1-based: the first field gets col "1", matching the col
				// numbering of the record fields.
				addAttribute("col",i+1);
				addAttribute("name",fmd.getName());
				// Datatype is written only when it is known.
				if(fmd.getDataType() !=null) addAttribute("datatype",fmd.getDataType().getId());
				addAttribute("nullable",fmd.isNullable()?"1":"0");
				if(DataType.isNumeric(fmd.getDataType())){
					// Numeric columns get scale and precision only when precision is positive, so
					// a precision of 0 gives neither attribute.
					if(fmd.getFieldPrecision()>0) {
						addAttribute("fieldscale", fmd.getFieldScale());
						addAttribute("fieldprecision", fmd.getFieldPrecision());
					}
				}
				else if(DataType.isChar(fmd.getDataType())){
					// Character columns get a size instead of scale and precision.
					addAttribute("fieldsize", fmd.getFieldSize());
				}
				// Each field definition is an empty element, so its start and end are emitted back
				// to back.
				contentHandler.startElement(nameSpaceURI,"fielddefinition",prefix+"fielddefinition",attributes);
				contentHandler.endElement(nameSpaceURI,"fielddefinition",prefix+"fielddefinition");
			}
			contentHandler.endElement(nameSpaceURI,"definition",prefix+"definition");
			
			// The connection is opened only after the whole definition has been emitted, and the
			// finally block closes it even if the query or a handler fails.
			Connection con =ds.getConnection();
			try{
				// Lists every field name in list order, so fields A and B of table T give "SELECT
				// A,B FROM T".
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT ");
				boolean first =true;
				for(FieldMetaData fmd: table.getFieldList()){
					if(first) first = false;
					else sb.append(",");
					sb.append(fmd.getName());
				}
				sb.append(" FROM ").append(table.getName());
				QuerySQL querySQL = new QuerySQL();
				querySQL.setQueryString(sb.toString());
				// The query carries the same field metadata as its SELECT list, in the same order,
				// so each row value lines up with its definition column.
				querySQL.getFieldList().addAll(table.getFieldList());
				OperationSelect operation = new OperationSelect();
				operation.setQuerySQL(querySQL);
				OperatorSelect os = new OperatorSelect(operation);
				os.setConnection(con);
				os.init();
				// Record numbers start at 0, while field col numbers start at 1, so the first
				// record is row "0".
				int numRow =0;
				while(os.next()){
					attributes.clear();
					attributes.addAttribute(nameSpaceURI, "row", prefix+"row", "CDATA",String.valueOf(numRow));
					contentHandler.startElement(nameSpaceURI,  "record", prefix+"record",attributes);
					List<Value> rowValue = java.util.Arrays.asList(os.getRow());
					int i =1;
					for(Value value: rowValue){
						// Both a null reference and a ValueNull produce a field marked isnull="1"
						// with no text content.
						if(value ==null || value instanceof ValueNull) elt = null;
						else elt = xmlConv.format(value.getObject());
						attributes.clear();
						attributes.addAttribute(nameSpaceURI, "col", "col", "CDATA",String.valueOf(i));
						if(elt ==null){
							attributes.addAttribute(nameSpaceURI, "isnull", prefix+"isnull", "CDATA","1");
							contentHandler.startElement(nameSpaceURI,  "field", prefix+"field",attributes);
						}
						else{
							contentHandler.startElement(nameSpaceURI,  "field", prefix+"field",attributes);
							contentHandler.characters(elt.toCharArray(), 0,elt.length());
						}
						contentHandler.endElement(nameSpaceURI,  "field", prefix+"field");
						i++;
					}
					contentHandler.endElement(nameSpaceURI,  "record", prefix+"record");
					numRow++;
				}
				os.close();
			}
			finally{
				con.close();
			}
			// The closing events run in reverse order of their opening, after the connection has
			// been released.
			contentHandler.endElement(nameSpaceURI,  "table", prefix+"table");
			contentHandler.endPrefixMapping(prefix);
			contentHandler.endDocument();
		} 
		catch (Exception e) {
			log.error(e);
			throw new SAXException(e);
		}
		
	}

	@Override
	public void setContentHandler(ContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}

	@Override
	public ContentHandler getContentHandler() {
		return contentHandler;
	}

	@Override
	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	@Override
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	@Override
	public void parse(String systemId) throws IOException, SAXException {
		
	}
	
	@Override
	public DTDHandler getDTDHandler() {
		return handler;
	}

	@Override
	public EntityResolver getEntityResolver() {
		return entityResolver;
	}

	@Override
	public void setEntityResolver(EntityResolver resolver) {
		this.entityResolver=resolver;
	}

	@Override
	public void setDTDHandler(DTDHandler handler) {
		this.handler =handler;
	}
	
	/**
	 * Every property name reads as null, and setProperty ignores its value.
	 */
	@Override
	public Object getProperty(String name) {
		return null;
	}

	@Override
	public void setProperty(String name, Object value) {
	}

	/**
	 * Only the namespaces and namespace-prefixes features are stored, and any other name is
	 * ignored. After each call, the namespace URI and the "dm:" prefix are set only when both
	 * flags are true; otherwise both are reset to empty. Setting namespaces then
	 * namespace-prefixes to true enables them, and turning either off clears them again.
	 */
	@Override
	public void setFeature(String name, boolean value) {
		if("http://xml.org/sax/features/namespaces".equals(name)){
			fNamespaces = value;
		}
		if("http://xml.org/sax/features/namespace-prefixes".equals(name)){
			fNamespacePrefixes = value;
		}
		if(fNamespacePrefixes && fNamespaces){
			nameSpaceURI="http://schemas.example/livedasboard/4.6/datamart.xsd";
			prefix = "dm:";
		}
		else{
			nameSpaceURI="";
			prefix = "";
		}
	}

	/**
	 * Any feature name other than the two stored ones reads as false.
	 */
	@Override
	public boolean getFeature(String name) {
		if("http://xml.org/sax/features/namespaces".equals(name)){
			return fNamespaces;
		}
		if("http://xml.org/sax/features/namespace-prefixes".equals(name)){
			return fNamespacePrefixes;
		}
		return false;
	}
	
	/**
	 * These helpers use the bare name as the qualified name, so attributes never get the prefix
	 * that element names get.
	 */
	private void addAttribute(String name,int value){
		attributes.addAttribute(nameSpaceURI, name, name, "CDATA", String.valueOf(value));
	}
	private void addAttribute(String name,String value){
		attributes.addAttribute(nameSpaceURI, name, name, "CDATA", value);
	}

}
