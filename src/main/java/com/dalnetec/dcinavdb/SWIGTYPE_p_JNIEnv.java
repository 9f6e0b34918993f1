/*
 * Holds an opaque native pointer as a long, which callback_data's setEnv and getEnv pass through
 * getCPtr, with null mapped to 0.
 */
package com.dalnetec.dcinavdb;

public class SWIGTYPE_p_JNIEnv {
  private long swigCPtr;

  protected SWIGTYPE_p_JNIEnv(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_JNIEnv() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_JNIEnv obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
