/*
 * Holds a custom permission name as a string constant under a nested permission class.
 */
package com.quarotec.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ntspazarlama.app.permission.C2D_MESSAGE";
  }
}
