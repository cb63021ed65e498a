/*
 * Checked exception, message only, that XMLCombiner throws when combining fails.
 */
package com.lorsatia.api;

public class LorsaTiaProcessingException extends Exception {
  public LorsaTiaProcessingException(String message) {
    super(message);
  }
}
