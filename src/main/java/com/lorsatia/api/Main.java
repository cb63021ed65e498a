/*
 * Prints what the runtime is made of. report gives the Java and OS versions and the class names of
 * the XML parser and XSLT transformer factory in use. debug lists each class path entry, flagging
 * paths that do not exist, and the URL each of those two classes was loaded from. Both get the
 * parser class by building a namespace-aware reader through EnvironmentFactory, so a parser that
 * cannot be created ends the call with an IllegalStateException.
 */
package com.lorsatia.api;

import com.lorsatia.c_a.EnvironmentFactory;
import com.lorsatia.core.ParserInstantiationException;

import java.io.File;

import javax.xml.transform.TransformerFactory;

/**
 * Reports what the running system is made of
 */
public class Main {
  public void report() {
    System.out.println("Java: " + System.getProperty("java.version") + ", " + System.getProperty("java.vendor"));
    System.out.println("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + ", "
        + System.getProperty("os.arch"));
    System.out.println("XML parser: " + parserClass().getName());
    System.out.println("XSLT transformer factory: " + TransformerFactory.newInstance().getClass().getName());
  }

  public void debug() {
    System.out.println("Class path:");
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
      System.out.println("  " + entry + (new File(entry).exists() ? "" : " (missing)"));
    System.out.println("XML parser loaded from: " + location(parserClass()));
    System.out.println("XSLT transformer factory loaded from: " + location(TransformerFactory.newInstance().getClass()));
  }

  private static Class<?> parserClass() {
    try {
      return EnvironmentFactory.getEnvironment().newXMLReader().getClass();
    } catch (ParserInstantiationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String location(Class<?> type) {
    // Looks up the class's own .class file as a resource, so the URL names the jar, folder or
    // module image it came from; a null lookup prints as "null".
    return String.valueOf(type.getResource("/" + type.getName().replace('.', '/') + ".class"));
  }
}
