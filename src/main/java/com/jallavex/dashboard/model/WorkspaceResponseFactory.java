/*
 * Builds a workspace response listing which of the request's sessions the named dashboard depends
 * on. The work is done only when the global info flag isAddDashBoardDepDoc is set and the request
 * carries a session list. Each block of each dashboard template is then matched against that list,
 * and every matching session is given access level 2 and added to the result. Report, extern and
 * form blocks match on session type plus an exact name. Control panel, strategy map and metric
 * panel blocks match on type alone.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.WorkspaceRequest;
import com.jallavex.dashboard.value.WorkspaceResponse;
import com.jallavex.dashboard.value.data.BeanDashBoardBlock;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockControlPanel;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockExternSession;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockForm;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockMetricPanel;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockReport;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockStrategyMap;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanDashBoardTemplate;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanWorkspaceSession;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Workspace response factory.
 */
class WorkspaceResponseFactory extends ResponseFactory {

	@Override
	public Response create(final Request request, final ExpressionEvaluationData data,
			final DaoFactory daoFactory) throws DashboardException {
		final WorkspaceRequest workspaceRequest = (WorkspaceRequest) request;
		final WorkspaceResponse response = new WorkspaceResponse();
		// The result starts empty and is returned as is when the flag is off or no list is sent,
		// so the response gets an empty list, not null.
		final List<BeanWorkspaceSession> result = new ArrayList();
		final JallavexInfoDao infoDao = daoFactory.getJallavexInfoDao();
		final BeanPRPInfo info = infoDao.getJallavexInfo();
		final List<BeanWorkspaceSession> sessionList = workspaceRequest.getMoreList();
		// Both conditions must hold; otherwise the dashboard definition is never loaded.
		if (info.isAddDashBoardDepDoc() && sessionList != null) {
			final DashBoardHelper dashboardHelper = DashBoardHelper.getInstance(daoFactory);
			final BeanDashBoardDefinition dashboard = dashboardHelper
					.getDefinition(workspaceRequest.getDashboardName());
			for (BeanDashBoardTemplate template : dashboard.getTemplateList()) {
				for (BeanDashBoardBlock block : template.getBlockList()) {
					if (block instanceof BeanDashBoardBlockReport) {
						final String reportName = ((BeanDashBoardBlockReport) block).getReportName();
						// A session that matches several blocks is added once per match. For
						// example, two report blocks naming the same report add that session
						// twice.
						for (BeanWorkspaceSession session : sessionList) {
							if (session.getType() == SessionType.DOCUMENT
									&& session.getName().equals(reportName)) {
								// The access level is set on the request's own session objects,
								// and the result holds those same instances.
								session.setAccessLevel(2);
								result.add(session);
							}
						}
					} else if (block instanceof BeanDashBoardBlockExternSession) {
						final String extSessionName = ((BeanDashBoardBlockExternSession) block)
								.getExternSessionName();
						for (BeanWorkspaceSession session : sessionList) {
							if (session.getType() == SessionType.EXTERN
									&& session.getName().equals(extSessionName)) {
								session.setAccessLevel(2);
								result.add(session);
							}
						}
					} else if (block instanceof BeanDashBoardBlockForm) {
						final String formName = ((BeanDashBoardBlockForm) block).getFormName();
						for (BeanWorkspaceSession session : sessionList) {
							if (session.getType() == SessionType.FORM
									&& session.getName().equals(formName)) {
								session.setAccessLevel(2);
								result.add(session);
							}
						}
					} else if (block instanceof BeanDashBoardBlockControlPanel) {
						// A control panel block carries no name to compare, so one such block
						// marks every control-panel session in the list. The strategy map and
						// metric panel branches below work the same way.
						for (BeanWorkspaceSession session : sessionList) {
							if (session.getType() == SessionType.CONTROL_PANEL) {
								session.setAccessLevel(2);
								result.add(session);
							}
						}
					} else if (block instanceof BeanDashBoardBlockStrategyMap) {
						for (BeanWorkspaceSession session : sessionList) {
							if (session.getType() == SessionType.STRATEGY_MAP) {
								session.setAccessLevel(2);
								result.add(session);
							}
						}
					} else if (block instanceof BeanDashBoardBlockMetricPanel) {
						for (BeanWorkspaceSession session : sessionList) {
							if (session.getType() == SessionType.METRIC_PANEL) {
								session.setAccessLevel(2);
								result.add(session);
							}
						}
					}
				}
			}
		}
		// The session list is set even when empty, so callers can iterate it without a null check.
		response.setSessionList(result);
		return response;
	}
}
