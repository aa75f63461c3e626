/*
 * Lists every map definition known to the map DAO as display properties. Each MapInfo is wrapped
 * in a BasicBean and the list is set on a new DisplayPropertiesResponse. The request and
 * evaluation data are never read.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.MapDefinitionDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.value.DisplayPropertiesResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.chart.map.MapInfo;
import com.jallavex.dashboard.value.data.BasicBean;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.List;

class DisplayPropertiesResponseFactory extends ResponseFactory{

	public Response create(Request value, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException{
		MapDefinitionDao dao = daoFactory.getMapDefinitionDao();
		List<MapInfo> mapInfoList = dao.getMapInfoList();
		List<Element> mapList = new ArrayList<Element>();
		for(MapInfo mi : mapInfoList ){
			BasicBean bb = new BasicBean(mi);
			// added through the raw list type
			((List) mapList).add(bb);
		}
		// The response holds the collected list in DAO order; with no map definitions it carries
		// an empty list.
		DisplayPropertiesResponse response = new DisplayPropertiesResponse();
		response.setDisplayPropertiesList(mapList);
		return response;
	}

}
