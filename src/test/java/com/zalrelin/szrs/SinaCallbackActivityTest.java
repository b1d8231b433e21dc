/*
 * Checks that SinaCallbackActivity is declared in the manifest under its own class name and stays
 * open once created.
 */
package com.zalrelin.szrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SinaCallbackActivityTest {

    @Test
    public void opensAsTheManifestDeclaresIt() throws Exception {
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), SinaCallbackActivity.class);
        // getActivityInfo throws NameNotFoundException for a component the manifest lacks, so this
        // line fails unless the activity is declared.
        assertEquals(SinaCallbackActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0).name);
        SinaCallbackActivity activity = Robolectric.buildActivity(SinaCallbackActivity.class, new Intent().setComponent(name)).setup().get();
        assertFalse(activity.isFinishing());
    }
}
