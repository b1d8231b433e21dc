/*
 * Runs a camera-based liveness check. It makes sure the native library is present and initialised,
 * feeds NV21 preview frames into native processing, and once a frame is accepted sends the native
 * result to a SOAP web service before returning. Storage permission gates the library check.
 * Camera permission plus a live SurfaceHolder gate opening the camera, so onResume, surfaceChanged
 * and the permission callbacks all try to open it, and the null checks keep it from opening twice.
 * Frames are ignored until the native init callback sets isSoLibOk. Outcomes are written into
 * static fields of HLLivenessDetectionResult before setResult and finish, with failure codes 111
 * for network or parse errors, 112 for camera errors and 113 for user cancel.
 */
package com.sydadex.cplusplus.hllivenessdetection.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydadex.cplusplus.hllivenessdetection.Interface.HLSoLibraryUpdateManagerCallBack;
import com.sydadex.cplusplus.hllivenessdetection.MainActivity;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLKey;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLLivenessDetectionResult;
import com.sydadex.cplusplus.hllivenessdetection.Tools.EasyPermissions;
import com.sydadex.cplusplus.hllivenessdetection.Tools.HLSoLibraryUpdateManager;
import com.sydadex.cplusplus.hllivenessdetection.Tools.Utils;
import com.zalrelin.szrs.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressLint("NewApi")
public class HLLivenessDetectionActivity extends Activity implements SurfaceHolder.Callback, PreviewCallback, EasyPermissions.PermissionCallbacks, HLSoLibraryUpdateManagerCallBack {

    /**
     * Request code for the camera permission. The storage request uses the literal 555, and
     * onPermissionsGranted tells the two apart by these values.
     */
    private static final int RC_CAMERA_PERM = 123;

    /**
     * Static so it can be handed to native processing on every frame; setup refreshes it on each
     * creation.
     */
    private static AssetManager assetManager;

    /**
     * Namespace for the SOAP request and for every property added in doLivenessDetectRequest.
     */
    private static String nameSpace = "http://liveness.example/";
    public static String url = "http://api.example/faceservice/services/HLLivenessDetectionService?wsdl";     //web url
    /**
     * accessNumber and password both go into the md5 signature, but only accessNumber is sent as a
     * property.
     */
    private static String accessNumber = "YOUR_ACCESS_NUMBER"; //accessNumber
    private static String password = "YOUR_PASSWORD";  // password

    /**
     * Static frame bitmap drawn by native code when animation is on. It is allocated on first use
     * as preview height by preview width and recycled in onDestroy.
     */
    private static Bitmap bmp = null;
    Button backButton;
    ImageView mOutputImageView;
    ImageView headMaskImageView = null;

    private HLSoLibraryUpdateManager mSoLibMgr = null;
	/**
	 * Set only after HL_InitLivenessDetection succeeds; it gates both frame processing and native
	 * teardown.
	 */
	private boolean isSoLibOk = false;
	
	private MainActivity mainActivity = null;
    private Camera mCamera = null;
    private SurfaceHolder mholder = null;

    private int skippedFrameTotal = 30;
    private int skippedFrameCount = 0;
    /**
     * Set while frames are being skipped, so that the first processed frame swaps the display to
     * the animation view exactly once.
     */
    private boolean changeView = false;

    /**
     * Zero means setupData has not yet run; the first processed frame fills both values from the
     * camera parameters.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;

    /**
     * getParameters always leaves either 0 or 3 here.
     */
    private int modelType = 3;
    private boolean openAnimation = false;
    private boolean openBackCamera = false;
    private String name = "";
    private String identifier = "";

    private MediaPlayer mFaceScreenMedia = null;
    /**
     * Once the camera request is denied, later onResume and surfaceChanged calls stop asking
     * again.
     */
    private boolean isCameraPermissionDenied = false;
    /**
     * Runs the network request away from the preview-callback thread; it is shut down in
     * onDestroy.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTheme(R.style.HLTheme);
        setContentView(R.layout.activity_liveness_detection);

        // setup must run before the library check so that modelType is read from the intent before
        // soLibraryUpdateSuccess passes it to native init.
        setup();

        // When storage permission has to be requested, onPermissionsGranted with code 555 calls
        // checkSoLib later instead.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, "此 APP 需要读写操作权限", 555, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            checkSoLib();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the surface is not ready yet, nothing opens here and surfaceChanged retries once it
        // is.
        openCameraWithTestingPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();

        //释放摄像头
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mFaceScreenMedia != null && mFaceScreenMedia.isPlaying()) {
            mFaceScreenMedia.stop();
        }
        if (mFaceScreenMedia != null) {
            mFaceScreenMedia.release();
            mFaceScreenMedia = null;
        }

        // Native teardown runs only when native init succeeded.
        if (isSoLibOk) {
            mainActivity.HL_DestroyLivenessDetection();
        }

        if (!executorService.isShutdown()) {
            executorService.shutdown();
        }

        // bmp is static, so it is cleared here to let the next instance allocate a fresh one.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
    }

    private void checkSoLib() {
    	String soVersion = "";
		this.mSoLibMgr = new HLSoLibraryUpdateManager(this);
		this.mSoLibMgr.callBack = this;
		
		// The version stays empty when the library is missing or fails to load. This activity is
		// registered as callBack, so the flow continues in soLibraryUpdateSuccess or
		// soLibraryUpdateFailed after dealUpdate.
		if (this.mSoLibMgr.isSoLibraryExists() && this.mSoLibMgr.loadSoLibrary()) {
        	// A separate MainActivity instance is created only to call the native version query.
        	MainActivity activity = new MainActivity();
        	soVersion = activity.HL_GetVersion();
        }
		this.mSoLibMgr.dealUpdate(HLKey.CheckedSDKVersion, soVersion);
	}

    @Override
    public void soLibraryUpdateSuccess() {

        mainActivity = new MainActivity();
        // On init failure a non-cancelable dialog exits the process and isSoLibOk stays false, so
        // frames are never processed.
        if (!mainActivity.HL_InitLivenessDetection(this.modelType)) {
            showErrorDialog();
            return;
        }

        this.isSoLibOk = true;
    }

    @Override
    public void soLibraryUpdateFailed() {

        showToast("更新出错");
        finish();
    }

    private void setup() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        assetManager = getAssets();

        getParameters();
        setupUI();

        HLLivenessDetectionResult.clearData();
    }

    private void getParameters() {

        // An extra of 1 selects model 0. Any other value, including the default 3 when the extra
        // is absent, selects model 3.
        modelType = getIntent().getIntExtra(HLKey.KeyOfModelType, 3) == 1 ? 0 : 3;
        openAnimation = getIntent().getBooleanExtra(HLKey.KeyOfAnimationOption, false);
        openBackCamera = getIntent().getBooleanExtra(HLKey.KeyOfCameraOption, false);

        // Missing extras become empty strings, so the md5 concatenation and the SOAP properties
        // never receive null.
        name = getIntent().getStringExtra(HLKey.KeyOfName);
        if (name == null) {
            name = "";
        }

        identifier = getIntent().getStringExtra(HLKey.KeyOfID);
        if (identifier == null) {
            identifier = "";
        }
    }

    private void setupUI() {

        // mOutputImageView is looked up only when animation is on, and every later use is guarded
        // by openAnimation.
        if (openAnimation) {
            mOutputImageView = (ImageView) findViewById(R.id.previewView);
        }

        if (this.modelType == 0 || 3 == this.modelType) {
            headMaskImageView = (ImageView) findViewById(R.id.headMaskImageView);
        }

        SurfaceView view = (SurfaceView) findViewById(R.id.suefaceView);
        view.getHolder().addCallback(this);
        view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        backButton = (Button) findViewById(R.id.cancelBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 113 marks a cancel by the user.
                setFailedReturn("113");
                finish();
            }
        });
    }

    private void showToast(final String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void showErrorDialog() {

        // There is no negative button and the dialog can't be cancelled, so exiting the process is
        // the only way out.
        new AlertDialog.Builder(this).setTitle("此设备硬件环境不支持此APP").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Runtime.getRuntime().exit(0);
            }
        }).setNegativeButton(null, null).setCancelable(false).show();
    }

    private void openCamera() {

        try {
            int numberOfCamera = Camera.getNumberOfCameras();
            // With no camera this returns, leaving mCamera null. With one camera the back-facing
            // constant is used whatever openBackCamera says; with two or more, openBackCamera
            // picks.
            switch (numberOfCamera) {
                case 0:
                    return;
                case 1:
                    mCamera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
                    break;
                default:
                    if (openBackCamera) {
                        mCamera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
                    } else {
                        mCamera = Camera.open(CameraInfo.CAMERA_FACING_FRONT);
                    }
                    break;
            }

            // The display is attached and the preview size chosen before startPreview. The
            // callback is set afterwards so that frames reach onPreviewFrame.
            mCamera.setPreviewDisplay(mholder);

            setCameraPreviewSize();

            Parameters mparameters = mCamera.getParameters();
            mparameters.setPreviewFormat(ImageFormat.NV21);

            // The 90-degree rotation affects only the display. Frames still arrive in sensor
            // orientation, which is why bmp swaps width and height.
            mCamera.setDisplayOrientation(90);
            mCamera.setParameters(mparameters);

            mCamera.startPreview();

            mCamera.setPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();

            setFailedReturn("112");

            showToast("打开摄像头失败");
            finish();
        }
    }

    private void openCameraWithTestingPermission() {

        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // mholder is null until surfaceCreated, and the mCamera check stops a second open.
            if (mholder != null && mCamera == null) {
                openCamera();
            }
        } else if (!isCameraPermissionDenied) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    private void closeCamera() {

        if (mCamera != null) {
            // The preview is stopped and the callback cleared before release, and mCamera is
            // nulled so a later open can run.
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 设置预览size, 设置最接近屏幕比例的一个
     */
    private void setCameraPreviewSize() {

        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();

        // Picks the supported size whose ratio is closest to the screen's. Ties keep the earlier
        // entry because the comparison is strict. The first entry is read without a size check.
        Camera.Size bestSize = sizeList.get(0);
        for (int i = 1; i < sizeList.size(); i++) {
            Camera.Size tempSize = sizeList.get(i);
            if (getDifferenceBetweenScreenScalingWithSize(tempSize) < getDifferenceBetweenScreenScalingWithSize(bestSize)) {
                bestSize = tempSize;
            }
        }

        parameters.setPreviewSize(bestSize.width, bestSize.height);
        mCamera.setParameters(parameters);
    }

    /**
     * Compares screen width/height with preview height/width, since preview sizes are landscape.
     * Example: a 1080x1920 screen gives 0.5625; a 1920x1080 preview gives 0.5625 for a difference
     * of 0, while 640x480 gives 0.75 for a difference of 0.1875, so 1920x1080 wins.
     */
    private float getDifferenceBetweenScreenScalingWithSize(Camera.Size size) {

        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        float screenRatio = (float) width / height;
        float previewSizeRatio = (float) size.height / size.width;
        return Math.abs(previewSizeRatio - screenRatio);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Only stores the holder; the camera opens in surfaceChanged.
        mholder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        openCameraWithTestingPermission();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Releases the camera the same way closeCamera does, so both onPause and surface loss
        // leave mCamera null.
        if (mholder != null) {
            mholder = null;
        }

        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        // All frames are dropped until native init succeeds.
        if (isSoLibOk) {
            if (mPreviewWidth == 0) {
                setupData(camera);
            }

            // For models 0 and 3, frames are skipped while the intro sound started in setupData
            // plays. changeView is set so the view switch happens on the first frame afterwards.
            if (this.modelType == 0 || 3 == this.modelType) {

                if (mFaceScreenMedia != null && mFaceScreenMedia.isPlaying()) {
                    changeView = true;
                    return;
                }
            } else {

                if (skippedFrameCount <= skippedFrameTotal) {
                    skippedFrameCount++;
                    changeView = true;
                    return;
                }
            }

            // Shows the output image and hides the head mask. The surface view is shrunk to 1x1
            // rather than removed, so the camera surface stays in place while the bitmap is shown.
            if (changeView && openAnimation) {
                this.mOutputImageView.setVisibility(View.VISIBLE);
                if (this.modelType == 0 || 3 == this.modelType) {
                    this.headMaskImageView.setVisibility(View.INVISIBLE);
                }

                SurfaceView view = (SurfaceView) findViewById(R.id.suefaceView);
                LayoutParams params = view.getLayoutParams();
                params.width = 1;
                params.height = 1;
                view.setLayoutParams(params);

                changeView = false;
            }

            boolean result;
            if (openAnimation && bmp == null) {
                // Sized height by width because preview frames are landscape while the screen is
                // portrait. With animation off, bmp stays null and native code receives null.
                bmp = Bitmap.createBitmap(mPreviewHeight, mPreviewWidth, Bitmap.Config.ARGB_8888);
            }

            // The last argument is 1 for the back camera and 0 for the front camera.
            if (openBackCamera) {
                result = mainActivity.HL_LivenessDectectionProc(assetManager, data, bmp, mPreviewWidth, mPreviewHeight, 1);
            } else {
                result = mainActivity.HL_LivenessDectectionProc(assetManager, data, bmp, mPreviewWidth, mPreviewHeight, 0);
            }

            // A true result queues the upload on the executor, and later frames keep being
            // processed while it runs.
            if (result) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        doLivenessDetectRequest();
                    }
                });
            }
            // The bitmap is set again on every frame so the ImageView shows the latest native
            // drawing.
            if (openAnimation) {
                mOutputImageView.setImageBitmap(bmp);
            }
        }
    }

    /**
     * Reads the preview size actually in effect after configuration.
     */
    private void setupData(Camera camera) {
        Parameters mparameters = camera.getParameters();
        mPreviewWidth = mparameters.getPreviewSize().width;
        mPreviewHeight = mparameters.getPreviewSize().height;

        if (this.modelType == 0 || 3 == this.modelType) {

            float viewWidth = headMaskImageView.getWidth();
            float viewHeight = headMaskImageView.getHeight();

            LayoutParams params = headMaskImageView.getLayoutParams();
            // Makes the mask square, using its current width for both sides.
            params.height = (int) viewWidth;
            params.width = (int) viewWidth;
            headMaskImageView.setLayoutParams(params);

            // The offset from the top scales with the width using integer math: a width of 720
            // gives 72000/480 = 150, and a width of 500 gives 50000/480 = 104.
            float viewLayoutHeight = 100 * (int) viewWidth / 480;
            headMaskImageView.setY(viewLayoutHeight);

            headMaskImageView.setVisibility(View.VISIBLE);

            // If create returns null, no sound plays and the frame-skipping check in
            // onPreviewFrame never holds frames back.
            mFaceScreenMedia = MediaPlayer.create(this, R.raw.face_screen);
            if (mFaceScreenMedia != null) {
                mFaceScreenMedia.start();
            }
        }
    }

    private void doLivenessDetectRequest() {

        // Runs on an executor thread and pulls the result string from native code.
        String methodName = "doLivenessAndFaceRecognition";
        SoapObject rpc = new SoapObject(nameSpace, methodName);
        String pic1 = mainActivity.HL_GetLivenessDetectionResults();

        // The \s* alternative matches every whitespace run, so replaceAll strips all whitespace,
        // including line breaks, before the string is hashed and sent.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(pic1);
        pic1 = m.replaceAll("");

        // The image is hashed after cleanup, so the hash covers exactly the value sent. The
        // concatenation order is accessNumber, password, image, identifier, name.
        String md5 = Utils.md5(accessNumber + password + pic1 + identifier + name);

        // Properties are added in the order accessNumber, image, sfzh, xm, md5, each in nameSpace.
        PropertyInfo accessNumberPropertyInfo = new PropertyInfo();
        accessNumberPropertyInfo.setNamespace(nameSpace);
        accessNumberPropertyInfo.setName("accessNumber");
        accessNumberPropertyInfo.setValue(accessNumber);
        rpc.addProperty(accessNumberPropertyInfo);

        PropertyInfo pic1PropertyInfo = new PropertyInfo();
        pic1PropertyInfo.setNamespace(nameSpace);
        pic1PropertyInfo.setName("image");
        pic1PropertyInfo.setValue(pic1);
        rpc.addProperty(pic1PropertyInfo);

        PropertyInfo identifierPropertyInfo = new PropertyInfo();
        identifierPropertyInfo.setNamespace(nameSpace);
        identifierPropertyInfo.setName("sfzh");
        identifierPropertyInfo.setValue(identifier);
        rpc.addProperty(identifierPropertyInfo);

        PropertyInfo namePropertyInfo = new PropertyInfo();
        namePropertyInfo.setNamespace(nameSpace);
        namePropertyInfo.setName("xm");
        namePropertyInfo.setValue(name);
        rpc.addProperty(namePropertyInfo);

        PropertyInfo md5PropertyInfo = new PropertyInfo();
        md5PropertyInfo.setNamespace(nameSpace);
        md5PropertyInfo.setName("md5");
        md5PropertyInfo.setValue(md5);
        rpc.addProperty(md5PropertyInfo);

        // The request uses a SOAP 1.1 envelope with dotNet off and a 6000 ms transport timeout.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;
        envelope.bodyOut = rpc;
        HttpTransportSE transport = new HttpTransportSE(url, 6000);
        transport.debug = true;

        try {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
            transport.call(null, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            setFailedReturn("111");

            showToast("网络不佳，请重新检测");
            finish();
        }

        // Property 0 of the response body is treated as JSON text.
        if (envelope.bodyIn != null) {
            SoapObject resultSOAP = (SoapObject) envelope.bodyIn;
            String result = resultSOAP.getProperty(0).toString();

            analyzeLivenessResult(result);
        }
    }

    /**
     * Result codes 100 and 110 also fill livenessResult, imageBase64 and score; any other code
     * stores only the code. Bad JSON or a missing key reports 111.
     */
    private void analyzeLivenessResult(String resultString) {

        try {
            JSONObject jsonObject = new JSONObject(resultString);

            HLLivenessDetectionResult.resultCode = jsonObject.getString("resultcode");
            if (HLLivenessDetectionResult.resultCode.equals("100") || HLLivenessDetectionResult.resultCode.equals("110")) {
                HLLivenessDetectionResult.livenessResult = jsonObject.getInt("livenessRes");

                HLLivenessDetectionResult.imageBase64 = jsonObject.getString("image");

                HLLivenessDetectionResult.score = jsonObject.getDouble("score");
            }
        } catch (Exception e) {
            e.printStackTrace();
            setFailedReturn("111");

            showToast("返回数据格式有误");
            finish();
            return;
        }

        // The Intent is empty; the caller reads the static HLLivenessDetectionResult fields.
        Intent intent = new Intent();
        setResult(HLKey.HLLivenessActivityResultCode, intent);
        finish();
    }

    /**
     * Only records the code and sets the result; callers call finish themselves.
     */
    private void setFailedReturn(String failedErrorCode) {

        Intent intent = new Intent();
        HLLivenessDetectionResult.resultCode = failedErrorCode;
        setResult(HLKey.HLLivenessActivityResultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes this as the callback target, so results come back through onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, "权限请求成功！", Toast.LENGTH_SHORT).show();

        // Code 555 is the storage request from onCreate; any other code opens the camera if the
        // surface exists.
        if (requestCode == 555) {
            checkSoLib();
        } else if (mholder != null && mCamera == null) {
            openCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a camera denial is remembered; the dialog itself just dismisses.
        if (requestCode == RC_CAMERA_PERM) {
            isCameraPermissionDenied = true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permissions_title);
        builder.setMessage(R.string.permissions_info);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.permissions_enter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }
}
