<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns object definitions (root jallavex, one element per object) into XSL-FO: one table per
     object, listing its name and every setting written as an attribute. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:template match="/jallavex">
		<fo:root>
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-width="21cm" page-height="29.7cm" margin="1.5cm">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="page">
				<fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="9pt">
					<xsl:apply-templates select="*"/>
					<fo:block/>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>
	<xsl:template match="/jallavex/*">
		<fo:block font-size="14pt" font-weight="bold" space-before="12pt" space-after="6pt">
			<xsl:value-of select="@name"/>
		</fo:block>
		<fo:table table-layout="fixed" width="100%" border="0.5pt solid black">
			<fo:table-column column-width="40%"/>
			<fo:table-column column-width="60%"/>
			<fo:table-body>
				<xsl:for-each select="@*[name() != 'class']">
					<fo:table-row>
						<fo:table-cell border="0.5pt solid black" padding="2pt">
							<fo:block><xsl:value-of select="name()"/></fo:block>
						</fo:table-cell>
						<fo:table-cell border="0.5pt solid black" padding="2pt">
							<fo:block wrap-option="wrap"><xsl:value-of select="."/></fo:block>
						</fo:table-cell>
					</fo:table-row>
				</xsl:for-each>
			</fo:table-body>
		</fo:table>
	</xsl:template>
</xsl:stylesheet>
