/*
 * Carries one permission event for a package: the permission name, an integer event type, a notify
 * flag and, for the six-argument form, sim and slot ids. All fields are public and mutable. Both
 * constructors store the references as given, without null checks.
 */
package com.talletia.privacy;

public class PermissionRequest
{
  public int eventType;
  /**
   * Both ids stay -9999 when the four-argument constructor is used; only the six-argument one
   * sets them.
   */
  public int simId = -9999;
  public boolean needNotify;
  public String pkg;
  public String permission;
  public int slotId = -9999;

  public PermissionRequest(String pkg, String permission, int eventType, boolean needNotify)
  {
    this.pkg = pkg;
    this.permission = permission;
    this.eventType = eventType;
    this.needNotify = needNotify;
  }

  public PermissionRequest(String pkg, String permission, int eventType, boolean needNotify, int simId, int slotId)
  {
    this.pkg = pkg;
    this.permission = permission;
    this.eventType = eventType;
    this.needNotify = needNotify;
    this.simId = simId;
    this.slotId = slotId;
  }
}
