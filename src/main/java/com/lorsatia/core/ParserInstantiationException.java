/*
 * Checked exception wrapping whatever failed while creating an XML reader.
 */
package com.lorsatia.core;

public class ParserInstantiationException extends Exception {
  public ParserInstantiationException(Throwable cause) {
    super(cause);
  }
}
