/*
 * Tracks a batch of resource image downloads and the local files saved for them. Each finished
 * item, whether loaded, failed or without a path, goes through updateCurLen, which sets loadComp
 * once currentLen reaches totalLen; totalLen is public and is not set in this class. updateVersion
 * compares the configured resource version and config id with the stored ones and, on any change,
 * wipes the saved files and the Fresco memory cache and sets isUpdate. The start screen is told to
 * refresh its background image, using an id read from preferences or taken from a finished
 * download.
 */
package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.BaseData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.ImgLoadInfo;
import com.wellavio.texaspoker.setting.SystemUtil;
import com.wellavio.texaspoker.ui.StartAcitivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceUtils {
    private static ResourceUtils sInstance = null;
    private int showLog=0;

    /**
     * Returns the one shared instance, which is created on the first call.
     */
    public static ResourceUtils instance() {
        if (sInstance == null) {
            sInstance = new ResourceUtils();
        }
        return sInstance;
    }
    public int totalLen=0;
    public int currentLen=0;
    public boolean loadComp=false;
    public boolean isUpdate=false;

    /**
     * Counts one item as done. With totalLen 5, the fifth call sets loadComp; later calls leave it
     * true.
     */
    public void updateCurLen(){
        currentLen++;
        if(totalLen<=currentLen){
            loadComp=true;
        }
        // Logs only when showLog is 1, and showLog is 0 here.
        if(showLog==1)Log.d("ResourceUtils","currentLen="+currentLen+"     "+"totalLen="+totalLen);
    }

    public int defaultBgId;
    /**
     * Reads the saved background id under LOADIMGID with a default of 0. A value of 0 means none
     * was saved, so the start screen is not asked to refresh. StartAcitivity.instance() must be
     * non-null.
     */
    public void updateBgDefault(){
        SharedPreferences shared = StartAcitivity.instance().getSharedPreferences(SystemUtil.USERINFO, 0);
        defaultBgId = shared.getInt(SystemUtil.LOADIMGID, 0);
        if(defaultBgId!=0)
        StartAcitivity.instance().updateLoadBgImg();
    }

    /**
     * Resets loadComp on every call. A change in either value runs ClearAll once, and only the
     * changed value is written back. A config id change also clears the stored login. isUpdate is
     * only ever set to true here.
     */
    public void updateVersion(){
        int newVer=QConfig.getInstance().mResourceVersion;
        int oldVer=SharedDataUtils.getVersion();
        int oldConfigId=SharedDataUtils.getConfigId();
        int newConfigId=QConfig.getInstance().mConfigId;
        loadComp=false;
        if(newVer!=oldVer || oldConfigId!=newConfigId){
            isUpdate=true;
            ClearAll();
            if(newVer!=oldVer) {
                SharedDataUtils.setVersion(newVer);
            }
            if(oldConfigId!=newConfigId){
                SharedDataUtils.setConfitId(QConfig.getInstance().mConfigId);
                LoginUtils.instance().clearLogin(TexaspokerApplication.getAppContext());
            }

        }
    }

    public void ClearAll(){
        FileUtil.instance().deleteAllFile();
        FrescoUtils.instance().clearMemory();
    }

    //图片下载,使用Fresco插件
    public void loadImgItem(String path, final int imgId){
        try{
            if (path != null && !path.isEmpty()) {
                ControllerListener listener = new BaseControllerListener<Object>() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        updateCurLen();
                        ResourceUrlData.getInstance().updateLoadStatus(imgId);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        updateCurLen();
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        super.onIntermediateImageFailed(id, throwable);
                    }
                };
                DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(path).setControllerListener(listener).build();
                draweeController.onAttach();
            }else{
                // A null or empty path still counts, so the total can be reached.
                updateCurLen();
            }
        }catch (Exception error){
            error.printStackTrace();
        }
    }

    /**
     * Only while BaseData.configList is empty, maps progress into 70–100 as
     * currentLen*30/totalLen+70. For example, 3 of 6 gives 85. The result is capped at 100.
     */
    Handler LoadImgPorHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(BaseData.configList.size()==0){
                int progressNum=currentLen*30/totalLen+70;
                if(progressNum>100)progressNum=100;
                StartAcitivity.instance().updateProgressTxt(progressNum);
            }
        }
    };

    //图片下载,使用imageLoader插件
    public void loadImgItem2(String _url_path,final int _resId){
        try{
            if(_url_path!=null && !_url_path.isEmpty()){
                try{
                    ImageLoader.getInstance().loadImage(_url_path, ImageLoaderUtil.getInstance().getOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }
                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            updateCurLen();
                        }
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            updateCurLen();
                            ResourceUrlData.getInstance().updateLoadStatus(_resId);
                        }
                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            updateCurLen();
                        }
                    });
                }catch(Exception error) {
                    error.printStackTrace();
                    // A synchronous error from loadImage still counts the item, so the batch can
                    // finish.
                    updateCurLen();
                }
            }else{
                updateCurLen();
            }
        }catch (Exception error){
            error.printStackTrace();
        }
    }

    //判断文件是否存在
    public boolean hasFile(String filename){
        int i;
        boolean isH=false;
        if(filename.length()!=0 && StartAcitivity.instance()!=null && StartAcitivity.instance().fileList()!=null){
            String[] files=StartAcitivity.instance().fileList();
            for(i=0;i<files.length;i++){
                if(files[i].equals(filename)==true ){
                    isH=true;
                    if(showLog==1)Log.d("ResourceUtils","already have File  filename="+filename);
                    break;
                }
            }
        }
        return isH;
    }

    public void deleteEnabled(){
    }

    //保存图片和字节
    public void save(byte[] bmpdata,int resId){
        // Counts the item before writing, so it counts even when the write fails.
        updateCurLen();
        try {
            if(showLog==1)Log.d("ResourceUtils","Saved="+resId);
            // Writes to "<resId>.txt" in private storage. MODE_PRIVATE replaces any earlier
            // content. Errors are only logged, and only when showLog is 1.
            FileOutputStream localFileOutputStream = StartAcitivity.instance().openFileOutput(resId+".txt", Context.MODE_PRIVATE);
            try {
                localFileOutputStream.write(bmpdata);
            } finally {
                localFileOutputStream.close();
            }
        } catch (FileNotFoundException ae) {
            if(showLog==1)Log.d("ResourceUtils","SavedError="+resId);
        } catch (IOException ae) {
            if(showLog==1)Log.d("ResourceUtils","SavedError="+resId);
        }
    }

    //下载图片结束
    public void loadBmpEnd(byte[] bmpDa,ImgLoadInfo mData){
        // Null info is ignored. When the saved image is the loading background (loadResId) and an
        // update happened or the id differs, it becomes the default. For example, a default of 7
        // with loadResId 9 and imgId 9 switches to 9 and refreshes.
        if(mData==null) return;
        save(bmpDa,mData.imgId);
        if(mData.imgId==ResourceUrlData.getInstance().loadResId){
            if(isUpdate==true || defaultBgId!=ResourceUrlData.getInstance().loadResId){
                defaultBgId=ResourceUrlData.getInstance().loadResId;
                StartAcitivity.instance().updateLoadBgImg();
            }
        }

    }

}
