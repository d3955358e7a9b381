/*
 * Checks the login screen's update check against the stub server's version. Above 1.0, granting
 * storage leads to an ACTION_VIEW intent for an .apk with the package-archive type; at the same
 * version, nothing is offered.
 */
package com.cynolia.stick.vrnkq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cynolia.stick.vrnkq.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A4: a newer version on the server is fetched and offered for install, once storage may be used. */
public class UpdateCheckTest extends AppTestBase {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Drains the started-activity queue and skips anything that is not ACTION_VIEW; gives null
     * once the queue is empty.
     */
    private static Intent nextView(LoginActivity login) {
        Intent intent;
        while ((intent = shadowOf(login).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsDownloadedAfterThePermissionIsGranted() {
        server.state().version = "2.0";
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            // The permission answer is delivered by hand under request code 133, after the shadow
            // grants both permissions, so later permission checks agree with it.
            login.onRequestPermissionsResult(133, STORAGE,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            Intent[] install = new Intent[1];
            waitFor(() -> (install[0] = nextView(login)) != null);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertTrue(install[0].getData().toString().endsWith(".apk"));
        } finally {
            // Restored in finally to 1.0, the version the other tests expect.
            server.state().version = "1.0";
        }
    }

    @Test
    public void sameVersionOffersNothing() {
        // Permissions are granted before the screen is built, unlike in the test above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        long end = System.currentTimeMillis() + 1500;
        // A fixed 1.5 s wait, because nothing should happen; any install intent would have to
        // arrive within it to be caught.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(null, nextView(login));
    }
}
