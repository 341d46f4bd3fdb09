/*
 * Declares an empty nested permission holder with no constants inside.
 */
package com.xy.gl;

public final class Manifest {
  public static final class permission {
  }
}
