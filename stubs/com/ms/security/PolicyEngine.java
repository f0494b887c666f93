/* Stand-in for the old browser's security policy (no such browser hosts the applet here): outside that browser there is nothing to assert. */
package com.ms.security;

public class PolicyEngine {
  public static void assertPermission(PermissionID permission) { }
}
