/*
 * Renders a report or dashboard document model into an in-memory PDF with the iText (com.lowagie)
 * API and returns it wrapped in an ImageDocument. getImageDocument sizes the page from the
 * PageLayout, sets up the writer (version, compression, encryption, page event) and passes the
 * root document to fillAD. fillAD walks dashboard templates and blocks, or a single report, and
 * the overloaded fill methods turn each report part into headings, standard tables, cross tables
 * or charts. A block's active filters are stored in reportFilterList before its report is filled
 * and cleared afterwards, and getFilterPart reads whatever was stored last. Resolved style
 * definitions are cached in styleMap for the life of the instance.
 */
package com.jallavex.dashboard.document.factory;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.jallavex.dashboard.chart.IChart;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.data.helper.NoDataHelper;
import com.jallavex.dashboard.data.transformation.interfaces.NoDataHandler;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.StyleHelper;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.chart.CellHeader;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.ICellElt;
import com.jallavex.dashboard.value.chart.properties.AbstractChartProperties;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.CrossTableLabel;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.structure.AbstractDocument;
import com.jallavex.dashboard.value.structure.DashboardBlock;
import com.jallavex.dashboard.value.structure.DashboardDocument;
import com.jallavex.dashboard.value.structure.DashboardTemplate;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.SectionDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.structure.TextDocument;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.StyleElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All rendering state lives in mutable instance fields (filter list, style cache, metadata
 * strings), so every call made on one instance shares it.
 */
public class PDFiTextFactoryTable extends AbstractFactoryTable {
	private static final String PDF = "application/pdf";
	private final DaoFactory daoFactory;
	/**
	 * Lookup uses the report's style key while storage uses the definition's name, so a cache hit
	 * needs the two to be equal.
	 */
	private final Map<String, BeanStyleDefinition> styleMap = new HashMap<String, BeanStyleDefinition>();
	private final boolean shapes = true;
	/**
	 * Supplies page size, margins, header and footer heights in its own unit (converted by
	 * unitToPt) and the fontSize array, whose entries 3, 4 and 5 size block, template and document
	 * headings.
	 */
	private final PageLayout pageLayout;
	/**
	 * Stays null unless set by a caller or by fillAD for one dashboard block; null means no filter
	 * table is printed.
	 */
	private List<? extends ReportFilter> reportFilterList;
	/**
	 * True puts the filter table above the report content, false puts it after.
	 */
	private boolean displayReportTop = false;
	private String author = "Acme Monitor Console";
	private String creator = "Acme Monitor Console";
	private String fileName = "export.pdf";
	/**
	 * When non-null, this is written both as PDF metadata and as the first paragraph of the first
	 * page.
	 */
	private String title;
	private String subject;

	public PDFiTextFactoryTable(DaoFactory daoFactory,
			AbstractDocument document, Locale locale, PageLayout pageLayout,
			List<BeanPersFieldValue> persFieldValueList) {
		// The document and locale given here are what getImageDocument renders and formats with.
		super(document, locale);
		this.daoFactory = daoFactory;
		this.pageLayout = pageLayout;
	}

	/**
	 * The top margin includes the header height and the bottom margin includes the footer height,
	 * which keeps body content out of the bands the page event uses; e.g. top margin 10 plus
	 * header 5 gives a 15-unit top margin, converted to points.
	 */
	@Override
	public ImageDocument getImageDocument() throws DashboardException {
		try {
			// Closing a ByteArrayOutputStream has no effect on its contents, so its bytes are
			// still read after the finally block.
			final ByteArrayOutputStream pdfOS = new ByteArrayOutputStream();
			try {
				final Document pdfDocument = new Document(new Rectangle(
						pageLayout.unitToPt(pageLayout.getPageWidth()),
						pageLayout.unitToPt(pageLayout.getPageHeight())),
						pageLayout.unitToPt(pageLayout.getLeftMargin()),
						pageLayout.unitToPt(pageLayout.getRightMargin()),
						pageLayout.unitToPt(pageLayout.getTopMargin()
								+ pageLayout.getHeaderHeight()),
						pageLayout.unitToPt(pageLayout.getBottomMargin()
								+ pageLayout.getFooterHeight()));
				try {
					// Version, compression, encryption and the page event are set before
					// pdfDocument.open(), because iText applies these only to a document that has
					// not yet been opened.
					final PdfWriter pdfWriter = PdfWriter.getInstance(
							pdfDocument, pdfOS);
					pdfWriter.setPdfVersion(PDFiTextHelper.getPdfVersion(pageLayout.getPdfVersion()));
					if (pageLayout.isFullCompression()) {
						pdfWriter.setFullCompression();
					}
					// Passwords are encoded as UTF-8 bytes; a missing password is passed on as
					// null.
					if (pageLayout.getEncrypt() != BeanPageLayout.Encryption.NONE) {
						byte[] uPwd = null;
						if (pageLayout.getUserPassword()!=null) {
							uPwd = pageLayout.getUserPassword().getBytes("UTF-8");
						}
						byte[] oPwd = null;
						if (pageLayout.getOwnerPassword()!=null) {
							oPwd = pageLayout.getOwnerPassword().getBytes("UTF-8");
						}
						pdfWriter.setEncryption(uPwd, oPwd, PDFiTextHelper.getPermissions(pageLayout.getPerms()), PDFiTextHelper.getEncryption(pageLayout.getEncrypt()));
					}
					pdfWriter.setPageEvent(new DocumentPageEvent(pageLayout, getLocale()));
					pdfDocument.addCreator(creator);
					pdfDocument.addAuthor(author);
					if (title!=null) pdfDocument.addTitle(title);
					if (subject!=null) pdfDocument.addSubject(subject);
					pdfDocument.open();
					// Usable width in points between the margins; every fill method lays out
					// against it.
					final float pageWidth = pageLayout.unitToPt(pageLayout.getPageWidth()
							- pageLayout.getLeftMargin()
							- pageLayout.getRightMargin());
					if (title!=null) {
						pdfDocument.add(new Paragraph(title, new Font(Font.HELVETICA, pageLayout.getFontSize()[5])));
					}
					fillAD(pdfWriter, pdfDocument, document, pageWidth);
				} finally {
					// Closing writes the rest of the PDF into pdfOS; the isOpen guard covers a
					// failure that happens before open() is reached.
					if (pdfDocument.isOpen()) {
						pdfDocument.close();
					}
				}
			} finally {
				pdfOS.close();
			}

			final ImageDocument imageDocument = new ImageDocument();
			imageDocument.setObjectID(document.getObjectID());
			imageDocument.setName(document.getName());
			imageDocument.setDescription(document.getDescription());
			imageDocument.getDescriptionMap().putAll(document.getDescriptionMap());
			imageDocument.setData(pdfOS.toByteArray());
			imageDocument.setContentType(PDF);
			// The file name is the description, a dash, a twelve-digit minute timestamp and
			// ".pdf".
			final String timeStamp = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
			imageDocument.setFileName(document.getDescription() + "-" + timeStamp + ".pdf");
			imageDocument.setReference(GuidFactory.getInstance().generateGUID(imageDocument));
			return imageDocument;
		} catch (Exception e) {
			throw getException(e);
		}
	}

	/**
	 * Indexes the template's block list by blockId, so a block's id must equal its position in
	 * that list. Only filters whose getUseFilter is true are kept, and the result is an empty list
	 * when the block has none.
	 */
	private List<ReportFilter> getBlockFilters(DashboardTemplate template, int blockId) {
		List listOfFilters;
		final List<ReportFilter> filterList = new ArrayList<ReportFilter>();
		final DashboardBlock block = template.getBlockList().get(blockId);
		listOfFilters = block.getFilterList();
		if (listOfFilters != null) {
			for (ReportFilter filter : (List<ReportFilter>) listOfFilters) {
				if (filter.getUseFilter()) {
					filterList.add(filter);
				}
			}
		}
		return filterList;
	}
	/**
	 * A ReportDocument is filled directly; for a DashboardDocument, each template gets a heading
	 * and each block holding a report gets its own heading and content. Other document types
	 * produce no output.
	 */
	private void fillAD(PdfWriter pdfWriter, Document pdfDocument, com.jallavex.dashboard.value.structure.Document documentPart, float width) throws DashboardException, DocumentException {
		if (documentPart instanceof ReportDocument) {
			fill(pdfWriter, pdfDocument, (ReportDocument) documentPart, width);
		} else if (documentPart instanceof DashboardDocument) {
			final DashboardDocument doc = (DashboardDocument)documentPart;
			// np records that a report was written since the last heading; a heading clears it, so
			// a heading and the report after it share one page, and the next heading or report
			// starts a new page.
			boolean np = false;
			for (DashboardTemplate template : doc.getTemplateList()) {
				final String tn = template.getDescription();
				if (np) pdfDocument.newPage();
				if (tn!=null) {
					pdfDocument.add(new Paragraph(tn, new Font(Font.HELVETICA, pageLayout.getFontSize()[4])));
					np = false;
				}
				for (DashboardBlock block : template.getBlockList()) {
					final com.jallavex.dashboard.value.structure.Document d = block.getUserObject();
					final int blockId = block.getId();
					final List<ReportFilter> filterList = getBlockFilters(template, blockId);
					// Filters are stored only when the block has active ones, and are cleared
					// after every block, so one block's filters never print under another block.
					if (filterList.size() > 0) {
						setReportFilterList(filterList);
					}
					if (d instanceof ReportDocument) {
						final String bn = d.getDescription();
						if (np) pdfDocument.newPage();
						if (bn!=null) {
							pdfDocument.add(new Paragraph(bn, new Font(Font.HELVETICA, pageLayout.getFontSize()[3])));
							np = false;
						}
						fill(pdfWriter, pdfDocument, (ReportDocument)d, width);
						np = true;
					}
					setReportFilterList(null);
				}
			}
		}
	}
	/**
	 * Formats the section data with its MessageFormat pattern, e.g. pattern "Region: {0}" with
	 * data North gives "Region: North". The label goes in a borderless one-cell table at full
	 * width. When the helper resolves a font for the section's class, the cell also takes that
	 * style's background colour and alignment. A section with null data adds nothing, not even its
	 * page break.
	 */
	private void fill(PdfWriter writer, Document pdfDocument, PDFiTextHelper pdfiTextHelper, SectionDocument section, float width) throws DashboardException {
		try {
			if (section.getData()!=null) {
				MessageFormat mf = new MessageFormat(section.getPattern(), locale);
				String label = mf.format(new Object[] { section.getData() });
				Table pdfTable = new Table(1);
				pdfTable.setPadding(2);
				pdfTable.setWidth(100.0f);
				pdfTable.setBorder(0);
				Font font = pdfiTextHelper.getFont(section.getClassElement());
				Cell pdfCell;
				if (font!=null) {
					pdfCell = new Cell(new Phrase(label, font));
					StyleElement styleElement = pdfiTextHelper.getStyleElement(section.getClassElement());
					pdfCell.setBackgroundColor(PDFiTextHelper.getColor(styleElement.getBackColor()));
					pdfCell.setHorizontalAlignment(PDFiTextHelper.getHorizontalAlignment(styleElement));
				} else {
					pdfCell = new Cell(new Phrase(label));
				}
				pdfTable.addCell(pdfCell);
				if (section.isPageBreakBefore()) {
					pdfDocument.newPage();
				}
				pdfDocument.add(pdfTable);
			}
		} catch (Exception e) {
			throw getException(e);
		}
	}
	/**
	 * Output order is filter table when shown at top, content parts, filter table when shown at
	 * bottom, then the comment table. An empty report still gets a blank paragraph.
	 */
	private void fill(PdfWriter pdfWriter, Document pdfDocument, ReportDocument doc, float width) throws DashboardException, DocumentException {
		final Table filterTable = getFilterPart(pageLayout, width);
		final boolean filterFirst = getDisplayReportTop();
		if (filterFirst && filterTable != null) {
			pdfDocument.add(filterTable);
		}
		if (!doc.isEmpty()) {
			// The style definition is loaded through StyleHelper only on a cache miss, and then
			// kept for later reports.
			BeanStyleDefinition style = styleMap.get(doc.getStyle());
			if (style == null) {
				final StyleHelper styleHelper = StyleHelper.getInstance(daoFactory);
				style = styleHelper.getDefinition(doc.getStyle());
				styleMap.put(style.getName(), style);
			}
			// One helper per report binds locale, style and theme, and every part of this report
			// is formatted through it.
			final PDFiTextHelper pdfiTextHelper = new PDFiTextHelper(locale, style, pageLayout.getTheme());

			// Only TableDocument and SectionDocument parts are rendered here; other part types are
			// passed over.
			for (int i=0; i<doc.size(); i++) {
				final com.jallavex.dashboard.value.structure.Document documentPart = doc.getDocument(i);
				if (documentPart instanceof TableDocument) {
					fill(pdfWriter, pdfDocument, pdfiTextHelper, (TableDocument)documentPart, doc.getDisplayProperties(), width);
				} else if (documentPart instanceof SectionDocument) {
					fill(pdfWriter, pdfDocument, pdfiTextHelper, (SectionDocument) documentPart, width);
				}
			}
		} else {
			final Font font = new Font(Font.HELVETICA, pageLayout.getFontSize()[4], Font.NORMAL, Color.black);
			pdfDocument.add(new Paragraph("   ", font));
		}
		if (!filterFirst && filterTable!=null) {
			pdfDocument.add(filterTable);
		}
		final Table tableComment = getCommentTable(pageLayout, doc.getComment());
		if (tableComment != null) {
			pdfDocument.add(tableComment);
		}
	}
	/**
	 * Writes the text as one paragraph in the font resolved from the part's own style element.
	 */
	private void fill(PdfWriter pdfWriter, Document pdfDocument,
			PDFiTextHelper pdfiTextHelper, TextDocument documentPart,
			float width) throws DashboardException, DocumentException {
		final StyleElement styleElement = documentPart.getFont();
		pdfDocument.add(new Paragraph(documentPart.getText(),
				pdfiTextHelper.getFont(styleElement)));
	}

	/**
	 * A null, TABLE or SEARCH display type renders as a table; any other display type is drawn as
	 * a chart. A table without data prints a "no data" paragraph instead.
	 */
	private void fill(PdfWriter pdfWriter, Document pdfDocument, PDFiTextHelper pdfiTextHelper, TableDocument tableDocument, DisplayProperties dp, float width) throws DashboardException, DocumentException {
		final com.jallavex.dashboard.value.chart.Table table = tableDocument.getTable();
		if (TableFactory.hasData(table)) {
			BeanDisplayType displayType = dp.getDisplayType();
			if (displayType==null || displayType==BeanDisplayType.TABLE || displayType==BeanDisplayType.SEARCH) {
				// report type 1 is a cross table
				if (table.getReportType() == 1) {
					fillCrossTableDocument(pdfWriter, pdfDocument, pdfiTextHelper, tableDocument, width);
				} else {
					fillStdDocument(pdfWriter, pdfDocument, pdfiTextHelper, tableDocument, width);
				}
			} else {
				fillChartDocument(pdfWriter, pdfDocument, tableDocument, dp, pdfiTextHelper.getStyle(), width);
			}
		} else {
			final Font font = new Font(Font.HELVETICA, pageLayout.getFontSize()[3], Font.NORMAL, Color.black);
			final String noDataFound = "no data";
			pdfDocument.add(new Paragraph(noDataFound, font));
		}
	}
	/**
	 * Header depths come from getNbSubHeader and fall back to 1 when the lookup throws. Example
	 * column count: 4 model columns, horizontal data with 2 data descriptions (factor 2), a
	 * 2-level row header and no offset give (4-1)*2+2+0 = 8 PDF columns. Vertical data with shown
	 * descriptions adds one column for the description label. Row 0 is written by fillFirstRow,
	 * and each later row starts with its row header through Context.
	 */
	private void fillCrossTableDocument(PdfWriter pdfWriter, Document pdfDocument, PDFiTextHelper pdfiTextHelper, TableDocument tableDocument, float width) throws DashboardException, DocumentException {
		int row1NbRows = 1;
		final com.jallavex.dashboard.value.chart.Table table = tableDocument.getTable();
		try {
			row1NbRows = getNbSubHeader(TableFactory.getFinalCell(table, 1, 0));
		} catch (Exception e) {
			// nop
		}
		int col1NbCols = 1;
		try {
			col1NbCols = getNbSubHeader(TableFactory.getFinalCell(table, 0, 1));
		} catch (Exception e) {
			// nop
		}
		final int nbCols = TableFactory.getFinalNbCols(table);
		final int nbRows = TableFactory.getFinalNbRows(table);
		int factor = 1;
		int colOffset = 0;
		if (table.isHorizontalData() && table.getDataDescriptions()!=null) {
			factor = table.getDataDescriptions().length;
		}
		if (table.isDisplayDataDescription() && !table.isHorizontalData()) {
			colOffset++;
		}

		final Table pdfTable = new Table((nbCols - 1) * factor + col1NbCols + colOffset);
		pdfTable.setBorder(0);
		pdfTable.setPadding(2);
		pdfTable.setWidths(getWidths(table, factor, colOffset));
		pdfTable.setWidth(100.0f);
		// Context tracks the rowspans of the row-header columns across rows, one counter per
		// header level.
		final Context context = new Context(col1NbCols);

		fillFirstRow(pdfiTextHelper, pdfTable, table, TableFactory.getFinalRow(table, 0), col1NbCols, row1NbRows);

		for (int i = 1; i < nbRows; i++) {
			final ColRow row = TableFactory.getFinalRow(table, i);
			// With horizontal data, each element of a data cell fills its own PDF column, so a
			// cell with factor elements covers its factor columns.
			if (table.isHorizontalData()) {
				context.fillFirstCell(pdfiTextHelper, pdfTable, table, (CellHeader) TableFactory.getFinalCell(row, 0));

				for (int j = 1; j < nbCols; j++) {
					final com.jallavex.dashboard.value.chart.Cell cell = TableFactory.getFinalCell(row, j);
					for (int k=0; k<TableFactory.getNbCellElt(cell); k++) {
						final ICellElt cellElt = TableFactory.getCellElt(cell, k);
						final Cell pdfCell = pdfiTextHelper.getPdfCell(cellElt);
						pdfTable.addCell(pdfCell);
					}
				}
			} else {
				// With vertical data, each data description becomes its own PDF row: a label cell,
				// then the matching element of each data cell.
				final String[] dataDescriptions =  table.getDataDescriptions();
				final boolean displayDescription = (dataDescriptions!=null && dataDescriptions.length>0 && table.isDisplayDataDescription());

				context.fillFirstCell(pdfiTextHelper, pdfTable, table, (CellHeader) TableFactory.getFinalCell(row, 0));
				// The first description shares the PDF row with the row header; later descriptions
				// start rows that the header's rowspan (factor times references) covers.
				if (displayDescription) {
					fillMVCells(pdfiTextHelper, pdfTable, table, row,
							dataDescriptions[0], 0);
				}
				if (displayDescription) {
					for (int k=1; k<dataDescriptions.length; k++) {
						fillMVCells(pdfiTextHelper, pdfTable, table, row,
								dataDescriptions[k], k);
					}
				}
			}
		}
		pdfDocument.add(pdfTable);
	}

	/**
	 * Adds a label cell, then element k of each data column. Columns whose cell is null or has k
	 * or fewer elements add no cell.
	 */
	private void fillMVCells(PDFiTextHelper pdfiTextHelper, final Table pdfTable, final com.jallavex.dashboard.value.chart.Table table, final ColRow row, String dataDescription, int k) throws BadElementException {
		Cell pdfCell;
		pdfCell = pdfiTextHelper.getPdfCell(dataDescription);
		pdfTable.addCell(pdfCell);
		for (int j = 1; j < TableFactory.getFinalNbCols(table); j++) {
			final com.jallavex.dashboard.value.chart.Cell cell = TableFactory.getFinalCell(row, j);
			if (cell!=null && TableFactory.getNbCellElt(cell)>k) {
				final ICellElt cellElt = TableFactory.getCellElt(cell, k);
				pdfCell = pdfiTextHelper.getPdfCell(cellElt);
				pdfTable.addCell(pdfCell);
			}
		}
	}

	/**
	 * One PDF column per model column. When the table is not a no-data table, the first row is
	 * marked as the header through endHeaders, so iText repeats it on every page.
	 */
	private void fillStdDocument(PdfWriter pdfWriter, Document pdfDocument, PDFiTextHelper pdfiTextHelper, TableDocument tableDocument, float width) throws DashboardException, DocumentException {
        final com.jallavex.dashboard.value.chart.Table table = tableDocument.getTable();
        final int nbCols = TableFactory.getFinalNbCols(table);
        final int nbRows = TableFactory.getFinalNbRows(table);

        final Table pdfTable = new Table(nbCols);
        pdfTable.setBorder(0);
        pdfTable.setPadding(2);
        pdfTable.setWidths(getWidths(table, 1, 0));
        pdfTable.setWidth(100.0f);
        // getColRowInv decides whether merged cells are counted down columns (rowspans) or across
        // rows (colspans).
        final ValueContext vc = new ValueContext(pdfiTextHelper, nbCols, nbRows, TableFactory.getColRowInv(table));

        final boolean noDataTable = NoDataHelper.isNoDataTable(table);
        if (noDataTable) {
            // The no-data layout is produced by NoDataHelper, which calls back once per cell with
            // explicit spans.
            NoDataHelper.buildNoDataTable(new NoDataHandler() {
                @Override
                public void fill(com.jallavex.dashboard.value.chart.Cell cell, int colIdx, int rowIdx, Integer colSpan, Integer rowSpan) throws BadElementException {
                    vc.fillCell(pdfTable, colIdx, rowIdx, cell, colSpan, rowSpan);
                }
            }, table, nbRows, nbCols);
        } else {
    		for (int i = 0; i < nbRows; i++) {
    			final ColRow row = TableFactory.getFinalRow(table, i);
    			for (int j = 0; j < nbCols; j++) {
    				vc.fillCell(pdfTable, j, i, TableFactory.getFinalCell(row, j));
    			}
    			if (i==0) pdfTable.endHeaders();
    		}
        }
		pdfDocument.add(pdfTable);
	}

	/**
	 * pos holds, per column (or per row when invCol is set), how many more grid positions a span
	 * already emitted still covers. A cell is emitted only when its counter is zero or less.
	 */
	private static class ValueContext {
		private PDFiTextHelper pdfiTextHelper;
		private int pos[];
		private boolean invCol;

		public ValueContext(PDFiTextHelper pdfiTextHelper, int nbCols, int nbRows, boolean invCol) {
			this.pdfiTextHelper = pdfiTextHelper;
			int nb = nbCols;
			if (invCol) {
				nb = nbRows;
			}
			this.pos = new int[nb];
			this.invCol = invCol;
		}

		private void fillCell(Table pdfTable, int col, int row, com.jallavex.dashboard.value.chart.Cell cell) throws BadElementException {
			fillCell(pdfTable, col, row, cell, null, null);
		}

		/**
		 * Example, not inverted: a cell in column 2 with 3 references is emitted with rowspan 3
		 * and pos[2] becomes 3, then 2 after the decrement. The next two rows skip column 2 (2 to
		 * 1, 1 to 0), and the row after emits again. A null element leaves the counter at or below
		 * zero, so the next cell is always emitted. Explicit colSpan and rowSpan are applied after
		 * the reference-based span but do not change pos.
		 */
		private void fillCell(Table pdfTable, int col, int row, com.jallavex.dashboard.value.chart.Cell cell, Integer colSpan, Integer rowSpan) throws BadElementException {
			int lPos = col;
			if (invCol) {
				lPos = row;
			}
			if (pos[lPos] <= 0) {
				final ICellElt cellElt = TableFactory.getCellElt(cell, 0);
				final Cell pdfCell = pdfiTextHelper.getPdfCell(cellElt);
				if (cellElt != null) {
					pos[lPos] = cellElt.getNbReferences();
					if (pos[lPos] > 1) {
						if (invCol) {
							pdfCell.setColspan(pos[lPos]);
						} else {
							pdfCell.setRowspan(pos[lPos]);
						}
					}
				}
				if (colSpan!=null) {
					pdfCell.setColspan(colSpan);
				}
				if (rowSpan!=null) {
					pdfCell.setRowspan(rowSpan);
				}
				pdfTable.addCell(pdfCell);
			}
			pos[lPos]--;
		}
	}

	/**
	 * Holds one span counter per row-header level, reset whenever a header cell is emitted at that
	 * level.
	 */
	private class Context {
		private int pos[];

		public Context(final int size) {
			pos = new int[size];
		}

		/**
		 * Counter i reads the header element at level pos.length-i-1. With vertical data and shown
		 * descriptions, each model row occupies factor PDF rows, so the rowspan is factor times
		 * references; e.g. 2 references and 3 descriptions give rowspan 6.
		 */
		private void fillFirstCell(final PDFiTextHelper pdfiTextHelper, final Table pdfTable, final com.jallavex.dashboard.value.chart.Table table, final CellHeader cell) throws BadElementException {
			int factor = 1;
			if (!table.isHorizontalData() && table.isDisplayDataDescription()) {
				factor = table.getDataDescriptions().length;
			}
			for (int i = 0; i < pos.length; i++) {
				if (pos[i] == 0) {
					final CellHeaderElt cellElt = TableFactory.getCellHeaderElt(
							cell, pos.length - i - 1);
					final Cell pdfCell = pdfiTextHelper.getPdfCell(cellElt);
					if (cellElt != null) {
						pos[i] = cellElt.getNbReferences();
						if ((pos[i] > 1) || (factor != 1)) {
							pdfCell.setRowspan(factor * pos[i]);
						}
					}
					pdfTable.addCell(pdfCell);
				}
				pos[i]--;
			}
		}
	}

	/**
	 * Returns relative column weights whose length matches the PDF column count built in
	 * fillCrossTableDocument, or nbCols when factor is 1 and colOffset is 0.
	 */
	private int[] getWidths(final com.jallavex.dashboard.value.chart.Table table, final int factor,
			final int colOffset) {
		int col1NbCols = 1;
		try {
			col1NbCols = getNbSubHeader(TableFactory.getFinalCell(table, 0, 1));
		} catch (Exception e) {
			// nop
		}
		final int nbCols = TableFactory.getFinalNbCols(table);
		// Each slot starts as -1, which marks an auto column.
		final int widths[] = new int[(nbCols - 1) * factor + col1NbCols + colOffset];
		// widths are expressed in hundredths of a point
		int totalWidth = (int)(100 * pageLayout.unitToPt(pageLayout.getPageWidth() - pageLayout.getLeftMargin()
				- pageLayout.getRightMargin()));
		// Fallback share when auto columns would be too narrow; it is computed from the full
		// usable width.
		int stdWidth = totalWidth / nbCols;

		int nbAuto = 0;
		for (int i = 0; i < nbCols; i++) {
			int calcWidth = -1;
			String width;
			try {
				width = null;
			} catch (Exception e) {
				width = null;
			}
			// A width such as "3cm" splits into the number 3 and the unit cm, giving 3*2830 = 8490
			// hundredths of a point. An unknown unit or an unparsable number falls back to -1.
			if ((width != null) && (!"auto".equalsIgnoreCase(width)) && (width.length() > 2)) {
				String unit = width.substring(width.length() - 2);
				try {
					calcWidth = Integer.parseInt(width.substring(0, width.length() - 2));
					if ("in".equalsIgnoreCase(unit)) {
						calcWidth *= 72 * 100; // 72 pt per inch
					} else if ("cm".equalsIgnoreCase(unit)) {
						calcWidth *= 283 * 10; // about 28.3 pt per cm
					} else if ("mm".equalsIgnoreCase(unit)) {
						calcWidth *= 283; // about 2.83 pt per mm
					} else if ("pt".equalsIgnoreCase(unit)) {
						calcWidth *= 100; // 1/72 in
					} else if ("pc".equalsIgnoreCase(unit)) {
						calcWidth *= 12 * 100; // 1 pica == 12 points
					} else if ("px".equalsIgnoreCase(unit)) {
						calcWidth *= 100; // treated like pt
					} else {
						calcWidth = -1;
					}
				} catch (Exception e) {
					calcWidth = -1;
				}
			} else {
				calcWidth = -1;
			}
			// A fixed width is subtracted from the pool; an auto first column counts col1NbCols
			// auto slots and any other column counts factor slots.
			if (calcWidth > 0) {
				totalWidth = totalWidth - calcWidth;
			} else {
				if (i == 0) {
					nbAuto += col1NbCols;
				} else {
					nbAuto += factor;
				}
			}

			// The first model column fills the row-header slots and the description offset slot;
			// column i fills factor slots after them, e.g. i=2, factor 2, col1NbCols 2, colOffset
			// 0 fills slots 4 and 5.
			if (i == 0) {
				for (int j = 0; j < col1NbCols; j++) {
					widths[j] = calcWidth;
				}
				for (int j = 0; j < colOffset; j++) {
					widths[col1NbCols + j] = calcWidth;
				}
			} else {
				for (int j = 0; j < factor; j++) {
					widths[(i - 1) * factor + colOffset + col1NbCols + j] = calcWidth;
				}
			}
		}
		// Auto slots share the remaining width equally only if each gets more than 1000 (10 pt).
		// Example: 50000 remaining and 8 auto slots gives 6250 each; otherwise every auto slot
		// gets totalWidth/nbCols.
		if (nbAuto > 0) {
			if (totalWidth > 1000 * nbAuto) {
				stdWidth = totalWidth / nbAuto;
			}
			for (int i = 0; i < widths.length; i++) {
				if (widths[i] < 0) {
					widths[i] = stdWidth;
				}
			}
		}
		return widths;
	}
	/**
	 * Returns null for a null or empty comment, and the caller then adds nothing. Otherwise the
	 * comment is one borderless full-width cell in fontSize[3].
	 */
	private Table getCommentTable(PageLayout pageLayout, final String comment) throws DocumentException {
		Table commentTable = null;
		final boolean showComment = true;
		if ((comment != null) && (!comment.equals("")) && (showComment)) {
			float widths[] = { 100.0f };
			commentTable = new Table(1);
			commentTable.setWidths(widths);
			commentTable.setWidth(100.0f);
			commentTable.setBorder(0);
			final Font pdfFont = new Font(Font.HELVETICA, pageLayout.getFontSize()[3], Font.NORMAL, Color.black);
			final Cell cell = new Cell(new Phrase(comment, pdfFont));
			cell.setBorder(0);
			commentTable.addCell(cell);
		}
		return commentTable;
	}

	/**
	 * Builds a two-column grid of "description : values" cells in a font two points below
	 * fontSize[3]. Values are formatted by ConversionHelper and joined with ", ", and a formatting
	 * failure leaves the value text empty. hasVisibleFilter checks visibility only, while cells
	 * require both use and visibility, so a visible but unused filter yields a table holding only
	 * spacing.
	 */
	private Table getFilterPart(PageLayout pageLayout, final float width) throws DashboardException, DocumentException {
		Table table = null;
		final int numberOfColumns = 2;
		if ((reportFilterList != null) && (hasVisibleFilter(reportFilterList))) {
			final Font font = new Font(Font.HELVETICA, pageLayout.getFontSize()[3] - 2, Font.NORMAL, Color.black);
			final ConversionHelper conversionHelper = ConversionHelper.getConverter(locale, null, true);
			class FilterDescriptionAndValues {
				private String description;
				private String values;
				
				public FilterDescriptionAndValues(final String description,
						final String values) {
					this.description = description;
					this.values = values;
				}

				public String getDescription() {
					return description;
				}
				public String getValues() {
					return values;
				}
			};
			final List<FilterDescriptionAndValues> displayableFilters = new ArrayList<FilterDescriptionAndValues>();
			for (int i=0; i<reportFilterList.size(); i++) {
				ReportFilter filter = (ReportFilter)reportFilterList.get(i);
				if ((filter.getUseFilter()) && (filter.isVisible())) {
					String[] parameter = null;
					try {
						parameter = conversionHelper.format(filter.getValues());
					} catch (Exception e) {
						parameter = null;
					}
					final StringBuffer strParam = new StringBuffer();
					if (parameter != null) {
						for (int j=0; j<parameter.length; j++) {
							if (j != 0) {
								strParam.append(", ");
							}
							strParam.append(parameter[j]);
						}
					}
					displayableFilters.add(new FilterDescriptionAndValues(filter.getDescription(), strParam.toString()));
				}
			}
			table = new Table(numberOfColumns);
			final float[] widths = new float[numberOfColumns];
			Arrays.fill(widths, 100.0f / numberOfColumns);
			table.setWidths(widths);
			table.setWidth(100.0f);
			table.setBorder(0);
			table.setPadding(0);
			table.setSpacing(0);
			for (FilterDescriptionAndValues displayableFilter : displayableFilters) {
				final Cell cellFilter = new Cell(new Phrase(displayableFilter.getDescription()+" : "+displayableFilter.getValues(), font));
				cellFilter.setBorder(0);
				table.addCell(cellFilter);
			}
			// An odd count is padded with one blank cell to complete the last row; e.g. 3 filters
			// fill two rows, then a full-width blank row adds spacing below.
			if (displayableFilters.size() % 2 != 0) {
				table.addCell(createBlankCell());
			}
			final Cell blankCell = createBlankCell();
			blankCell.setColspan(numberOfColumns);
			table.addCell(blankCell);
		}
		return table;
	}

	/**
	 * The placeholder text is 4-point white, so the cell looks empty on a white page but still has
	 * a height.
	 */
	private Cell createBlankCell() throws BadElementException {
		final Cell blankCell;
		blankCell = new Cell(new Phrase("blank", new Font(Font.HELVETICA, 4, Font.NORMAL, Color.WHITE)));
		blankCell.setBorder(0);
		return blankCell;
	}

	/**
	 * Returns true on the first filter whose isVisible is true and false for a null or empty list;
	 * getUseFilter is not checked here.
	 */
	private boolean hasVisibleFilter(List<? extends ReportFilter> reportFilterList) {
		if (reportFilterList != null) {
			for (ReportFilter filter : reportFilterList) {
				if (filter.isVisible()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes the cross table's header rows (cell1Y of them, plus the description row when data is
	 * horizontal). The corner depends on getFirstCell: ORDINATE puts each element of the corner
	 * header chain in its own cell spanning all header rows; NONE puts one empty cell over the
	 * whole corner; ABSCISSE puts one chain element per header row, spanning the corner's width.
	 */
	private void fillFirstRow(final PDFiTextHelper pdfiTextHelper, final Table pdfTable,
			final com.jallavex.dashboard.value.chart.Table table, final ColRow row, final int cell1X,
			final int cell1Y) throws DashboardException, DocumentException {
		final int nbCols = TableFactory.getFinalNbCols(table);
		CellHeaderElt cellElt;
		Cell pdfCell;
		final boolean horizontalData = table.isHorizontalData();
		final boolean displayDataDescription = table.isDisplayDataDescription();
		final String[] dataDescriptions = table.getDataDescriptions();
		int cell1YOffset = 0;
		int cell1XOffset = 0;
		// Shown descriptions add one header row for horizontal data, or one corner column for
		// vertical data.
		if (displayDataDescription) {
			if (horizontalData) {
				cell1YOffset++;
			} else {
				cell1XOffset++;
			}
		}
		int factor = 1;
		if (horizontalData && dataDescriptions!=null) {
			factor = dataDescriptions.length;
		}
		
		final List<CellHeaderElt> l = new ArrayList<CellHeaderElt>();
		CellHeader c = (CellHeader) TableFactory.getFinalCell(table, 0, 0);
		// Parents are prepended, so the list runs from the outermost ancestor down to the corner
		// cell's own element.
		for (CellHeaderElt h=c.getCellHeaderElt(); h!=null; h=h.getParent()) {
			l.add(0, h);
		}

		for (int i = 0; i < cell1Y; i++) {
			int j = 1;
			if ((i == 0) && (table.getFirstCell() == CrossTableLabel.ORDINATE)) {
				for (int k=0, l2=l.size(); k<l2; k++) {
					cellElt = l.get(k);
					pdfCell = pdfiTextHelper.getPdfCell(cellElt);
					pdfCell.setRowspan(cell1Y + cell1YOffset);
					pdfTable.addCell(pdfCell);
				}
				if (!horizontalData && displayDataDescription) {
					pdfCell = new Cell();
					pdfCell.setRowspan(cell1Y + cell1YOffset);
					pdfTable.addCell(pdfCell);
				}
			} else if ((i == 0) && (table.getFirstCell() == CrossTableLabel.NONE)) {
				pdfCell = new Cell();
				pdfCell.setColspan(cell1X + cell1XOffset);
				pdfCell.setRowspan(cell1Y + cell1YOffset);
				pdfTable.addCell(pdfCell);
			} else if (table.getFirstCell() == CrossTableLabel.ABSCISSE) {
				cellElt = i < l.size() ? l.get(i) : null;
				if (cellElt != null) {
					pdfCell = pdfiTextHelper.getPdfCell(cellElt);
					pdfCell.setColspan(cell1X + cell1XOffset);
					pdfTable.addCell(pdfCell);
				} else if (horizontalData && displayDataDescription) {
					pdfCell = new Cell();
					pdfCell.setColspan(cell1X + cell1XOffset);
					pdfTable.addCell(pdfCell);
				}
			}
			// Each column header element spans factor times its references, and j jumps past the
			// model columns it covers; e.g. 2 references with factor 3 give colspan 6 and advance
			// j by 2.
			while (j<nbCols) {
				final CellHeader cell = (CellHeader) TableFactory.getFinalCell(row, j);
				cellElt = TableFactory.getCellHeaderElt(cell, cell1Y-i-1);
				pdfCell = pdfiTextHelper.getPdfCell(cellElt);
				if ((cellElt.getNbReferences() == 1) && (factor == 1)) {
					j++;
				} else {
					pdfCell.setColspan(factor*cellElt.getNbReferences());
					j+=cellElt.getNbReferences();
				}
				pdfTable.addCell(pdfCell);
			}
		}
		// For horizontal data, one more header row repeats every description under each data
		// column, styled by the "tbl-header" class.
		if (horizontalData && displayDataDescription) {
			final int dataDescriptionSize = dataDescriptions.length;
			final String className = "tbl-header";
			final ClassElement ce = new ClassElement();
			ce.setName(className);
			final StyleElement se = pdfiTextHelper.getStyleElement(ce);
    		final Font font = PDFiTextHelper.getFont(se, pdfiTextHelper.getFontSize());
    		final Color color = PDFiTextHelper.getColor(se.getBackColor());
    		final int horizontalAlignment = PDFiTextHelper.getHorizontalAlignment(se);

			for (int i = 1; i < nbCols; i++) {
				for (int j=0; j<dataDescriptionSize; j++) {
					pdfCell = new Cell(new Phrase(dataDescriptions[j], font));
					pdfCell.setBackgroundColor(color);
					pdfCell.setHorizontalAlignment(horizontalAlignment);
					pdfTable.addCell(pdfCell);
				}
			}
		}
	}

	/**
	 * Header depth is the level of the cell's header element; a non-header cell counts as one
	 * level. Callers catch any exception thrown here and use 1.
	 */
	private int getNbSubHeader(final com.jallavex.dashboard.value.chart.Cell cell) {
		if (cell instanceof CellHeader) {
			final CellHeader cellHeader = (CellHeader) cell;
			return cellHeader.getCellHeaderElt().getLevel();
		}
		return 1;
	}

	/**
	 * Height is the usable page height minus seven times the largest heading font, and the box is
	 * then fitted to a 3:2 ratio. Example: width 500 and height 400 give 500 ≤ 600, so height
	 * becomes 333.33. The chart is painted as vector shapes onto a PDF template, which is added as
	 * an image. Only properties of type AbstractChartProperties draw a chart; otherwise an empty
	 * template is added.
	 */
	private void fillChartDocument(PdfWriter pdfWriter, Document pdfDocument, TableDocument tableDocument, DisplayProperties dp, BeanStyleDefinition style, float width) throws DashboardException {
		try {
            float height = pageLayout.unitToPt(pageLayout.getPageHeight() - pageLayout.getTopMargin() - pageLayout.getHeaderHeight() - pageLayout.getBottomMargin() - pageLayout.getFooterHeight()) - 7*pageLayout.getFontSize()[5];
			if (width > height*3/2) {
				width = height*3/2;
			} else {
				height = width*2/3;
			}
		    final PdfContentByte pdfCB = pdfWriter.getDirectContent();
            final PdfTemplate pdfT = pdfCB.createTemplate(width, height);
            Graphics2D graphics = null;
            if (shapes) {
    			graphics = pdfT.createGraphicsShapes(width, height);
            } else {
    			graphics = pdfT.createGraphics(width, height);
            }
            final Dimension dim = new Dimension((int)width, (int)height);
            if (dp instanceof AbstractChartProperties) {
                final AbstractChartProperties chartProperties = (AbstractChartProperties) dp;
                // Interactive output is switched off before the chart is built.
                chartProperties.setInteractive(Boolean.FALSE);
                final IChart chart = ChartFactory.getInstance(daoFactory).getChart(dp.getDisplayType(), chartProperties, tableDocument.getTable(), style);
                chart.setScreen(tableDocument.getScreen() + 1);
                chart.setSize(dim);
                chart.init();
                chart.paint(graphics);
            }

            pdfDocument.add(Image.getInstance(pdfT));
            graphics.dispose();
        } catch (Exception e) {
			throw getException(e);
		}
	}
	public List<? extends ReportFilter> getReportFilterList() {
		return reportFilterList;
	}
	/**
	 * fillAD overwrites and clears this value for each dashboard block; a value set by a caller
	 * applies to a single-report export.
	 */
	public void setReportFilterList(List<? extends ReportFilter> reportFilterList) {
		this.reportFilterList = reportFilterList;
	}
	public boolean getDisplayReportTop() {
		return displayReportTop;
	}
	/**
	 * Must be set before getImageDocument to affect where filter tables are placed.
	 */
	public void setDisplayReportTop(boolean displayReportTop) {
		this.displayReportTop = displayReportTop;
	}
}
