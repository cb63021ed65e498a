package com.lorsatia.c_d;

public class c_f {
  public static c_e c_a() {
    return new c_e();
  }
}
