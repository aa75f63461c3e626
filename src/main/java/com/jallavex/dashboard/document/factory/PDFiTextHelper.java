/*
 * Turns dashboard style and cell data into iText objects for PDF tables, and maps page-layout
 * enums to PdfWriter settings. An instance combines a locale-bound FieldFormatHelper, the style's
 * StyleElementHelper and a name-indexed map of theme images. getPdfCell resolves a cell's
 * ClassElement to a StyleElement, then builds a Cell whose Phrase carries the matching font,
 * background colour and alignment, or an image cell for image formats. Style codes are 1-based and
 * used as array indexes minus one, so a code outside a table's range throws
 * ArrayIndexOutOfBoundsException. PDFiTextFactory uses the static getPermissions, getPdfVersion
 * and getEncryption when it configures the writer.
 */
package com.jallavex.dashboard.document.factory;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;
import com.jallavex.dashboard.chart.helper.FieldFormatHelper;
import com.jallavex.dashboard.data.helper.NoDataHelper;
import com.jallavex.dashboard.util.StyleElementHelper;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.chart.ICellElt;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.ThemeImageBundle;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.StyleElement;

import java.awt.Color;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class PDFiTextHelper {
        
    private final FieldFormatHelper fieldFormatHelper;
    private final StyleElementHelper styleElementHelper;
    private final BeanStyleDefinition style;
    
    /**
     * Theme images keyed by name, looked up by cell value in getImage.
     */
    private final Map<String, ThemeImageBundle> imageMap = new HashMap<String, ThemeImageBundle>();
    
    /**
     * Font sizes in points indexed by a style's 1-based size code; shared with callers through
     * getFontSize and setFontSize.
     */
    private int[] fontSize ;
    
    /**
     * Constructor
     * @param locale the <code>Locale</code>.  
     */
    PDFiTextHelper(Locale locale, BeanStyleDefinition style, BeanThemeDefinition theme) {
        this.fieldFormatHelper = new FieldFormatHelper(locale, 2, "{0}");
        this.styleElementHelper = StyleElementHelper.getInstance(style);
        this.style = style;
        // Default scale: size code 1 gives 6 points, code 3 gives 10 and code 7 gives 24.
        this.fontSize = new int[] {6, 8, 10, 12, 14, 16, 24};
        // A null image list leaves the map empty; null entries and unnamed images are skipped, and
        // for duplicate names the last one wins.
        List<ThemeImageBundle> list = theme.getImageList();
        if (list != null) {
            for (ThemeImageBundle img : list) {
                if (img != null && img.getName() != null) {
                    imageMap.put(img.getName(), img);
                }
            }
        }
    }
    
    /**
     * Get the BaseFont from a style.
     * @return the <code>BaseFont</code>.  
     */
    public static BaseFont getBaseFont(StyleElement styleElement) throws DocumentException, IOException 
    {
        String[] baseFont = new String[] {BaseFont.TIMES_ROMAN, BaseFont.HELVETICA, BaseFont.TIMES_ROMAN, BaseFont.TIMES_ROMAN, BaseFont.COURIER};
        // Family code 1 maps to Times Roman, 2 to Helvetica, 3 and 4 to Times Roman, 5 to Courier;
        // the font is created with a "UTF-8" encoding argument and not embedded.
        return BaseFont.createFont(baseFont[styleElement.getFontFamily() - 1], "UTF-8", false);
    }

    /**
     * Get the font from a style.
     * @return the <code>Font</code>.  
     */
    public Font getFont(StyleElement styleElement) {
        // Uses this instance's font-size scale, so a scale replaced by setFontSize changes every
        // font built afterwards.
        return getFont(styleElement, fontSize);
    }
    
    /**
     * Get the font from a style.
     * @return the <code>Font</code>.  
     */
    public static Font getFont(StyleElement styleElement, int[] fontSize) {
        final int[] fontFamily = new int[] { Font.TIMES_ROMAN, Font.HELVETICA, Font.TIMES_ROMAN, Font.TIMES_ROMAN, Font.COURIER};
        final int[] fontStyle = new int[] {Font.NORMAL, Font.ITALIC, Font.ITALIC};
        final int[] fontWeight =  new int[] {0, 0, Font.BOLD, Font.BOLD};
        // Style and weight codes are ORed, so style 2 with weight 3 gives ITALIC | BOLD, while
        // weight 1 or 2 adds nothing.
        return new Font(fontFamily[styleElement.getFontFamily() - 1],
                fontSize[styleElement.getFontSize() - 1],
                fontStyle[styleElement.getFontStyle() - 1] | fontWeight[styleElement.getFontWeight() - 1],
                getColor(styleElement.getForeColor()));        
    }
    
    /**
     * Get the color from an hexadecimal string.
     * @return the <code>Color</code>.  
     */
    public static final Color getColor(String color) {
        if (color == null) {
            // A missing colour falls back to opaque white, which also becomes the cell background
            // when a style has no back colour.
            return new Color(255, 255 , 255, 255);
        } else {
            // The string is parsed as base-16 RGB without a prefix, so "FF0000" gives red; the int
            // constructor ignores alpha, so the result is opaque, and non-hex text throws
            // NumberFormatException.
            return new Color(Integer.parseInt(color, 16));
        }        
    }
    
    /**
     * Get the Horizontal Alignment value.
     * @return the horizontal alignment.  
     */
    public static int getHorizontalAlignment(StyleElement styleElement) {
        final int[] textAlign = new int[] { Cell.ALIGN_LEFT, Cell.ALIGN_CENTER, Cell.ALIGN_RIGHT}; 
        // Code 1 is left, 2 centre, 3 right.
        return textAlign[styleElement.getTextAlign() - 1];
    }    
    
    /**
     * Get the PDF cell.
     * @param cell the <code>Cell</code>.
     * @return the <code>Cell</code>.
     * @throws BadElementException
     */
    public Cell getPdfCell(com.jallavex.dashboard.value.chart.Cell cell) throws BadElementException {
        // The style comes from the cell's element at index 0.
        ClassElement classElement = TableFactory.getCellElt(cell, 0).getClassElement();
        if(classElement != null) {
            StyleElement styleElement = getStyleElement(classElement);
            Cell pdfCell = new Cell(new Phrase(getFormattedValue(cell), getFont(styleElement)));
            pdfCell.setBackgroundColor(getColor(styleElement.getBackColor()));
            pdfCell.setHorizontalAlignment(getHorizontalAlignment(styleElement));
            return pdfCell;
        } else {
            // Cells without a class get iText's default font and no background or alignment.
            return new Cell(new Phrase(getFormattedValue(cell)));
        }
    }
    
    /**
     * Get the PDF cell.
     * @param cellElt the <code>ICellElt</code>.
     * @return the <code>Cell</code>.
     * @throws BadElementException
     */
    public Cell getPdfCell(ICellElt cellElt) throws BadElementException {
        ClassElement classElement = cellElt.getClassElement();
        if(classElement != null) {
            // Image detection uses only the format string; the value then selects which theme
            // image to show.
            if (isImage(cellElt)) {
                return getImageCell(cellElt);
            } else {
                StyleElement styleElement = getStyleElement(classElement);
                Cell pdfCell = new Cell(new Phrase(getFormattedValue(cellElt), getFont(styleElement)));
                pdfCell.setBackgroundColor(getColor(styleElement.getBackColor()));
                pdfCell.setHorizontalAlignment(getHorizontalAlignment(styleElement));
                return pdfCell;
            }
        } else {
            // Unstyled cells are treated as text even when their format names an image.
            return new Cell(new Phrase(getFormattedValue(cellElt)));
        }
    }  


    /**
     * Get the PDF Image cell.
     * @param cellElt the <code>ICellElt</code>.
     * @return the <code>Cell</code>.
     */
    private Cell getImageCell(ICellElt cellElt) {
        byte[] imgData = getImage(cellElt);
        Image image = null;
        try {
             // Any failure, including no matching theme image, gives an empty cell rather than an
             // exception.
             image = Image.getInstance(imgData);
             if (image != null) {
                 return new Cell(image);
             }
        } catch (Exception e) {
            // missing or unreadable image data: fall back to an empty cell
        }
        return new Cell();
    }
    
    private byte[] getImage(ICellElt cellElt) {
        // A null cell value looks up the image named "doc".
        String img = "doc";
        Object value = cellElt.getValue();
        if(value != null) {
            // Float values are truncated to an integer key, so 3.0f looks up "3" rather than
            // "3.0".
            if(value instanceof Float) {
                Float fValue = (Float)cellElt.getValue();
                img = String.valueOf(fValue.intValue());
            } else {
                img = value.toString();
            }
        }
        ThemeImageBundle bundle = imageMap.get(img);
        if (bundle == null) {
            return null;
        }
        byte[] data = null;
        // The high-DPI image is preferred; the low-DPI one is used only when the high one is
        // absent or has no data.
        if (bundle.getHighDpiImage() != null) {
            data = bundle.getHighDpiImage().getData();
        }
        if (data == null && bundle.getLowDpiImage() != null) {
            data = bundle.getLowDpiImage().getData();
        }
        return data;
    }
    
    private boolean isImage(ICellElt cellElt) {
        String pattern = cellElt.getFormat();
        // Only these four exact format tokens mark an image cell; matching is case-sensitive.
        if("[image-png]".equals(pattern) || "[image-gif]".equals(pattern) || "[image-jpg]".equals(pattern) || "[image]".equals(pattern)) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Get the formatted value.
     * @param cell the <code>Cell</code>.
     * @return the formatted value.
     */
    private String getFormattedValue(com.jallavex.dashboard.value.chart.Cell cell) {
        return fieldFormatHelper.getFormattedValue(cell);
    }
    
    /**
     * Get the formatted value.
     * @param cellElt the <code>ICellElt</code>.
     * @return the formatted value.
     */
    private String getFormattedValue(ICellElt cellElt) {
        String pattern = cellElt.getFormat();
        // A missing format falls back to "{0}", the plain value.
        if (pattern == null) {
            pattern = "{0}";
        }
        // The value's no-data marker is removed before formatting.
        return fieldFormatHelper.getFormattedValue(pattern, NoDataHelper.removeNoDataMarker(cellElt.getValue()));
    }
    
    /**
     * Get the style element.
     * @param classElement the <code>ClassElement</code>.
     * @return the <code>StyleElement</code>.
     */
    public StyleElement getStyleElement(ClassElement classElement) {
        return styleElementHelper.getStyleElement(classElement);
    }
    
    /**
     * Get the PDF font
     * @return the PDF font.
     */
    public Font getFont(ClassElement classElement) {
        StyleElement styleElement = styleElementHelper.getStyleElement(classElement);
        return getFont(styleElement);
    }
    
    /**
     * Get the Horizontal Alignment value.
     * @param classElement the <code>ClassElement</code>.
     * @return the text alignment of the style.  
     */
    public int getHorizontalAlignment(ClassElement classElement) {
        StyleElement styleElement = styleElementHelper.getStyleElement(classElement);
        // Unlike the StyleElement overload, this returns the style's raw 1-based code, not an
        // iText alignment constant.
        return styleElement.getTextAlign();
    }
    
    /**
     * Get the font size scale.
     * @return the font size scale.
     */
    public int[] getFontSize() {
        return fontSize;
    }
    
    /**
     * Set the font size scale.
     * @param fontSize the font size scale.
     */
    public void setFontSize(int[] fontSize) {
        // The array is stored by reference, so later changes to it by the caller affect this
        // helper's fonts.
        this.fontSize = fontSize;
    }
    
    /**
     * Get the cell.
     * @param description the cell description.
     * @return the <code>Cell</code>.
     */
    public Cell getPdfCell(String description) {
        // A null description gives an empty cell.
        Cell cell = new Cell(description==null ? "" : description);
        return cell;
    }
    
    /**
     * Builds the PdfWriter permission bit mask by ORing one flag for each permission in the set;
     * an empty set gives 0.
     */
    public static int getPermissions(EnumSet<BeanPageLayout.Permission> perms) {
        int p = 0;
        if (perms.contains(BeanPageLayout.Permission.ASSEMBLY)) {
            p |= PdfWriter.ALLOW_ASSEMBLY;
        }
        if (perms.contains(BeanPageLayout.Permission.COPY)) {
            p |= PdfWriter.ALLOW_COPY;
        }
        if (perms.contains(BeanPageLayout.Permission.DEGRADED_PAINTING)) {
            // DEGRADED_PAINTING maps to the writer's degraded-printing permission.
            p |= PdfWriter.ALLOW_DEGRADED_PRINTING;
        }
        if (perms.contains(BeanPageLayout.Permission.FILLIN)) {
            p |= PdfWriter.ALLOW_FILL_IN;
        }
        if (perms.contains(BeanPageLayout.Permission.MODIFY_ANNOTATIONS)) {
            p |= PdfWriter.ALLOW_MODIFY_ANNOTATIONS;
        }
        if (perms.contains(BeanPageLayout.Permission.MODIFY_CONTENTS)) {
            p |= PdfWriter.ALLOW_MODIFY_CONTENTS;
        }
        if (perms.contains(BeanPageLayout.Permission.PRINTING)) {
            p |= PdfWriter.ALLOW_PRINTING;
        }
        if (perms.contains(BeanPageLayout.Permission.SCREEN_READERS)) {
            p |= PdfWriter.ALLOW_SCREENREADERS;
        }
        return p;
    }
    
    public static char getPdfVersion(BeanPageLayout.PdfVersion pdfVersion) {
        // Only 1.5 and 1.7 have their own case; every other value gives 1.6, and a null argument
        // throws NullPointerException in the switch.
        switch(pdfVersion) {
            case _1_5:
                return PdfWriter.VERSION_1_5;
            case _1_7:
                return PdfWriter.VERSION_1_7;
            default:
                return PdfWriter.VERSION_1_6;
        }
    }
    
    public static int getEncryption(BeanPageLayout.Encryption encrypt) {
        // The returned ints are passed unchanged as the encryption type in
        // PdfWriter.setEncryption: _128BITS gives 2 and every other value gives 8.
        switch(encrypt) {
            case _128BITS:
                return 2;
            default:
                return 8;
        }
    }
    
    /**
     * Get the Style definition.
     * @return the <code>BeanStyleDefinition</code>.
     */
    public BeanStyleDefinition getStyle() {
        return style;
    }    
}
