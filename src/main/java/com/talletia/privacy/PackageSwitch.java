package com.talletia.privacy;

/**
 * used for change notification enabled switch in handler
 *
 */
public class PackageSwitch {
  /**
   * Bundles a package and its switch value as one message object.
   */
  public PackageSwitch(final ZTEPrivacyManagerService service, final String pkg, final boolean enabled) {
    this.service = service;
    this.pkg = pkg;
    this.enabled = enabled;
  }
  public String pkg;
  public boolean enabled;
  final ZTEPrivacyManagerService service;
}
