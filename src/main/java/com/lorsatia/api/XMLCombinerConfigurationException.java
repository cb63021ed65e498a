/*
 * Checked exception thrown by setFeature for a feature name it does not know.
 */
package com.lorsatia.api;

public class XMLCombinerConfigurationException extends Exception {
  public XMLCombinerConfigurationException(String message) {
    super(message);
  }
}
