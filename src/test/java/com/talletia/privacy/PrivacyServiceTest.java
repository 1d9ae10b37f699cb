package com.talletia.privacy;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyServiceTest {
    @Test
    public void versionThroughBinder() throws Exception {
        Host.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(101, Host.remoteClient(context).getSecurityExtentionVersion());
    }
}
