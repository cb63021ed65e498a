/*
 * Builds a delta document from two XML sources. Each source is copied into a DOM with comments,
 * processing instructions and whitespace-only text removed, and the two roots must share namespace
 * and local name. merge then walks both trees together: equal subtrees are copied and marked A=B,
 * while differing elements become new elements marked A!=B, with their attributes compared one by
 * one and their children aligned by longest common subsequence. merge, side and attribute all
 * build into the shared out document, which combine replaces before each merge; fullContext
 * decides whether unchanged parts are kept or left out.
 */
package com.lorsatia.api;

import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Combines two XML documents into one delta document (namespace urn:lorsatia:delta) whose lt:delta attributes say
 * where each part stands: A=B, A!=B, A or B
 */
public class XMLCombiner {
  /**
   * The only feature name setFeature accepts; true keeps unchanged parts in the delta, false keeps
   * only what differs.
   */
  public static final String FULL_CONTEXT = "full-context";
  private static final String NS = "urn:lorsatia:delta";

  /**
   * Defaults to full context, so a combiner from the factory copies unchanged subtrees and text
   * too.
   */
  private boolean fullContext = true;
  /**
   * Target document for every node merge creates or imports; set anew by each combine call, so two
   * combines running at once on one instance would share it.
   */
  private Document out;

  public void setFeature(String name, boolean value) throws XMLCombinerConfigurationException {
    // Any other name is refused, so a misspelled feature fails instead of being silently ignored.
    if (!FULL_CONTEXT.equals(name))
      throw new XMLCombinerConfigurationException("Unknown feature: " + name);
    fullContext = value;
  }

  public void combine(Source a, Source b, Result result) throws LorsaTiaProcessingException {
    Element rootA = read(a);
    Element rootB = read(b);
    // Compared like child elements, by namespace and local name only, so roots with different
    // content still merge; the message names both tags, e.g. "doc, other".
    if (!matches(rootA, rootB))
      throw new LorsaTiaProcessingException("Root elements differ: " + rootA.getTagName() + ", " + rootB.getTagName());
    try {
      // A fresh empty document per call, so nodes from an earlier delta never leak into this one.
      out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = merge(rootA, rootB);
      // Declares the lt prefix on the root, where it covers every lt:delta, lt:attribute and
      // lt:text below.
      root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:lt", NS);
      out.appendChild(root);
      // The identity transformer copies the finished delta to the caller's Result, a DOM tree for
      // a DOMResult or serialized text for a StreamResult.
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(out), result);
    } catch (ParserConfigurationException | TransformerException e) {
      throw new LorsaTiaProcessingException("Cannot write the delta: " + e.getMessage());
    }
  }

  /**
   * Identity-transforms any Source into a new DOM, so stream, SAX and DOM inputs all end up as an
   * element tree; malformed input comes back as TransformerException and is rethrown as
   * LorsaTiaProcessingException.
   */
  private static Element read(Source source) throws LorsaTiaProcessingException {
    try {
      DOMResult result = new DOMResult();
      TransformerFactory.newInstance().newTransformer().transform(source, result);
      // getNode is a Document here because the DOMResult was created without a target node.
      Element root = ((Document) result.getNode()).getDocumentElement();
      // Stripped before matching so indentation text never counts as a difference between A and B.
      strip(root);
      return root;
    } catch (TransformerException e) {
      throw new LorsaTiaProcessingException("Unreadable input: " + e.getMessage());
    }
  }

  // keeps elements and text that is not whitespace only
  private static void strip(Node parent) {
    // next is taken before the child can be removed, since a removed node no longer leads to its
    // old sibling.
    for (Node child = parent.getFirstChild(), next; child != null; child = next) {
      next = child.getNextSibling();
      if (child instanceof Element)
        strip(child);
      else if (!(child instanceof Text) || child.getNodeValue().isBlank())
        parent.removeChild(child);
    }
  }

  /**
   * Elements match by namespace (either may be null) and local name, ignoring content, so a
   * changed element still pairs up and is merged recursively; any other node is treated as text
   * and matches only a Text with the same value.
   */
  private static boolean matches(Node p, Node q) {
    if (p instanceof Element)
      return q instanceof Element && Objects.equals(p.getNamespaceURI(), q.getNamespaceURI())
          && p.getLocalName().equals(q.getLocalName());
    return q instanceof Text && p.getNodeValue().equals(q.getNodeValue());
  }

  private Element merge(Element a, Element b) {
    // Identical subtrees are imported deep in full-context mode; in changes-only mode the shallow
    // import keeps the attributes but drops all children, e.g. two equal <r a="1"><s/></r> give <r
    // a="1" lt:delta="A=B"/>.
    if (a.isEqualNode(b))
      return mark(out.importNode(a, fullContext), "A=B");
    // Same qualified name as A's element; attributes and children are rebuilt below.
    Element merged = mark(out.createElementNS(a.getNamespaceURI(), a.getTagName()), "A!=B");
    NamedNodeMap attributesA = a.getAttributes();
    NamedNodeMap attributesB = b.getAttributes();
    for (int i = 0; i < attributesA.getLength(); i++) {
      Attr x = (Attr) attributesA.item(i);
      // B's attribute is looked up by namespace and local name, so its position in B does not
      // matter.
      Attr y = b.getAttributeNodeNS(x.getNamespaceURI(), x.getLocalName());
      // Equal values are copied as ordinary attributes; otherwise an lt:attribute child records
      // A's value and B's if B has one, e.g. a="1" against a="2" gives A="1" B="2".
      if (y != null && y.getValue().equals(x.getValue()))
        merged.setAttributeNodeNS((Attr) out.importNode(x, false));
      else
        attribute(merged, x.getName(), x.getValue(), y == null ? null : y.getValue());
    }
    // Second pass adds attributes only B has, recorded with just a B value; these lt:attribute
    // children all precede the merged children.
    for (int i = 0; i < attributesB.getLength(); i++) {
      Attr y = (Attr) attributesB.item(i);
      if (a.getAttributeNodeNS(y.getNamespaceURI(), y.getLocalName()) == null)
        attribute(merged, y.getName(), null, y.getValue());
    }

    // align the children by longest common subsequence
    NodeList x = a.getChildNodes();
    NodeList y = b.getChildNodes();
    int n = x.getLength();
    int m = y.getLength();
    // common[i][j] is the length of the longest common subsequence of A's children from i and B's
    // children from j, filled from the ends backwards; row n and column m stay 0.
    int[][] common = new int[n + 1][m + 1];
    for (int i = n - 1; i >= 0; i--)
      for (int j = m - 1; j >= 0; j--)
        common[i][j] = matches(x.item(i), y.item(j)) ? common[i + 1][j + 1] + 1
            : Math.max(common[i + 1][j], common[i][j + 1]);
    int i = 0;
    int j = 0;
    while (i < n || j < m) {
      // Heads that match are taken as a pair.
      if (i < n && j < m && matches(x.item(i), y.item(j))) {
        Node p = x.item(i++);
        Node q = y.item(j++);
        // In changes-only mode an identical matched element is dropped; otherwise the pair is
        // merged recursively.
        if (p instanceof Element && (fullContext || !p.isEqualNode(q)))
          merged.appendChild(merge((Element) p, (Element) q));
        else if (p instanceof Text && fullContext)
          merged.appendChild(out.importNode(p, false));
      } else if (j == m || i < n && common[i + 1][j] >= common[i][j + 1]) {
        merged.appendChild(side(x.item(i++), "A"));
      } else {
        merged.appendChild(side(y.item(j++), "B"));
      }
    }
    return merged;
  }

  /**
   * Unmatched elements are copied whole with their side's mark; text cannot carry an attribute, so
   * it is wrapped in an lt:text element that carries the mark.
   */
  private Element side(Node node, String delta) {
    if (node instanceof Element)
      return mark(out.importNode(node, true), delta);
    Element text = out.createElementNS(NS, "lt:text");
    text.setTextContent(node.getNodeValue());
    return mark(text, delta);
  }

  /**
   * A missing A or B attribute means the attribute exists only on the other side; name is the
   * attribute's qualified name.
   */
  private void attribute(Element parent, String name, String valueA, String valueB) {
    Element attribute = out.createElementNS(NS, "lt:attribute");
    attribute.setAttribute("name", name);
    if (valueA != null)
      attribute.setAttribute("A", valueA);
    if (valueB != null)
      attribute.setAttribute("B", valueB);
    parent.appendChild(attribute);
  }

  /**
   * Callers pass only element nodes; returns the same node for chaining.
   */
  private static Element mark(Node element, String delta) {
    ((Element) element).setAttributeNS(NS, "lt:delta", delta);
    return (Element) element;
  }
}
