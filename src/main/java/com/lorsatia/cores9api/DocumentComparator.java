/*
 * A comparator made from another one, sharing its filter lists and parameter map.
 */
package com.lorsatia.cores9api;

public class DocumentComparator extends PipelinedComparatorS9 {
  DocumentComparator(PipelinedComparatorS9 pipeline) {
    super(pipeline.inputFilters, pipeline.outputFilters, pipeline.parameters);
  }
}
