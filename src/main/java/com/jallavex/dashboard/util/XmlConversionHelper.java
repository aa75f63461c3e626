/*
 * Gives spreadsheet data-mart code its own singleton for the XML text format. It holds no state
 * and passes every call to ConversionHelper.getXMLConverter(), so both always produce and read the
 * same text.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.util.DataType;

import java.text.ParseException;
import java.util.Date;

/**
 * Converts the values of spreadsheet data marts to and from the text of their XML form, in the XML
 * format of {@link ConversionHelper#getXMLConverter()} that the other data-mart readers and handlers use.
 */
public class XmlConversionHelper {

	private static final XmlConversionHelper INSTANCE = new XmlConversionHelper();

	private XmlConversionHelper() {
	}

	/**
	 * @return the converter of the XML format
	 */
	public static XmlConversionHelper getXMLConverter() {
		return INSTANCE;
	}

	/**
	 * @param date a date
	 * @return its text in the XML format
	 */
	public String format(Date date) {
		return ConversionHelper.getXMLConverter().format(date);
	}

	/**
	 * @param dataType the type of the value
	 * @param text the text of a value in the XML format
	 * @return the value
	 * @throws ParseException if the text is not a value of that type
	 */
	public Object parse(DataType dataType, String text) throws ParseException {
		return ConversionHelper.getXMLConverter().parse(dataType, text);
	}
}
