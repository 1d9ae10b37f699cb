package com.talletia.privacy;

/**
 * record of a permission used by a client and the time it was used
 *
 */
class PermissionRecord {
  /**
   * Pairs a permission with the time it was used; owner is fixed here.
   */
  public PermissionRecord(final PermissionEventUtils owner, final String permission, final long timeStamp) {
    this.owner = owner;
    this.permission = permission;
    this.timeStamp = timeStamp;
  }
  public String permission;
  public long timeStamp;
  final PermissionEventUtils owner;
}
