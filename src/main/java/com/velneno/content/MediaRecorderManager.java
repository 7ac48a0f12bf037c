/*
 * Records camera video with microphone audio into a new, randomly named MP4 file in one directory,
 * through a single shared instance. prepare releases any earlier recorder, then builds and starts
 * a new one straight away; on failure it frees the recorder and locks the camera again. release
 * stops and frees the recorder, and cancel also deletes the current file. The directory is set by
 * the first getInstance call, and the dir argument of later calls is ignored.
 */
package com.velneno.content;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.UUID;

public class MediaRecorderManager {
     private static MediaRecorderManager mInstance;
     private MediaRecorder mediaRecorder;
     String currentPath;
     private String mDir;
     SurfaceHolder mSurfaceHolder;
     private MediaRecorderManager(String dir){
         mDir = dir;
     }

    public static MediaRecorderManager getInstance(String dir){
        if (mInstance ==  null){
            synchronized(MediaRecorderManager.class){
                if (mInstance == null){
                    mInstance = new MediaRecorderManager(dir);
                }
            }
        }
        return mInstance;
    }

    /**
     * Set only after start succeeds; release calls stop only when this is true.
     */
    private  boolean isPrepared = false;

    public void prepare(SurfaceHolder mSurfaceHolder, Camera mCamera) {

        isPrepared = false;

        File dir = new File(mDir);
        if (!dir.exists()){
            dir.mkdirs();
        }

        String filenameString = generalName();
        File file = new File(dir,filenameString);
        currentPath = file.getAbsolutePath();
        // Frees any recorder left from an earlier prepare before a new one is created.
        release();
        boolean cameraUnlocked = false;
        try {

            mediaRecorder = new MediaRecorder();
            mediaRecorder.reset();

            mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

            //视频源
            mCamera.stopPreview();
            // The camera must be unlocked before MediaRecorder can take it; cameraUnlocked records
            // this so that the failure path can lock it again.
            mCamera.unlock();
            cameraUnlocked = true;

            mediaRecorder.setCamera(mCamera);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            //音频源
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //视频输出格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            mediaRecorder.setVideoSize(800,480);
            mediaRecorder.setVideoFrameRate(15);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The recording limit is 10000 ms, which is ten seconds.
            mediaRecorder.setMaxDuration(10000);
            //输出文件
            mediaRecorder.setOutputFile(currentPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            isPrepared = true;

        } catch (Exception e) {
            e.printStackTrace();
            release();
            if (cameraUnlocked) {
                mCamera.lock();
            }
        }
    }

    public String generalName() {
        return (UUID.randomUUID().toString()) + ".mp4";
    }

    public void release() {
        if (mediaRecorder != null) {
            if (isPrepared) {
                mediaRecorder.stop();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Deletes the file being recorded and clears currentPath, so getCurrentPath then returns null.
     */
    public void cancel() {
        release();
        if (currentPath != null) {
            File file = new File(currentPath);
            file.delete();
            currentPath = null;
        }
    }

    public String getCurrentPath(){
        return currentPath;
    }
}
