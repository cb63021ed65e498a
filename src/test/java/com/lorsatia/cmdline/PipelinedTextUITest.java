/*
 * End-to-end tests of the command-line program. Each test starts a separate JVM with this test's
 * class path, working in a temporary folder that is also its user.home, then checks the exit code,
 * the combined output text and the written out.xml. Inputs a.xml and b.xml differ in an attribute,
 * the text of t, an element only in A and one only in B; b.xml is indented and a.xml declares a
 * DTD on an http URL.
 */
package com.lorsatia.cmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PipelinedTextUITest {
  @TempDir
  Path dir;

  @BeforeEach
  void writeInputs() throws Exception {
    // The DTD lies on a non-file URL, so comparisons must succeed without fetching it.
    Files.writeString(dir.resolve("a.xml"), "<!DOCTYPE doc SYSTEM \"http://example.invalid/doc.dtd\">\n"
        + "<doc v=\"1\"><t>old</t><same>s</same><gone/></doc>");
    Files.writeString(dir.resolve("b.xml"), "<doc v=\"2\">\n  <t>new</t>\n  <same>s</same>\n  <added/>\n</doc>");
  }

  /** Runs the program as java starts it, in dir; leading -D arguments are settings */
  private String run(int exitCode, String... args) throws Exception {
    // The child JVM uses the running JVM's own java binary and class path.
    List<String> command = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java")
        .toString(), "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path")));
    int i = 0;
    // Leading -D arguments must come before the class name to be read as JVM settings.
    while (i < args.length && args[i].startsWith("-D"))
      command.add(args[i++]);
    command.add(PipelinedTextUI.class.getName());
    command.addAll(Arrays.asList(args).subList(i, args.length));
    // stderr is merged into stdout so assertions also see error text, and the working folder is
    // the temp folder.
    Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    // All output is read before waiting, so the child cannot block on a full pipe.
    String output = new String(process.getInputStream().readAllBytes());
    // The output becomes the failure message when the exit code differs.
    assertEquals(exitCode, process.waitFor(), output);
    return output;
  }

  private String compare(String... args) throws Exception {
    // Expects exit 0, then returns the written delta.
    run(0, args);
    return Files.readString(dir.resolve("out.xml"));
  }

  @Test
  void helpListsBothPipelineTables() throws Exception {
    // Running with no arguments and running help must print the same tables.
    for (String output : new String[] { run(0), run(0, "help") }) {
      assertTrue(output.contains("default  Compares two XML documents, attributes included"), output);
      assertTrue(output.contains("content  Compares the elements and text of two XML documents"), output);
      assertTrue(output.contains("combine-changes <A> <B> <output>"), output);
    }
  }

  @Test
  void describePrintsDetailsOfBothKinds() throws Exception {
    // describe shows the pipeline file's path, its description and its parameter help.
    String dxp = run(0, "describe", "default");
    assertTrue(dxp.contains("pipelines/default.dxp"), dxp);
    assertTrue(dxp.contains("Compares two XML documents, attributes included"), dxp);
    assertTrue(dxp.contains("ignore-attributes (boolean, default false)"), dxp);
    // The content pipeline declares different defaults, including a quoted empty string default.
    String dcp = run(0, "describe", "content");
    assertTrue(dcp.contains("attributes are left out unless"), dcp);
    assertTrue(dcp.contains("ignore-attributes (boolean, default true)"), dcp);
    assertTrue(dcp.contains("ignore-element (string, default \"\")"), dcp);
  }

  @Test
  void wrongCommandsExitWithOne() throws Exception {
    // An unknown command, describe without a name, and an unknown pipeline name all exit with 1.
    assertTrue(run(1, "frob").contains("frob"));
    assertTrue(run(1, "describe").contains("default  Compares"));
    assertTrue(run(1, "describe", "nope").contains("nope"));
  }

  @Test
  void pipelineFilesInTheWorkingFolder() throws Exception {
    // mine.dxp adds a pipeline, over.dcp takes the built-in id content, and broken.dxp is unclosed
    // XML.
    Files.writeString(dir.resolve("mine.dxp"), "<comparatorPipeline id='mine'><description>Mine</description>"
        + "</comparatorPipeline>");
    Files.writeString(dir.resolve("over.dcp"), "<documentComparator id='content'><description>Replaced</description>"
        + "</documentComparator>");
    Files.writeString(dir.resolve("broken.dxp"), "<comparatorPipeline id='broken'><inputFilter href='no.xsl'/>");
    String output = run(0, "-Dlorsatia.verbose=true", "help");
    assertTrue(output.contains(dir.resolve("mine.dxp").toString()), output);
    assertTrue(output.contains("mine     Mine"), output);
    assertTrue(output.contains("content  Replaced"), output);
    assertTrue(output.contains("broken.dxp"), output);
    // The broken file is named in the verbose output, but no table row starts with its id.
    assertFalse(output.contains("broken "), output);
  }

  @Test
  void compareWithTheDxpPipeline() throws Exception {
    // Attributes come first as lt:attribute, then children aligned in order, with b.xml's
    // indentation ignored.
    String delta = compare("compare", "default", "a.xml", "b.xml", "out.xml");
    assertTrue(delta.contains("<lt:attribute A=\"1\" B=\"2\" name=\"v\"/><t lt:delta=\"A!=B\">"
        + "<lt:text lt:delta=\"A\">old</lt:text><lt:text lt:delta=\"B\">new</lt:text></t>"
        + "<same lt:delta=\"A=B\">s</same><gone lt:delta=\"A\"/><added lt:delta=\"B\"/></doc>"), delta);
    // Trailing name=value arguments override parameters; here attributes and the t element are
    // left out.
    delta = compare("compare", "default", "a.xml", "b.xml", "out.xml", "ignore-attributes=true", "ignore-element=t");
    assertFalse(delta.contains("lt:attribute") || delta.contains("old"), delta);
  }

  @Test
  void compareWithTheDcpPipelineShowsProgressEachRun() throws Exception {
    // The content pipeline leaves attributes out by default.
    assertFalse(compare("compare", "content", "a.xml", "b.xml", "out.xml").contains("lt:attribute"));
    String output = run(0, "-Dlorsatia.progress=true", "-Dlorsatia.progress.full=true", "-Dlorsatia.iterations=2",
        "compare", "content", "a.xml", "b.xml", "out.xml", "ignore-attributes=false");
    // Splitting on a separator followed by more text yields one more piece than there are
    // separators, so this counts three timed full-progress lines for B's first input filter.
    assertEquals(3, output.split("input B filter 1: ").length - 1, output);
    // Overriding ignore-attributes brings the attribute back into the delta.
    assertTrue(Files.readString(dir.resolve("out.xml")).contains("<lt:attribute A=\"1\" B=\"2\" name=\"v\"/>"));
  }

  @Test
  void compareErrorsExitWithOne() throws Exception {
    Files.writeString(dir.resolve("bad.xml"), "<doc>");
    // An unknown parameter, an argument without "=", a missing input and malformed input each exit
    // with 1 and name the cause.
    assertTrue(run(1, "compare", "default", "a.xml", "b.xml", "out.xml", "nope=1").contains("nope"));
    assertTrue(run(1, "compare", "default", "a.xml", "b.xml", "out.xml", "junk").contains("junk"));
    assertTrue(run(1, "compare", "content", "missing.xml", "b.xml", "out.xml").contains("missing.xml"));
    assertTrue(run(1, "compare", "default", "a.xml", "bad.xml", "out.xml").contains("PipelinedComparatorS9Exception"));
  }

  @Test
  void combineFullAndChanges() throws Exception {
    // combine-full keeps the unchanged element; combine-changes drops it, so gone directly follows
    // t.
    String full = compare("combine-full", "a.xml", "b.xml", "out.xml");
    assertTrue(full.contains("<same lt:delta=\"A=B\">s</same>"), full);
    String changes = compare("combine-changes", "a.xml", "b.xml", "out.xml");
    assertTrue(changes.contains("<lt:text lt:delta=\"B\">new</lt:text></t><gone lt:delta=\"A\"/>"), changes);
    Files.writeString(dir.resolve("other.xml"), "<other/>");
    // Different roots exit with 1 and show both root names.
    assertTrue(run(1, "combine-full", "a.xml", "other.xml", "out.xml").contains("doc, other"));
    assertTrue(run(1, "combine-changes", "missing.xml", "b.xml", "out.xml").contains("java.lang.Error"));
  }

  @Test
  void reportAndDebug() throws Exception {
    // report ignores an extra argument and prints the Java version.
    assertTrue(run(0, "report", "extra").contains(System.getProperty("java.version")));
    for (String command : new String[] { "debug", "--debug" })
      assertTrue(run(0, command).contains("jrt:/java.xml/"));
  }
}
