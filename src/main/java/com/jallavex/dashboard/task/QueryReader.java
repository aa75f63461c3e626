/*
 * Turns the rows of a DataReader into SAX events in the same datamart table shape: a definition
 * block, then one record per row. It does this by acting as the DataHandler that DataTransformer
 * calls back. parse ignores its InputSource and runs the transformer on the reader given to the
 * constructor. The container callbacks open and close the document, startData writes the table
 * start and column definitions, each startRow writes a whole record, and endData closes the table.
 * A shared attribute buffer and row counter carry state between callbacks, so startContainer must
 * precede startData, and startData must precede its rows.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.data.transformation.DataTransformer;
import com.jallavex.dashboard.data.transformation.interfaces.DataHandler;
import com.jallavex.dashboard.data.transformation.interfaces.DataReader;
import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.io.IOException;
import java.util.List;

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

public class QueryReader implements XMLReader, DataHandler {
    private static final Logger log=LogManager.getLogger(QueryReader.class);
    private ContentHandler contentHandler;
    private ErrorHandler errorHandler;
    /**
     * One attribute buffer serves every element and is cleared before each one is filled.
     */
    private AttributesImpl attributes;
    private ConversionHelper xmlConv;
    private DTDHandler handler;
    private EntityResolver entityResolver;
    private String nameSpaceURI = "";
    private String prefix = "";
    /**
     * 1-based number of the last record written; startData resets it to 0, and each startRow
     * increments it before using it.
     */
    private int numRow;
    private DataReader rs;
    private boolean fNamespaces = false;
    private boolean fNamespacePrefixes = false;

    public QueryReader(DataReader rs) {
    	this.rs = rs;
        attributes = new AttributesImpl();
        xmlConv = ConversionHelper.getXMLConverter();
    }

    @Override
    public void parse(InputSource input) throws IOException, SAXException {
        // Any failure during the transform is logged and rethrown wrapped in a SAXException. This
        // includes a DashboardRuntimeException from an unsupported section.
        try {
        	DataTransformer transformer = new DataTransformer();
        	transformer.transform(rs, this);
        } catch (Exception e){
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
        return this.contentHandler;
    }

    @Override
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return this.errorHandler;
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
        return this.entityResolver;
    }

    @Override
    public void setEntityResolver(EntityResolver resolver) {
        this.entityResolver = resolver;
    }

    @Override
    public void setDTDHandler(DTDHandler handler) {
        this.handler = handler;
    }

    @Override
    public Object getProperty(String name) {
        return null;
    }

    @Override
    public void setProperty(String name, Object value) {
    }

    @Override
    public void setFeature(String name, boolean value) {
        if ("http://xml.org/sax/features/namespaces".equals(name)) {
            this.fNamespaces = value;
        }
        if ("http://xml.org/sax/features/namespace-prefixes".equals(name)) {
            this.fNamespacePrefixes = value;
        }
        // Both flags true select the dm: prefix and the datamart namespace; any other combination
        // sets both to empty strings.
        if (this.fNamespacePrefixes && this.fNamespaces) {
            this.nameSpaceURI = "http://www.vendor.example/schemas/livedasboard/4.6/datamart.xsd";
            this.prefix = "dm:";
        } else {
            this.nameSpaceURI = "";
            this.prefix = "";
        }
    }

    @Override
    public boolean getFeature(String name) {
        if ("http://xml.org/sax/features/namespaces".equals(name)) {
            return this.fNamespaces;
        }
        if ("http://xml.org/sax/features/namespace-prefixes".equals(name)) {
            return this.fNamespacePrefixes;
        }
        return false;
    }

    @Override
    public void startContainer(ContainerParameter  container) throws DashboardException {
        try {
            this.attributes.clear();
            this.contentHandler.startDocument();
            contentHandler.startPrefixMapping(prefix,"http://www.vendor.example/schemas/livedasboard/4.6/datamart.xsd");
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void endContainer(ContainerParameter  container) throws DashboardException {
        try {
            contentHandler.endPrefixMapping(prefix);
            contentHandler.endDocument();
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void startSection(SectionParameter section) throws DashboardException {
    	// Section callbacks throw at once, so a transform that reaches a section aborts, and parse
    	// reports the failure as a SAXException.
    	throw new DashboardRuntimeException(ErrorCode.NOT_IMPLEMENTED);
    }

    @Override
    public void endSection(SectionParameter section) throws DashboardException {
    	throw new DashboardRuntimeException(ErrorCode.NOT_IMPLEMENTED);
    }

    /**
     * Rupture boundaries produce no element; the rows inside them are written as plain records of
     * the same table.
     */
    @Override
    public void startRupture(RuptureParameter rupture) throws DashboardException {
    }

    @Override
    public void endRupture(RuptureParameter rupture) throws DashboardException {
    }


    /**
     * Both helpers pass the bare name as qName, so attributes added through them carry no prefix
     * even when element names use dm:.
     */
    private void addAttribute(String name, int value) {
        attributes.addAttribute(nameSpaceURI, name, name, "CDATA", String.valueOf(value));
    }

    private void addAttribute(String name, String value) {
        attributes.addAttribute(nameSpaceURI, name, name, "CDATA", value);
    }

    @Override
    public void startData(DataParameter  data) throws DashboardException {
        try {
            // Added without clearing first, so the buffer must be empty here, as startContainer
            // leaves it. nbcols comes from the DataParameter, not from the length of the metadata
            // list.
            attributes.addAttribute(nameSpaceURI, "nbcols", "nbcols", "CDATA",
            		Integer.valueOf(data.getNbCols()).toString());
            contentHandler.startElement(nameSpaceURI, "table", prefix + "table", attributes);
            attributes.clear();
            contentHandler.startElement(nameSpaceURI, "definition", prefix
                    + "definition", attributes);
            List<FieldMetaData> fmdList = data.getMetaDataList();
            for (int i = 0; i < fmdList.size(); i++) {
                FieldMetaData fmd = fmdList.get(i );
                attributes.clear();
                addAttribute("col", i + 1);
                addAttribute("name", fmd.getName());
                if (fmd.getDataType() != null)
                    addAttribute("datatype", fmd.getDataType().getId());
                // Numeric types are described by scale and precision and character types by a
                // size; a type that is neither gets no size attributes.
                if (DataType.isNumeric(fmd.getDataType())) {
                    addAttribute("fieldscale", fmd.getFieldScale());
                    addAttribute("fieldprecision", fmd.getFieldPrecision());
                } else if(DataType.isChar(fmd.getDataType())) {
                    addAttribute("fieldsize", fmd.getFieldSize());
                }
                contentHandler.startElement(nameSpaceURI, "fielddefinition", prefix
                        + "fielddefinition", attributes);
                contentHandler.endElement(nameSpaceURI, "fielddefinition", prefix
                        + "fielddefinition");
            }
            contentHandler.endElement(nameSpaceURI, "definition", prefix
                    + "definition");
            // Resetting here restarts row numbering at 1 for each table.
            numRow = 0;
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void endData(DataParameter  data) throws DashboardException {
        try {
            contentHandler.endElement(nameSpaceURI, "table", prefix + "table");
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void startRow(RowParameter row) throws DashboardException {
        try {
            numRow++;
            attributes.clear();
            // For example, the third startRow after startData writes a record with row="3".
            attributes.addAttribute(nameSpaceURI, "row", prefix + "row", "CDATA",
            		String.valueOf(numRow));
            contentHandler.startElement(nameSpaceURI, "record", prefix + "record", attributes);
            List<RowCell> list = row.getCells();
            for (int i = 0; i < list.size(); i++) {
            	RowCell def = list.get(i);
                String elt;
                // A missing cell, a cell with no value and a ValueNull are all written alike: an
                // empty field with isnull="1". This lets the consumer tell a null from an empty
                // string, which gets no isnull attribute.
                if(def == null || def.getValue() == null || def.getValue() instanceof ValueNull)
                	elt = null;
                else
                	elt = xmlConv.format(def.getValue().getObject());

                attributes.clear();
                attributes.addAttribute(nameSpaceURI, "col", "col", "CDATA",String.valueOf(i + 1));
                if (elt == null) {
                    attributes.addAttribute(nameSpaceURI,"isnull",prefix+"isnull","CDATA","1");
                    contentHandler.startElement(nameSpaceURI, "field", prefix+ "field", attributes);
                } else {
                    contentHandler.startElement(nameSpaceURI, "field", prefix+ "field", attributes);
                    contentHandler.characters(elt.toCharArray(), 0, elt.length());
                }
                contentHandler.endElement(nameSpaceURI, "field", prefix + "field");
            }
            // The record is opened and closed here, so endRow has nothing left to emit.
            contentHandler.endElement(nameSpaceURI, "record", prefix + "record");
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void endRow(RowParameter row) throws DashboardException {
    }

    /**
     * Always throws, so the catch blocks that call it never continue. Dashboard exceptions pass
     * through unchanged. Anything else, such as a SAXException from the content handler, is logged
     * and wrapped in an INSIGHT_UNKNOWN DashboardRuntimeException that keeps its message and
     * cause.
     */
    private void handleException(Exception e) throws DashboardException {
        if (e instanceof DashboardException) {
            throw (DashboardException) e;
        }
        if (e instanceof DashboardRuntimeException) {
            throw (DashboardRuntimeException) e;
        }
        log.error(e);
        throw new DashboardRuntimeException(ErrorCode.INSIGHT_UNKNOWN, e.getMessage(), e);
    }
}
