package com.jallavex.dashboard.document.factory;

import com.lowagie.text.BadElementException;
import com.jallavex.dashboard.chart.helper.FieldFormatHelper;
import com.jallavex.dashboard.data.helper.NoDataHelper;
import com.jallavex.dashboard.data.transformation.interfaces.NoDataHandler;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.FontHelper;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.util.IntervalFormat;
import com.jallavex.dashboard.util.StyleElementHelper;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.CellHeader;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.CellValueElt;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.ICellElt;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.ImageType;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.ThemeImageBundle;
import com.jallavex.dashboard.value.structure.AbstractDocument;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.SectionDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.structure.TextDocument;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.StyleElement;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Create a Excel document (Excel Format).
 */
public class XLSFactoryTable extends AbstractFactoryTable {

    /** Cache des styles, par format. */
    private final Map<String, Map<StyleElement, CellStyle>> colStyleMap;

    /** Cache des fonts. */
    private final Map<String, Font> fontMap;

    /** Index des couleurs de la palette. */
    private final Map<String, Integer> colorMap;

    /** Compteurs des noms de feuilles. */
    private final Map<String, Integer> sectionMap;

    /** Cache des formats de date. */
    private final Map<String, String> dateFormat;

    /** Cache des formats numeriques. */
    private final Map<String, String> numericFormat;

    /** Id des images. */
    private final Map<String, PictInfo> pictureIdMap;

    private final StyleElementHelper styleElementHelper;

    private final BeanStyleDefinition style;
    

	private List<? extends ReportFilter> filterList = null;

    /** The sheet of the last section, kept for its table across the calls of writeAD. */
    private Sheet currentSheet;

    /** Images du theme, par nom. */
    private final Map<String, ThemeImageBundle> imageMap;

    /**
     * Constructeur.
     *
     * @param document document
     * @param locale locale used to format the documents
     * @param style Style informations
     * @param theme Theme informations
	 * @param persFieldValueList List of personalized fields
     */
    public XLSFactoryTable(final AbstractDocument document, final Locale locale,
            final BeanStyleDefinition style, final BeanThemeDefinition theme,
            final List<BeanPersFieldValue> persFieldValueList) {
        super(document, locale);
        this.colStyleMap = new HashMap<String, Map<StyleElement, CellStyle>>();
        this.fontMap = new HashMap<String, Font>();
        this.colorMap = new HashMap<String, Integer>();
        this.sectionMap = new HashMap<String, Integer>();
        this.dateFormat = new HashMap<String, String>();
        this.numericFormat = new HashMap<String, String>();
        this.pictureIdMap = new HashMap<String, PictInfo>();

        // Black and white are mapped to their built-in indices so they never use a custom palette
        // slot.
        colorMap.put("000000", Integer.valueOf(HSSFColor.BLACK.index));
        colorMap.put("FFFFFF", Integer.valueOf(HSSFColor.WHITE.index));

        // initialisation des styleElement
        styleElementHelper = StyleElementHelper.getInstance(style);

        this.style = style;

        this.imageMap = new HashMap<String, ThemeImageBundle>();
        // theme must be non-null. A later image with the same name replaces an earlier one.
        List<ThemeImageBundle> list = theme.getImageList();
        if (list != null) {
            for (ThemeImageBundle img : list) {
                if (img != null && img.getName() != null) {
                    imageMap.put(img.getName(), img);
                }
            }
        }

    }

    @Override
    public ImageDocument getImageDocument() throws DashboardException {
        Workbook workbook = new HSSFWorkbook();
        // Errors while building the sheets propagate as they are; only an IOException from writing
        // the bytes is wrapped below.
        writeAD(workbook, document);
        try {
        	ByteArrayOutputStream out = new ByteArrayOutputStream();
        	try {
        		workbook.write(out);
        	} finally {
        		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
        		// written bytes.
        		out.close();
        	}
            final ImageDocument imageDocument = new ImageDocument();

            // ajout des metadata
            imageDocument.setObjectID(document.getObjectID());
            imageDocument.setName(document.getName());
            imageDocument.setDescription(document.getDescription());
            // recopie de la description map
            imageDocument.getDescriptionMap().putAll(document.getDescriptionMap());

            imageDocument.setData(out.toByteArray());
            imageDocument.setContentType("application/vnd.ms-excel");
            final String timeStamp = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
            // The timestamp has minute precision, so two exports of the same document in one
            // minute get the same file name.
            imageDocument.setFileName(document.getDescription() + "-" + timeStamp + ".xls");
            imageDocument.setReference(GuidFactory.getInstance().generateGUID(imageDocument));
            return imageDocument;

        } catch (IOException ioe) {
            throw getException(ioe);
        }
    }

    /**
     * Write document.
     * @param workbook Workbook
     * @param document Document to write
     * @throws DashboardException if an error occurs
     */
    public void writeAD(Workbook workbook, AbstractDocument document) throws DashboardException {
        if (document instanceof TableDocument) {
            write(workbook, (TableDocument)document, currentSheet);
            currentSheet = null; // pour le job suivant
        } else if (document instanceof SectionDocument) {
            currentSheet = write(workbook, (SectionDocument)document);
        } else if (document instanceof TextDocument) {
            write(workbook, (TextDocument)document);
        } else if (document instanceof ImageDocument) {
        	write(workbook, (ImageDocument)document);
        } else if (document instanceof ReportDocument) {
            write(workbook, (ReportDocument)document);
        }

    }

    /**
     * Write a list of documents.
     * @param workbook Workbook
     * @param document Document to write
     * @throws DashboardException if an error occurs
     */
    private void write(Workbook workbook, ReportDocument document) throws DashboardException {
        for (int i = 0; i < document.size(); i++) {
            writeAD(workbook, document.getDocument(i));
        }
    }

    private void write(Workbook workbook, TableDocument document, Sheet sheet) throws DashboardException {

        final Table table = document.getTable();
        // With a null sheet a new unnamed sheet is created; writeAD passes the sheet of the last
        // section, null once a table has used it.
        final Sheet currentSheet = sheet == null ? workbook.createSheet() : sheet;

        int maxCol = 0;
        
        List<Picture> pictures = new ArrayList<Picture>();
        // Report type 1 selects the cross-table layout; every other value uses the standard
        // layout.
        if (table.getReportType() == 1) {
            // rapport type cross table
            maxCol = fillCrossTableSheet(workbook, currentSheet, table, pictures);
        } else {
            // rapport de type standard
            maxCol = fillStdSheet(workbook, currentSheet, table, pictures);
        }
        
        // ajustement de la taille des colonnes
        for (int i = 0; i <= maxCol; i++) {
            // Autosizing runs after every cell and merge exists, because widths are measured from
            // content. The true argument makes merged cells count.
            currentSheet.autoSizeColumn(i, true);
        }

        // ajustement des pictures
        for (Picture p : pictures) {
            // Picture.resize sizes the anchor from the current column widths and row heights, so
            // it has to follow the autosizing.
            p.resize();
        }
        
    }

    private Sheet write(Workbook workbook, SectionDocument document) throws DashboardException {
        // Null section data gives a single space, which becomes the sheet name.
        String sc = getFormattedValue(document.getData());
        if (sc != null) {
            // retrait des caracteres non valides
            sc = sc.replaceAll("\\*", " "); //$NON-NLS-1$ //$NON-NLS-2$
            sc = sc.replaceAll("\\[", " "); //$NON-NLS-1$ //$NON-NLS-2$
            sc = sc.replaceAll("\\]", " "); //$NON-NLS-1$ //$NON-NLS-2$
            sc = sc.replaceAll("\\/", " "); //$NON-NLS-1$ //$NON-NLS-2$
            sc = sc.replaceAll("\\\\", " "); //$NON-NLS-1$ //$NON-NLS-2$
            sc = sc.replaceAll("\\?", " "); //$NON-NLS-1$ //$NON-NLS-2$
            sc = sc.replaceAll("\\_", " "); //$NON-NLS-1$ //$NON-NLS-2$
            sc = sc.replaceAll("\\:", " "); //$NON-NLS-1$ //$NON-NLS-2$

            // Excel sheet names hold at most 31 characters and may not contain * [ ] / \ ? or :,
            // which is why those characters are replaced and the name is cut to 30.
            if (sc.length() > 30) {
                sc = sc.substring(0, 30);
            }
            // les noms doivent etre uniques...
            Integer id = sectionMap.get(sc);
            if (id != null) {
                // A name that is already taken gets a counter appended: the second "Sales" becomes
                // "Sales1", the third "Sales2". Names over 28 characters are first cut to 28 and
                // counted under that shorter key, leaving room for the digits.
                if (sc.length() > 28) {
                    sc = sc.substring(0, 28);
                    id = sectionMap.get(sc);
                    if (id == null) {
                        id = Integer.valueOf(0);
                    }
                }
                id = Integer.valueOf(id.intValue() + 1);
                sectionMap.put(sc, id);
                sc = new StringBuffer().append(sc).append(id).toString(); 
            } else {
                sectionMap.put(sc, Integer.valueOf(0));
            }
            try {
                // createSheet rejects a name that already exists, for example a section literally
                // named like an earlier generated "Sales1". That exception is wrapped by
                // getException.
                return workbook.createSheet(sc);
            } catch (Exception e) {
                throw getException(e);
            }
        }
        return null;
       
    }

    public void write(Workbook workbook, TextDocument document) {
    }
    
    public void write(Workbook workbook, ImageDocument document) {
    }

    /**
     * generation d'un document de type cross table.
     * @param workbook workbook
     * @param sheet sheet
     * @param table table
     * @param pictures picture
     * @return nbCols number of columns
     * @throws DashboardException if an error occurs
     */
    private int fillCrossTableSheet(final Workbook workbook, final Sheet sheet, final Table table, final List<Picture> pictures)
        throws DashboardException {
        int nbCols = 0;
        try {

            // calcul des cellules de reference
            // les coordonnees sont inversees
            CreationHelper creationHelper = workbook.getCreationHelper();

            // dimensions de la cellule de reference
            int row1NbRows = 1;
            try {
                // Any exception while reading the reference cell, for example on a table too small
                // to have it, leaves the default depth of 1.
                row1NbRows = getNbSubHeader(TableFactory.getFinalCell(table, 1, 0));
            } catch (Exception e) {
                //
            }
            int col1NbCols = 1;
            try {
                col1NbCols = getNbSubHeader(TableFactory.getFinalCell(table, 0, 1));
            } catch (Exception e) {
                //
            }

            int cell1YOffset = 0;
            int cell1XOffset = 0;
            if (table.isDisplayDataDescription()) {
                if (table.isHorizontalData()) {
                    cell1YOffset++;
                } else {
                    cell1XOffset++;
                }

            }

            // facteur d'augmentation des donnees

            int factorX = 1;
            int factorY = 1;
            if (table.getDataDescriptions() != null) {
                if (table.isHorizontalData()) {
                    factorX = table.getDataDescriptions().length;
                } else {
                    factorY = table.getDataDescriptions().length;
                }
            }

            Context context;

            // repercussion sur les lignes & colonnes
            if (col1NbCols > 1 || row1NbRows > 1) {
                // The top-left corner above the row headers and left of the column headers becomes
                // one merged block. Example: two header levels each way with a vertical
                // description column merges rows 0-1 and columns 0-2.
                sheet.addMergedRegion(new CellRangeAddress(0, row1NbRows + cell1YOffset - 1, 0, col1NbCols + cell1XOffset
                        - 1));
            }

            context = new Context(col1NbCols);

            // The header rows are created up front because fillFirstRow and the description row
            // fetch them with getRow, not createRow.
            for (int i = 0; i < row1NbRows + cell1YOffset; i++) {
                sheet.createRow(i);
            }

            fillFirstRow(workbook, sheet, table, TableFactory.getFinalRow(table, 0), col1NbCols, row1NbRows, pictures);

            for (int i = 1; i < TableFactory.getFinalNbRows(table); i++) { // i = offset
                ColRow row = TableFactory.getFinalRow(table, i);
                if (table.isHorizontalData()) {
                    // Table row 1 lands on the first row below the header block. Example: 2 header
                    // rows plus a description row puts i = 1 at sheet row 3.
                    Row xlsRow = sheet.createRow(i + row1NbRows + cell1YOffset - 1);

                    // colonne numero 1 basee sur le contexte
                    context.fillFirstCell(workbook, sheet, xlsRow, table, (CellHeader)TableFactory.getFinalCell(row, 0), pictures);
                    // cellules de donnees
                    // on saute les entetes (ajustables en dur dans le document
                    // de config du rapport)
                    for (int j = 1; j < TableFactory.getFinalNbCols(table); j++) {
                        Cell cell = TableFactory.getFinalCell(row, j);
                        for (int k = 0; k < TableFactory.getNbCellElt(cell); k++) {
                            ICellElt cellElt = TableFactory.getCellElt(cell, k);

                            // attention le xlsRow.createCell accepte l'index de
                            // la colonne commencant par 0
                            // donc numcol est decale et non pas j...
                            int numCol = (j - 1) * factorX + k + col1NbCols + cell1XOffset;
                            // The highest column index written is tracked so write() can autosize
                            // columns 0 through it.
                            if (numCol > nbCols) {
                                nbCols = numCol;
                            }
                            org.apache.poi.ss.usermodel.Cell xlsCell = xlsRow.createCell(numCol);
                            fillCell(workbook, sheet, xlsCell, cellElt, pictures);
                        }
                    }
                } else {
                    String[] dataDescriptions = table.getDataDescriptions();
                    boolean displayDescription = dataDescriptions != null && dataDescriptions.length > 0
                            && table.isDisplayDataDescription();

                    // Each table row takes factorY sheet rows. Example: factorY 2 and one header
                    // row put i = 1 at rows 1-2 and i = 2 at rows 3-4.
                    Row xlsRow = sheet.createRow((i - 1) * factorY + row1NbRows + cell1YOffset);

                    // colonne numero 1 basee sur le contexte
                    context.fillFirstCell(workbook, sheet, xlsRow, table, (CellHeader)TableFactory.getFinalCell(row, 0), pictures);

                    // In the vertical layout the description array must be non-null. Any exception
                    // here is wrapped by getException below.
                    for (int k = 0; k < dataDescriptions.length; k++) {
                        if (k > 0) {
                            xlsRow = sheet.createRow((i - 1) * factorY + k + row1NbRows + cell1YOffset);
                        }
                        if (displayDescription) {
                            // The description goes into the extra column reserved by cell1XOffset,
                            // just right of the row headers.
                            org.apache.poi.ss.usermodel.Cell xlsCell = xlsRow.createCell(col1NbCols);
                            xlsCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                            xlsCell.setCellValue(creationHelper.createRichTextString(dataDescriptions[k]));
                        }
                        for (int j = 1; j < TableFactory.getFinalNbCols(table); j++) {
                            Cell cell = TableFactory.getFinalCell(row, j);
                            // A missing cell, or one with fewer elements than descriptions, leaves
                            // that sheet cell absent.
                            if (cell != null && TableFactory.getNbCellElt(cell) > k) {
                                ICellElt cellElt = TableFactory.getCellElt(cell, k);
                                // attention le xlsRow.createCell accepte l'index
                                // de la colonne commencant par 0
                                // donc numcol est decale et non pas j...
                                int numCol = (j - 1) * factorX + col1NbCols + cell1XOffset;
                                if (numCol > nbCols) {
                                    nbCols = numCol;
                                }
                                org.apache.poi.ss.usermodel.Cell xlsCell = xlsRow.createCell(numCol);
                                fillCell(workbook, sheet, xlsCell, cellElt, pictures);
                            }
                        }
                    }

                }
            }

            if (filterList != null) {
                fillCellsWithFilters(workbook, sheet, table, pictures, null);
            }

            return nbCols;

        } catch (Exception e) {
            throw getException(e);
        }
    }

    /**
     * Generation d'un rapport de type standard.
     * @param workbook workbook
     * @param sheet sheet
     * @param table table
     * @param pictures pictures
     * @return nb of columns
     * @throws DashboardException if an error occurs
     */
    private int fillStdSheet(final Workbook workbook, final Sheet sheet, final Table table, final List<Picture> pictures)
        throws DashboardException {
        try {

        	int nbCols = TableFactory.getFinalNbCols(table);
            int nbRows = TableFactory.getFinalNbRows(table);
            boolean invCol = TableFactory.getColRowInv(table);

            final ValueContext valueContext = new ValueContext(table.getCols().size(), table.getRows().size(), invCol);

            boolean noDataTable = NoDataHelper.isNoDataTable(table);
            if (noDataTable) {
            	NoDataHelper.buildNoDataTable(new NoDataHandler() {
					
					@Override
					public void fill(final com.jallavex.dashboard.value.chart.Cell cell, final int colIdx, final int rowIdx,
							final Integer colSpan, final Integer rowSpan) throws BadElementException {
		                // The no-data builder may return to a row it already created, so the row
		                // is fetched before being created.
		                org.apache.poi.ss.usermodel.Row xlsRow = sheet.getRow(rowIdx);
		                if (xlsRow == null) {
		                    xlsRow = sheet.createRow(rowIdx);
		                }
		                valueContext.addCell(workbook, sheet, xlsRow, colIdx, rowIdx, cell,
		                		pictures, colSpan, rowSpan);

					}
				}, table, nbRows, nbCols);
            } else {

            	for (int i = 0; i < nbRows; i++) {
            		ColRow row = TableFactory.getFinalRow(table, i);

            		org.apache.poi.ss.usermodel.Row xlsRow = sheet.createRow(i);

            		for (int j = 0; j < nbCols; j++) {
            			Cell cell = TableFactory.getFinalCell(row, j);
            			valueContext.addCell(workbook, sheet, xlsRow, j, i, cell, pictures);
            		}
            	}

            }

            // traitement des filters
            if (filterList != null) {
            	fillCellsWithFilters(workbook, sheet, table, pictures, valueContext);
            }

            return nbCols;
            
        } catch (Exception e) {
            throw getException(e);
        }
    }

    /**
     * Export filter informations
     * @param workbook Workbook
     * @param sheet Sheet
     * @param table Table
     * @param pictures Pictures
     * @param valueContext Value Context
     */
	private void fillCellsWithFilters(final Workbook workbook, final Sheet sheet, final Table table,
			final List<Picture> pictures, final ValueContext valueContext) {
		
		int nbRows = sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
    	
    	int numberFilters = filterList.size();
		
		// On balaie la liste des filtres pour recuperer les informations 
		// que l'on va integrer dans le fichier Excel
    	int countUsedFilters = 0;
    	// Only filters in use get a row, placed one after another starting at row nbRows.
    	for (int i = 0; i < numberFilters; i++) {
    		ReportFilter filter = filterList.get(i);
    		if (filter.getUseFilter()) {
	    		// On integre le filtre dans le fichier Excel
	    		// La premiere cellule contient le nom de la colonne utilisee dans le filtre
	    		// La deuxieme cellule contient la liste des valeurs du filtre
	    		// La mise en forme n'a pas ete finalisee
                org.apache.poi.ss.usermodel.Row xlsRow = sheet.createRow(nbRows + countUsedFilters);
	    		String filterName = filter.getDescription();
	    		StringBuffer value = new StringBuffer();
	    		// getValues must return a non-null array of non-null elements. Values are joined
	    		// with ", ", e.g. A, B and C give "A, B, C", and an empty array gives an empty
	    		// cell.
	    		Object[] listValues = filter.getValues();
	    		if (listValues.length > 0) {
	    			value.append(listValues[0].toString());
	    		}
	    		for (int k = 1; k < listValues.length; k++) {
	    			value.append(", " + listValues[k].toString());
	    		}
	    		addCell(workbook, sheet, xlsRow, 0, filterName, pictures);
	    		// The StringBuffer is written through the string branch of fillCell.
	    		addCell(workbook, sheet, xlsRow, 1, value, pictures);
	    		countUsedFilters ++;
    		}
    	}
	}

    /**
     * Add a value as a cell in the Excel file
     * @param workbook Workbook
     * @param sheet Sheet
     * @param xlsRow Row
     * @param col Column index
     * @param value Value
     * @param pictures Pictures
     */
    public void addCell(final Workbook workbook, final Sheet sheet, final Row xlsRow, final int col, final Object value,
    		final List<Picture> pictures) {
    	// The element has no format, so it is never treated as an image.
    	final ICellElt cellElt = new CellValueElt();
    	cellElt.setValue(value);
    	final org.apache.poi.ss.usermodel.Cell xlsCell = xlsRow.createCell(col);
        fillCell(workbook, sheet, xlsCell, cellElt, pictures);
    }

    
    private void fillCell(final Workbook workbook, final Sheet sheet, final org.apache.poi.ss.usermodel.Cell xlsCell, final ICellElt cellElt,
        final List<Picture> pictures) {
        if (cellElt == null) {
            return;
        }

        if (isImage(cellElt)) {
            try {
                PictInfo info = getPictureId(cellElt, workbook);
                if (info != null) {
                    Row row = xlsCell.getRow();
                    // The row is raised to the image height so the picture is not clipped. It is
                    // never lowered.
                    if (row.getHeightInPoints() < info.getHeight()) {
                        row.setHeightInPoints(info.getHeight());
                    }
                    CreationHelper helper = workbook.getCreationHelper();
                    Drawing drawing = sheet.createDrawingPatriarch();
                    ClientAnchor anchor = helper.createClientAnchor();
                    anchor.setCol1(xlsCell.getColumnIndex());
                    anchor.setRow1(xlsCell.getRowIndex());
                    Picture pict = drawing.createPicture(anchor, info.getId());
                    pictures.add(pict);
                    // An image cell gets a text style and returns so its value is not also
                    // written. With no matching theme image, or after an IOException, it falls
                    // through and the value is written as an ordinary cell.
                    xlsCell.setCellStyle(getStyle(workbook, cellElt.getClassElement(), "@")); //$NON-NLS-1$
                    return;
                }
            } catch (IOException ioe) {
                LogManager.getLogger(getClass()).info(ioe);
            }

        }

        Object value = NoDataHelper.removeNoDataMarker(cellElt.getValue());

        String xlsFormat = "@"; //$NON-NLS-1$
        if (value != null) {
            if (value instanceof Number) {
                String format = cellElt.getFormat();
                boolean setValue = true;
                // correction du format en fonction du type de donnee
                if (format != null && format.startsWith("{0,interval")) { //$NON-NLS-1$
                    // le format correspond a un format d'interval
                    // ne sera exporte en tant que String
                    try {
                        xlsCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        CreationHelper creationHelper = workbook.getCreationHelper();
                        IntervalFormat mf = new IntervalFormat(format, locale);
                        xlsCell.setCellValue(creationHelper.createRichTextString(mf.format(cellElt.getValue())));
                        setValue = false;
                    } catch (Exception e) {
                        LogManager.getLogger(getClass()).info(e);
                    }
                }
                if (setValue) {
                    xlsCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                    xlsCell.setCellValue(((Number)value).doubleValue());
                    // A null format ends up as "0": the parse inside getNumericFormat fails and
                    // the fallback applies.
                    xlsFormat = getNumericFormat(format);
                }

            } else if (value instanceof Date) {
                xlsCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                xlsCell.setCellValue((Date)value);
                xlsFormat = getDateFormat(cellElt.getFormat());
            } else {
                xlsCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                CreationHelper creationHelper = workbook.getCreationHelper();
                xlsCell.setCellValue(creationHelper.createRichTextString(value.toString()));
            }
        }

        xlsCell.setCellStyle(getStyle(workbook, cellElt.getClassElement(), xlsFormat));

    }

    /**
     * Converti un format utilise pour les pages web en format utilise pour les fichiers Excel.
     * @param format format a convertir
     * @return format convertit
     */
    private String getDateFormat(final String format) {

        String xlsFormat = dateFormat.get(format);
        if (xlsFormat == null) {
            try {
                MessageFormat mf = new MessageFormat(format, getLocale());
                Format[] fs = mf.getFormats();
                if (fs != null) {
                    if (fs.length == 1) {
                        // Example: "{0,date,dd/MM/yyyy}" gives "dd/MM/yyyy". Anything else,
                        // including a null or invalid format, gets the fallback below and is
                        // cached the same way.
                        if (fs[0] instanceof SimpleDateFormat) {
                            SimpleDateFormat df = (SimpleDateFormat)fs[0];
                            xlsFormat = df.toPattern();
                        }
                    }
                }
            } catch (Exception e) {
                Logger log = LogManager.getLogger(getClass());
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuffer().append("Invalid format ").append(format).toString()); //$NON-NLS-1$
                }
            }
            if (xlsFormat == null) {
                xlsFormat = "m/d/yy h:mm"; //$NON-NLS-1$
            }

            dateFormat.put(format, xlsFormat);
        }
        return xlsFormat;

    }

    /**
     * Converti un format utilise pour les pages web en format utilise pour les fichiers Excel.
     * @param format format a convertir
     * @return format convertit
     */
    private String getNumericFormat(final String format) {
        String xlsFormat = numericFormat.get(format);
        if (xlsFormat == null) {
            try {
                // The [euro] marker becomes the euro sign before parsing, so the sign survives
                // into the Excel pattern.
                String newFormat = format.replaceAll("\\[euro\\]", "\u20AC"); //$NON-NLS-1$ //$NON-NLS-2$
                MessageFormat mf = new MessageFormat(newFormat, getLocale());
                Format[] fs = mf.getFormats();
                if (fs != null) {
                    if (fs.length == 1) {
                        // Only a pattern with exactly one DecimalFormat sub-format converts, e.g.
                        // "{0,number,#,##0.00}" gives "#,##0.00". A bare "{0}" has no sub-format
                        // and becomes "0", so Excel shows no decimals though the stored value
                        // keeps them.
                        if (fs[0] instanceof DecimalFormat) {
                            DecimalFormat df = (DecimalFormat)fs[0];
                            xlsFormat = df.toPattern();
                        }
                    }
                }
            } catch (Exception e) {
                Logger log = LogManager.getLogger(getClass());
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuffer().append("Invalid format ").append(format).toString()); //$NON-NLS-1$
                }
            }
            if (xlsFormat == null) {
                xlsFormat = "0"; //$NON-NLS-1$
            }
            
            // Fallback results are cached too, including under a null key, so each format string
            // is parsed only once.
            numericFormat.put(format, xlsFormat);
        }
        return xlsFormat;

    }

    /**
     * Renvoi un style Excel (gere également un format).
     * @param workbook le document au format Excel
     * @param classElement element de style
     * @param format format a appliquer sur la donnee
     * @return style excel associe
     */
    private CellStyle getStyle(final Workbook workbook, final ClassElement classElement, final String format) {

        StyleElement styleElement = styleElementHelper.getStyleElement(classElement);
        return getStyle(workbook, styleElement, format);

    }


    /**
     * Renvoi un style Excel (gere également un format).
     * @param workbook le document au format Excel
     * @param styleElement element de style
     * @param format format a appliquer sur la donnee
     * @return style excel associe
     */
    private CellStyle getStyle(final Workbook workbook, final StyleElement styleElement, final String format) {

        // cache
        Map<StyleElement, CellStyle> map = colStyleMap.get(format);
        if (map == null) {
            map = new HashMap<StyleElement, CellStyle>();
            colStyleMap.put(format, map);
        }

        // One CellStyle per format and style element pair is reused. An .xls file caps the number
        // of cell styles, so one style per cell would exhaust it.
        CellStyle style = map.get(styleElement);
        if (style == null) {

            // creation de l'element de style
            style = workbook.createCellStyle();
            DataFormat df = workbook.createDataFormat();
            style.setDataFormat(df.getFormat(format));

            // parametres de style
            style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
            short color = getColor(workbook, styleElement.getBackColor());
            if (color < 0) {
                color = HSSFColor.WHITE.index;
            }
            final short colorFinal = color;
            style.setFillForegroundColor(colorFinal);

            // gestion de la font
            style.setFont(getFont(workbook, styleElement));

            // alignments
            switch (styleElement.getTextAlign()) {
                case 1:
                    style.setAlignment(CellStyle.ALIGN_LEFT);
                    break;
                case 2:
                    style.setAlignment(CellStyle.ALIGN_CENTER);
                    break;
                case 3:
                    style.setAlignment(CellStyle.ALIGN_RIGHT);
                    break;
            }

            // bordures
            if (this.style.isHorizontalBorder()) {
                style.setBorderBottom(CellStyle.BORDER_THIN);
                style.setBorderTop(CellStyle.BORDER_THIN);

            }
            if (this.style.isVerticalBorder()) {
                style.setBorderLeft(CellStyle.BORDER_THIN);
                style.setBorderRight(CellStyle.BORDER_THIN);
            }

            // rangement dans le cache
            map.put(styleElement, style);
        }

        return style;
    }

    /**
     * Composant de style excel.
     * @param workbook workbook
     * @param styleElement element de style
     * @return font
     */
    private Font getFont(final Workbook workbook, final StyleElement styleElement) {
        // chaine de parametrage de la font
        String key = new StringBuffer().append(FontHelper.getParam(styleElement)).append(",")
                .append(styleElement.getForeColor()).toString(); //$NON-NLS-1$
        Font xlsFont = fontMap.get(key);
        if (xlsFont == null) {
            // creation de la font
            xlsFont = workbook.createFont();

            // couleur de la font
            short color = getColor(workbook, styleElement.getForeColor());
            if (color < 0) {
                color = HSSFColor.BLACK.index;
            }
            xlsFont.setColor(color);

            // style bold
            Boolean isBold = styleElement.isBold();
            if (isBold != null && isBold.booleanValue()) {
                xlsFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
            }

            // style italique
            Boolean isItalic = styleElement.isItalic();
            if (isItalic != null && isItalic.booleanValue()) {
                xlsFont.setItalic(true);
            }

            // style de font point width de chaque taille possible
            final short[] lFontSize = new short[] { 6, 8, 10, 12, 14, 17, 21, 26 };
            // The font size is an index into this table, valid from 0 to 7, e.g. 2 gives 10
            // points. Any other value throws ArrayIndexOutOfBoundsException.
            xlsFont.setFontHeightInPoints(lFontSize[styleElement.getFontSize()]);

            fontMap.put(key, xlsFont);
        }

        return xlsFont;
    }

    /**
     * Transforme une couleur HTML en couleur XLS.
     * @param workbook workbook
     * @param color couleur html
     * @return code couleur XLS
     */
    private short getColor(final Workbook workbook, String color) {
        if (color == null) {
            return -1;

        }

        // taille de la couleur; elle doit verifier FF0000
        if (color.length() != 6) {
            return -1;
        }

        color = color.toUpperCase();
        Integer intColor = colorMap.get(color);
        if (intColor == null) {
            if (workbook instanceof HSSFWorkbook) {
                // Each pair of hex digits is parsed and narrowed to a signed byte, e.g. "FF" gives
                // 255 and then -1, which is how the palette takes its components. A 6-character
                // string that is not hex throws NumberFormatException out of this method.
                byte red = Integer.valueOf(color.substring(0, 2), 16).byteValue();
                byte green = Integer.valueOf(color.substring(2, 4), 16).byteValue();
                byte blue = Integer.valueOf(color.substring(4, 6), 16).byteValue();
                HSSFPalette palette = ((HSSFWorkbook)workbook).getCustomPalette();
                // The first custom colour goes to 8 + colorMap.size(). The map starts with black
                // and white, so the first new colour lands at index 10, the next at 11, and so on.
                // Each lookup result is stored in the map, so once the index passes 64 every
                // further colour takes the closest existing palette entry instead.
                short index = (short)(8 + colorMap.size());
                // palette pleine : recherche de la couleur la plus proche
                if (index > 64) {
                    try {
                        intColor = Integer.valueOf(palette.findSimilarColor(red, green, blue).getIndex());
                    } catch (Exception e) {
                        intColor = null;
                    }
                } else {
                    // modification de la palette
                    palette.setColorAtIndex(index, red, green, blue);
                    intColor = Integer.valueOf(index);
                }

                // A failed similar-colour lookup is stored as null too, so it is not retried, and
                // it still adds to the map size used for the next index. For a workbook that is
                // not HSSF nothing is cached and the result is always -1.
                colorMap.put(color, intColor);
            }
        }
        if (intColor == null) {
            return -1;
        }
        return intColor.shortValue();
    }

    /**
     * Gestion des cellules composees.
     * @param cell cellule de depart
     * @return nombre de sous elements dans la cellule
     */
    private int getNbSubHeader(final Cell cell) {

        if (cell instanceof CellHeader) {
            CellHeader cellHeader = (CellHeader)cell;
            return cellHeader.getCellHeaderElt().getLevel();

        }
        else {
            // 1 dans tous les autres cas
            return 1;

        }
    }

    /**
     * Gestion des entetes doubles. Sous fonction qui gere le premier cell-Header.
     * @param workbook workbook
     * @param sheet sheet
     * @param table table
     * @param row la premiere ligne
     * @param cell1X nombre de colonnes de la cellule de reference
     * @param cell1Y nombre de lignes de la cellule de reference
     * @param pictures pictures
     */
    private void fillFirstRow(final Workbook workbook, final Sheet sheet, final Table table, final ColRow row, final int cell1X,
        final int cell1Y, final List<Picture> pictures) {
        CreationHelper creationHelper = workbook.getCreationHelper();

        int nbCols = TableFactory.getFinalNbCols(table);

        boolean horizontalData = table.isHorizontalData();
        boolean displayDataDescription = table.isDisplayDataDescription();
        String[] dataDescriptions = table.getDataDescriptions();

        int cell1XOffset = 0;
        if (displayDataDescription && !horizontalData) {
            cell1XOffset++;
        }

        // facteur d'augmentation des donnees
        int factor = 1;
        if (horizontalData) {
            if (dataDescriptions != null) {
                factor = dataDescriptions.length;
            }
        }

        // traitement des cell1Y premieres lignes
        for (int i = 0; i < cell1Y; i++) {
            int j = 1;
            Row xlsRow = sheet.getRow(i);

            while (j < nbCols) {
                // Sheet row i reads header level cell1Y - i - 1, so the deepest level is written
                // on the last header row.
                CellHeaderElt cellElt = (CellHeaderElt)TableFactory.getFinalCellElt(row, j, cell1Y - i - 1);
                // saut de l'entete
                // position en x
                int x = (j - 1) * factor + cell1X + cell1XOffset;
                // repercussion sur les colonnes
                int lastx = x + factor * cellElt.getNbReferences() - 1;
                // fusion de cellule effectee
                if (lastx != x) {
                    sheet.addMergedRegion(new CellRangeAddress(i, i, x, lastx));
                }
                org.apache.poi.ss.usermodel.Cell xlsCell = xlsRow.createCell(x);
                // j advances by the reference count so spanned table columns are not visited
                // again. Every header element must report at least one reference, or this loop
                // never ends.
                j += cellElt.getNbReferences();
                fillCell(workbook, sheet, xlsCell, cellElt, pictures);

            }
        }

        if (horizontalData && displayDataDescription && dataDescriptions != null) {
            int dataDescriptionSize = dataDescriptions.length;
            // Sheet row cell1Y exists only because fillCrossTableSheet created one extra header
            // row when descriptions are shown horizontally, which is exactly when this block runs.
            Row xlsRow = sheet.getRow(cell1Y);
            String xlsFormat = "@";
            String className = "tbl-header";
            ClassElement ce = new ClassElement();
            ce.setName(className);
            CellStyle cs = getStyle(workbook, ce, xlsFormat);

            for (int i = 1; i < nbCols; i++) {
                // Each table column gets factor consecutive cells, one per description. With 3
                // descriptions and cell1X 1, table column 2 writes at columns 4, 5 and 6.
                int x = (i - 1) * factor + cell1X + cell1XOffset;
                for (int j = 0; j < dataDescriptionSize; j++) {
                    org.apache.poi.ss.usermodel.Cell xlsCell = xlsRow.createCell(x);
                    xlsCell.setCellStyle(cs);
                    xlsCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    xlsCell.setCellValue(creationHelper.createRichTextString(dataDescriptions[j]));
                    x++;
                }

            }
        }

    }

    /**
     * Classe interne pour garder un contexte en cas de cellule de valeur fusionnee.
     */
    private final class Context {

        /** Positions des lignes de reference. */
        private int[] pos;

        /**
         * Constructeur.
         *
         * @param size taille
         */
        public Context(final int size) {
            pos = new int[size];
        }

        /**
         * Ajout de la premiere cellule Excel.
         * @param workbook workbook
         * @param sheet sheet
         * @param xlsRow row
         * @param table table
         * @param cell premiere cellule
         * @param pictures pictures
         */
        private void fillFirstCell(final Workbook workbook, final Sheet sheet, final Row xlsRow, final Table table,
                final CellHeader cell, final List<Picture> pictures) {
            int factor = 1;
            if (!table.isHorizontalData()) {
                if (table.isDisplayDataDescription()) {
                    // A vertical table that displays data descriptions must have a non-null
                    // description array here.
                    factor = table.getDataDescriptions().length;
                }
            }

            // pos[i] counts table rows, not sheet rows, because this runs once per table row. The
            // merge height is multiplied by factor because each table row spans factor sheet rows
            // in the vertical layout.
            for (int i = 0; i < pos.length; i++) {
                if (pos[i] == 0) {
                    // Column i reads header level pos.length - i - 1, so with three levels columns
                    // 0, 1 and 2 read levels 2, 1 and 0.
                    CellHeaderElt cellElt = TableFactory.getCellHeaderElt(cell, pos.length - i - 1);
                    if (cellElt != null) {
                        // mise a jour de la nouvelle position de reference
                        pos[i] = cellElt.getNbReferences();

                        // Example: header at sheet row 3 with 2 references and factor 3 gives
                        // lastY = 3 + 6 - 1 = 8, a merge over rows 3-8 of column i.
                        int lastY = xlsRow.getRowNum() + pos[i] * factor - 1;
                        if (lastY != xlsRow.getRowNum()) {
                            // il s'agit de cellule qui peut etre multiples
                            CellRangeAddress cra = new CellRangeAddress(xlsRow.getRowNum(), lastY, i, i);
                            sheet.addMergedRegion(cra);

                        }
                        org.apache.poi.ss.usermodel.Cell xlsCell = xlsRow.createCell(i);
                        fillCell(workbook, sheet, xlsCell, cellElt, pictures);
                    }
                }
                pos[i]--;
            }

        }
    }

    /**
     * Classe interne pour garder un contexte en cas de cellule de valeur fusionnee.
     */
    private final class ValueContext {

        /** Positions des lignes de reference. */
        private int[] pos;

        private boolean invCol;

        /** Helper de manipulation des données. */
        private final FieldFormatHelper fieldFormatHelper;

        /**
         * Constructeur.
         *
         * @param nbCols taille
         */
        public ValueContext(final int nbCols, final int nbRows, final boolean invCol) {
            // pos has one slot per column, or one per row when invCol is set, and is indexed with
            // the col argument, or the row argument when invCol is set.
            int nb = nbCols;
            if (invCol) {
                nb = nbRows;
            }
            pos = new int[nb];
            this.invCol = invCol;
            fieldFormatHelper = new FieldFormatHelper(locale, 2, "{0}"); //$NON-NLS-1$
        }

        private void addCell(final Workbook workbook, final Sheet sheet, final Row rowExcel, final int col, final int row,
                final Cell cell, final List<Picture> pictures) {
            addCell(workbook, sheet, rowExcel, col, row, cell, pictures, null, null);

        }

        private void addCell(final Workbook workbook, final Sheet sheet, final Row rowExcel, final int col, final int row,
                final Cell cell, final List<Picture> pictures, final Integer colSpan, final Integer rowSpan) {

            int colPos = invCol ? row : col;
            // pos[col] counts the table rows still covered by an earlier merged cell in this
            // column; while it is above zero the cell is skipped. Example: nbReferences 3 at row 0
            // merges rows 0-2, leaves pos at 2, skips rows 1 and 2, and writes a new cell at row
            // 3.
            if (pos[colPos] <= 0) {
                ICellElt cellElt = TableFactory.getCellElt(cell, 0);

                String pattern = getFormattedValue(cellElt);
                // mise à jour du contenu de la cellule
                String formattedValue = fieldFormatHelper.getFormattedValue(pattern, NoDataHelper.removeNoDataMarker(cellElt.getValue()));
                // The element's value is replaced by the formatted string, so fillCell takes its
                // string branch. Every standard-report value is therefore written as text, not as
                // a number or date.
                cellElt.setValue(formattedValue);

                if (cellElt != null) {
                    // mise a jour de la nouvelle position de reference
                    pos[colPos] = cellElt.getNbReferences();

                    if (pos[colPos] > 1) {
                        // il s'agit de cellule qui peut etre multiples
                        if (invCol) {
                            sheet.addMergedRegion(new CellRangeAddress(row, row, col, col + pos[colPos] - 1));
                        } else {
                            sheet.addMergedRegion(new CellRangeAddress(row, row + pos[colPos] - 1, col, col));
                        }
                    }

                    // ajout des spans
                    if (colSpan != null) {
                        // Spans from the no-data builder add their own merges on top of any
                        // reference merge.
                        sheet.addMergedRegion(new CellRangeAddress(row, row, col, col + colSpan - 1));
                    }
                    if (rowSpan != null) {
                        sheet.addMergedRegion(new CellRangeAddress(row, row + rowSpan - 1, col, col));
                    }

                    org.apache.poi.ss.usermodel.Cell xlsCell = rowExcel.createCell(col);
                    fillCell(workbook, sheet, xlsCell, cellElt, pictures);

                    if (rowSpan != null) {
                        // The CellStyle comes from the shared cache, so this vertical centring
                        // also applies to every other cell using the same style element and
                        // format.
                        xlsCell.getCellStyle().setVerticalAlignment(CellStyle.VERTICAL_CENTER);
                    }

                }
            }
            pos[colPos]--;
        }

        private String getFormattedValue(final ICellElt cellElt) {
            String pattern = cellElt.getFormat();
            if (pattern == null) {
                pattern = "{0}"; //$NON-NLS-1$
            }
            return pattern;
        }

    }

    /**
     * Renvoi le texte utilise pour les cellules de style header.
     * @param value valeur contenue dans la cellule
     * @return valeur sous forme de chaine de caractere
     */
    private String getFormattedValue(final Object value) {
        if (value != null) {

            return value.toString();
        }
        // A null value yields a single space, not null.
        return " "; //$NON-NLS-1$
    }

    /**
     * Renvoi l'id d'une image préalablement chargée dans le workbook.
     *
     * @param cellElt elt
     * @param wb workbook
     * @return l'id de l'image prete a être utilisée par le workbook
     * @throws IOException  if an error occurs
     */
    private PictInfo getPictureId(final ICellElt cellElt, final Workbook wb) throws IOException {
        String img = "doc"; //$NON-NLS-1$
        String formatImage = ".png";//$NON-NLS-1$

        String pattern = cellElt.getFormat();
        Object value = cellElt.getValue();
        if (value != null) {

            // The pattern is non-null here because the only caller checks isImage first.
            if (pattern.equals("[image-gif]")) { //$NON-NLS-1$
                formatImage = ".gif";//$NON-NLS-1$

            } else if (pattern.equals("[image-jpg]")) { //$NON-NLS-1$
                formatImage = ".jpg";//$NON-NLS-1$

            }
            // A Float value uses its integer part as the image name, e.g. 3.7 gives "3". A null
            // value uses "doc".
            if (value instanceof Float) {
                Float fValue = (Float)cellElt.getValue();

                img = String.valueOf(fValue.intValue());

            } else {
                img = value.toString();
            }

        }

        // ajout du format de l'image
        String fileName = img + formatImage;
        // Theme images are looked up by bare name, while the cache is keyed by name plus
        // extension, e.g. "3" and "3.gif".
        ThemeImageBundle bundle = imageMap.get(img);

        // With no theme image of that name null is returned and the caller writes the cell as a
        // plain value.
        if (bundle != null) {

            PictInfo info = pictureIdMap.get(fileName);
            if (info == null) {
                // chargement de l'image
                int it = Workbook.PICTURE_TYPE_PNG;

                int width = bundle.getWidth();
                int height = bundle.getHeight();

                byte[] b;
                // si c'est une gif il faut la convertir en png pour etre
                // connue
                if (bundle.getLowDpiImage().getImageType() == ImageType.GIF) {

                    BufferedImage bi = ImageIO.read(new ByteArrayInputStream(bundle.getLowDpiImage().getData()));
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    try {
                        ImageIO.write(bi, "PNG", baos);
                    } finally {
                    	baos.close();
                    	pictureIdMap.put(fileName, null);
                    }
                    b = baos.toByteArray();

                } else {

                    if (bundle.getLowDpiImage().getImageType() == ImageType.JPEG) {
                        it = Workbook.PICTURE_TYPE_JPEG;

                    }

                    b = bundle.getLowDpiImage().getData();

                }

                // ajout dans le document
                Integer id = wb.addPicture(b, it);

                info = new PictInfo(id, width, height);
                pictureIdMap.put(fileName, info);
            }

            return info;
        }
        return null;
    }

    /**
     * Indique si l'element correspond à une image.
     *
     * @param cellElt element à tester
     * @return true si c'est une image
     */
    private boolean isImage(final ICellElt cellElt) {
        String pattern = cellElt.getFormat();
        if ("[image-png]".equals(pattern) //$NON-NLS-1$
                || "[image-gif]".equals(pattern) //$NON-NLS-1$
                || "[image-jpg]".equals(pattern) //$NON-NLS-1$
                || "[image]".equals(pattern)) { //$NON-NLS-1$
            return true;

        }
        return false;

    }

    /**
     * Classe interne pour gérer les images.
     *
     */
    private static class PictInfo {

        /**
         * L'id par rapport aux images du workbook.
         */
        private final Integer id;

        /**
         * Largeur de l'image.
         */
        private final int width;

        /**
         * Hauteur de l'image.
         */
        private final int height;

        /**
         * Constructeur.
         *
         * @param id id
         * @param width largeur
         * @param height hauteur
         */
        private PictInfo(final Integer id, final int width, final int height) {
            super();
            this.id = id;
            this.width = width;
            this.height = height;
        }

        /**
         * Accesseur de id.
         *
         * @return id
         */
        public Integer getId() {
            return id;
        }

        /**
         * Accesseur de width.
         *
         * @return width
         */
        public int getWidth() {
            return width;
        }

        /**
         * Accesseur de height.
         *
         * @return height
         */
        public int getHeight() {
            return height;
        }

    }

	/**
	 * Set this before getImageDocument for filter rows to be exported; null skips them.
	 */
	public void setFilterList(final List<? extends ReportFilter> filterList) {
		this.filterList = filterList;
	}

	public List<? extends ReportFilter> getFilter() {
		return filterList;
	}

}
