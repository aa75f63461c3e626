/*
 * Holds one rendered image: the encoded bytes with their content type and file name, the pixel
 * size, a list of IArea regions, four axis positions and the start and end dates of a time axis.
 * Every member is a plain field with a getter and a setter. Nothing is computed or checked, so the
 * setters may be called in any order and any value, including null, is stored as given.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.area.IArea;

import java.util.Date;
import java.util.List;

/**
 * A rendered document: its bytes and content type, file name, image size, the clickable areas and
 * the bounds of the chart axes.
 */
public class ImageDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	/**
	 * The array is stored and returned by reference, not copied. A caller that changes it after
	 * setData or getData therefore changes the document's content too.
	 */
	private byte[] data;
	private String contentType;
	private String fileName;
	private String reference;
	private int imageWidth;
	private int imageHeight;
	/**
	 * Null until setAreas is called; the list passed in is kept as is, so the caller and the
	 * document share it.
	 */
	private List<IArea> areas;
	/**
	 * The four axis fields are plain ints that default to 0 when never set, so a stored 0 cannot
	 * be told apart from an axis that was never given.
	 */
	private int leftAxis;
	private int rightAxis;
	private int topAxis;
	private int bottomAxis;
	/**
	 * Both dates stay null until set, and nothing checks that the start comes before the end.
	 */
	private Date timeAxisStart;
	private Date timeAxisEnd;

	/**
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * @param data the new value
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @return the content type
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType the new value
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the new value
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the reference
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * @param reference the new value
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * @return the image width
	 */
	public int getImageWidth() {
		return imageWidth;
	}

	/**
	 * @param imageWidth the new value
	 */
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
	 * @return the image height
	 */
	public int getImageHeight() {
		return imageHeight;
	}

	/**
	 * @param imageHeight the new value
	 */
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	/**
	 * @return the areas
	 */
	public List<IArea> getAreas() {
		return areas;
	}

	/**
	 * @param areas the new value
	 */
	public void setAreas(List<IArea> areas) {
		this.areas = areas;
	}

	/**
	 * @return the left axis
	 */
	public int getLeftAxis() {
		return leftAxis;
	}

	/**
	 * @param leftAxis the new value
	 */
	public void setLeftAxis(int leftAxis) {
		this.leftAxis = leftAxis;
	}

	/**
	 * @return the right axis
	 */
	public int getRightAxis() {
		return rightAxis;
	}

	/**
	 * @param rightAxis the new value
	 */
	public void setRightAxis(int rightAxis) {
		this.rightAxis = rightAxis;
	}

	/**
	 * @return the top axis
	 */
	public int getTopAxis() {
		return topAxis;
	}

	/**
	 * @param topAxis the new value
	 */
	public void setTopAxis(int topAxis) {
		this.topAxis = topAxis;
	}

	/**
	 * @return the bottom axis
	 */
	public int getBottomAxis() {
		return bottomAxis;
	}

	/**
	 * @param bottomAxis the new value
	 */
	public void setBottomAxis(int bottomAxis) {
		this.bottomAxis = bottomAxis;
	}

	/**
	 * @return the time axis start
	 */
	public Date getTimeAxisStart() {
		return timeAxisStart;
	}

	/**
	 * @param timeAxisStart the new value
	 */
	public void setTimeAxisStart(Date timeAxisStart) {
		this.timeAxisStart = timeAxisStart;
	}

	/**
	 * @return the time axis end
	 */
	public Date getTimeAxisEnd() {
		return timeAxisEnd;
	}

	/**
	 * @param timeAxisEnd the new value
	 */
	public void setTimeAxisEnd(Date timeAxisEnd) {
		this.timeAxisEnd = timeAxisEnd;
	}
}
