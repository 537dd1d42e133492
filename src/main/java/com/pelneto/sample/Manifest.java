/*
 * Exposes one custom permission name string as a nested constant.
 */
package com.pelneto.sample;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="minhkhoa.com.englishministory.permission.C2D_MESSAGE";
  }
}
