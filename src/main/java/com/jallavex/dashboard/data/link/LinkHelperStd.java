/*
 * Gathers the stored link definitions whose source is the given standard report and keeps only
 * those whose target document, linked field, access level and field and filter mappings all
 * resolve. It groups the kept links by the report section or data field they hang on. The
 * constructor does all validation once. setLinks later walks the grouped map and gives a sorted
 * list of ready links to each matching section, or to the first element of each data cell in a
 * column. getLink fills each link's target filters from the current row or section. After clear,
 * getHasLinks reports false and setLinks attaches nothing.
 */
package com.jallavex.dashboard.data.link;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbLinkFilter;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.model.helper.ExtSessionHelper;
import com.jallavex.dashboard.model.helper.FormHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.ICellElt;
import com.jallavex.dashboard.value.chart.Link;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanExtSessionDefinition;
import com.jallavex.dashboard.value.data.BeanFormDefinition;
import com.jallavex.dashboard.value.data.BeanLinkDefinition;
import com.jallavex.dashboard.value.data.BeanLinkField;
import com.jallavex.dashboard.value.data.BeanReportSection;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdSection;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.structure.SectionDocument;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class LinkHelperStd
{
	private static final Logger log = LogManager.getLogger(LinkHelperStd.class);
	/**
	 * Package-level helper used to build name-keyed filter maps and Link objects; the
	 * constructor's local variable of the same name is a different, model-level helper.
	 */
	private final LinkHelper linkHelper;
	private final Comparator<LinkDefinition> comparator;
	/**
	 * Links grouped by the field they are attached to; RefField equality makes a section and a
	 * data field with the same index separate keys.
	 */
	private final Map<RefField,List<LinkDefinition>> linkMap;

	/**
	 * Konstruktor, bei dem die statischen Links ausgewertet werden
	 * 
	 * @param dao DaoFactory
	 * @param report Report
	 * @param srcFilterList Filter-Liste
	 * @param data ExpressionEvaluationData
	 * @throws DashboardException
	 */
	public LinkHelperStd(DaoFactory dao, BeanReportStd report, List<? extends ReportFilter> srcFilterList, ExpressionEvaluationData data) throws DashboardException
	{
		this.linkHelper=LinkHelper.getInstance();
		this.linkMap=new HashMap<>();
		// Orders each field's links for the evaluation locale; applied in setLinks.
		this.comparator=new LinkDefinitionComparator(data.getLocale());
		
		try
		{
			List<BeanReportStdSection> sectionList=report.getSectionList();
			List<BeanReportStdUsedField> srcFieldList=report.getFieldList();
			// Maps names to fields, sections first; a data field with the same name as a section
			// replaces that section's entry.
			Map<String,RefField> linkableFieldMap=new HashMap<>(sectionList.size()+srcFieldList.size());
			RefField refField;
			
			for (int i=0;i<sectionList.size();i++)
			{
				BeanReportSection section=sectionList.get(i);
				
				// The index is the position in the report's section list, which setLinks and
				// getLink reuse as a position in the sections passed to them.
				refField=new RefField(RefType.SECTION,i);
				linkableFieldMap.put(section.getName(),refField);
			}
			
			for (int i=0;i<srcFieldList.size();i++)
			{
				BeanReportStdUsedField field=srcFieldList.get(i);
				
				// The index is the position in the report's field list, which is later read as a
				// column index of the table and of each row.
				refField=new RefField(RefType.DATA,i);
				linkableFieldMap.put(field.getName(),refField);
			}
			
			Map<String,ReportFilter> srcFilterMap=linkHelper.getReportFilterMap(srcFilterList);
			WorkspaceDao workspaceDao = dao.getWorkspaceDao();
			com.jallavex.dashboard.model.helper.LinkHelper linkHelper=com.jallavex.dashboard.model.helper.LinkHelper.getInstance(dao);
			FormHelper formHelper=FormHelper.getInstance(dao);
			DashBoardHelper dashboardHelper=DashBoardHelper.getInstance(dao);
			ExtSessionHelper externSessionHelper=ExtSessionHelper.getInstance(dao);
			ReportHelper reportHelper=ReportHelper.getInstance(dao);

			DbLinkFilter linkFilter=new DbLinkFilter();
			linkFilter.setSrcReport(report.getObjectID());
			// Fetches only definitions whose source report is this report's object id.
			List<Element> list=linkHelper.list(linkFilter,2,null,null,data);
			
			for (int i=0;i<list.size();i++)
			{
				// Any failure for one definition is logged and only that link is dropped, so the
				// remaining definitions are still processed.
				try
				{
					BeanLinkDefinition linkDef=(BeanLinkDefinition)list.get(i);
					LinkFieldParam[] fields=null;
					boolean valid=true;
					SessionType dstSessionType=SessionType.NONE;
					String dstDocumentName=null;
					List<ReportFilter> dstFilterList=null;
					int accessLevel;
					
					// The target is the first name set, in the order report, dashboard, external
					// session, form; each branch records the target name, its session type and its
					// linkable filters.
					if (linkDef.getDstReportName()!=null)
					{
						AbstractBeanReport dstReport=reportHelper.getDefinition(linkDef.getDstReportName());
						
						dstDocumentName=dstReport.getName();
						dstSessionType=SessionType.DOCUMENT;
						dstFilterList=reportHelper.getLinkableFilterList(dstReport,data);
					}
					else if (linkDef.getDstDashBoardName()!=null)
					{
						BeanDashBoardDefinition dstDashboard=dashboardHelper.getDefinition(linkDef.getDstDashBoardName());
						
						dstDocumentName=dstDashboard.getName();
						dstSessionType=SessionType.DASHBOARD;
						dstFilterList=dashboardHelper.getFilterList(dstDashboard.getFilterList(),data);
					}
					else if (linkDef.getDstExtSessionName()!=null)
					{
						BeanExtSessionDefinition dstExtSession=externSessionHelper.getDefinition(linkDef.getDstExtSessionName());
						
						dstDocumentName=dstExtSession.getName();
						dstSessionType=SessionType.EXTERN;
						dstFilterList=externSessionHelper.getLinkableFilterList(dstExtSession.getParameterList(),null,data);
					}
					else if (linkDef.getDstFormName()!=null)
					{
						BeanFormDefinition dstForm=formHelper.getDefinition(linkDef.getDstFormName());
						
						dstDocumentName=dstForm.getName();
						dstSessionType=SessionType.FORM;
						dstFilterList=formHelper.getFilterList(dstForm.getUsedFields());
					}
					else
					{
						valid=false;
					}

					// Lookups below use the destination names of the link's field and filter
					// mappings.
					Map<String,ReportFilter> dstFilterMap=this.linkHelper.getReportFilterMap(dstFilterList);
					
					// Nur wenn Link auf etwaige vorhandene Parameter gemappt ist,
					// können diese übermittelt werden
					if (valid) valid=(linkableFieldMap.containsKey(linkDef.getLinkedFieldName()));
					
					// User needs at least read access to target session 
					if (valid)
					{
						accessLevel=workspaceDao
								.getAccessLevelForEC(data.getExecutionContextOid().intValue(),dstSessionType,dstDocumentName)
								.getAccessLevel();
						
						// Any nonzero level keeps the link.
						if (accessLevel==0) valid=false;
					}
					
					// Felder dem Link hinzufügen
					if (valid)
					{
						List<BeanLinkField> fieldFilterList=linkDef.getBeanLinkFieldFilterList();

						// The loop stops at the first unmatched mapping, leaving later slots null,
						// but the link is then discarded, so stored links always have a full
						// array.
						fields=new LinkFieldParam[fieldFilterList.size()];

						for (int j=0;j<fieldFilterList.size() && valid;j++)
						{
							BeanLinkField fieldFilter=fieldFilterList.get(j);
							ReportFilter dstFilter=dstFilterMap.get(fieldFilter.getDst());
							
							// The source must be a section or data field name of this report and
							// the destination must be one of the target's filters.
							if (linkableFieldMap.containsKey(fieldFilter.getSrc()) && dstFilter!=null)
							{
								RefField field=linkableFieldMap.get(fieldFilter.getSrc());
								
								fields[j]=new LinkFieldParam(fieldFilter.getSrc(),fieldFilter.getDst(),field);
							}
							else
							{
								valid=false;
							}
						}
					}

					// Nur wenn alle Source-Filter auf Destination-Filter gemappt sind,
					// können interne Filter übermittelt werden
					if (valid)
					{
						List<BeanLinkField> filterFilterList=linkDef.getBeanLinkFilterFilterList();

						for (int j=0;j<filterFilterList.size() && valid;j++)
						{
							BeanLinkField filterFilter=filterFilterList.get(j);
							ReportFilter dstFilter=dstFilterMap.get(filterFilter.getDst());
							ReportFilter srcFilter=srcFilterMap.get(filterFilter.getSrc());

							// Copies the source filter's current state onto the target filter
							// object, which becomes the link's filter list below, so the values
							// are fixed at construction time.
							if (dstFilter!=null && srcFilter!=null)
							{
								if (srcFilter.getUseFilter())
								{
									dstFilter.setUseFilter(true);
									dstFilter.setValues(srcFilter.getValues());
								}
								else
								{
									dstFilter.setUseFilter(false);
									dstFilter.setValues(null);
								}
							}
							else
							{
								valid=false;
							}
						}
					}

					if (valid)
					{
						LinkDefinition link=new LinkDefinition();

						link.setName(linkDef.getName());
						// Picks the description for the evaluation locale.
						link.setDescription(linkDef.getDescriptionMap().get(data.getLocale()));
						link.setSessionType(dstSessionType);
						link.setDocumentName(dstDocumentName);
						link.setFields(fields);
						link.setReportFilterList(dstFilterList);
						link.setDstInNewWnd(linkDef.isDstInNewWindow());
						link.setFrmValRefresh(linkDef.isFrmValRefresh());
						link.setPreview(linkDef.isPreview());
						link.setSortOrder(linkDef.getSortOrder());

						// Several definitions on the same field share one list, created on first
						// use.
						RefField field=linkableFieldMap.get(linkDef.getLinkedFieldName());
						List<LinkDefinition> linkList=linkMap.get(field);
						
						if (linkList==null)
						{
							linkList=new ArrayList<LinkDefinition>();
							linkMap.put(field,linkList);
						}
						
						linkList.add(link);
					}
				}
				catch (Exception e)
				{
					log.error(e);
				}
			}
		}
		catch (Exception e)
		{
			// Failures outside the per-link loop, such as reading the report or listing
			// definitions, abort construction; getDashboardException logs them.
			throw getDashboardException(e);
		}
	}

	/**
	 * Links leeren
	 *
	 */
	public void clear()
	{
		// Empties the grouped links.
		if (linkMap!=null)  linkMap.clear();
	}

	/**
	 * Besitzt das Dokument Links
	 * @return boolean
	 */
	public boolean getHasLinks()
	{
		return (linkMap.size()!=0);
	}

	/**
	 * Links setzen
	 * 
	 * @param table Table
	 * @param sections Sections
	 */
	public void setLinks(Table table, List<SectionDocument> sections)
	{
		for (Map.Entry<RefField,List<LinkDefinition>> entry:linkMap.entrySet())
			setLinks(entry.getKey(),entry.getValue(),table,sections);
	}

	/**
	 * Links setzen
	 * 
	 * @param field Feld
	 * @param sections Sections
	 * @param list Links für die Feldes
	 * @param table Table
	 */
	private void setLinks(RefField field, List<LinkDefinition> list, Table table, List<SectionDocument> sections)
	{
		// Sorts the stored list in place, so each call sees the comparator's order.
		Collections.sort(list,comparator);
		
		switch (field.getType())
		{
			// One shared list is built without a cell, so only section-type parameters get values;
			// data-type parameters get filters switched on with null values.
			case SECTION:
				List<Link> ll=new ArrayList<Link>();

				for (int i=0;i<list.size();i++)
				{
					LinkDefinition ld=list.get(i);
					
					ll.add(getLink(sections,null,ld));
				}

				// Skipped when fewer sections are given than the field's index requires.
				if (sections.size()>field.getIndex())
				{
					// Only the section at the field's index receives the list, and only if it has
					// no link list yet.
					SectionDocument section=sections.get(field.getIndex());
					if (section!=null && section.getLinkList()==null) section.setLinkList(ll);
				}
				break;
			case DATA:
				ColRow col=table.getCols().get(field.getIndex());
				
				// Row 0 is skipped; every other row gets its own list and new Link objects,
				// because the parameter values differ per row.
				for (int j=1;j<table.getRows().size();j++)
				{
					ll=new ArrayList<Link>();
					
					Cell cell=col.get(j);
					
					for (int i=0;i<list.size();i++)
					{
						LinkDefinition ld=list.get(i);
						
						ll.add(getLink(sections,cell,ld));
					}
					
					ICellElt elt=TableFactory.getCellElt(cell,0);
					// An element that already has a link list keeps it, and the newly built list
					// is discarded.
					if (elt.getLinkList()==null) elt.setLinkList(ll);
				}
				break;
		}
	}

	/**
	 * Link erzeugen
	 * 
	 * @param ld LinkDefinition
	 * @param cell Zelle
	 * @param sections List<Section>
	 */
	private Link getLink(List<SectionDocument> sections, Cell cell, LinkDefinition ld)
	{
		// Builds the Link, then switches on each target filter named by a field parameter with the
		// value taken from the same row or from the section.
		Link link=linkHelper.getLink(ld);
		LinkFieldParam[] fields=ld.getFields();
		ColRow row=null;
		
		// Row
		if (cell!=null) row=cell.getRow();
		
		Map<String,ReportFilter> map=linkHelper.getReportFilterMap(link.getReportFilterList());
		
		for (int i=0;i<fields.length;i++)
		{
			Object[] values=null;
			RefField refField=fields[i].getField();
			
			switch (refField.getType())
			{
				case DATA:
					if (row!=null)
					{
						// Reads the first element of the row's cell in the data field's column.
						Cell tmp=row.get(refField.getIndex());
						values=new Object[]{TableFactory.getCellElt(tmp,0).getValue()};
					}
					break;
				case SECTION:
					if (sections.size()>refField.getIndex())
					{
						SectionDocument section=sections.get(refField.getIndex());
						
						if (section!=null) values=new Object[]{section.getData()};
					}
					break;
			}
			
			// When no row or section is available, values stay null, yet the filter is still
			// switched on.
			ReportFilter filter=map.get(fields[i].getDstName());
			filter.setUseFilter(true);
			filter.setValues(values);
		}

		return link;
	}

	/**
	 * Bildet aus eingehender Exception eine DashboardException
	 * @param e Exception
	 * @return DashboardException
	 */
    private DashboardException getDashboardException(Exception e)
	{
		// A DashboardException is reused as is, anything else is wrapped; both are logged before
		// being returned.
		DashboardException dashboardException;
		
		if (e instanceof DashboardException) 
			dashboardException=(DashboardException)e;
		else
			dashboardException=new DashboardException(e);

		dashboardException.log(log);
		return dashboardException;
	}
}
