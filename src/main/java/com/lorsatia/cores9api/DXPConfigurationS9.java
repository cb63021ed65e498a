/*
 * Reads a pipeline file into an id, descriptions, typed parameters with defaults, and the URLs of
 * input and output XSLT filters. Filters are compiled into Templates once, in the constructor when
 * validate is set or else on the first generate, and every comparator generated afterwards reuses
 * them. generate merges defaults with the caller's overrides and hands both Templates lists and
 * the parameters to a new PipelinedComparatorS9. Two formatters, built on WordWrap, give the
 * parameter help of one pipeline and a table summarizing many.
 */
package com.lorsatia.cores9api;

import com.lorsatia.c_d.WordWrap;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A pipeline read from its file: parameters, input filters and output filters around the XML combiner
 */
public class DXPConfigurationS9 {
  private final String systemId;
  /**
   * True only when the root element is named comparatorPipeline; any other root name is read the
   * same way but reports false.
   */
  private final boolean core;
  private final String id;
  private String description = "";
  private String fullDescription = "";
  /**
   * LinkedHashMap keeps declaration order, which the parameter help follows.
   */
  private final Map<String, Boolean> booleanParameters = new LinkedHashMap<String, Boolean>();
  private final Map<String, String> stringParameters = new LinkedHashMap<String, String>();
  /**
   * Keyed by name for both kinds; a name declared twice keeps its first position and its later
   * description.
   */
  private final Map<String, String> parameterDescriptions = new LinkedHashMap<String, String>();
  private final List<String> inputFilters = new ArrayList<String>();
  private final List<String> outputFilters = new ArrayList<String>();
  /**
   * Null until compileFilters runs, which also makes it the compiled-yet flag.
   */
  private List<Templates> inputTemplates;
  private List<Templates> outputTemplates;
  private final TransformerFactory transformerFactory = TransformerFactory.newInstance();

  public DXPConfigurationS9(InputSource source, URIResolver resolver, boolean validate) throws Exception {
    systemId = source.getSystemId();
    // The default builder is not namespace-aware, so tag names below are compared as written,
    // prefix included.
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
    core = root.getTagName().equals("comparatorPipeline");
    id = root.getAttribute("id");
    // Only direct children of the root are read; text, comments and unknown element names are
    // skipped.
    for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (!(node instanceof Element))
        continue;
      Element child = (Element) node;
      String name = child.getAttribute("name");
      // getTextContent gathers all descendant text, trimmed, for descriptions and parameter help.
      String text = child.getTextContent().trim();
      switch (child.getTagName()) {
        case "description":
          description = text;
          break;
        case "fullDescription":
          fullDescription = text;
          break;
        case "booleanParameter":
          // Only a default of "true", in any case, gives true; a missing or other value gives
          // false.
          booleanParameters.put(name, Boolean.valueOf(child.getAttribute("default")));
          parameterDescriptions.put(name, text);
          break;
        case "stringParameter":
          // A missing default attribute gives the empty string, shown in help as "".
          stringParameters.put(name, child.getAttribute("default"));
          parameterDescriptions.put(name, text);
          break;
        case "inputFilter":
          // href is resolved against the pipeline file's own URL, so a relative filter name points
          // beside that file; a null or non-URL system id throws MalformedURLException out of the
          // constructor.
          inputFilters.add(new URL(new URL(systemId), child.getAttribute("href")).toString());
          break;
        case "outputFilter":
          outputFilters.add(new URL(new URL(systemId), child.getAttribute("href")).toString());
          break;
      }
    }
    // Set before any compiling, so includes and imports inside the filters go through the caller's
    // resolver.
    transformerFactory.setURIResolver(resolver);
    // Without validation a bad filter only fails at the first generate.
    if (validate)
      compileFilters();
  }

  private void compileFilters() throws TransformerConfigurationException {
    // Compiles at most once, however many times generate is called.
    if (inputTemplates != null)
      return;
    inputTemplates = compile(inputFilters);
    outputTemplates = compile(outputFilters);
  }

  private List<Templates> compile(List<String> filters) throws TransformerConfigurationException {
    List<Templates> templates = new ArrayList<Templates>();
    for (String filter : filters)
      templates.add(transformerFactory.newTemplates(new StreamSource(filter)));
    return templates;
  }

  public PipelinedComparatorS9 generate(Map<String, Boolean> booleanOverrides, Map<String, String> stringOverrides)
      throws TransformerConfigurationException {
    // Later puts win: defaults first, then overrides. Booleans and strings share one key space, so
    // ignore-attributes=false by default and true in booleanOverrides ends as true. Override names
    // are not checked against the declared ones here.
    Map<String, Object> parameters = new HashMap<String, Object>(booleanParameters);
    parameters.putAll(stringParameters);
    parameters.putAll(booleanOverrides);
    parameters.putAll(stringOverrides);
    compileFilters();
    // Every comparator from this configuration shares the same Templates lists but gets its own
    // parameter map.
    return new PipelinedComparatorS9(inputTemplates, outputTemplates, parameters);
  }

  public boolean isCorePipeline() {
    return core;
  }

  public String getId() {
    return id;
  }

  public String getSystemId() {
    return systemId;
  }

  public String getDescription() {
    return description;
  }

  public String getFullDescription() {
    return fullDescription;
  }

  public Map<String, Boolean> getBooleanParameters() {
    // A copy, so callers cannot change the defaults; a HashMap does not keep declaration order.
    return new HashMap<String, Boolean>(booleanParameters);
  }

  public Map<String, String> getStringParameters() {
    return new HashMap<String, String>(stringParameters);
  }

  /**
   * For each parameter, one line of indent, name, kind and default, e.g. "  ignore-attributes
   * (boolean, default false)", then its description wrapped at three times the indent. A name
   * missing from booleanParameters is shown as a quoted string default.
   */
  public String getFormattedParametersDescription(int width, int indent) {
    StringBuilder out = new StringBuilder("Parameters:\n");
    for (Map.Entry<String, String> parameter : parameterDescriptions.entrySet()) {
      String name = parameter.getKey();
      boolean isBoolean = booleanParameters.containsKey(name);
      Object value = isBoolean ? booleanParameters.get(name) : "\"" + stringParameters.get(name) + "\"";
      out.append(" ".repeat(indent)).append(name).append(isBoolean ? " (boolean" : " (string").append(", default ")
          .append(value).append(")\n").append(WordWrap.wrap(parameter.getValue(), width, indent * 3)).append('\n');
    }
    return out.toString();
  }

  public static String getFormattedPipelineSummaryTable(Collection<? extends DXPConfigurationS9> configs, int width,
      int indent) {
    // TreeMap sorts rows by id, and configurations sharing an id leave only the last one's row.
    Map<String, String> rows = new TreeMap<String, String>();
    // The id column is the longest id plus two, e.g. "default" and "content" give 9, so "default"
    // is followed by two spaces.
    int idWidth = 0;
    for (DXPConfigurationS9 config : configs)
      idWidth = Math.max(idWidth, config.getId().length() + 2);
    for (DXPConfigurationS9 config : configs)
      rows.put(config.getId(), " ".repeat(indent) + String.format("%-" + idWidth + "s", config.getId())
          + WordWrap.wrap(config.getDescription(), width, indent + idWidth).trim());
    // Rows are joined without a trailing newline.
    return String.join("\n", rows.values());
  }

  /**
   * The id, which is what the pipeline is shown as.
   */
  public String toString() {
    return id;
  }
}
