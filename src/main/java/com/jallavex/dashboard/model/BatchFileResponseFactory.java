/*
 * Builds a batch-file response by casting the request to BatchFileRequest and resolving its task
 * by name through the TaskDao. Depending on the requested action, it fills the response from the
 * BatchDataDao with either the historical date list or the filter names for one chosen date. Both
 * lookups are scoped to the caller's user and execution context.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.BatchDataDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.BatchFileRequest;
import com.jallavex.dashboard.value.BatchFileResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.BeanTask;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Date;

/**
 * BatchFileResponseFactory.
 */
class BatchFileResponseFactory extends ResponseFactory {

	/*
	 * (non-Javadoc)
	 * @see
	 * com.jallavex.dashboard.model.ResponseFactory#create(com.jallavex.dashboard
	 * .value.Request, com.jallavex.dashboard.value.util.ExpressionEvaluationData,
	 * com.jallavex.dashboard.dao.DaoFactory)
	 */

	public Response create(Request request, ExpressionEvaluationData data, DaoFactory daoFactory)
			throws DashboardException {
		BatchFileResponse response = new BatchFileResponse();
		BatchFileRequest batchRequest = (BatchFileRequest) request;
		BatchDataDao batchDataDao = daoFactory.getBatchDataDao();
		BatchFileRequest.Action action = batchRequest.getAction();
		TaskDao taskDao = daoFactory.getTaskDao();
		// The task is looked up before the action is checked, so this lookup runs even when no
		// action is set.
		BeanTask task = (BeanTask) taskDao.getCore(batchRequest.getTaskName());

		// A null action, or one not handled below, leaves the BatchFileResponse empty.
		if (action != null) {
			switch (action) {
			case DATE_HISTO_LIST:
				response.setDateHistoList(batchDataDao.getDateHistoList(task.getObjectID(), data.getUserOid(),
						data.getExecutionContextOid()));
				break;
			case FILTER_LIST:
				Date dateHisto = batchRequest.getDateHisto();
				response.setFilterNameList(batchDataDao.getFilterNameList(task.getObjectID(), data.getUserOid(),
						data.getExecutionContextOid(), dateHisto));
				break;
			}
		}
		return response;
	}

}
