<?xml version="1.0"?>
<!-- Copies the document, leaving out the elements named ignore-element and, when ignore-attributes is true,
     all attributes -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="ignore-attributes" select="false()"/>
  <xsl:param name="ignore-element" select="''"/>

  <xsl:template match="*">
    <xsl:if test="local-name() != $ignore-element">
      <xsl:copy>
        <xsl:if test="not($ignore-attributes)">
          <xsl:copy-of select="@*"/>
        </xsl:if>
        <xsl:apply-templates/>
      </xsl:copy>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
