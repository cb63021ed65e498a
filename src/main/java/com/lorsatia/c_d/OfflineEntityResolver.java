package com.lorsatia.c_d;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves an external entity or DTD that is not a local file to empty text, so no comparison goes to the network
 */
public class OfflineEntityResolver implements EntityResolver {
  public InputSource resolveEntity(String publicId, String systemId) {
    if (systemId != null && systemId.startsWith("file:"))
      return null;
    return new InputSource(new StringReader(""));
  }
}
