/*
 * A pipeline configuration that returns its comparator as a DocumentComparator and keeps the last
 * one it generated. Parsing the file, parameter defaults, override merging and filter compilation
 * all happen in DXPConfigurationS9; generate only rewraps that result.
 */
package com.lorsatia.cores9api;

import java.util.Map;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;

import org.xml.sax.InputSource;

/**
 * A document comparator pipeline: read and run as a DXP pipeline, through a DocumentComparator
 */
public class DCPConfiguration extends DXPConfigurationS9 {
  private DocumentComparator documentComparator;

  public DCPConfiguration(InputSource source) throws Exception {
    // Validates by default and sets no URI resolver, so broken filter stylesheets fail during
    // construction.
    this(source, null, true);
  }

  public DCPConfiguration(InputSource source, URIResolver resolver, boolean validate) throws Exception {
    super(source, resolver, validate);
  }

  public PipelinedComparatorS9 generate(Map<String, Boolean> booleanOverrides, Map<String, String> stringOverrides)
      throws TransformerConfigurationException {
    // Kept for getDocumentComparator, which returns null until generate has run once.
    documentComparator = new DocumentComparator(super.generate(booleanOverrides, stringOverrides));
    return documentComparator;
  }

  public DocumentComparator getDocumentComparator() {
    return documentComparator;
  }
}
