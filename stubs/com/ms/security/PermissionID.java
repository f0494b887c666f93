/* Stand-in for the old browser's permission names (no such browser hosts the applet here). */
package com.ms.security;

public class PermissionID {
  public static final PermissionID SYSTEM = new PermissionID();
}
