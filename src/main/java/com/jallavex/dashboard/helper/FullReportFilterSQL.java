/*
 * Adapts a BeanReportFilter to FullReportFilter: the name is copied once at construction, the
 * prompt type and value-list OID are read from the bean on each call, and the object ID is a
 * constant.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.data.BeanReportFilter;

final class FullReportFilterSQL implements FullReportFilter {
	private static final long serialVersionUID = -908911455149351927L;
	private final String name;
	private final BeanReportFilter filter;
	
	FullReportFilterSQL(BeanReportFilter filter) {
		this.name= filter.getName();
		this.filter= filter;
	}
		
	@Override
	public int getPromptType() {
		return filter.getPromptType();
	}	

	@Override
	public String getName() {
		return name;
	}
	
	public int getValueListOid() {
		return filter.getValueListOID();
	}
	
	/**
	 * Returns 0 whatever the wrapped filter holds.
	 */
	@Override
	public int getObjectID() {
		return 0;
	}
}
