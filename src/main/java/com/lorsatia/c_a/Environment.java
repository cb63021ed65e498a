/*
 * Queries the running system. newXMLReader builds a fresh namespace-aware SAX reader from the JAXP
 * factory and wraps any failure in ParserInstantiationException. The other two calls tell whether
 * this class's code source path ends in .jar and whether a security manager is installed.
 */
package com.lorsatia.c_a;

import com.lorsatia.core.ParserInstantiationException;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * The environment the program runs in
 */
public class Environment {
  public XMLReader newXMLReader() throws ParserInstantiationException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      return factory.newSAXParser().getXMLReader();
    } catch (Exception e) {
      throw new ParserInstantiationException(e);
    }
  }

  public boolean isRunningFromJar() {
    return getClass().getProtectionDomain().getCodeSource().getLocation().getPath().endsWith(".jar");
  }

  @SuppressWarnings("removal")
  public boolean hasSecurityManager() {
    return System.getSecurityManager() != null;
  }
}
