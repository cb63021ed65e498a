/*
 * Greedy word wrap: the trimmed text is split on runs of whitespace, and words fill lines that
 * start with indent spaces until the next word would pass width.
 */
package com.lorsatia.c_d;

/**
 * Word-wraps text to a width, each line indented
 */
public class WordWrap {
  public static String wrap(String text, int width, int indent) {
    StringBuilder out = new StringBuilder();
    StringBuilder line = new StringBuilder(" ".repeat(indent));
    for (String word : text.trim().split("\\s+")) {
      // Only a line already holding a word can break, so an over-long word still sits alone on a
      // line; e.g. indent 2, width 10, "aaa bbb ccc" gives "  aaa bbb" then "  ccc", with no final
      // newline.
      if (line.length() > indent && line.length() + 1 + word.length() > width) {
        out.append(line).append('\n');
        line.setLength(indent);
      }
      line.append(line.length() > indent ? " " : "").append(word);
    }
    return out.append(line).toString();
  }
}
