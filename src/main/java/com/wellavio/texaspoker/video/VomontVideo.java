/*
 * Plays a stream through WMPlayer on the videoVLC SurfaceView. onCreate only registers the surface
 * callback. surfaceCreated either loads at once, if the real stream address is already known
 * (isFlag), or starts videoTask to download the text at mPath. videoHandler stores that text in
 * videoPath and calls loadVideo, which builds a WMPlayer, sets the listeners and prepares it
 * asynchronously, and onPrepared starts playback. The info listener shows or hides the loading
 * image. The player is released on surface destruction, error, completion or onDestroy. A null
 * wmPlayer marks that no player exists, so a later surfaceCreated builds a new one from videoPath.
 */
package com.wellavio.texaspoker.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

import vomont.ppmedia.WMPlayer;

public class VomontVideo implements IVideo, SurfaceHolder.Callback {

    private final static String TAG = "FFmpegDemuxer";
    private static String path = "";

    /**
     * Null whenever no player has been built or after any release path.
     */
    private WMPlayer wmPlayer = null;
    /**
     * Set true by loadVideo and not cleared anywhere in this class.
     */
    public boolean mPlaying = false;
    Activity mActivity = null;
    public String mPath = "";
    /**
     * Hides the videoGotye view. Playback does not begin until the surface exists.
     */
    public VomontVideo(Activity activity, String url) {
        mPath = url;
        mActivity = activity;
        SurfaceView surfaceView = (SurfaceView) mActivity.findViewById(R.id.videoGotye);
        if (surfaceView != null) {
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate() {
        SurfaceView surfaceView = (SurfaceView) mActivity.findViewById(R.id.videoVLC);
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.setKeepScreenOn(true);
            // Playback begins from the surfaceCreated callback, not here.
            surfaceView.getHolder().addCallback(this);
        }
    }

    public boolean isPlaying()
    {
        return wmPlayer != null ? wmPlayer.isPlaying() : false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        destory();
    }

    @Override
    public void onResume() {
        // Forces landscape each time the activity resumes, unless landscape is already requested.
        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        // If the address is known, the surface is reused at once. Otherwise a fetch starts, and
        // loadVideo runs later from videoHandler.
        if(isFlag){
            loadVideo();
        }else{
            new Thread(videoTask).start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v(TAG, "WMPlayer surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v(TAG, "surfaceDestroyed");
        // Releasing here makes the next surfaceCreated build a new player for the new holder.
        if (wmPlayer != null)
        {
            if (wmPlayer.isPlaying())
            {
                wmPlayer.stop();
            }
            wmPlayer.release();
            wmPlayer = null;
        }
    }

    @Override
    public int getVolume() {
        // Always reports 100. setVolume below ignores its argument, and volume is controlled only
        // by setMute.
        return 100;
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void setMute(boolean mute) {
        Log.i("GameActivity", "PLAY_VOICE-> Volume="+this.getVolume());
        // Sets both channels to 0 or full (1f). With no player this call changes nothing.
        if (wmPlayer != null) wmPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    @Override
    public void start() {
        hideLoading();
        if(wmPlayer != null)
        {
            wmPlayer.start();
        }
    }

    @Override
    public void stop() {
        showLoading();
        // Pauses rather than stops, so start can resume the same prepared player.
        if(wmPlayer != null && wmPlayer.isPlaying())
        {
            wmPlayer.pause();
        }
    }

    /**
     * Releases the player the same way as surfaceDestroyed, and also shows the loading image.
     */
    public void destory() {
        showLoading();
        if (wmPlayer != null)
        {
            if (wmPlayer.isPlaying())
            {
                wmPlayer.stop();
            }
            wmPlayer.release();
            wmPlayer = null;
        }
    }

    /**
     * Holder from the latest surfaceCreated. loadVideo hands it to the new player.
     */
    SurfaceHolder mHolder = null;
    WMPlayer.OnPreparedListener mPreparedListener = new WMPlayer.OnPreparedListener() {
        public void onPrepared(WMPlayer mp) {
            Log.v(TAG, "onPrepared");
            // Starts playback as soon as async preparation finishes, so no start() call is needed
            // to begin.
            wmPlayer.start();
        }
    };

    WMPlayer.OnErrorListener mErrorListener = new WMPlayer.OnErrorListener() {
        public boolean onError(WMPlayer mp, int what, int extra) {
            Log.v(TAG, "[what:]" + String.valueOf(what) + "[extra:]" + String.valueOf(extra));

            // Releases and nulls the player, then returns true to report the error as handled.
            if (wmPlayer != null) {
                wmPlayer.release();
                wmPlayer = null;
            }

            return true;
        }
    };



    WMPlayer.OnInfoListener mInfoListener = new WMPlayer.OnInfoListener() {
        public boolean onInfo(WMPlayer mp, int what, int extra) {
            Log.d("videotypeshow","what="+what);
            // The log lines label 3 as rendering start, and 701 and 702 as buffering start and
            // end. These drive the loading image.
            if (what == 3) {
                Log.v(TAG, "WMPlayer.MEDIA_INFO_VIDEO_RENDERING_START");
                hideLoading();
            } else if (what == 701) {
                Log.v(TAG, "WMPlayer.MEDIA_INFO_BUFFERING_START");
                showLoading();
            } else if (what == 702) {
                Log.v(TAG, "WMPlayer.MEDIA_INFO_BUFFERING_END");
                hideLoading();
            } else {
                // Other codes are reported as not handled.
                return false;
            }

            return true;
        }
    };

    WMPlayer.OnCompletionListener mCompletionListener = new WMPlayer.OnCompletionListener() {
        public void onCompletion(WMPlayer mp) {
            // On completion the player is stopped and released. Playback resumes only through a
            // new surfaceCreated.
            if (wmPlayer != null) {
                wmPlayer.stop();
                wmPlayer.release();
                wmPlayer = null;

            }
        }
    };

    WMPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new WMPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(WMPlayer mp) {
            Log.v(TAG, "WMPlayer seek complete");
        }
    };
    private int currentPosition = 0;
    private int seekPos = 0;

    private void showLoading() {
        ImageView ivBackground = (ImageView) mActivity.findViewById(R.id.ivBackground);
        if (ivBackground != null) {
            ivBackground.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        ImageView ivBackground = (ImageView) mActivity.findViewById(R.id.ivBackground);
        if (ivBackground != null) {
            ivBackground.setVisibility(View.INVISIBLE);
        }
        Intent mIntent = new Intent("HIDE_VIDEO_LOADING");
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }


    /**
     * Stays true after the first successful fetch, so later surfaces skip the download.
     */
    boolean isFlag;           //是否已取得视频流地址
    String videoPath;                //视频流的真实地址

    /**
     * Runs on the thread that built this object. On result 0 nothing is stored, and the next
     * surfaceCreated fetches again.
     */
    Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int result = data.getInt("result");
            String val = data.getString("value");
            if(result == 1){
                isFlag = true;
                videoPath = val;
                Log.i("FFmpegDemuxer", "请求结果为-->"+val);
                loadVideo();
            }

        }
    };


    /**
     * Downloads the whole response at mPath as UTF-8. It posts result 1 with the body, or result 0
     * with the exception message.
     */
    Runnable videoTask = new Runnable() {
        @Override
        public void run() {
            InputStream is;
            Message msg;
            Bundle data;
            try{
                URL url = new URL(mPath);
                is = url.openStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                int cp;
                while ((cp = rd.read()) != -1) {
                    sb.append((char) cp);
                }
                msg = new Message();
                data = new Bundle();
                data.putInt("result", 1);
                data.putString("value", sb.toString());
                msg.setData(data);
                videoHandler.sendMessage(msg);
                is.close();
            }catch(Exception e){
                System.out.println("Catch a Exception["+e.getMessage()+"]！");
                msg = new Message();
                data = new Bundle();
                data.putInt("result", 0);
                data.putString("value",e.getMessage());
                msg.setData(data);
                videoHandler.sendMessage(msg);
            }
        }
    };


    /**
     * Returns early while videoPath is null or empty. A player is built only when wmPlayer is
     * null, so repeated calls do not replace one that is playing.
     */
    void loadVideo() {
        if(videoPath == null || videoPath.equals("")){
            return;
        }
        mPlaying = true;
        try {
            if (wmPlayer == null) {
                wmPlayer = new WMPlayer();
                // mHolder is set by surfaceCreated, which always runs before any path that calls
                // loadVideo.
                wmPlayer.setDisplay(mHolder);
                try {
                    wmPlayer.setDataSource(videoPath);
                    wmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    wmPlayer.setScreenOnWhilePlaying(true);
                    wmPlayer.setOnPreparedListener(mPreparedListener);
                    wmPlayer.setOnErrorListener(mErrorListener);
                    wmPlayer.setOnCompletionListener(mCompletionListener);
                    wmPlayer.setOnInfoListener(mInfoListener);
                    wmPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
                    // Returns without waiting. Playback begins in mPreparedListener, or the player
                    // is released in mErrorListener.
                    wmPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

        }catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Any message sent to this handler shows the loading image, whatever its what value.
     */
    public Handler updateHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLoading();

        }
    };

}
