/*
 * Unit tests of XMLCombiner on small inline documents, comparing the serialized delta as a string
 * in full-context and changes-only modes, plus the cases it refuses.
 */
package com.lorsatia.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

class XMLCombinerTest {
  /**
   * Each call gets its own combiner with the requested mode and returns the delta text.
   */
  private static String combine(String a, String b, boolean fullContext) throws Exception {
    XMLCombiner combiner = XMLCombinerFactory.newInstance().newXMLCombiner();
    combiner.setFeature(XMLCombiner.FULL_CONTEXT, fullContext);
    StringWriter out = new StringWriter();
    combiner.combine(new StreamSource(new StringReader(a)), new StreamSource(new StringReader(b)),
        new StreamResult(out));
    // Removes the XML declaration and the lt namespace declaration so the expected strings stay
    // short.
    return out.toString().replaceFirst("^<\\?xml[^>]*>", "").replace(" xmlns:lt=\"urn:lorsatia:delta\"", "");
  }

  @Test
  void alignsInsertedAndDeletedSiblings() throws Exception {
    // Whitespace-only text in B is stripped before aligning, so x comes out as deleted and y as
    // inserted around the paired p and q, and the trailing "end" is plain text.
    assertEquals("<r lt:delta=\"A!=B\"><p lt:delta=\"A=B\"/><x lt:delta=\"A\">1</x><q lt:delta=\"A=B\"/>"
        + "<y lt:delta=\"B\"/>end</r>", combine("<r><p/><x>1</x><q/>end</r>", "<r>\n <p/>\n <q/>\n <y/>end</r>", true));
  }

  @Test
  void marksChangedTextAndAttributes() throws Exception {
    // Equal k is copied, a gets both values, n only A's and m only B's; differing text cannot
    // pair, so old and new become lt:text marked A and B.
    assertEquals("<r k=\"s\" lt:delta=\"A!=B\"><lt:attribute A=\"1\" B=\"2\" name=\"a\"/>"
        + "<lt:attribute A=\"x\" name=\"n\"/><lt:attribute B=\"y\" name=\"m\"/>"
        + "<lt:text lt:delta=\"A\">old</lt:text><lt:text lt:delta=\"B\">new</lt:text></r>",
        combine("<r a=\"1\" k=\"s\" n=\"x\">old</r>", "<r a=\"2\" m=\"y\" k=\"s\">new</r>", true));
  }

  @Test
  void changesOnlyLeavesOutWhatIsUnchanged() throws Exception {
    // In changes-only mode the identical s and the equal text "same" vanish, leaving just the
    // changed t.
    assertEquals("<r lt:delta=\"A!=B\"><t lt:delta=\"A!=B\"><lt:text lt:delta=\"A\">old</lt:text>"
        + "<lt:text lt:delta=\"B\">new</lt:text></t></r>",
        combine("<r><s>1</s>same<t>old</t></r>", "<r><s>1</s>same<t>new</t></r>", false));
    // Identical documents in changes-only mode keep a shallow root with its attributes but no
    // children.
    assertEquals("<r a=\"1\" lt:delta=\"A=B\"/>", combine("<r a=\"1\"><s/></r>", "<r a=\"1\"><s/></r>", false));
  }

  @Test
  void refusesDifferentRootsMalformedInputAndUnknownFeatures() {
    // Different root names, an unclosed element, and an unknown feature name.
    assertThrows(LorsaTiaProcessingException.class, () -> combine("<r/>", "<s/>", true));
    assertThrows(LorsaTiaProcessingException.class, () -> combine("<r>", "<r/>", true));
    assertThrows(XMLCombinerConfigurationException.class,
        () -> XMLCombinerFactory.newInstance().newXMLCombiner().setFeature("nope", true));
  }
}
