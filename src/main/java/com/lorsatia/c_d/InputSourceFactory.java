/*
 * Makes a SAX InputSource naming a file by its file URI, so relative references inside it resolve
 * against its folder; a path that is no regular file throws FileNotFoundException first.
 */
package com.lorsatia.c_d;

import java.io.File;
import java.io.FileNotFoundException;

import org.xml.sax.InputSource;

public class InputSourceFactory {
  public static InputSource newInputSource(File file) throws FileNotFoundException {
    if (!file.isFile())
      throw new FileNotFoundException(file.getPath());
    return new InputSource(file.toURI().toString());
  }
}
