/*
 * Holds the settings of a printed page layout tied to an owner entity: page size and length unit,
 * orientation, margins, header and footer heights, font sizes, and PDF output options. The PDF
 * options include a version, an encryption mode with owner and user passwords, and a set of reader
 * permissions. The header and the footer each have three cells, kept in fixed-length arrays of
 * Content and widths that are read and written by index from 0 to 2. Nested enums list the allowed
 * cell kinds, PDF versions, encryption modes and permissions, and the nested Content class pairs a
 * kind with its text or image name and a StyleElement font. All members are plain gets and sets
 * with no validation or cross-field checks.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.util.StyleElement;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * A page layout for printed documents: page size and orientation, margins, the three header and
 * three footer cells, and the PDF options (version, compression, encryption, permissions).
 */
public class BeanPageLayout extends Bean implements OwnerEntity {
	/** The owner ent OID. */
	private int ownerEntOID;
	/** The owner entity name. */
	private String ownerEntityName;
	/** The page OID. */
	private Integer pageOID;
	/** The page name. */
	private String pageName;
	/** The length unit OID. */
	private int lengthUnitOID;
	/** The length unit name. */
	private String lengthUnitName;
	/** The page width. */
	private float pageWidth;
	/** The page height. */
	private float pageHeight;
	/** The orientation. */
	private int orientation;
	/** The top margin. */
	private float topMargin;
	/** The bottom margin. */
	private float bottomMargin;
	/** The left margin. */
	private float leftMargin;
	/** The right margin. */
	private float rightMargin;
	/** The header height. */
	private float headerHeight;
	/** The footer height. */
	private float footerHeight;
	/** The font size. */
	private int[] fontSize;
	/** The page break on section. */
	private boolean pageBreakOnSection;
	/** The clip. */
	private boolean clip;
	/** The pdf version. */
	private PdfVersion pdfVersion;
	/** The full compression. */
	private boolean fullCompression;
	/** The encrypt. */
	private Encryption encrypt;
	/** The owner password. */
	private String ownerPassword;
	/** The user password. */
	private String userPassword;
	/** The perms. */
	private EnumSet<Permission> perms = EnumSet.noneOf(Permission.class);
	/** The number of header cells and of footer cells. */
	private static final int CELLS = 3;
	/** The contents of the header cells, from left to right. */
	private final Content[] headerContent = new Content[CELLS];
	/** The contents of the footer cells, from left to right. */
	private final Content[] footerContent = new Content[CELLS];
	/** The widths of the header cells. */
	private final float[] headerWidth = new float[CELLS];
	/** The widths of the footer cells. */
	private final float[] footerWidth = new float[CELLS];

	/**
	 * Reports PAGE_LAYOUT, unlike BeanPage's PAGE, even though both beans carry a page width,
	 * height and length unit.
	 */
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.PAGE_LAYOUT;
	}

	/**
	 * Gets the owner ent OID.
	 * @return the owner ent OID
	 */
	public int getOwnerEntOID() {
		// ownerEntOID and ownerEntityName are independent fields, so the pair stays consistent
		// only if both are set together.
		return ownerEntOID;
	}

	/**
	 * Sets the owner ent OID.
	 * @param ownerEntOID the owner ent OID
	 */
	public void setOwnerEntOID(int ownerEntOID) {
		this.ownerEntOID = ownerEntOID;
	}

	/**
	 * Gets the owner entity name.
	 * @return the owner entity name
	 */
	public String getOwnerEntityName() {
		return ownerEntityName;
	}

	/**
	 * Sets the owner entity name.
	 * @param ownerEntityName the owner entity name
	 */
	public void setOwnerEntityName(String ownerEntityName) {
		this.ownerEntityName = ownerEntityName;
	}

	/**
	 * Gets the page OID.
	 * @return the page OID
	 */
	public Integer getPageOID() {
		// pageOID is boxed, so unlike the int OIDs it can be null, and it is null until set; code
		// that unboxes it into an int must check for null first.
		return pageOID;
	}

	/**
	 * Sets the page OID.
	 * @param pageOID the page OID
	 */
	public void setPageOID(Integer pageOID) {
		this.pageOID = pageOID;
	}

	/**
	 * Gets the page name.
	 * @return the page name
	 */
	public String getPageName() {
		return pageName;
	}

	/**
	 * Sets the page name.
	 * @param pageName the page name
	 */
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * Gets the length unit OID.
	 * @return the length unit OID
	 */
	public int getLengthUnitOID() {
		return lengthUnitOID;
	}

	/**
	 * Sets the length unit OID.
	 * @param lengthUnitOID the length unit OID
	 */
	public void setLengthUnitOID(int lengthUnitOID) {
		this.lengthUnitOID = lengthUnitOID;
	}

	/**
	 * Gets the length unit name.
	 * @return the length unit name
	 */
	public String getLengthUnitName() {
		return lengthUnitName;
	}

	/**
	 * Sets the length unit name.
	 * @param lengthUnitName the length unit name
	 */
	public void setLengthUnitName(String lengthUnitName) {
		this.lengthUnitName = lengthUnitName;
	}

	/**
	 * Gets the page width.
	 * @return the page width
	 */
	public float getPageWidth() {
		// Page width and height are stored apart from pageOID and are not derived from it, so
		// nothing here keeps them in step with the referenced page.
		return pageWidth;
	}

	/**
	 * Sets the page width.
	 * @param pageWidth the page width
	 */
	public void setPageWidth(float pageWidth) {
		this.pageWidth = pageWidth;
	}

	/**
	 * Gets the page height.
	 * @return the page height
	 */
	public float getPageHeight() {
		return pageHeight;
	}

	/**
	 * Sets the page height.
	 * @param pageHeight the page height
	 */
	public void setPageHeight(float pageHeight) {
		this.pageHeight = pageHeight;
	}

	/**
	 * Gets the orientation.
	 * @return the orientation
	 */
	public int getOrientation() {
		// Orientation is a raw int with no range check or mapping in this class, so any value set
		// is returned unchanged.
		return orientation;
	}

	/**
	 * Sets the orientation.
	 * @param orientation the orientation
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Gets the top margin.
	 * @return the top margin
	 */
	public float getTopMargin() {
		// Margins, like the header and footer heights, are unchecked floats, so negative margins
		// or margins wider than the page are accepted and returned as set.
		return topMargin;
	}

	/**
	 * Sets the top margin.
	 * @param topMargin the top margin
	 */
	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}

	/**
	 * Gets the bottom margin.
	 * @return the bottom margin
	 */
	public float getBottomMargin() {
		return bottomMargin;
	}

	/**
	 * Sets the bottom margin.
	 * @param bottomMargin the bottom margin
	 */
	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	/**
	 * Gets the left margin.
	 * @return the left margin
	 */
	public float getLeftMargin() {
		return leftMargin;
	}

	/**
	 * Sets the left margin.
	 * @param leftMargin the left margin
	 */
	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}

	/**
	 * Gets the right margin.
	 * @return the right margin
	 */
	public float getRightMargin() {
		return rightMargin;
	}

	/**
	 * Sets the right margin.
	 * @param rightMargin the right margin
	 */
	public void setRightMargin(float rightMargin) {
		this.rightMargin = rightMargin;
	}

	/**
	 * Gets the header height.
	 * @return the header height
	 */
	public float getHeaderHeight() {
		return headerHeight;
	}

	/**
	 * Sets the header height.
	 * @param headerHeight the header height
	 */
	public void setHeaderHeight(float headerHeight) {
		this.headerHeight = headerHeight;
	}

	/**
	 * Gets the footer height.
	 * @return the footer height
	 */
	public float getFooterHeight() {
		return footerHeight;
	}

	/**
	 * Sets the footer height.
	 * @param footerHeight the footer height
	 */
	public void setFooterHeight(float footerHeight) {
		this.footerHeight = footerHeight;
	}

	/**
	 * Gets the font size.
	 * @return the font size
	 */
	public int[] getFontSize() {
		// Returns the stored array itself, so writing into it changes this layout's font sizes; it
		// is null until setFontSize is called.
		return fontSize;
	}

	/**
	 * Sets the font size.
	 * @param fontSize the font size
	 */
	public void setFontSize(int[] fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Gets the page break on section.
	 * @return the page break on section
	 */
	public boolean getPageBreakOnSection() {
		// A plain flag with no effect inside this class; it is false until set.
		return pageBreakOnSection;
	}

	/**
	 * Sets the page break on section.
	 * @param pageBreakOnSection the page break on section
	 */
	public void setPageBreakOnSection(boolean pageBreakOnSection) {
		this.pageBreakOnSection = pageBreakOnSection;
	}

	/**
	 * Gets the clip.
	 * @return the clip
	 */
	public boolean isClip() {
		return clip;
	}

	/**
	 * Sets the clip.
	 * @param clip the clip
	 */
	public void setClip(boolean clip) {
		this.clip = clip;
	}

	/**
	 * Gets the pdf version.
	 * @return the pdf version
	 */
	public PdfVersion getPdfVersion() {
		// Null until set, since no default version is chosen here, so readers must handle a
		// missing value.
		return pdfVersion;
	}

	/**
	 * Sets the pdf version.
	 * @param pdfVersion the pdf version
	 */
	public void setPdfVersion(PdfVersion pdfVersion) {
		this.pdfVersion = pdfVersion;
	}

	/**
	 * Gets the full compression.
	 * @return the full compression
	 */
	public boolean isFullCompression() {
		return fullCompression;
	}

	/**
	 * Sets the full compression.
	 * @param fullCompression the full compression
	 */
	public void setFullCompression(boolean fullCompression) {
		this.fullCompression = fullCompression;
	}

	/**
	 * Gets the encrypt.
	 * @return the encrypt
	 */
	public Encryption getEncrypt() {
		// Starts null rather than NONE, so a layout never given a mode reports neither value, and
		// any caller that treats null as NONE must do so itself.
		return encrypt;
	}

	/**
	 * Sets the encrypt.
	 * @param encrypt the encrypt
	 */
	public void setEncrypt(Encryption encrypt) {
		this.encrypt = encrypt;
	}

	/**
	 * Gets the owner password.
	 * @return the owner password
	 */
	public String getOwnerPassword() {
		return ownerPassword;
	}

	/**
	 * Sets the owner password.
	 * @param ownerPassword the owner password
	 */
	public void setOwnerPassword(String ownerPassword) {
		// Both passwords are stored exactly as given, with no check against the encrypt setting,
		// for example that they are present when it is _128BITS.
		this.ownerPassword = ownerPassword;
	}

	/**
	 * Gets the user password.
	 * @return the user password
	 */
	public String getUserPassword() {
		return userPassword;
	}

	/**
	 * Sets the user password.
	 * @param userPassword the user password
	 */
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	/**
	 * Gets the perms.
	 * @return the perms
	 */
	public EnumSet<Permission> getPerms() {
		// Returns the live EnumSet, which starts empty from EnumSet.noneOf, so adding a Permission
		// to it changes this layout directly.
		return perms;
	}

	/**
	 * Sets the perms.
	 * @param perms the perms
	 */
	public void setPerms(EnumSet<Permission> perms) {
		// Replaces the set reference outright; passing null makes later getPerms calls return null
		// instead of an empty set.
		this.perms = perms;
	}

	/**
	 * Gets the content of a header cell.
	 * @param index the cell index (0 to 2)
	 * @return the content
	 */
	public Content getHeaderContent(int index) {
		// Index 0 is the left cell and 2 the right. Any other index, such as 3 or -1, throws
		// ArrayIndexOutOfBoundsException because the array has exactly CELLS entries, and an unset
		// cell returns null.
		return headerContent[index];
	}

	/**
	 * Sets the content of a header cell.
	 * @param index the cell index (0 to 2)
	 * @param content the content
	 */
	public void setHeaderContent(int index, Content content) {
		// Only the array element changes; the array itself is final and always keeps its length of
		// three.
		headerContent[index] = content;
	}

	/**
	 * Gets the content of a footer cell.
	 * @param index the cell index (0 to 2)
	 * @return the content
	 */
	public Content getFooterContent(int index) {
		// Uses the same indexing as the header: footer cells run left to right from 0 to 2 and are
		// null until set.
		return footerContent[index];
	}

	/**
	 * Sets the content of a footer cell.
	 * @param index the cell index (0 to 2)
	 * @param content the content
	 */
	public void setFooterContent(int index, Content content) {
		footerContent[index] = content;
	}

	/**
	 * Gets the width of a header cell.
	 * @param index the cell index (0 to 2)
	 * @return the width, in the length unit
	 */
	public float getHeaderWidth(int index) {
		// Widths default to 0.0f, so an unset cell reads as zero width, and nothing here relates
		// the three widths to the page width.
		return headerWidth[index];
	}

	/**
	 * Sets the width of a header cell.
	 * @param index the cell index (0 to 2)
	 * @param width the width, in the length unit
	 */
	public void setHeaderWidth(int index, float width) {
		headerWidth[index] = width;
	}

	/**
	 * Gets the width of a footer cell.
	 * @param index the cell index (0 to 2)
	 * @return the width, in the length unit
	 */
	public float getFooterWidth(int index) {
		return footerWidth[index];
	}

	/**
	 * Sets the width of a footer cell.
	 * @param index the cell index (0 to 2)
	 * @param width the width, in the length unit
	 */
	public void setFooterWidth(int index, float width) {
		// Stores the width at the given index, under the same 0 to 2 bound as the other cell
		// setters.
		footerWidth[index] = width;
	}

	/**
	 * What a header or footer cell shows.
	 */
	public enum ContentType {
		/** A fixed text. */
		FIXED,
		/** The page number. */
		PAGENUM,
		/** The page number and the page count. */
		PAGENUM_TOTAL,
		/** The server version. */
		VERSION,
		/** The date. */
		DATE,
		/** The time. */
		TIME,
		/** The date and time. */
		DATE_TIME,
		/** An image of the theme. */
		IMAGE,
		/** A vector image of the theme. */
		SVG
	}

	/**
	 * The PDF version written.
	 */
	public enum PdfVersion {
		/** PDF 1.5. */
		_1_5,
		/** PDF 1.6. */
		_1_6,
		/** PDF 1.7. */
		_1_7
	}

	/**
	 * The encryption of the PDF documents.
	 */
	public enum Encryption {
		/** Not encrypted. */
		NONE,
		/** 128-bit encryption. */
		_128BITS
	}

	/**
	 * What the reader of an encrypted PDF document may do.
	 */
	public enum Permission {
		/** Assemble the document. */
		ASSEMBLY,
		/** Copy the content. */
		COPY,
		/** Print in low quality. */
		DEGRADED_PAINTING,
		/** Fill in forms. */
		FILLIN,
		/** Modify annotations. */
		MODIFY_ANNOTATIONS,
		/** Modify the content. */
		MODIFY_CONTENTS,
		/** Print. */
		PRINTING,
		/** Let screen readers extract the text. */
		SCREEN_READERS
	}

	/**
	 * The content of a header or footer cell: its type, its text (or image name) and its font.
	 */
	public static class Content implements Serializable {
		/**
		 * The fixed serialization version of Content: Java compares it on deserialization, and a
		 * different value makes reading objects serialized under the old value fail with
		 * InvalidClassException.
		 */
		private static final long serialVersionUID = 1L;

		/** The content type. */
		private ContentType type;
		/** The text, or the image name. */
		private String content;
		/** The font and colors. */
		private StyleElement font;

		/**
		 * Gets the content type.
		 * @return the content type
		 */
		public ContentType getType() {
			// Null until set; the kind decides how the content string is read, for example as text
			// for FIXED or as an image name for IMAGE or SVG.
			return type;
		}

		/**
		 * Sets the content type.
		 * @param type the content type
		 */
		public void setType(ContentType type) {
			this.type = type;
		}

		/**
		 * Gets the text, or the image name.
		 * @return the content
		 */
		public String getContent() {
			return content;
		}

		/**
		 * Sets the text, or the image name.
		 * @param content the content
		 */
		public void setContent(String content) {
			// Stored unchanged whatever the type is, so a mismatched pair, such as an image name
			// with type FIXED, is accepted.
			this.content = content;
		}

		/**
		 * Gets the font and colors.
		 * @return the font
		 */
		public StyleElement getFont() {
			// Returns the stored StyleElement reference, which is null until setFont is called.
			return font;
		}

		/**
		 * Sets the font and colors.
		 * @param font the font
		 */
		public void setFont(StyleElement font) {
			this.font = font;
		}
	}
}
