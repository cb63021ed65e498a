/*
 * Hands out a new XMLCombiner on each call; the factory holds no state.
 */
package com.lorsatia.api;

public class XMLCombinerFactory {
  public static XMLCombinerFactory newInstance() {
    return new XMLCombinerFactory();
  }

  public XMLCombiner newXMLCombiner() {
    return new XMLCombiner();
  }
}
