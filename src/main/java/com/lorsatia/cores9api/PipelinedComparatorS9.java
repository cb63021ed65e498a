/*
 * Compares two XML files in three phases. Each input is parsed with a fresh namespace-aware reader
 * whose external entities outside file: URLs resolve to empty text, run through the input XSLT
 * filters and kept as a DOM. The two DOMs are combined into a delta by a full-context XMLCombiner,
 * and the delta is run through the output filters and written to the output file. Every filter
 * receives every parameter, and registered listeners hear of each filter and phase with its
 * elapsed nanoseconds.
 */
package com.lorsatia.cores9api;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.XMLCombinerFactory;
import com.lorsatia.c_a.EnvironmentFactory;
import com.lorsatia.c_d.EntityResolverFactory;
import com.lorsatia.c_d.InputSourceFactory;
import com.lorsatia.core.ParserInstantiationException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.XMLReader;

/**
 * Runs each input through the input filters, combines the two and runs the delta through the output filters
 */
public class PipelinedComparatorS9 {
  /**
   * Package-visible so DocumentComparator can copy them from an existing comparator.
   */
  final List<Templates> inputFilters;
  final List<Templates> outputFilters;
  final Map<String, Object> parameters;
  /**
   * Each added listener is told of every step, in the order they were added.
   */
  private final List<PipelineProgressTextReporter> listeners = new ArrayList<PipelineProgressTextReporter>();

  PipelinedComparatorS9(List<Templates> inputFilters, List<Templates> outputFilters, Map<String, Object> parameters) {
    this.inputFilters = inputFilters;
    this.outputFilters = outputFilters;
    this.parameters = parameters;
  }

  public void addProgressListener(PipelineProgressTextReporter listener) {
    listeners.add(listener);
  }

  public void compare(File a, File b, File output) throws PipelinedComparatorS9Exception, IOException {
    try {
      // Both inputs are read before the clock starts, so the compare step times only the
      // combining.
      Source sourceA = input(a, "input A");
      Source sourceB = input(b, "input B");
      long start = System.nanoTime();
      DOMResult delta = new DOMResult();
      // A new combiner each run, in its default full-context mode.
      XMLCombinerFactory.newInstance().newXMLCombiner().combine(sourceA, sourceB, delta);
      report("compare", start, false);
      // The output filters run on the delta DOM, and the last result is serialized into the output
      // file.
      run("output", new DOMSource(delta.getNode()), outputFilters, new StreamResult(output));
    } catch (TransformerException | LorsaTiaProcessingException | ParserInstantiationException e) {
      throw new PipelinedComparatorS9Exception(e);
    }
  }

  private Source input(File file, String phase)
      throws IOException, TransformerException, ParserInstantiationException {
    // A new reader per input, with the offline resolver so a DTD on an http URL is not fetched.
    XMLReader reader = EnvironmentFactory.getEnvironment().newXMLReader();
    reader.setEntityResolver(EntityResolverFactory.getEntityResolver());
    DOMResult result = new DOMResult();
    // The phase name gives step names such as "input A filter 1" and "input A".
    run(phase, new SAXSource(reader, InputSourceFactory.newInputSource(file)), inputFilters, result);
    return new DOMSource(result.getNode());
  }

  /**
   * Chains the filters, each one's DOM output feeding the next. A final identity transform copies
   * the last DOM into result, so with no filters the source is simply parsed or copied.
   */
  private void run(String phase, Source source, List<Templates> filters, Result result) throws TransformerException {
    long start = System.nanoTime();
    for (int i = 0; i < filters.size(); i++) {
      long filterStart = System.nanoTime();
      DOMResult filtered = new DOMResult();
      // A new Transformer from the Templates each time, since the parameters are set on the
      // Transformer.
      Transformer transformer = filters.get(i).newTransformer();
      // Every parameter is passed to every filter, whether its stylesheet declares it or not.
      parameters.forEach(transformer::setParameter);
      transformer.transform(source, filtered);
      source = new DOMSource(filtered.getNode());
      // Numbered from 1 and flagged as a filter step, so reporters print it only in full mode.
      report(phase + " filter " + (i + 1), filterStart, true);
    }
    TransformerFactory.newInstance().newTransformer().transform(source, result);
    // The phase time covers all its filters plus the final copy.
    report(phase, start, false);
  }

  private void report(String step, long start, boolean filter) {
    for (PipelineProgressTextReporter listener : listeners)
      listener.stepDone(step, System.nanoTime() - start, filter);
  }
}
