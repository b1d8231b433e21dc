/*
 * Captures a landscape photo of a card, shows a cropped preview, and returns a saved JPEG path to
 * the calling activity through setResult. The camera opens from onResume, surfaceChanged or
 * onPermissionsGranted, each only when a surface holder exists and no camera is held. onPause and
 * surfaceDestroyed release it. The shutter button plays a sound and calls takePicture with mJpeg,
 * which crops the frame, shows it, and keeps a 400-pixel-wide copy in mPicture. The confirm button
 * writes mPicture to storage with saveBitmap and sets result 100 with the path, -100 with an error
 * text, or -101 when there is no picture.
 */
package com.belbefen.hlsbk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Bundle;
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

import com.sydadex.cplusplus.hllivenessdetection.Tools.EasyPermissions;
import com.sydadex.cplusplus.hllivenessdetection.Tools.Utils;
import com.zalrelin.szrs.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class ME_SBKPhotographActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, EasyPermissions.PermissionCallbacks {
    /**
     * Request code sent with the camera permission request; EasyPermissions passes it back to
     * onPermissionsGranted and onPermissionsDenied.
     */
    private static final int RC_CAMERA_PERM = 123;
    private float PIC_X_SCALE = 0.0f;
    private float PIC_Y_SCALE = 0.0f;
    private float PIC_WIDTH_SCALE = 0.0f;
    private float PIC_HEIGHT_SCALE = 0.0f;

    /**
     * Only ever set to 0 in this class, so the crop in mJpeg always runs.
     */
    private int cameraCode = 0;
    /**
     * Set before takePicture and cleared in mJpeg on both success and exception, so a second tap
     * cannot start another capture while one is pending.
     */
    private boolean isTakingPicture = false;
    /**
     * Mirrors the flash mode the flash button last wrote to the camera parameters.
     */
    private boolean isTurnOnFlash = false;
    /**
     * Set in onPermissionsDenied so that onResume stops asking again; surfaceChanged does not
     * check it and still asks.
     */
    private boolean isCameraPermissionDenied = false;
    private boolean isNeedCertificateBackPhoto = false;

    private ImageView mPictureImageView;
    /**
     * Non-null only between openCamera and closeCamera; the null checks throughout treat it as
     * "camera is open".
     */
    private Camera mCamera;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; non-null means the preview surface
     * exists and the camera can be opened.
     */
    private SurfaceHolder mholder;

    private RelativeLayout mPhotoViewRelativeLayout;
    private RelativeLayout mPictureToolViewRelativeLayout;

    private MediaPlayer mPhotographMedia;

    private ProgressDialog progressDialog;

    /**
     * The scaled copy of the last crop that the confirm button saves; it is recycled on retake, on
     * close and in onDestroy.
     */
    private Bitmap mPicture = null;
    private String mFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbk_photograph);

        cameraCode = 0;

        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.HideVirtualKey(getWindow());
        // Opens the camera only when a surface exists and no camera is held. surfaceChanged does
        // the same check, so whichever comes last opens it once. After a denial it does not ask
        // again.
        if (EasyPermissions.hasPermissions(this,
                Manifest.permission.CAMERA)) {
            if (mholder != null && mCamera == null) {
                openCamera();
            }
        } else if (!isCameraPermissionDenied) {
            EasyPermissions.requestPermissions(this, "检测需要摄像头权限.", RC_CAMERA_PERM,
                    Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the camera whenever the activity leaves the foreground; onResume reopens it if
        // the surface still exists.
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPicture != null && !mPicture.isRecycled()) {
            mPicture.recycle();
            mPicture = null;
        }
        if (mPhotographMedia != null) {
            mPhotographMedia.release();
            mPhotographMedia = null;
        }
        mJpeg = null;
    }

    private void setupUI() {
        // The crop fractions in mJpeg are measured against a landscape 1920x1080 frame.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.suefaceView);
        surfaceView.getHolder().addCallback(this);
        // Older Android versions need push buffers for a camera preview surface; newer ones set
        // this type automatically and ignore the call.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setupProgressDialog();

        //显示社保卡识别区域.
        ImageView rectangleImageView = (ImageView) findViewById(R.id.rectangleImageView);
        rectangleImageView.setBackgroundResource(R.drawable.sbk_front);

        mPictureToolViewRelativeLayout = (RelativeLayout) findViewById(R.id.pictureToolViewRelativeLayout);
        mPictureImageView = (ImageView) findViewById(R.id.pictureImageView);
        mPhotoViewRelativeLayout = (RelativeLayout) findViewById(R.id.photoViewRelativeLayout);

        Button closeButton = (Button) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The close button sets no result, so the caller receives RESULT_CANCELED with no
                // data.
                if (mPicture != null && !mPicture.isRecycled()) {
                    mPicture.recycle();
                    mPicture = null;
                }
                finish();
            }
        });

        final Button flashButton = (Button) findViewById(R.id.flashButton);
        flashButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps while no camera is open, so the icon and isTurnOnFlash stay in step
                // with the camera.
                if (mCamera == null) {
                    return;
                }
                // The icon shows the new state: when the flash was off it switches to flash_on,
                // matching the FLASH_MODE_ON written below.
                if (isTurnOnFlash) {
                    flashButton.setBackgroundResource(R.drawable.flash_off);
                } else {
                    flashButton.setBackgroundResource(R.drawable.flash_on);
                }
                Camera.Parameters p = mCamera.getParameters();
                // FLASH_MODE_ON fires the flash at capture time; it does not light the preview.
                if (!isTurnOnFlash) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                } else {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }

                mCamera.setParameters(p);
                isTurnOnFlash = !isTurnOnFlash;
            }
        });

        Button photographyButton = (Button) findViewById(R.id.photographButton);
        photographyButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!isTakingPicture && mCamera != null) {
                    isTakingPicture = true;
                    if (!mPhotographMedia.isPlaying()) {
                        mPhotographMedia.start();
                    }

                    // Only the JPEG callback is given. The camera stops its preview after the
                    // capture, and mJpeg restarts it.
                    mCamera.takePicture(null, null, mJpeg);
                }
            }
        });

        Button retakeButton = (Button) findViewById(R.id.retakeButton);
        retakeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Returns from the review view to the live view: it clears the shown image,
                // restarts the preview, swaps the layouts back and frees mPicture.
                mPictureImageView.setImageBitmap(null);
                mCamera.startPreview();
                mPictureToolViewRelativeLayout.setVisibility(View.INVISIBLE);
                mPhotoViewRelativeLayout.setVisibility(View.VISIBLE);
                if (mPicture != null && !mPicture.isRecycled()) {
                    mPicture.recycle();
                    mPicture = null;
                }
            }
        });

        Button yesButton = (Button) findViewById(R.id.yesButton);
        yesButton.setBackgroundResource(R.drawable.button_ok);
        yesButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Result codes: -101 when nothing was captured, 100 with "path" on success, -100
                // with "message" when saving fails. PGPlugin treats 100 as success and any
                // negative code as an error.
                Intent it = new Intent();
                if (mPicture == null) {
                    it.putExtra("message", "无图片");
                    //设置返回数据
                    ME_SBKPhotographActivity.this.setResult(-101, it);
                } else {
                    // The name is fixed, so each confirm replaces the previously saved file.
                    SaveState ss = saveBitmap("sbkImg", mPicture);
                    if (ss.state == 1) {
                        it.putExtra("path", ss.path);
                        //设置返回数据
                        ME_SBKPhotographActivity.this.setResult(100, it);
                    }else{
                        it.putExtra("message", ss.path);
                        //设置返回数据
                        ME_SBKPhotographActivity.this.setResult(-100, it);
                    }
                }
                //关闭Activity
                ME_SBKPhotographActivity.this.finish();
            }
        });

        TextView warningTextView = (TextView) findViewById(R.id.warningTextView);
        warningTextView.setText("请将社保卡人像面置于框内");

        mPhotographMedia = MediaPlayer.create(this, R.raw.photograph_sound);
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(ME_SBKPhotographActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在识别...");
        progressDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * If no camera exists, the activity shows a toast and finishes; any exception during opening
     * or setup does the same.
     */
    private void openCamera() {
        try {
            int numberOfCamera = Camera.getNumberOfCameras();
            switch (numberOfCamera) {
                case 0:
                    Toast.makeText(getApplicationContext(), "打开摄像头失败",
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    // Camera.open takes a camera id, and CAMERA_FACING_BACK is 0, so this opens
                    // camera id 0.
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    // The preview display must be attached before startPreview, or the preview has
                    // nowhere to render.
                    mCamera.setPreviewDisplay(mholder);

                    setCameraPreviewSize();

                    // Reading the parameters again after setCameraPreviewSize keeps the sizes it
                    // just applied when setParameters runs below.
                    Camera.Parameters p = mCamera.getParameters();
                    // Continuous picture focus is used only when the device lists it; otherwise
                    // the default focus mode stays.
                    if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }
                    mCamera.setParameters(p);

                    mCamera.startPreview();
                    mCamera.setPreviewCallback(this);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "打开摄像头失败",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setCameraPreviewSize() {
        // index marks where the fallback search starts. It moves past the first entry, and past
        // the second too when the first has width 0, so the starting w and h are never compared
        // with themselves.
        int index = 0;

        Camera.Parameters p = mCamera.getParameters();
        List<Camera.Size> sizes = p.getSupportedPreviewSizes();
        int w = sizes.get(index).width;
        int h = sizes.get(index).height;
        index++;
        if (w == 0) {
            w = sizes.get(index).width;
            h = sizes.get(index).height;
            index++;
        }
        // size starts as the first list entry with its fields set to 0 and serves as a not-found
        // marker. w and h were read before this, so they keep that entry's real values.
        Camera.Size size = sizes.get(0);
        size.width = 0;
        size.height = 0;
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Looks for a size equal to the screen with width and height swapped; for example,
        // 1920x1080 matches when the display reports width 1080 and height 1920.
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size temp = sizes.get(i);
            if (temp.width == height && temp.height == width) {
                size = temp;
            }
        }
        // With no exact match, each later entry replaces the current best when its aspect ratio is
        // at least as close to the screen's and it is larger in either dimension. Example on a
        // 1920x1080 screen (ratio 1.778), starting from 640x480 (difference 0.444): 1280x720
        // (difference 0) is taken, and a later 800x600 (0.444) is skipped.
        if (size.width == 0) {
            for (int i = index; i < sizes.size(); i++) {
                Camera.Size temp = sizes.get(i);
                float p1 = getDifferenceBetweenScreenScalingWithSize(temp);
                float p2 = getDifferenceBetweenScreenScalingWithSize(w, h);
                if (p1 <= p2) {
                    if (temp.width > w || temp.height > h) {
                        w = temp.width;
                        h = temp.height;
                    }
                }
            }
        } else {
            w = size.width;
            h = size.height;
        }
        // Only stored in p here; the single setParameters at the end applies it together with the
        // picture size.
        p.setPreviewSize(w, h);

        index = 0;

        // Repeats the same selection for picture sizes, starting again from the first usable
        // entry.
        sizes = p.getSupportedPictureSizes();
        w = sizes.get(index).width;
        h = sizes.get(index).height;
        index++;
        if (w == 0) {
            w = sizes.get(index).width;
            h = sizes.get(index).height;
            index++;
        }

        // Zeroes size again to reuse it as the not-found marker. The preview size was already
        // copied into p as plain ints, so this does not change it.
        size.width = 0;
        size.height = 0;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size temp = sizes.get(i);
            if (temp.width == height && temp.height == width) {
                size = temp;
            }
        }

        if (size.width == 0) {
            for (int i = index; i < sizes.size(); i++) {
                Camera.Size temp = sizes.get(i);
                float p1 = getDifferenceBetweenScreenScalingWithSize(temp);
                float p2 = getDifferenceBetweenScreenScalingWithSize(w, h);
                if (p1 <= p2) {
                    if (temp.width > w || temp.height > h) {
                        w = temp.width;
                        h = temp.height;
                    }
                }
            }
        } else {
            w = size.width;
            h = size.height;
        }

        p.setPictureSize(w, h);

        mCamera.setParameters(p);
    }

    /**
     * Returns the absolute gap between the size's width/height ratio and the screen's
     * widthPixels/heightPixels ratio; for example, 640x480 on a 1920x1080 screen gives 0.444.
     */
    private float getDifferenceBetweenScreenScalingWithSize(Camera.Size size) {
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        float screenScaling = (float) (dm.widthPixels) / (float) (dm.heightPixels);
        float sizeScaling = (float) (size.width) / (float) (size.height);

        return Math.abs(sizeScaling - screenScaling);
    }

    /**
     * Same measure for a width and height pair. The division is in float, so a zero height gives
     * Infinity or NaN rather than an exception.
     */
    private float getDifferenceBetweenScreenScalingWithSize(int width, int height) {
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        float screenScaling = (float) (dm.widthPixels) / (float) (dm.heightPixels);
        float sizeScaling = (float) (width) / (float) (height);

        return Math.abs(sizeScaling - screenScaling);
    }

    /**
     * Clears the preview callback before stopping and releasing, so no frame is delivered to a
     * released camera. Setting mCamera to null lets openCamera run again, and a second call does
     * nothing.
     */
    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Only stores the holder; the camera is opened in surfaceChanged, which follows with the
     * surface size.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        mholder = holder;
    }

    /**
     * Asks for permission on every surface change without checking isCameraPermissionDenied.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        if (EasyPermissions.hasPermissions(this,
                Manifest.permission.CAMERA)) {
            if (mholder != null && mCamera == null) {
                openCamera();
            }
        } else {
            EasyPermissions.requestPermissions(this, "检测需要摄像头权限.", RC_CAMERA_PERM,
                    Manifest.permission.CAMERA);
        }
    }

    /**
     * The camera must be released before the surface it draws on goes away.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        mholder = null;

        closeCamera();
    }


    /**
     * Frames are received, since openCamera registers this callback, and then discarded.
     */
    public void onPreviewFrame(byte[] frameData, Camera camera) {
    }

    private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // takePicture stops the preview; restarting it here keeps the camera ready for the
                // retake button.
                mCamera.startPreview();
                mPictureToolViewRelativeLayout.setVisibility(View.VISIBLE);
                mPhotoViewRelativeLayout.setVisibility(View.INVISIBLE);

                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                if (cameraCode == 0 || cameraCode == 1) {
                    // Crop the card area, scaled from a 1920x1080 reference frame.
                    float w = bitmap.getWidth();
                    float h = bitmap.getHeight();
                    float x = 1920;
                    float y = 1080;
                    // Keeps the same relative region at any resolution. Example for a 4000x3000
                    // picture: x0=854, y0=527, rw=2291, rh=1944, and 854+2291 and 527+1944 stay
                    // within the frame.
                    float x0 = w * 410 / x;
                    float y0 = h * 190 / y;
                    float rw = w * 1100 / x;
                    float rh = h * 700 / y;
                    bitmap = Bitmap.createBitmap(bitmap, (int) x0, (int) y0, (int) rw, (int) rh);
                }

                // The full-resolution crop is shown, while mPicture below holds a smaller copy.
                mPictureImageView.setImageBitmap(bitmap);

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int nw = 400;
                // Keeps the aspect ratio with integer division; for example, a 2291x1944 crop
                // gives 400*1944/2291 = 339.
                int nh = nw * h / w;

                mPicture = Bitmap.createScaledBitmap(bitmap, nw, nh, true);

                isTakingPicture = false;

            } catch (Exception e) {
                e.printStackTrace();
                // A decode or crop failure lands here, for example a null bitmap; clearing the
                // flag lets the shutter work again.
                isTakingPicture = false;
            }
        }
    };



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Hands the system result to EasyPermissions, with this activity as the callback target.
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, "权限请求成功！", Toast.LENGTH_SHORT).show();
        // Opens the camera as soon as access is granted, without waiting for onResume, when a
        // surface exists and no camera is held; otherwise surfaceChanged opens it.
        if (mholder != null && mCamera == null) {
            openCamera();
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Recorded so that onResume does not request the permission again.
        isCameraPermissionDenied = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("摄像头权限");
        builder.setMessage("检测必须使用摄像头，所以请开放摄像头权限!");
        // The dialog only closes through its button; dismissing it neither finishes the activity
        // nor opens the camera.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Result of saveBitmap: state 1 with path set to the saved file's absolute path, or state -1
     * with path holding the error text.
     */
    class SaveState {

        int state;

        String path;

        public SaveState(int state, String path) {

            this.state = state;

            this.path = path;

        }
    }


    /**
     * @param bitName 保存图片的名称
     * @param mBitmap 图片对象
     */

    public SaveState saveBitmap(String bitName, Bitmap mBitmap) {

        // If mkdirs fails, createNewFile throws and the method returns -1 with the first error
        // message.
        String path = "/sdcard/zjrs/";

        File dirFirstFolder = new File(path);

        if (!dirFirstFolder.exists()) { //如果该目录不存在，创建一个
            dirFirstFolder.mkdirs(); //创建目录
        }

        File f = new File(path + bitName + ".jpg");

        try {

            // Deleting first makes the fixed file name always hold the newest picture.
            if (f.exists()) {

                f.delete();

            }

            f.createNewFile();

        } catch (IOException e) {

            e.printStackTrace();

            return new SaveState(-1, "在保存图片时出错1：" + e.toString());

        }

        FileOutputStream fOut = null;

        try {

            fOut = new FileOutputStream(f);

        } catch (FileNotFoundException e) {

            e.printStackTrace();

            return new SaveState(-1, "在保存图片时出错2：" + e.toString());

        }

        // Writes at the highest JPEG quality. Each step below returns its own numbered message, 1
        // to 4, so the caller can tell which step failed.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

        try {

            fOut.flush();

        } catch (IOException e) {

            e.printStackTrace();

            return new SaveState(-1, "在保存图片时出错3：" + e.toString());


        }

        try {

            fOut.close();

        } catch (IOException e) {

            e.printStackTrace();

            return new SaveState(-1, "在保存图片时出错4：" + e.toString());


        }

        // The success path goes back to the caller as the "path" extra.
        return new SaveState(1, f.getAbsolutePath());

    }
}
