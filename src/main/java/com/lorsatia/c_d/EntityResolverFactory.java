/*
 * Returns a new OfflineEntityResolver on every call.
 */
package com.lorsatia.c_d;

public class EntityResolverFactory {
  public static OfflineEntityResolver getEntityResolver() {
    return new OfflineEntityResolver();
  }
}
