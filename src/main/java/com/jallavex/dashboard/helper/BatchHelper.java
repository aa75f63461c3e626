/*
 * Stores and loads batch-produced report and dashboard documents, each kept as a metadata row
 * through BatchDataDao plus a file through BatchFileDao. writeFile builds the file name from the
 * document's GMT time of day and batch number, then records the metadata and user list before
 * writing the file. getDocument reads the metadata back, loads the file and fills its descriptions
 * for the caller's locale, walking down through dashboard blocks. cleanHistory deletes both parts
 * of each document that the metadata DAO lists for a retention cutoff date.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.BatchDataDao;
import com.jallavex.dashboard.dao.BatchFileDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.TimeUnitDao;
import com.jallavex.dashboard.dao.value.DbBatchDocumentMetaData;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.value.data.BeanDashBoard;
import com.jallavex.dashboard.value.data.BeanReport;
import com.jallavex.dashboard.value.data.BeanTaskDocExport;
import com.jallavex.dashboard.value.data.BeanTimeUnit;
import com.jallavex.dashboard.value.structure.BatchDocument;
import com.jallavex.dashboard.value.structure.DashboardBlock;
import com.jallavex.dashboard.value.structure.DashboardDocument;
import com.jallavex.dashboard.value.structure.DashboardTemplate;
import com.jallavex.dashboard.value.structure.Document;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.UserExecutionContext;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BatchHelper {

	private final DaoFactory daoFactory;
	/**
	 * Always true, so every written file name ends in .zip.
	 */
	private final boolean zip = true;

	public BatchHelper(DaoFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	/**
	 * The latest stored document is used only when both the date and the filter name are null; if
	 * either is set, the lookup passes both values as given. clazz.cast throws ClassCastException
	 * when the stored document is not of the requested type.
	 */
	public <T extends BatchDocument> T getDocument(int taskOid, Date dateHisto, String filterName,
	        ExpressionEvaluationData data, Class<T> clazz) throws DashboardException {
		DbBatchDocumentMetaData metaData;
		BatchDataDao batchDataDao = daoFactory.getBatchDataDao();
		if (dateHisto == null && filterName == null) {
			metaData = batchDataDao.getLatestDocument(taskOid, data.getUserOid(), data.getExecutionContextOid());
		} else {
			metaData = batchDataDao.getDocument(taskOid, data.getUserOid(), data.getExecutionContextOid(), dateHisto,
			        filterName);
		}
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTime(metaData.getDateHisto());
		BatchFileDao batchFileDao = daoFactory.getBatchFileDao();
		try {
			BatchDocument document = batchFileDao.getDocument(metaData);
			updateI18n(document, data.getLocale());
			return clazz.cast(document);
		} catch (DashboardRuntimeException e) {
			if (e.getCode() == ErrorCode.NOT_FOUND_ERROR) {
				throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("batchFileNotFound", null,
				        null);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Copies the stored report or dashboard description map into the document and sets the
	 * description for the locale, plus the comment for reports. Dashboards recurse into each
	 * block's user object, so reports placed in blocks are localized too. Documents of any other
	 * type are left untouched.
	 */
	private void updateI18n(Document document, Locale locale) throws DashboardException {
		if (document instanceof ReportDocument) {
			ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
			BeanReport report = reportHelper.getCore(document.getName());
			ReportDocument reportDocument = (ReportDocument) document;
			reportDocument.getDescriptionMap().putAll(report.getDescriptionMap());
			reportDocument.setDescription(report.getDescriptionMap().get(locale));
			reportDocument.setComment(report.getCommentMap().get(locale));
		} else if (document instanceof DashboardDocument) {
			DashBoardHelper dashBoardHelper = DashBoardHelper.getInstance(daoFactory);
			BeanDashBoard dashBoard = dashBoardHelper.getCore(document.getName());
			DashboardDocument dashboardDocument = (DashboardDocument) document;
			dashboardDocument.getDescriptionMap().putAll(dashBoard.getDescriptionMap());
			dashboardDocument.setDescription(dashBoard.getDescriptionMap().get(locale));
			for (DashboardTemplate template : dashboardDocument.getTemplateList()) {
				for (DashboardBlock block : template.getBlockList()) {
					updateI18n(block.getUserObject(), locale);
				}
			}
		}
	}

	/**
	 * The metadata row and user list are written before the file itself.
	 */
	public void writeFile(int taskOid, BatchDocument document) {
		List<UserExecutionContext> userList = document.getUserList();
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTime(document.getDateHisto());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		// Parts are not zero-padded: 14:05:09 GMT, batch 3, a dashboard gives 14-5-9-3-dash.zip,
		// so names are unique only within one date and batch.
		StringBuilder fileName = new StringBuilder().append(hour).append("-").append(minute).append("-").append(second)
		        .append("-").append(document.getBatchNumber()).append("-").append(getExtension(document))
		        .append(zip ? ".zip" : "");

		DbBatchDocumentMetaData metaData = getMetaData(taskOid, fileName.toString(), document.getDateHisto(),
		        document.getFilterName(), document.getBatchNumber());
		BatchDataDao batchDataDao = daoFactory.getBatchDataDao();
		batchDataDao.writeDocument(metaData, userList);
		BatchFileDao batchFileDao = daoFactory.getBatchFileDao();
		batchFileDao.writeDocument(metaData, document);
	}

	private String getExtension(BatchDocument document) {
		if (document instanceof DashboardDocument) {
			return "dash";
		} else if (document instanceof ReportDocument) {
			return "rep";
		} else {
			// Any other document type gets a fixed fallback extension.
			return "???";
		}
	}

	private DbBatchDocumentMetaData getMetaData(int taskOid, String fileName, Date dateHisto, String filterName,
	        int batchNumber) {
		DbBatchDocumentMetaData md = new DbBatchDocumentMetaData();
		md.setTaskOid(taskOid);
		md.setFileName(fileName);
		md.setDateHisto(dateHisto);
		md.setFilterName(filterName);
		md.setBatchNum(batchNumber);
		return md;
	}

	/**
	 * Returns a new helper on each call; no instance is shared.
	 */
	public static BatchHelper getInstance(DaoFactory daoFactory) {
		return new BatchHelper(daoFactory);
	}

	public void cleanHistory(BeanTaskDocExport taskDocExport, int objectID) {
		TimeUnitDao timeUnitDao = daoFactory.getTimeUnitDao();
		BeanTimeUnit beanTimeUnit = (BeanTimeUnit) timeUnitDao.getCore(taskDocExport.getTimeHistory());
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		Date today = new Date();
		calendar.setTime(today);
		int nbHisto = taskDocExport.getNbHistory();
		// Moves the calendar back by conversion factor times history count in the time unit's
		// calendar field; a factor of 7 with 4 kept entries gives 28 units before now.
		calendar.add(beanTimeUnit.getConvField().getId(), -beanTimeUnit.getConvFactor() * nbHisto);
		BatchDataDao dataDao = daoFactory.getBatchDataDao();
		BatchFileDao fileDao = daoFactory.getBatchFileDao();
		List<DbBatchDocumentMetaData> list = dataDao.getMetaDataList(objectID, calendar.getTime());
		// The file is deleted before its metadata row for each listed document.
		for (DbBatchDocumentMetaData metaData : list) {
			fileDao.deleteDocument(metaData);
			dataDao.deleteDocument(metaData);
		}
	}
}
