/*
 * Wraps a pipeline failure, reusing the cause's message as its own.
 */
package com.lorsatia.cores9api;

public class PipelinedComparatorS9Exception extends Exception {
  public PipelinedComparatorS9Exception(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
