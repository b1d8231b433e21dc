/*
 * Runs a landscape camera screen that photographs an ID card, front first and then, if the intent
 * asks for it, the back. Each shot is cut to a fixed window, scaled to 400 px wide, shown for
 * review, and sent to HLOCRTool when the yes button is pressed. The camera opens only once the
 * permission is held and a surface holder exists, which can happen in surfaceChanged, onResume or
 * onPermissionsGranted. It is released in onPause or surfaceDestroyed. The OCR result arrives in
 * ocrDidFinishedRecognize, which either switches this same screen from front mode to back mode or
 * stores the photo in the shared certificate info and finishes with
 * HLKey.HLPhotographActivityResultCode.
 */
package com.sydadex.cplusplus.hllivenessdetection.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydadex.cplusplus.hllivenessdetection.Interface.HLOCRToolCallBack;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLKey;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLOCRResultCode;
import com.sydadex.cplusplus.hllivenessdetection.Tools.EasyPermissions;
import com.sydadex.cplusplus.hllivenessdetection.Tools.HLOCRTool;
import com.sydadex.cplusplus.hllivenessdetection.Tools.Utils;
import com.zalrelin.szrs.R;

import java.util.List;

/**
 * Acts as its own surface, preview, permission and OCR callback, so all camera and recognition
 * events come back to the fields below.
 */
@SuppressLint("NewApi")
public class HLCertificatePhotographActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, EasyPermissions.PermissionCallbacks, HLOCRToolCallBack {

    /**
     * Null whenever the camera is closed: openCamera sets it and closeCamera clears it, and the
     * click handlers and open paths test it.
     */
    private Camera mCamera;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; the camera is only opened while it is
     * non-null, because openCamera binds the preview to it.
     */
    private SurfaceHolder mholder;


    // 拍照控制
    private RelativeLayout mPhotoViewRelativeLayout;
    /**
     * Review panel, shown by mJpeg after a capture and hidden again by retake or by the switch to
     * back mode.
     */
    private RelativeLayout mPictureToolViewRelativeLayout;
    private ImageView mPictureImageView;

    private float PIC_X_SCALE = 0.0f;
    private float PIC_Y_SCALE = 0.0f;
    private float PIC_WIDTH_SCALE = 0.0f;
    private float PIC_HEIGHT_SCALE = 0.0f;

    // 相机类型，0：正面；1：反面
    private int cameraCode = 0;

    // 是否拍照状态
    private boolean isTakingPicture = false;

    // 是否开闪光灯
    private boolean isTurnOnFlash = false;

    // 摄像头权限是否被拒绝
    private boolean isCameraPermissionDenied = false;

    // 是否需要新的背面照片
    private boolean isNeedCertificateBackPhoto = true;

    // 保存的正面/反面照片
    private Bitmap mPicture= null;
    /**
     * Scaled back-side capture, written by mJpeg when cameraCode is not 0 and passed to OCR and
     * then to setPhotoBack.
     */
    private Bitmap mBackPicture = null;

    // 拍照声音
    private MediaPlayer mPhotographMedia;

    // ocr识别工具
    HLOCRTool ocrTool = null;

    // 照片保存的文件名
    private String mFileName = "";


    /**
     * Request code handed to EasyPermissions, which passes it back into onPermissionsGranted and
     * onPermissionsDenied.
     */
    private static final int RC_CAMERA_PERM = 123;

    /** 拍照 Activity */

    /**
     * 生命周期
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.HLTheme);
        setContentView(R.layout.activity_certificate_photograph);

        // 构造
        cameraCode = getIntent().getIntExtra(HLKey.KeyOfCameraType,0);
        // A missing extra defaults to 1, so the back photo is required unless the caller passes 0;
        // any non-zero value counts as true.
        isNeedCertificateBackPhoto = getIntent().getIntExtra(HLKey.KeyOfNeedCertificateBackPhoto,1) != 0;
        ocrTool = new HLOCRTool();
        // Must be set before any OCRRecognize call, or results would not reach
        // ocrDidFinishedRecognize.
        ocrTool.callBack = this;

        // Runs after the intent extras are read because the frame image, prompt text and
        // yes-button image all depend on cameraCode and isNeedCertificateBackPhoto.
        setupUI();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.HideVirtualKey(getWindow());

        // On first launch mholder is still null here, so surfaceChanged opens the camera; this
        // branch reopens it when returning from onPause with a surface still alive.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA))
        {
            if(mholder != null && mCamera == null)
            {
                openCamera();
            }
        } else if (!isCameraPermissionDenied)
        {

            // Skipped once onPermissionsDenied has set isCameraPermissionDenied, so a denial does
            // not trigger a new request on every resume.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    RC_CAMERA_PERM, Manifest.permission.CAMERA);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera on every pause; it is reopened by onResume or surfaceChanged.
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPicture is null here if its bitmap was handed to the certificate info, so a photo that
        // was handed on is not recycled.
        if (mPicture != null && !mPicture.isRecycled())
        {
            mPicture.recycle();
            mPicture = null;
        }
        if (mPhotographMedia != null)
        {
            mPhotographMedia.release();
            mPhotographMedia = null;
        }
        mJpeg = null;
    }

    /** 设置UI */
    private void setupUI()
    {

        // Forces landscape; the crop ratios in mJpeg and the frame overlays assume a landscape
        // picture.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.suefaceView);
        surfaceView.getHolder().addCallback(this);
        // This setType call is deprecated and ignored on newer Android versions, where surfaces
        // set this up themselves.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // 设置进度框
        setupProgressDialog();


        // 设置边框图片
        ImageView rectangleImageView = (ImageView) findViewById(R.id.rectangleImageView);

        // Only codes 0 and 1 pick an overlay; any other code leaves the layout's default
        // background.
        if (cameraCode == 0)
        {
            rectangleImageView.setBackgroundResource(R.drawable.idcard_front);
        }
        else if (cameraCode == 1)
        {
            rectangleImageView.setBackgroundResource(R.drawable.idcard_back);
        }

        // 设置拍照成功视图
        mPictureToolViewRelativeLayout = (RelativeLayout)findViewById(R.id.pictureToolViewRelativeLayout);
        mPictureImageView = (ImageView)findViewById(R.id.pictureImageView);
        mPhotoViewRelativeLayout = (RelativeLayout)findViewById(R.id.photoViewRelativeLayout);

        // 取消按钮
        Button closeButton = (Button) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Recycles the front capture before leaving, since it has not been handed to the
                // certificate info yet.
                if (mPicture != null && !mPicture.isRecycled())
                {
                    mPicture.recycle();
                    mPicture = null;
                }
                HLCertificatePhotographActivity.this.finish();
            }
        });

        // 闪光灯按钮
        final Button flashButton = (Button) findViewById(R.id.flashButton);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Flash changes need open camera parameters, so taps are ignored while the camera
                // is closed.
                if (mCamera == null)
                {
                    return;
                }
                // The button image is switched to the state the flash is about to enter, before
                // the flag is flipped below.
                if (isTurnOnFlash == true)
                {
                    flashButton.setBackgroundResource(R.drawable.flash_off);
                }
                else
                {
                    flashButton.setBackgroundResource(R.drawable.flash_on);
                }
                Camera.Parameters p = mCamera.getParameters();
                if (isTurnOnFlash == false)
                {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                }
                else
                {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }

                mCamera.setParameters(p);

                // Flipped only after setParameters succeeds, so the flag and the camera stay in
                // step unless setParameters throws.
                isTurnOnFlash = !isTurnOnFlash;
            }
        });

        // 拍照按钮
        Button photographyButton = (Button) findViewById(R.id.photographButton);
        photographyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isTakingPicture blocks repeated taps until mJpeg has handled the picture and
                // cleared the flag.
                if (isTakingPicture == false && mCamera != null)
                {
                    isTakingPicture = true;
                    // The shutter sound is skipped if the previous one is still playing rather
                    // than restarted.
                    if (mPhotographMedia.isPlaying() == false)
                    {
                        mPhotographMedia.start();
                    }
                    // Only the JPEG callback is supplied; no shutter or raw callbacks are used.
                    mCamera.takePicture(null,null,mJpeg);
                }
            }
        });

        // 重拍按钮
        Button retakeButton = (Button) findViewById(R.id.retakeButton);
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPictureImageView.setImageBitmap(null);
                // Restarts the preview and swaps the review panel back to the live view.
                mCamera.startPreview();
                mPictureToolViewRelativeLayout.setVisibility(View.INVISIBLE);
                mPhotoViewRelativeLayout.setVisibility(View.VISIBLE);
                // Only the front capture is discarded here; mBackPicture is simply overwritten by
                // the next back capture.
                if (mPicture != null && !mPicture.isRecycled())
                {
                    mPicture.recycle();
                    mPicture = null;
                }


            }
        });

        // 确定按钮
        Button yesButton = (Button) findViewById(R.id.yesButton);
        // When a back photo will follow, the button shows next; after the front succeeds,
        // ocrDidFinishedRecognize switches it to ok.
        if (isNeedCertificateBackPhoto) {
            yesButton.setBackgroundResource(R.drawable.button_next);
        }
        else
        {
            yesButton.setBackgroundResource(R.drawable.button_ok);
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // 开始识别
                if (cameraCode == 0)
                {
                    // The progress dialog stays up until ocrDidFinishedRecognize dismisses it,
                    // whatever the result code.
                    progressDialog.show();
                    ocrTool.OCRRecognize(true,mPicture,true);
                }
                else
                {
                    progressDialog.show();
                    // Back mode sends mBackPicture with both flags false, while front mode sends
                    // mPicture with both true.
                    ocrTool.OCRRecognize(false,mBackPicture,false);
                }
            }
        });

        // 设置文本框
        TextView textView = (TextView) findViewById(R.id.warningTextView);
        // The prompt follows the same rule as the overlay, but any code other than 0 shows the
        // back-side prompt.
        if (cameraCode == 0)
        {
            textView.setText("请将身份证人像面置于框内");

        }
        else
        {
            textView.setText("请将身份证国徽面置于框内");
        }

        // 设置声音
        mPhotographMedia = MediaPlayer.create(this, R.raw.photograph_sound);
    }

    // 进度框
    private ProgressDialog progressDialog;
    /**
     * Built once in setupUI and reused for every recognition.
     */
    private void setupProgressDialog()
    {
        progressDialog = new ProgressDialog(HLCertificatePhotographActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在识别...");
        // Touching outside does not dismiss it; only the OCR callback dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);

    }

    // OCR 回调
    @Override
    public void ocrDidFinishedRecognize(final HLOCRResultCode resultCode, final String resultStringFromServer)
    {
        // Views are touched below, so the work is posted to the UI thread whichever thread
        // HLOCRTool calls back on.
        HLCertificatePhotographActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();


                // Each of the four failure codes only shows a toast and leaves the review panel
                // up, so the user can retry or retake; any other code counts as success.
                if (resultCode == HLOCRResultCode.HLOCR_RESULT_CODE_CONNECT_FAILED)
                {
                    showToast("连接服务器失败");
                }
                else if (resultCode == HLOCRResultCode.HLOCR_RESULT_CODE_CANNOT_RECOGNIZE)
                {
                    showToast("识别失败,  resultCode：" + resultStringFromServer);
                }
                else if (resultCode == HLOCRResultCode.HLOCR_RESULT_CODE_NO_PHOTO)
                {
                    showToast("照片为空");
                }
                else if (resultCode == HLOCRResultCode.HLOCR_RESULT_CODE_SERVER_DATA_ERROR)
                {
                    showToast("服务器返回数据格式有误");

                }
                else // 成功
                {

                    // 是否需要反面照片
                    if (isNeedCertificateBackPhoto)
                    {
                        // When the front succeeds and a back is needed, the same activity switches
                        // into back mode instead of finishing.
                        if (cameraCode == 0)
                        {
                            HLOCRTool.getOCRResultCertificateInfo().photoFront = mPicture;
                            // The certificate info owns the front photo now; retake and onDestroy
                            // must not recycle it.
                            mPicture = null;

                            // 按钮图片
                            Button yesButton = (Button) findViewById(R.id.yesButton);
                            yesButton.setBackgroundResource(R.drawable.button_ok);

                            // 相机类型
                            cameraCode = 1;
                            // 设置边框图片
                            ImageView rectangleImageView = (ImageView) findViewById(R.id.rectangleImageView);
                            // 设置文本框
                            TextView textView = (TextView) findViewById(R.id.warningTextView);

                            // Same overlay and prompt as setupUI uses for cameraCode 1, applied by
                            // hand because setupUI is not run again.
                            rectangleImageView.setBackgroundResource(R.drawable.idcard_back);
                            textView.setText("请将身份证国徽面置于框内");



                            // 设置拍照成功视图
                            mPictureToolViewRelativeLayout.setVisibility(View.INVISIBLE);
                            // The preview is already running, because mJpeg restarted it right
                            // after the capture.
                            mPhotoViewRelativeLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // Both sides are done here; the caller's own intent is returned as the
                            // result data.
                            HLOCRTool.getOCRResultCertificateInfo().setPhotoBack(mBackPicture);
                            Intent it = getIntent();
                            setResult(HLKey.HLPhotographActivityResultCode, it);
                            finish();
                        }
                    }
                    else
                    {
                        // Front-only flow: the bitmap is handed over and the field cleared so
                        // onDestroy does not recycle it.
                        HLOCRTool.getOCRResultCertificateInfo().setPhotoFront(mPicture);
                        mPicture = null;

                        Intent it = getIntent();
                        setResult(HLKey.HLPhotographActivityResultCode, it);
                        finish();
                    }
                }




            }
        });
    }

    /**
     * runOnUiThread runs the toast at once when already on the UI thread and posts it otherwise,
     * so it can be called from any thread.
     */
    private void showToast(final String str)
    {
        HLCertificatePhotographActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Toast.makeText(getApplicationContext(),str,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 打开相机
     */
    private void openCamera()
    {
        try {
            // 获取相机个数
            int numberOfCamera = Camera.getNumberOfCameras();
            // With no cameras the screen closes; with one or more it opens a single camera.
            switch (numberOfCamera)
            {
                case 0:
                    Toast.makeText(getApplicationContext(), "打开摄像头失败", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default: // 1 - n 打开后置相机
                    // Camera.open takes a camera id, and CAMERA_FACING_BACK is 0, so this opens
                    // camera id 0.
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    mCamera.setPreviewDisplay(mholder);
                    // Preview and picture sizes are set before the first startPreview, because the
                    // preview size cannot change while a preview is running.
                    setCameraPreviewSize();
                    Camera.Parameters p = mCamera.getParameters();
                    // Continuous picture focus is used only when the camera lists it; otherwise
                    // the default focus mode stays.
                    if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                    {
                        p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }
                    mCamera.setParameters(p);
                    mCamera.startPreview();
                    // Registers this as the preview callback, but onPreviewFrame does nothing with
                    // the frames.
                    mCamera.setPreviewCallback(this);
            }


        } catch (Exception e) {
            // Any failure while opening or configuring shows the same toast and closes the screen.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "打开摄像头失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 设置预览和拍照的尺寸
     */
    private void setCameraPreviewSize()
    {
        // Ends up as the index just past the starting candidate, so the ratio search below starts
        // after it.
        int sizeIndex = 0;

        Camera.Parameters p = mCamera.getParameters();

        List<Camera.Size> sizes = p.getSupportedPreviewSizes();
        // The first supported size is the starting candidate; if its width is 0, the second one is
        // used instead.
        int previewWidth = sizes.get(sizeIndex).width;
        int previewHeight = sizes.get(sizeIndex++).height;
        if (previewWidth == 0)
        {
            previewWidth = sizes.get(sizeIndex).width;
            previewHeight = sizes.get(sizeIndex++).height;
        }

        // Points to the list's own first Size object and zeroes its fields, so a width of 0 means
        // no exact match was found.
        Camera.Size checkSize = sizes.get(0);
        checkSize.width = 0;
        checkSize.height = 0;

        int screenWidth = 0;
        int screenHeight = 0;

        WindowManager manager= getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        int i;
        // 先判断是否有匹配的预览分辨率设置
        for (i = 0; i<sizes.size(); i++)
        {
            Camera.Size tempSize = sizes.get(i);
            // An exact match needs the camera width to equal the screen height and the camera
            // height to equal the screen width. For example, metrics of 1080x1920 match a size of
            // 1920x1080; if several sizes match, the last one wins.
            if (tempSize.width == screenHeight && tempSize.height == screenWidth)
            {
                checkSize = tempSize;
            }
        }

        // With no exact match, each later size replaces the candidate when its aspect ratio is at
        // least as close to the screen's and it is larger in either dimension. For example, on a
        // 1920x1080 screen, 640x480 (difference 0.444) gives way to 1280x720 (difference 0), and
        // 800x600 (0.444) is then rejected.
        if (checkSize.width == 0)
        {
            for (i = sizeIndex; i < sizes.size(); i++)
            {
                Camera.Size tempSize = sizes.get(i);

                // 屏幕与相机画面之间的差距
                float value1 = getDifferenceBetweenScreenScalingWithSize(tempSize);
                // Recomputed on every pass because the candidate may have changed in the previous
                // iteration.
                float value2 = getDifferenceBetweenScreenScalingWithSize(previewWidth, previewHeight);

                if (value1 <= value2 && (tempSize.width > previewWidth || tempSize.height > previewHeight))
                {
                    previewWidth = tempSize.width;
                    previewHeight = tempSize.height;
                }
            }
        }
        else
        {
            previewWidth = checkSize.width;
            previewHeight = checkSize.height;
        }


        p.setPreviewSize(previewWidth, previewHeight);

        // Picture sizes go through the same steps as preview sizes: a starting candidate, an exact
        // swapped-dimension match, then the aspect-ratio search.
        sizeIndex = 0;
        // 设置拍照尺寸
        List<Camera.Size> pictureSizes = p.getSupportedPictureSizes();
        int pictureWidth = pictureSizes.get(sizeIndex).width;
        int pictureHeight = pictureSizes.get(sizeIndex++).height;
        if (pictureWidth == 0)
        {
            pictureWidth = pictureSizes.get(sizeIndex).width;
            pictureHeight = pictureSizes.get(sizeIndex++).height;
        }

        // Zeroes whichever Size object checkSize now refers to, which may be the one picked as the
        // preview match; the preview size has already been copied into the parameters as ints.
        checkSize.width = 0;
        checkSize.height = 0;

        // 先判断是否有匹配的拍照分辨率设置
        for (i = 0; i<pictureSizes.size(); i++)
        {
            Camera.Size tempSize = pictureSizes.get(i);
            if (tempSize.width == screenHeight && tempSize.height == screenWidth)
            {
                checkSize = tempSize;
            }
        }

        if (checkSize.width == 0)
        {
            for (i = sizeIndex; i < pictureSizes.size(); i++)
            {
                Camera.Size tempSize = pictureSizes.get(i);

                // 屏幕与相机画面之间的差距
                float value1 = getDifferenceBetweenScreenScalingWithSize(tempSize);
                float value2 = getDifferenceBetweenScreenScalingWithSize(pictureWidth, pictureHeight);

                if (value1 <= value2 && (tempSize.width > pictureWidth || tempSize.height > pictureHeight)) {
                    pictureWidth = tempSize.width;
                    pictureHeight = tempSize.height;
                }
            }
        }
        else
        {
            pictureWidth = checkSize.width;
            pictureHeight = checkSize.height;
        }




        p.setPictureSize(pictureWidth, pictureHeight);

        // Applies the chosen preview and picture sizes together.
        mCamera.setParameters(p);
    }

    // 获取屏幕比例与size比例的差距
    private float getDifferenceBetweenScreenScalingWithSize(Camera.Size size)
    {
        int screenWidth = 0;
        int screenHeight = 0;
        WindowManager manager= getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        return Math.abs(((float)size.width)/size.height - (float)screenWidth/screenHeight);
    }

    /**
     * Same comparison for a plain width and height, used to score the current candidate.
     */
    private float getDifferenceBetweenScreenScalingWithSize(int width, int height)
    {
        int screenWidth = 0;
        int screenHeight = 0;
        WindowManager manager= getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        return Math.abs(((float)width)/height - (float)screenWidth/screenHeight);
    }


    /**
     * 关闭相机测量对象
     */
    private void closeCamera()
    {
        // The preview callback is removed and the preview stopped before release, and the field is
        // set to null so that the null checks in the open paths allow a reopen.
        if (mCamera != null)
        {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 拍照图片回调
     */
    private Camera.PictureCallback mJpeg = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {

            try {

                // takePicture stops the preview, so it is restarted at once behind the review
                // panel that is shown next.
                mCamera.startPreview();

                mPictureToolViewRelativeLayout.setVisibility(View.VISIBLE);
                mPhotoViewRelativeLayout.setVisibility(View.INVISIBLE);

                // If decoding fails, the null bitmap makes a later line throw, and the catch still
                // clears isTakingPicture.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                // 切图
                if ((cameraCode == 0) || (cameraCode == 1))
                {
                    // Cuts a window at fixed fractions of a 1920x1080 reference. For a 4000x3000
                    // picture, x=854, y=527, width=2291 and height=1944; since 410+1100 is less
                    // than 1920 and 190+700 is less than 1080, the window always fits inside the
                    // bitmap.
                    float oldWidth = bitmap.getWidth();
                    float oldHeight = bitmap.getHeight();
                    float x = (410 * oldWidth) / 1920;
                    float y = (190 * oldHeight) / 1080;
                    float width = (1100 * oldWidth) / 1920;
                    float height = (700 * oldHeight) / 1080;

                    bitmap = Bitmap.createBitmap(bitmap,(int) x, (int) y, (int) width, (int) height);
                }

                mPictureImageView.setImageBitmap(bitmap);

                // Scales to 400 px wide and keeps the aspect ratio with integer division: a
                // 2291x1944 crop becomes 400x339.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // cameraCode 0 fills mPicture and any other code fills mBackPicture, matching the
                // bitmap the yes button sends.
                if (cameraCode == 0)
                {
                    mPicture = Bitmap.createScaledBitmap(bitmap, 400,
                                                                 (height * 400) / width,
                                                                 true);
                }
                else
                {
                    mBackPicture = Bitmap.createScaledBitmap(bitmap, 400,
                            (height * 400) / width,
                            true);
                }

                // Reset once a picture has been stored, or in the catch when it could not be, which
                // re-enables the photograph button.
                isTakingPicture = false;
            } catch (Exception e) {
                e.printStackTrace();
                isTakingPicture = false;
            }

        }
    };


    /**
     * SurfaceView的回调函数 创建
     *
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Only stores the holder; surfaceChanged, which always follows creation, opens the camera.
        mholder = holder;

    }

    /**
     * SurfaceView的回调函数 和相机关联
     *
     * @param holder
     * @param format
     * @param width
     * @param height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Runs after creation and on each size change, but opens the camera only when it is not
        // already open.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA))
        {
            if(mholder != null && mCamera == null)
            {
                openCamera();
            }
        } else
        {

            // Unlike onResume, this request does not check isCameraPermissionDenied.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    RC_CAMERA_PERM, Manifest.permission.CAMERA);

        }

    }


    /**
     * SurfaceView的回调函数 关闭相机
     * @param holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The holder is cleared before the camera is closed, so no open path can reuse a destroyed
        // surface.
        mholder = null;
        closeCamera();
    }


    /**
     * 相机界面实时图像回调
     * @param data
     * @param camera
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }

    /**
     * EasyPermissions decides between onPermissionsGranted and onPermissionsDenied below and calls
     * the matching one on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //调用EasyPermissions中的onRequestPermissionsResult方法开启继续执行权限申请
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, "权限请求成功！", Toast.LENGTH_SHORT).show();
        // With the same holder and null checks as onResume; without a surface yet, surfaceChanged
        // opens it.
        if (mholder != null && mCamera == null)
        {
            openCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Stops onResume from asking again; surfaceChanged still asks when the surface changes.
        isCameraPermissionDenied = true;

        // The dialog can only be dismissed; the activity stays open without a camera, and onResume
        // does not ask again, until the permission is granted in the settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permissions_title);
        builder.setMessage(R.string.permissions_info);
        // The back key cannot close the dialog either; only the button dismisses it.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.permissions_enter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }
}
