/*
 * Bundles a package name and uid with a service reference; only service is final.
 */
package com.talletia.privacy;

public class ClientRecord
{
  public String pkg;
  final ZTEPrivacyManagerService service;
  public int uid;

  public ClientRecord(ZTEPrivacyManagerService service, String pkg, int uid)
  {
    this.service = service;
    this.pkg = pkg;
    this.uid = uid;
  }
}
