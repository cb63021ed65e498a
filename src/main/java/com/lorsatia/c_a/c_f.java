package com.lorsatia.c_a;

import com.lorsatia.core.ParserInstantiationException;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * The environment the program runs in
 */
public class c_f {
  public XMLReader c_b() throws ParserInstantiationException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      return factory.newSAXParser().getXMLReader();
    } catch (Exception e) {
      throw new ParserInstantiationException(e);
    }
  }

  public boolean c_e() {
    return getClass().getProtectionDomain().getCodeSource().getLocation().getPath().endsWith(".jar");
  }

  @SuppressWarnings("removal")
  public boolean c_d() {
    return System.getSecurityManager() != null;
  }
}
