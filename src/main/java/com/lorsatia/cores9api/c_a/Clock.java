package com.lorsatia.cores9api.c_a;

/**
 * Clock in nanoseconds
 */
public class Clock {
  public long nanoTime() {
    return System.nanoTime();
  }
}
