package com.lorsatia.c_a;

import java.util.Properties;

/**
 * Settings, taken from the Java system properties
 */
public class Settings extends Properties {
  public void loadSystemProperties() {
    putAll(System.getProperties());
  }

  public boolean getBoolean(String key) {
    return Boolean.parseBoolean(getProperty(key));
  }
}
