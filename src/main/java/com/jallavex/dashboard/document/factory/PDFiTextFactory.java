/*
 * Renders an IPaintable into a PDF held in memory and returns the bytes wrapped in an
 * ImageDocument. getImageDocument sizes the page from the paintable when no PageLayout is set, or
 * from the layout's page, margin, header and footer values when one is. It sets the PdfWriter's
 * version, compression and optional encryption through PDFiTextHelper, then paints each page of
 * the paintable into a template placed in the content area. When the source paintable is
 * Commentable, its comments are added as text paragraphs after each painted page. getImageDocument
 * reads the title, subject, page layout and locale fields directly, so their setters must be
 * called before it.
 */
package com.jallavex.dashboard.document.factory;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.document.util.ClippingGraphics2D;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.structure.Commentable;
import com.jallavex.dashboard.value.structure.DashboardComment;
import com.jallavex.dashboard.value.structure.ImageDocument;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * PDF Image Factory based on iText.
 */
public final class PDFiTextFactory extends AbstractImageFactory {
    
    private final static String PDF = "application/pdf";
    
    private String fileName = "export.pdf";
    private String title = "unknown";
    private String subject = "unknown";
    
    /**
     * When null, the PDF page is exactly the paintable's size with no margins, PDF 1.6 and full
     * compression; when set, it supplies page geometry, version, compression, encryption,
     * clipping, a comment font size and the header/footer page event.
     */
    private PageLayout pageLayout;
    
    /**
     * Only read in getImageDocument, and only assigned here, so createGraphicsShapes is the path
     * taken: iText draws text as vector shapes rather than as PDF text with fonts.
     */
    private boolean shapes = true;
    
    /**
     * Passed to the header/footer page event and used to format comment dates.
     */
    private Locale locale;
    
    /**
     * Set the file name.
     * @param fileName the file name.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    /**
     * Set the Document title.
     * @param title the document title.
     */
    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * Set the Document subject.
     * @param subject the document subject.
     */
    public void setSubject(String subject) { this.subject = subject; }
    
    /**
     * Get the file name.
     * @return the file name.
     */
    public String getFileName() {
        return fileName;
    }
    
    /**
     * Get the document title.
     * @return the document title.
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * Get the document Subject.
     * @return the document Subject.
     */
    public String getSubject() {
        return subject;
    }
    
    @Override
    public ImageDocument getImageDocument(
            I18nElement elt, IPaintable paintable, 
            Dimension size, double scale,
            Integer dpi, boolean scaletofit) throws DashboardException {
        try {
            // Rendering works on the paintable returned by getPaintable for the requested size and
            // scale, while the Commentable check further down uses the original argument.
            IPaintable p = getPaintable(paintable, size, scale);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                float width;
                float height;
                float left;
                float top;
                Document document;
                // Without a layout the page and the content area coincide, so the template is
                // later placed at (0, 0).
                if (pageLayout == null) {
                    if (p.getSize() != null) {
                        // Sizes are truncated to whole units before use, so a width of 640.7 gives
                        // a 640-point page.
                        width = (int)p.getSize().getWidth();
                        height = (int)p.getSize().getHeight();
                    } else {
                        // A paintable with no size gets an 800 by 600 page, and that size is
                        // written back to it so it paints into the same area.
                        width = 800;
                        height = 600;
                        p.setSize(new Dimension((int)width, (int)height));
                    }
                    left = 0f;
                    // PDF coordinates grow upward from the bottom-left corner, so the top of the
                    // content area is its height when the area fills the page.
                    top = height;
                    document = new Document(new Rectangle(width, height));
                } else {
                    // All layout values are in layout units and converted to points; the drawable
                    // area excludes margins and also the header and footer bands.
                    width = pageLayout.unitToPt(pageLayout.getPageWidth() - pageLayout.getLeftMargin() - pageLayout.getRightMargin());
                    height = pageLayout.unitToPt(pageLayout.getPageHeight() - pageLayout.getTopMargin() - pageLayout.getBottomMargin() - pageLayout.getHeaderHeight() - pageLayout.getFooterHeight());
                    left = pageLayout.unitToPt(pageLayout.getLeftMargin());
                    // Example in layout units: page height 100, top margin 10, header 5, bottom
                    // margin 10, footer 5 gives height 70 and top 85, so the template later lands
                    // at y = 85 - 70 = 15, just above the footer band.
                    top = pageLayout.unitToPt(pageLayout.getPageHeight() - pageLayout.getTopMargin() - pageLayout.getHeaderHeight());
                    // The document margins add the header and footer heights to the top and bottom
                    // margins, so the comment paragraphs keep out of the bands the page event
                    // uses.
                    document = new Document(new Rectangle(pageLayout.unitToPt(pageLayout.getPageWidth()), pageLayout.unitToPt(pageLayout.getPageHeight())),
                        pageLayout.unitToPt(pageLayout.getLeftMargin()), 
                        pageLayout.unitToPt(pageLayout.getRightMargin()), 
                        pageLayout.unitToPt(pageLayout.getTopMargin() + pageLayout.getHeaderHeight()), 
                        pageLayout.unitToPt(pageLayout.getBottomMargin() + pageLayout.getFooterHeight()));
                }
                try {
                    PdfWriter writer = PdfWriter.getInstance(document, out);
                    // A layout's version enum is mapped by PDFiTextHelper.getPdfVersion, where any
                    // value other than 1.5 or 1.7 gives 1.6.
                    writer.setPdfVersion(pageLayout == null ? PdfWriter.VERSION_1_6 : PDFiTextHelper.getPdfVersion(pageLayout.getPdfVersion()));
                    if (pageLayout == null || pageLayout.isFullCompression()) {
                        writer.setFullCompression();
                    }
                    // Encryption is applied only with a layout whose encryption is not NONE; a
                    // null password stays null and is passed as such, and the permission set and
                    // key type come from PDFiTextHelper.
                    if (pageLayout != null && pageLayout.getEncrypt() != BeanPageLayout.Encryption.NONE) {
                        byte[] uPwd = null;
                        if (pageLayout.getUserPassword() != null) {
                            uPwd = pageLayout.getUserPassword().getBytes("UTF-8");
                        }
                        byte[] oPwd = null;
                        if (pageLayout.getOwnerPassword() != null) {
                            oPwd = pageLayout.getOwnerPassword().getBytes("UTF-8");
                        }
                        writer.setEncryption(uPwd, oPwd,
                            PDFiTextHelper.getPermissions(pageLayout.getPerms()),
                            PDFiTextHelper.getEncryption(pageLayout.getEncrypt()));
                    }
                    document.addCreator("Orion Reporting Suite");
                    document.addAuthor("Orion Reporting Suite");
                    document.addTitle(title);
                    document.addSubject(subject);
                    if (pageLayout != null) {
                        // The page event is registered before document.open so it also receives
                        // the first page's events.
                        writer.setPageEvent(new DocumentPageEvent(pageLayout, locale));
                    }
                    document.open();
                    // A paintable reporting zero pages produces a document with no drawn
                    // templates.
                    for (int i = 0; i < p.getPages(); i++) {
                        // A new PDF page is started only between paintable pages, because
                        // document.open already provides the first one.
                        if (i != 0) {
                            document.newPage();
                        }
                        // The current page is set before init and paint so the paintable renders
                        // the content of page i.
                        p.setCurrentPage(i);
                        PdfContentByte pdfCB = writer.getDirectContent();
                        // Each page gets its own template sized to the content area, which is then
                        // stamped onto the page's direct content.
                        final PdfTemplate pdfT = pdfCB.createTemplate(width, height);
                        Graphics2D graphics = null;
                        if (shapes) {
                            graphics = pdfT.createGraphicsShapes(width, height);
                        } else {
                            graphics = pdfT.createGraphics(width, height);
                        }
                        try {
                            // With layout clipping on, drawing is wrapped so nothing outside the
                            // content rectangle reaches the template.
                            if (pageLayout != null && pageLayout.isClip()) {
                                Rectangle2D rect = new Rectangle2D.Double(0, 0, width, height);
                                graphics = new ClippingGraphics2D(graphics, rect);
                            }
                            // A thin default stroke is set before painting; the paintable can
                            // still replace it.
                            graphics.setStroke(new BasicStroke(0.25f));
                            p.init();
                            p.paint(graphics);
                        } finally {
                            // Disposing in finally releases the graphics even when painting
                            // throws, before the template is placed.
                            graphics.dispose();
                        }
                        // addTemplate takes the template's bottom-left corner, hence top minus
                        // height.
                        pdfCB.addTemplate(pdfT, left, top - height);
                        
                        // These steps are inside the page loop, so for a multi-page paintable the
                        // comment pages follow each painted page.
                        if(paintable instanceof Commentable) {
                            Commentable commentable = (Commentable)paintable;
                            List<DashboardComment> list = commentable.getComments();
                            if(list != null && !list.isEmpty()) {
                                // Comments always start on a fresh page after the drawing.
                                document.newPage();
                                // The comment font size is the third entry of the layout's
                                // font-size scale, or 10 points without a layout.
                                Font font = new Font(Font.HELVETICA, pageLayout == null ? 10 : pageLayout.getFontSize()[2], Font.NORMAL, Color.black);
                                for(int j = 0; j < list.size(); j++) {
                                    DashboardComment pc = list.get(j);
                                    // A comment lacking its text, author or date is skipped
                                    // entirely.
                                    if(pc.getComment() != null && pc.getCommentAuthor() != null && pc.getCommentDate() != null) {
                                        // Dates use the short date and short time styles of the
                                        // factory's locale.
                                        DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, locale);
                                        StringBuffer titleBuffer = new StringBuffer(pc.getCommentAuthor());
                                        titleBuffer.append(" (" + df.format(pc.getCommentDate()) + ")");

                                        Chunk titleChunk = new Chunk(titleBuffer.toString(), font);
                                        // The author line is underlined with a 0.2-point line set
                                        // 2 points below the baseline.
                                        titleChunk.setUnderline(0.2f, -2f);
                                        Paragraph title = new Paragraph(titleChunk);
                                        document.add(title);
                                        document.add(new Paragraph(pc.getComment(),font));
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    // Closing in finally finishes the PDF even when a page fails, so the writer
                    // releases the stream before it is closed.
                    document.close();
                }
            } finally {
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // below still returns the written bytes.
                out.close();
            }

            ImageDocument imageDocument = new ImageDocument();
            imageDocument.setObjectID(elt.getObjectID());
            imageDocument.setName(elt.getName());
            imageDocument.getDescriptionMap().putAll(elt.getDescriptionMap());
            imageDocument.setData(out.toByteArray());
            imageDocument.setContentType(PDF);
            // The download name comes from the element's name, not from the fileName property.
            imageDocument.setFileName(elt.getName() + ".pdf");
            // The reference is generated last, once the document's data and metadata are filled
            // in.
            imageDocument.setReference(GuidFactory.getInstance().generateGUID(imageDocument));
            return imageDocument;
        } catch (Exception e) {
            // Any failure, including iText and encoding errors, is converted by getException into
            // the factory's exception type.
            throw getException(e);
        }
    }
    
    /**
     * Get the PDF page layout.
     * @return the PDF page layout;
     */
    public PageLayout getPageLayout() {
        return pageLayout;
    }
    
    /**
     * Define the PDF page layout.
     * @param pageLayout the PDF page layout.
     */
    public void setPageLayout(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }
    
    /**
     * Get the locale.
     * @return the locale.
     */
    public Locale getLocale() {
        return locale;
    }
    
    /**
     * Set the locale.
     * @param locale the locale.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
