/*
 * Offers a setup screen for liveness detection. Tapping one of four mode rows records its radio
 * image in selectedImageView and redraws all four radios, and two other rows toggle the animation
 * and back-camera flags along with their check marks. The start button turns the chosen image into
 * a mode number and launches HLLivenessDetectionActivity for a result, passing both flags; a
 * second button launches HLCertificatePhotographActivity. Returned data is not carried in the
 * Intent but read afterwards from static holders: HLLivenessDetectionResult for detection, and
 * HLOCRTool for the photographed certificate, whose front image is then shown on screen.
 */
package com.sydadex.cplusplus.hllivenessdetection.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydadex.cplusplus.hllivenessdetection.Model.HLKey;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLLivenessDetectionResult;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLOCRCertificateInformation;
import com.sydadex.cplusplus.hllivenessdetection.Tools.HLOCRTool;
import com.zalrelin.szrs.R;

public class ModeChoosingActivity extends Activity {

    /**
     * Radio images of the four mode rows, bound in setupButton. Their identity is compared against
     * selectedImageView to decide both the drawn state and the mode number.
     */
    private ImageView model1ImageView, model2ImageView, model3ImageView, model4ImageView;
    private ImageView animationOptionCheckMarkImageView;
    private ImageView cameraOptionCheckMarkImageView;

    /**
     * Which mode row was tapped last. It stays null until the first tap, and while it is null the
     * start button shows a prompt instead of launching detection.
     */
    private ImageView selectedImageView = null;

    /**
     * Built lazily by showMessage and then reused, so repeated prompts share one dialog.
     */
    private AlertDialog alertDialog = null;


    private ImageView imageViewOfPhoto;


    /**
     * Both flags start off and flip on each tap of their row; they are passed to the detection
     * activity as boolean extras.
     */
    private boolean openAnimation = false;
    private boolean openBackCamera = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_choosing);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run after setContentView, because every findViewById lookup in setupButton needs
        // the inflated layout.
        setupButton();
    }

    /**
     * Looks up every view once and wires all click handlers. The mode rows only update the
     * selection, while the two buttons start the other activities.
     */
    private void setupButton()
    {
        RelativeLayout model1RelativeLayout = (RelativeLayout) findViewById(R.id.model1);
        RelativeLayout model2RelativeLayout = (RelativeLayout) findViewById(R.id.model2);
        RelativeLayout model3RelativeLayout = (RelativeLayout) findViewById(R.id.model3);
        RelativeLayout model4RelativeLayout = (RelativeLayout) findViewById(R.id.model4);

        model1ImageView = (ImageView) findViewById(R.id.model1ImageView);
        model2ImageView = (ImageView) findViewById(R.id.model2ImageView);
        model3ImageView = (ImageView) findViewById(R.id.model3ImageView);
        model4ImageView = (ImageView) findViewById(R.id.model4ImageView);

        animationOptionCheckMarkImageView = (ImageView) findViewById(R.id.animationOptionCheckMarkImageView);
        cameraOptionCheckMarkImageView = (ImageView) findViewById(R.id.cameraOptionCheckMarkImageView);

        imageViewOfPhoto = (ImageView) findViewById(R.id.imageViewOfPhoto);

        assert model1RelativeLayout != null;
        model1RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row stores its own radio image, and setButtonStatus then draws only that
                // one as selected.
                selectedImageView = model1ImageView;
                setButtonStatus();
            }
        });

        assert model2RelativeLayout != null;
        model2RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = model2ImageView;
                setButtonStatus();
            }
        });
        assert model3RelativeLayout != null;
        model3RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = model3ImageView;
                setButtonStatus();

            }
        });
        assert model4RelativeLayout != null;
        model4RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = model4ImageView;
                setButtonStatus();
            }
        });

        RelativeLayout openAnimationRelativeLayout = (RelativeLayout) findViewById(R.id.animationOption);
        openAnimationRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The check mark is drawn from the state before the flip: if the flag was on, the
                // mark becomes unselected, and then the flag is inverted, so the image and the
                // flag stay in step.
                if (openAnimation)
                    animationOptionCheckMarkImageView.setImageResource(R.drawable.rectangle_unselected);
                else
                    animationOptionCheckMarkImageView.setImageResource(R.drawable.rectangle_selected);
                openAnimation = !openAnimation;
            }
        });


        RelativeLayout cameraChoosingRelativeLayout = (RelativeLayout) findViewById(R.id.cameraOption);
        cameraChoosingRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same pattern as the animation toggle, for the back-camera flag.
                if (openBackCamera)
                    cameraOptionCheckMarkImageView.setImageResource(R.drawable.rectangle_unselected);
                else
                    cameraOptionCheckMarkImageView.setImageResource(R.drawable.rectangle_selected);
                openBackCamera = !openBackCamera;
            }
        });

        Button beginDetectionButton = (Button) findViewById(R.id.beginDetectionButton);
        assert beginDetectionButton != null;
        beginDetectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImageView == null)
                {
                    showMessage("请选择模式");
                }
                else {
                    // Maps the selection to the extra value: mode 1 gives 1, and modes 2, 3 and 4
                    // all give 3.
                    int modelType ;
                    if (selectedImageView == model1ImageView)
                        modelType = 1;
                    else if (selectedImageView == model2ImageView) {
                        modelType = 3;
                    }
                    else if (selectedImageView == model3ImageView)
                        modelType = 3;
                    else
                        modelType = 3;
                    Intent it = new Intent();

                    it.setClass(ModeChoosingActivity.this, HLLivenessDetectionActivity.class);
                    it.putExtra(HLKey.KeyOfModelType, modelType);
                    it.putExtra(HLKey.KeyOfAnimationOption, openAnimation);
                    it.putExtra(HLKey.KeyOfCameraOption, openBackCamera);
                    // A fixed name and ID string go with every request under KeyOfName and
                    // KeyOfID.
                    it.putExtra(HLKey.KeyOfName, "测试用户");
                    it.putExtra(HLKey.KeyOfID, "123456199001011234");
                    // onActivityResult matches this request code together with
                    // HLLivenessActivityResultCode before it reads the detection result.
                    startActivityForResult(it, HLKey.HLLivenessActivityRequestCode);
                }
            }
        });

        Button beginPhotograph = (Button) findViewById(R.id.beginPhotographButton);
        assert  beginPhotograph != null;
        beginPhotograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent it = new Intent();
                // An empty Bundle is sent under KeyOfPhotographBundle, and camera type 0 and
                // back-photo flag 1 are passed as int extras.
                Bundle bundle = new Bundle();
                it.setClass(ModeChoosingActivity.this, HLCertificatePhotographActivity.class);
                it.putExtra(HLKey.KeyOfCameraType, 0);
                it.putExtra(HLKey.KeyOfPhotographBundle, bundle);
                it.putExtra(HLKey.KeyOfNeedCertificateBackPhoto, 1);
                startActivityForResult(it, HLKey.HLPhotographActivityRequestCode);
            }
        });
    }

    /**
     * Redraws the four radios so that only the one matching selectedImageView is shown selected.
     * Any value other than the first three, null included, falls to the last branch and selects
     * mode 4; the method is only called after a row has set the selection.
     */
    private void setButtonStatus()
    {
        if (selectedImageView == model1ImageView)
        {
            model1ImageView.setImageResource(R.drawable.radio_button_selected);
            model2ImageView.setImageResource(R.drawable.radio_button_unselected);
            model3ImageView.setImageResource(R.drawable.radio_button_unselected);
            model4ImageView.setImageResource(R.drawable.radio_button_unselected);
        }
        else if (selectedImageView == model2ImageView)
        {
            model1ImageView.setImageResource(R.drawable.radio_button_unselected);
            model2ImageView.setImageResource(R.drawable.radio_button_selected);
            model3ImageView.setImageResource(R.drawable.radio_button_unselected);
            model4ImageView.setImageResource(R.drawable.radio_button_unselected);
        }
        else if (selectedImageView == model3ImageView)
        {
            model1ImageView.setImageResource(R.drawable.radio_button_unselected);
            model2ImageView.setImageResource(R.drawable.radio_button_unselected);
            model3ImageView.setImageResource(R.drawable.radio_button_selected);
            model4ImageView.setImageResource(R.drawable.radio_button_unselected);
        }
        else
        {
            model1ImageView.setImageResource(R.drawable.radio_button_unselected);
            model2ImageView.setImageResource(R.drawable.radio_button_unselected);
            model3ImageView.setImageResource(R.drawable.radio_button_unselected);
            model4ImageView.setImageResource(R.drawable.radio_button_selected);
        }
    }

    private void showMessage(String message)
    {
        // The dialog is created once with the first message. Later calls reuse it and only replace
        // the text before showing it.
        if (alertDialog == null)
            alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setIcon(null).create();

        alertDialog.setMessage(message);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match. Any other pair, such as a
        // cancelled activity, is ignored.
        if (requestCode == HLKey.HLLivenessActivityRequestCode && resultCode == HLKey.HLLivenessActivityResultCode)
        {
            // The detection activity leaves its outcome in the static fields of
            // HLLivenessDetectionResult rather than in the returned Intent, so they are read here
            // directly.
            String detectionResultCode = HLLivenessDetectionResult.resultCode;
            int livenessResult = HLLivenessDetectionResult.livenessResult;
            String imageBase64 = HLLivenessDetectionResult.imageBase64;
            double score = HLLivenessDetectionResult.score;

            //Put your logical code here

        }
        else if (requestCode == HLKey.HLPhotographActivityRequestCode && resultCode == HLKey.HLPhotographActivityResultCode)
        {
            // The certificate data likewise comes from a static accessor on HLOCRTool, not from
            // the Intent, and only the front photo is displayed.
            HLOCRCertificateInformation information = HLOCRTool.getOCRResultCertificateInfo();
            Bitmap bitmap = information.photoFront;
            imageViewOfPhoto.setImageBitmap(bitmap);
        }
    }

    /**
     * Posts the toast through runOnUiThread, so callers on any thread can use it.
     */
    private void showToast(final String text)
    {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
