/*
 * Constant permission name strings, grouped in a nested permission class for use from Java code.
 */
package com.midanor.zhujiang;

public final class Manifest {
  public static final class permission {
    public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    public static final String JPUSH_MESSAGE = "com.midanor.zhujiang.permission.JPUSH_MESSAGE";
  }
}
