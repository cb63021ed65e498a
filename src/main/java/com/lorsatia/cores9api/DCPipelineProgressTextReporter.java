/*
 * Prints progress exactly as PipelineProgressTextReporter does; it adds no behaviour of its own.
 */
package com.lorsatia.cores9api;

public class DCPipelineProgressTextReporter extends PipelineProgressTextReporter {
  public DCPipelineProgressTextReporter(boolean timings, boolean full) {
    super(timings, full);
  }
}
