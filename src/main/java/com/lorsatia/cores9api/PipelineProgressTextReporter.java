package com.lorsatia.cores9api;

/**
 * Prints each phase of a comparison as it ends; in full, each filter too
 */
public class PipelineProgressTextReporter {
  private final boolean timings;
  private final boolean full;

  public PipelineProgressTextReporter(boolean timings, boolean full) {
    this.timings = timings;
    this.full = full;
  }

  public void stepDone(String step, long nanoseconds, boolean filter) {
    if (filter && !full)
      return;
    System.out.println((filter ? "    " : "  ") + step + (timings ? ": " + nanoseconds / 1000000 + " ms" : ""));
  }
}
