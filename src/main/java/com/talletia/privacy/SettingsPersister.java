package com.talletia.privacy;

/**
 * Kept by the privacy service as its settings saver, bound to the service that owns the stored
 * settings.
 */
class SettingsPersister {
    final ZTEPrivacyManagerService service;

    SettingsPersister(ZTEPrivacyManagerService service) {
        this.service = service;
    }
}
