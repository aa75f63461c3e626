/*
 * Holds the page settings for one document build: the page bean, the length unit and the theme.
 * The constructor fixes page width and height once so that they agree with the orientation, and
 * `unitToPt` turns lengths in the configured unit into points. Every other getter simply passes
 * the bean's value through. Margins, header and footer sizes are therefore returned exactly as
 * stored, even when width and height were swapped.
 */
package com.jallavex.dashboard.document.factory;

import com.jallavex.dashboard.value.data.BeanLengthUnit;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;

import java.io.Serializable;
import java.util.EnumSet;

public class PageLayout implements Serializable {
	private static final long serialVersionUID = 5995679234434049194L;
	private final BeanPageLayout pageLayout;
	private final BeanLengthUnit lengthUnit;
	private final BeanThemeDefinition theme;
	private String jallavexVersion;
	private float pageWidth, pageHeight;

	public PageLayout(BeanPageLayout pageLayout, BeanLengthUnit lengthUnit,
			BeanThemeDefinition theme) {
		super();
		this.pageLayout = pageLayout;
		this.lengthUnit = lengthUnit;
		this.theme = theme;
		// Width and height are copied into fields rather than read from the bean, so the swap
		// below changes only this object and leaves the shared bean as it was.
		this.pageWidth = pageLayout.getPageWidth();
		this.pageHeight = pageLayout.getPageHeight();
		// swap width and height when they don't match the orientation (1: landscape, 2: portrait)
		if ((pageLayout.getOrientation() == 2 && pageWidth>pageHeight) ||
		  (pageLayout.getOrientation() == 1 && pageWidth<pageHeight)){
		   float tmp = pageWidth;
		   pageWidth = pageHeight;
		   pageHeight = tmp;
		}
	}
	
	public float unitToPt(float lengthInUnit){
		// Multiplies by the unit's factor, divides by 254, then scales by 72 points per inch.
		// Example: a length of 25.4 with a factor of 10 gives 25.4 × 10 / 254 × 72 = 72 pt.
		return lengthInUnit * lengthUnit.getConvFactor() / 254f * 72f;
	}
	
	public float getBottomMargin() {
		return pageLayout.getBottomMargin();
	}
	public float getTopMargin() {
		return pageLayout.getTopMargin();
	}
	public float getLeftMargin() {
		return pageLayout.getLeftMargin();
	}
	public float getRightMargin() {
		return pageLayout.getRightMargin();
	}
	public BeanPageLayout.Encryption getEncrypt() {
		return pageLayout.getEncrypt();
	}
	public float getPageWidth() {
		return pageWidth;
	}
	public float getPageHeight() {
		return pageHeight;
	}
	public float getFooterHeight() {
		return pageLayout.getFooterHeight();
	}
	public float getHeaderHeight() {
		return pageLayout.getHeaderHeight();
	}
	public int[] getFontSize() {
		return pageLayout.getFontSize();
	}
	public String getOwnerPassword() {
		return pageLayout.getOwnerPassword();
	}
	public EnumSet<BeanPageLayout.Permission> getPerms() {
		return pageLayout.getPerms();
	}
	public String getUserPassword() {
		return pageLayout.getUserPassword();
	}

	public String getJallavexVersion() {
		return jallavexVersion;
	}
	public BeanPageLayout.Content getHeaderContent(int renderer) {
		return pageLayout.getHeaderContent(renderer);
	}
	public BeanPageLayout.Content getFooterContent(int renderer) {
		return pageLayout.getFooterContent(renderer);
	}
	public float getFooterWidth(int renderer) {
		return pageLayout.getFooterWidth(renderer);
	}
	public float getHeaderWidth(int renderer) {
		return pageLayout.getHeaderWidth(renderer);
	}
	public boolean getPageBreakOnSection() {
		return pageLayout.getPageBreakOnSection();
	}
	public boolean isClip() {
		return pageLayout.isClip();
	}
	public BeanPageLayout.PdfVersion getPdfVersion() {
		return pageLayout.getPdfVersion();
	}
	public boolean isFullCompression() {
		return pageLayout.isFullCompression();
	}

	public BeanThemeDefinition getTheme() {
		return theme;
	}	
}
