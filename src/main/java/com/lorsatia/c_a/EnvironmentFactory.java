/*
 * Returns a new Environment on every call; Environment has no fields.
 */
package com.lorsatia.c_a;

public class EnvironmentFactory {
  public static Environment getEnvironment() {
    return new Environment();
  }
}
