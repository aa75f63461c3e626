/*
 * Stores page layouts in BA_PageLayout through the shared table DAO base. getCore returns the full
 * definition instead of a core copy. completeSeedRow fills a seed layout's three header and three
 * footer cells, using getContent to build each cell. addConditions first applies the base
 * criteria, then narrows the rows to the layouts that a given dashboard or report refers to.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.PageLayoutDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbPageLayoutFilter;
import com.jallavex.dashboard.document.factory.PageLayout;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.BeanPageLayout.Content;
import com.jallavex.dashboard.value.data.BeanPageLayout.ContentType;
import com.jallavex.dashboard.value.util.StyleElement;

import java.sql.Connection;
import java.util.List;

/**
 * JDBC storage of the PageLayout objects, in table BA_PageLayout.
 */
public class DbPageLayoutDao extends AbstractDbDao implements PageLayoutDao {
	/**
	 * Creates the DAO.
	 */
	public DbPageLayoutDao() {
		super("BA_PageLayout", BeanPageLayout.class, BeanPageLayout.class);
	}

	/**
	 * The whole definition: the header and footer cells are no bean properties, so a core copy would lose them.
	 */
	@Override
	public BeanPageLayout getCore(int objectId) {
		return (BeanPageLayout) super.getDefinition(objectId);
	}

	/**
	 * A seed row gets its header and footer: three cells each, across the width between the margins, the date in
	 * the middle of the header and the page number in the middle of the footer, in Helvetica on white.
	 */
	@Override
	protected void completeSeedRow(Connection con, Bean bean) {
		BeanPageLayout layout = (BeanPageLayout) bean;
		// A PageLayout is built around the bean here only to read its page width. For example, a
		// width of 595 with margins of 36 and 36 gives (595 - 72) / 3 ≈ 174.33 per cell, so the
		// three cells exactly fill the space between the margins.
		float width = (new PageLayout(layout, null, null).getPageWidth() - layout.getLeftMargin()
				- layout.getRightMargin()) / 3;
		for (int i = 0; i < 3; i++) {
			// Only the middle cell (i == 1) gets a dynamic type: the date in the header and the
			// page number with total in the footer. The two outer cells are fixed text.
			layout.setHeaderContent(i, getContent(i == 1 ? ContentType.DATE : ContentType.FIXED));
			layout.setFooterContent(i, getContent(i == 1 ? ContentType.PAGENUM_TOTAL : ContentType.FIXED));
			layout.setHeaderWidth(i, width);
			layout.setFooterWidth(i, width);
		}
	}

	/**
	 * Builds one cell with its own new StyleElement on every call, so no two of the six cells
	 * share a style object.
	 */
	private static Content getContent(ContentType type) {
		StyleElement font = new StyleElement();
		font.setFontFamily(2);
		font.setFontSize(3);
		font.setFontStyle(1);
		font.setFontWeight(1);
		font.setTextAlign(2);
		font.setForeColor("000000");
		font.setBackColor("FFFFFF");
		Content content = new Content();
		content.setType(type);
		content.setContent("");
		content.setFont(font);
		return content;
	}

	/**
	 * Adds the filter's usedByDashBoard and usedByReport: the page layout the given object refers to.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbPageLayoutFilter) {
			DbPageLayoutFilter f = (DbPageLayoutFilter) filter;
			// Both criteria can be set together. Each then adds its own AND condition with one
			// parameter, so the result is the intersection of the two.
			DbReferences.addIn(where, params, "SELECT PageLayoutOid FROM BA_Dashboard WHERE ObjectID = ?",
					f.getUsedByDashBoard());
			DbReferences.addIn(where, params, "SELECT PageLayoutOID FROM BA_Report WHERE ObjectID = ?",
					f.getUsedByReport());
		}
	}
}
