package com.lorsatia.c_a;

public class c_g {
  public static c_f c_a() {
    return new c_f();
  }
}
