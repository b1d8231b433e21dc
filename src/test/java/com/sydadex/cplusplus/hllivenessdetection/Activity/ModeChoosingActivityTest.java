/*
 * Checks ModeChoosingActivity as the app's launch screen: starting with no mode only shows a
 * dialog, mode rows act as radio buttons and options as toggles, and each start button launches
 * its activity for a result with the chosen settings as extras.
 */
package com.sydadex.cplusplus.hllivenessdetection.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.sydadex.cplusplus.hllivenessdetection.Model.HLKey;
import com.zalrelin.szrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModeChoosingActivityTest {

    /**
     * Gives the drawable resource id the ImageView's current image was created from, which is how
     * selection state is read back.
     */
    private static int icon(ModeChoosingActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void modeScreenStartsDetectionWithTheChosenModeAndOptions() {
        // The package's launch intent must resolve to this activity, tying the test to the
        // manifest's launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalrelin.szrs");
        assertEquals(ModeChoosingActivity.class.getName(), launch.getComponent().getClassName());
        ModeChoosingActivity activity = Robolectric.buildActivity(ModeChoosingActivity.class, launch).setup().get();

        activity.findViewById(R.id.beginDetectionButton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("请选择模式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Choosing model3 and then model1 must leave only model1 marked.
        activity.findViewById(R.id.model3).performClick();
        activity.findViewById(R.id.model1).performClick();
        assertEquals(R.drawable.radio_button_selected, icon(activity, R.id.model1ImageView));
        assertEquals(R.drawable.radio_button_unselected, icon(activity, R.id.model3ImageView));
        // Animation is toggled once and ends selected; camera is toggled twice and ends unselected
        // again.
        activity.findViewById(R.id.animationOption).performClick();
        activity.findViewById(R.id.cameraOption).performClick();
        activity.findViewById(R.id.cameraOption).performClick();
        assertEquals(R.drawable.rectangle_selected, icon(activity, R.id.animationOptionCheckMarkImageView));
        assertEquals(R.drawable.rectangle_unselected, icon(activity, R.id.cameraOptionCheckMarkImageView));

        activity.findViewById(R.id.beginDetectionButton).performClick();
        Intent detection = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HLLivenessDetectionActivity.class.getName(), detection.getComponent().getClassName());
        // Each extra is read with a default that would fail the assertion, so a pass shows the
        // activity wrote the value rather than leaving it out.
        assertEquals(1, detection.getIntExtra(HLKey.KeyOfModelType, 0));
        assertTrue(detection.getBooleanExtra(HLKey.KeyOfAnimationOption, false));
        assertEquals(false, detection.getBooleanExtra(HLKey.KeyOfCameraOption, true));

        activity.findViewById(R.id.model4).performClick();
        activity.findViewById(R.id.beginDetectionButton).performClick();
        // model4 gives model type 3, so row numbers and type values differ.
        assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra(HLKey.KeyOfModelType, 0));

        activity.findViewById(R.id.beginPhotographButton).performClick();
        Intent photograph = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HLCertificatePhotographActivity.class.getName(), photograph.getComponent().getClassName());
        assertEquals(1, photograph.getIntExtra(HLKey.KeyOfNeedCertificateBackPhoto, 0));
    }
}
