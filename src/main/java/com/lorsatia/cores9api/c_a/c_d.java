package com.lorsatia.cores9api.c_a;

/**
 * Clock in nanoseconds
 */
public class c_d {
  public long c_a() {
    return System.nanoTime();
  }
}
