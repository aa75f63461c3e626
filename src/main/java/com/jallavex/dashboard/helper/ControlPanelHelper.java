/*
 * Builds the data behind a control panel: the control groups visible to a user in an execution
 * context, each with its control results, plus a panel description. Groups and the controls within
 * each group are sorted with an I18nComparator for the request locale. Every description is picked
 * from its description map with that locale, and each control's report name and description come
 * from one extra ReportDao lookup.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.ControlGroupDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.value.DbControlGroupAccess;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanTaskControlResultAccess;
import com.jallavex.dashboard.value.structure.ControlGroup;
import com.jallavex.dashboard.value.structure.ControlPanelDocument;
import com.jallavex.dashboard.value.structure.ControlResult;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ControlPanelHelper {
  private final DaoFactory daoFactory;
  
  private ControlPanelHelper(DaoFactory daoFactory) {
    this.daoFactory = daoFactory;
  }
  /**
   * Returns a new helper on every call; no instance is cached.
   */
  public static final ControlPanelHelper getInstance(DaoFactory daoFactory) {
    return new ControlPanelHelper(daoFactory);
  }
  
  public ControlPanelDocument getDocument(ExpressionEvaluationData data) throws DashboardException {
    ReportDao  reportDao = daoFactory.getReportDao();
    final ControlGroupDao controlGroupDao = daoFactory.getControlGroupDao();
    // Groups come pre-filtered by user and execution context.
    List<DbControlGroupAccess> list = controlGroupDao.listForUser(data.getUserOid(), data.getExecutionContextOid());
    
    I18nComparator comp = new I18nComparator(data.getLocale());
    // Sorts the DAO's list in place.
    Collections.sort(list, comp);
    
    List<ControlGroup> groups = new ArrayList<ControlGroup>();
    
    // Remplissage
    for (DbControlGroupAccess refGroup : list) {
      ControlGroup group = new ControlGroup();
      group.setObjectID(refGroup.getObjectID());
      group.setName(refGroup.getName());
      group.setDescription(refGroup.getDescriptionMap().get(data.getLocale()));
      // Controls are appended directly to the list held by the new group.
      List<ControlResult> controls = group.getResults();
      // Sorts the group's own control list in place, with the same locale comparator as the
      // groups.
      Collections.sort(refGroup.getControlList(), comp);
      for (BeanTaskControlResultAccess refControl : refGroup.getControlList()) {
        ControlResult control = new ControlResult();
        control.setCalcDate(refControl.getCalcDate());
        control.setCalcThresholdName(refControl.getCalcThresholdTypeName());
        control.setCalcThresholds(refControl.getCalcThresholds());
        
        // One report lookup per control, so the number of DAO calls grows with the total number of
        // controls.
        Bean calcReport = reportDao.getCore(refControl.getCalculationReportOID());
        control.setReportName(calcReport.getName());
        control.setReportDescription(calcReport.getDescriptionMap().get(data.getLocale()));
        
        control.setCalcValue(refControl.getCalcValue());
        // A control counts as customizable only when its task access level is exactly 2.
        control.setCustomizable(refControl.getTaskAccessLevel() == 2);
        control.setCustomized(refControl.isCustomized());
        
        control.setDescription(refControl.getDescriptionMap().get(data.getLocale()));
        control.setName(refControl.getName());
        control.setObjectID(refControl.getObjectID());
        
        controls.add(control);
      }
      groups.add(group);
    }
    
    ControlPanelDocument cpd = new ControlPanelDocument();
    SessionDao sessionDao = daoFactory.getSessionDao();
    // The panel's description comes from the CONTROL_PANEL session record, looked up with a null
    // second argument.
    Bean bean = sessionDao.getSession(SessionType.CONTROL_PANEL, null);
    cpd.setDescription(bean.getDescriptionMap().get(data.getLocale()));
    cpd.setGroups(groups);
    
    return cpd;
  }
}
