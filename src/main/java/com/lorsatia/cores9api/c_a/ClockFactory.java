/*
 * Returns a new Clock, which reads System.nanoTime, on each call.
 */
package com.lorsatia.cores9api.c_a;

public class ClockFactory {
  public static Clock getClock() {
    return new Clock();
  }
}
