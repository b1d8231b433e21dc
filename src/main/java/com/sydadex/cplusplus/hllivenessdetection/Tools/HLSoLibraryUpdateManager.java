/*
 * Makes sure a native library is present in the app's private libs directory and loaded,
 * downloading it when it is missing or when the versions differ from the checked ones in HLKey.
 * dealUpdate either loads the existing file or shows a notice dialog whose update button opens a
 * progress dialog and starts DownloadSoLibraryThread. That thread saves the file into the private
 * hldownload directory and posts messages to mHandler, which updates the dialog, or copies the
 * file into libs, loads it and calls back. The thread and the handler share progress, the size
 * strings and cancelUpdate through plain fields.
 */
package com.sydadex.cplusplus.hllivenessdetection.Tools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydadex.cplusplus.hllivenessdetection.Interface.HLSoLibraryUpdateManagerCallBack;
import com.sydadex.cplusplus.hllivenessdetection.Model.HLKey;
import com.zalrelin.szrs.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class HLSoLibraryUpdateManager {
    private static final String TAG = "HLSoLibraryUpdMgr";

    private Context mContext;

    private ProgressBar mProgress;
    private Dialog mDownloadDialog;
    private int progress;

    /**
     * Message codes posted by the download thread; DOWNLOAD_FAILED has no case of its own and
     * reaches the default branch, which reports failure.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAILED = -1;
    private boolean cancelUpdate = false;
    /**
     * Base of the download URL, read when the download thread starts, so change it before the
     * update dialog is confirmed.
     */
    public static String ipOfSoLib = "http://203.0.113.1:8080";
    private static final String SoLibraryFileName = "libHLLivenessDetection-jni.so";

    /**
     * Sizes in megabytes with two decimals, set by the download thread, e.g. 3,145,728 bytes gives
     * "3.00M".
     */
    private String currentSize;
    private String totalSize;

    TextView percentTextView = null;

    /**
     * Created as a field, so it binds to the Looper of the thread constructing the manager;
     * construct the manager on the UI thread so dialog updates and callbacks run there.
     */
    private MyHandler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case DOWNLOAD:
                    // mProgress and percentTextView are set in showDownloadDialog before the
                    // thread starts, so they exist by the time any DOWNLOAD message arrives.
                    mProgress.setProgress(progress);
                    percentTextView.setText("(" + currentSize + " / " + totalSize + ")");
                    break;
                case DOWNLOAD_FINISH:
                    // Success needs both the copy into libs and the load; if either fails, control
                    // falls through to callBackFailed.
                    if (copySoLibrary()){
                        if (loadSoLibrary()) {
                            callBackSuccess();
                            break;
                        }
                    }
                    callBackFailed();
                    break;
                default:
                    callBackFailed();
                    break;
            }
        }
    };
    public HLSoLibraryUpdateManagerCallBack callBack;

    public HLSoLibraryUpdateManager(Context context){
        this.mContext=context;
    }

    /**
     * Both version strings must be non-null, since equals is called on them; an existing file is
     * reused only when both match HLKey, otherwise it is deleted and the user is asked to update.
     */
    public void dealUpdate(String sdkVersion, String soVersion){
        if (isSoLibraryExists()){
            if (sdkVersion.equals(HLKey.CheckedSDKVersion) && soVersion.equals(HLKey.CheckedSoVersion)){
                if (loadSoLibrary()){
                    callBackSuccess();
                }else{
                    callBackFailed();
                }
            }else{
                deleteSoLibrary();
                showNoticeDialog();
            }
        }else{
            showNoticeDialog();
        }
    }

    /**
     * Loads from the absolute path in the private libs directory; returns false when the file is
     * absent or when System.load throws, with UnsatisfiedLinkError caught explicitly because it is
     * an Error.
     */
    public boolean loadSoLibrary(){
        boolean loadResult = false;
        try {
            File soFile = new File(mContext.getDir("libs", Context.MODE_PRIVATE), SoLibraryFileName);
            if (soFile.exists()){
                Log.v(TAG,"### System.load start");
                System.load(soFile.getAbsolutePath());
                Log.v(TAG,"### System.load End");
                loadResult = true;
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.v(TAG, "Exception   " + e.getMessage());
        }
        return loadResult;
    }

    public boolean isSoLibraryExists(){
        File soFile = new File(mContext.getDir("libs", Context.MODE_PRIVATE), SoLibraryFileName);
        return soFile.exists();
    }

    /**
     * Returns whether the file existed, not whether delete succeeded.
     */
    private boolean deleteSoLibrary(){
        boolean result = false;
        File soFile = new File(mContext.getDir("libs", Context.MODE_PRIVATE), SoLibraryFileName);
        if (soFile.exists()){
            soFile.delete();
            result = true;
        }
        return result;
    }

    /**
     * Copies the downloaded file from hldownload into libs, replacing any earlier copy, with the
     * whole file buffered in memory before it is written; returns true only when the source exists
     * and no exception occurs.
     */
    private boolean copySoLibrary(){
        boolean result = false;
        try {
            String localPath = mContext.getDir("hldownload", Context.MODE_PRIVATE) + File.separator + SoLibraryFileName;
            File inFile = new File(localPath);

            if (inFile.exists()){
                FileInputStream fis = new FileInputStream(inFile);

                File soFile = new File(mContext.getDir("libs", Context.MODE_PRIVATE), SoLibraryFileName);
                if (soFile.exists()){
                    soFile.delete();
                }
                Log.v(TAG, "### " + soFile.getAbsolutePath() + " " + "is not exists");

                FileOutputStream fos = new FileOutputStream(soFile);
                Log.v(TAG,"FileOutputStream:"+fos.toString()+",tokens:"+SoLibraryFileName);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while((len = fis.read(buffer))!=-1){
                    baos.write(buffer, 0, len);
                }
                fos.write(baos.toByteArray());
                baos.close();
                fos.close();
                fis.close();
                result = true;
            }
        } catch (Exception e) {
            Log.v(TAG, "Exception   " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The dialog is non-cancelable, so the user must pick a button; cancel reports failure
     * straight to callBack, and update opens the download dialog.
     */
    private void showNoticeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("当前版本不适用于此手机，请按更新键更新软件");
        builder.setCancelable(false);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callBack != null){
                    callBack.soLibraryUpdateFailed();
                }
            }
        });

        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * The download starts right after the dialog is shown; its cancel button only sets
     * cancelUpdate, which the thread checks after each written chunk.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        percentTextView = (TextView)v.findViewById(R.id.percentTextView);
        builder.setView(v);
        builder.setCancelable(false);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelUpdate = true;
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        downloadSoLibrary();
    }

    @SuppressLint("NewApi")
    private String getABI(){
        return Build.CPU_ABI;
    }

    private void downloadSoLibrary(){
        DownloadSoLibraryThread downloadThread = new DownloadSoLibraryThread();
        downloadThread.start();
    }

    private class DownloadSoLibraryThread extends Thread{
        @Override
        public void run() {
            try{
                // The download proceeds only while external storage reports mounted; otherwise it
                // fails at once.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    String savePath = mContext.getDir("hldownload", Context.MODE_PRIVATE).getPath();
                    // The path is ipOfSoLib, then /scrz/resource/hlsdk plus
                    // HLKey.CheckedSDKVersion, /libs/, the ABI and the file name.
                    URL url = new URL(ipOfSoLib+ "/scrz/resource/hlsdk" + HLKey.CheckedSDKVersion + "/libs/" + getABI() + File.separator + SoLibraryFileName);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    int length = conn.getContentLength();
                    totalSize = df.format((float) length / 1024.0 / 1024.0)+"M";
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File soFile = new File(savePath, SoLibraryFileName);
                    if (soFile.exists()){
                        soFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(soFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        count += numread;

                        // Percent is bytes so far over content length, e.g. 1,048,576 of 2,097,152
                        // bytes gives 50; a DOWNLOAD message is posted for every chunk.
                        progress = (int) (((float) count / length) * 100);
                        currentSize = df.format((float) count / 1024.0 / 1024.0)+"M";
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // A read of zero or less ends the loop and posts DOWNLOAD_FINISH, after
                        // which the handler copies and loads the file.
                        if (numread <= 0) {
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buf,0,numread);
                    } while (!cancelUpdate);
                    fos.close();
                    is.close();
                    // A cancel stops the loop after the current chunk and is reported as
                    // DOWNLOAD_FAILED.
                    if (cancelUpdate){
                        mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                }

            } catch (MalformedURLException e) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                e.printStackTrace();
            } catch (IOException e) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                e.printStackTrace();
            }
            // Reached after the normal end and after both caught exceptions, so the dialog is
            // dismissed in each of those cases.
            mDownloadDialog.dismiss();
        }
    }

    private static class MyHandler extends Handler{
        private final WeakReference<HLSoLibraryUpdateManager> mSoLibMgr;
        MyHandler(HLSoLibraryUpdateManager mgr){
            mSoLibMgr = new WeakReference<HLSoLibraryUpdateManager>(mgr);
        }
        @Override
        public void handleMessage(Message msg) {
            HLSoLibraryUpdateManager soLibMgr = mSoLibMgr.get();
        }
    };

    /**
     * Both callback helpers do nothing when no listener is set.
     */
    private void callBackSuccess(){
        if (callBack != null){
            callBack.soLibraryUpdateSuccess();
        }
    }

    private void callBackFailed(){
        if (callBack != null){
            callBack.soLibraryUpdateFailed();
        }
    }
}
