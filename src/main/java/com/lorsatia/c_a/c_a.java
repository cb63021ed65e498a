package com.lorsatia.c_a;

import java.util.Properties;

/**
 * Settings, taken from the Java system properties
 */
public class c_a extends Properties {
  public void c_b() {
    putAll(System.getProperties());
  }

  public boolean c_b(String key) {
    return Boolean.parseBoolean(getProperty(key));
  }

  public String c_a(String key, String defaultValue) {
    return getProperty(key, defaultValue);
  }

  public String c_a(String key) {
    return getProperty(key);
  }
}
