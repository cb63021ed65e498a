package com.lorsatia.cores9api.c_a;

public class c_g {
  public static c_d c_a() {
    return new c_d();
  }
}
