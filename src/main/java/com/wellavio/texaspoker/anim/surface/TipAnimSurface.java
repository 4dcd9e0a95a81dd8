/*
 * Plays sprite animations on a transparent surface stacked above the window. Callers load frame
 * images with initBitmap, add sprites with showAnim or showRadomAnim, then call start, which runs
 * a DrawThread that redraws every sprite roughly every 30 ms. The sprite list is shared by the
 * caller and the draw thread, and clear, stop and each drawing pass hold the holder's lock while
 * touching it. Falling sprites move on each pass and are dropped below the screen, while animType
 * 1 leaves them fixed. The thread ends itself after any pass that finds the list empty, so sprites
 * must be added before start.
 */
package com.wellavio.texaspoker.anim.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * 面板展示动画效果
 */
public class TipAnimSurface extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Milliseconds slept after each drawing pass, so frames come at most about every 30 ms plus
     * the drawing time.
     */
    private static final int DRAW_INTERVAL = 30;
    /**
     * These are never assigned in this class but must be set beforehand: showAnim needs
     * SCREEN_WIDTH above 400, and the draw loop compares sprite y with SCREEN_HEIGHT.
     */
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;
    private SurfaceHolder mHolder;
    private Context mContext;
    private DrawThread mDrawThread;
    /**
     * 0 means falling sprites; once showRadomAnim sets it to 1, the draw loop neither moves nor
     * removes any sprite.
     */
    private int animType = 0;
    /**
     * Read by DrawThread on each pass; clear, stop and drawing all lock mHolder while using it.
     */
    private ArrayList<Sprite> list = new ArrayList<Sprite>();
    private int gapX;
    private int gapY;
    /**
     * Edge length in pixels of the square each frame bitmap is scaled to.
     */
    private int size;
    private static final Random RNG = new Random();
    /**
     * Filled by the one- and two-argument initBitmap; getBitmap and getBitmaps2 make scaled copies
     * from it.
     */
    Bitmap[] bitmaps;
    /**
     * Filled by the three-argument initBitmap; getBitmaps decodes these drawable names again on
     * every call.
     */
    String[] nameList;
    private int offsetY;

    /**
     * A translucent format plus top Z-order means only what the sprites draw covers the views
     * underneath.
     */
    public TipAnimSurface(Context context) {
        super(context);
        mContext = context;
        mHolder = getHolder();
        mHolder.addCallback(this);
        this.setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        this.setFocusable(false);
        int factH = context.getResources().getDimensionPixelSize(R.dimen.y1080);
        // offsetY is the window's extra height over the y1080 dimension, e.g. win_h 1200 against
        // 1080 gives 120; otherwise it stays 0.
        if (QScene.getInstance().win_h > factH) {
            offsetY = QScene.getInstance().win_h - factH;
        }
        gapX = context.getResources().getDimensionPixelSize(R.dimen.y330);
        gapY = context.getResources().getDimensionPixelSize(R.dimen.y400);
        size = context.getResources().getDimensionPixelSize(R.dimen.y90);
    }

    /**
     * Works like the one-argument constructor, except that size and both gaps come from the given
     * dimension ids instead of y90, y330 and y400.
     */
    public TipAnimSurface(Context context, int sizeId, int gapXId, int gapYId) {
        super(context);
        mContext = context;
        mHolder = getHolder();
        mHolder.addCallback(this);
        this.setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        this.setFocusable(false);
        int factH = context.getResources().getDimensionPixelSize(R.dimen.y1080);
        if (QScene.getInstance().win_h > factH) {
            offsetY = QScene.getInstance().win_h - factH;
        }
        gapX = context.getResources().getDimensionPixelSize(gapXId);
        gapY = context.getResources().getDimensionPixelSize(gapYId);
        size = context.getResources().getDimensionPixelSize(sizeId);

    }

    /**
     * Adds num fixed sprites in four columns: sprite i goes to column i mod 4, at a random x
     * inside that column's gapX-wide band and a random y up to gapY below startY.
     */
    public void showRadomAnim(int num, int duration) {
        animType = 1;
        int factH = mContext.getResources().getDimensionPixelSize(R.dimen.y1080);
        int factW = mContext.getResources().getDimensionPixelSize(R.dimen.y1920);
        // Half the difference between the reference size and the screen, e.g. a factW of 1920 with
        // SCREEN_WIDTH 1280 gives startX 320.
        int startX = (int) ((factW - SCREEN_WIDTH) * 0.5);
        int startY = (int) ((factH - SCREEN_HEIGHT) * 0.5);
        int j = 0;
        for (int i = 0; i < num; i++) {
            // This wraps the column back to 0 after four sprites, so num 6 uses columns
            // 0,1,2,3,0,1.
            if (j > 0 && j % 4 == 0) {
                j = 0;
            }

            // 随机生成精灵的位置
            int posx = RNG.nextInt(gapX) + startX + gapX * j;
            j++;

            Log.v("posx", posx + "~~~");
            int posy = startY + RNG.nextInt(gapY);
            // 刚开始动画的那帧
            int startIndex = RNG.nextInt(5);
            // 动画行进的速度(像素)
            int speed = RNG.nextInt(5) + 13;
            // 精灵动画
            FrameAnimation spriteAnimations = new FrameAnimation(getBitmaps(), duration, true, startIndex);
            // 精灵
            Sprite sprite = new Sprite(spriteAnimations, posx, posy, speed);
            list.add(sprite);
        }
    }

    /**
     * Adds num sprites at a random x from 150 to SCREEN_WIDTH - 251, at or above the top edge,
     * with speed 32 to 36. It keeps whatever animType is already set.
     */
    public void showAnim(int num, int duration) {
        // The start band is num/66 of the screen height: num 33 gives half a screen, num 66 a full
        // one, and num 0 becomes 0.1.
        float surfaceNum = num / 66.0f;
        if (surfaceNum == 0) {
            surfaceNum = 0.1f;
        }
        for (int i = 0; i < num; i++) {
            // 随机生成精灵的位置
            int posx = RNG.nextInt(SCREEN_WIDTH - 400) + 150;
            // -nextInt(n) gives a value from -(n-1) to 0, so sprites begin at or above the top.
            // SCREEN_HEIGHT * surfaceNum must reach at least 1, or nextInt throws.
            int posy = -RNG.nextInt((int) (SCREEN_HEIGHT * surfaceNum));
            // 刚开始动画的那帧
            int startIndex = RNG.nextInt(5);
            // 动画行进的速度(像素)
            int speed = RNG.nextInt(5) + 32;
            // 精灵动画
            FrameAnimation spriteAnimations = new FrameAnimation(getBitmaps(), duration, true, startIndex);
            // 精灵
            Sprite sprite = new Sprite(spriteAnimations, posx, posy, speed);
            list.add(sprite);
        }
    }

    /**
     * index runs from 0 to 4, so bitmaps needs at least five entries. The result is a one-element
     * array holding an immutable ARGB_8888 copy scaled to size, or null when bitmaps is null or
     * empty.
     */
    public Bitmap[] getBitmap() {
        int index = (int) (Math.random() * 5);
        Bitmap[] bmps = null;
        if (bitmaps != null && bitmaps.length > 0) {
            bmps = new Bitmap[1];
            Bitmap bmp = bitmaps[index];
            Bitmap newBmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
            newBmp = BitmapUtil.getInstance().ZoomImg(newBmp, size, size);

            bmps[0] = newBmp;
        }
        return bmps;
    }

    /**
     * Each frame is decoded and scaled into a new array. After an OutOfMemoryError the loop stops
     * and leaves the later slots null. Returns null when nameList is null or empty.
     */
    public Bitmap[] getBitmaps() {

        Bitmap[] bmps = null;
        if (nameList != null && nameList.length > 0) {
            bmps = new Bitmap[nameList.length];
            for (int i = 0; i < nameList.length; i++) {
                String name = nameList[i];
                // getIdentifier returns 0 when no drawable has this name.
                int resId = TexaspokerApplication.getAppContext().getResources()
                        .getIdentifier(name, "drawable", TexaspokerApplication.getAppContext().getPackageName());

                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(),
                            resId);
                    Bitmap newBmp = BitmapUtil.getInstance().ZoomImg(bitmap, size, size);
                    bmps[i] = newBmp;
                } catch (OutOfMemoryError e) {
                    break;
                }
            }

        }
        return bmps;
    }

    /**
     * Bitmap.copy makes new bitmaps, so scaling never alters the originals that initBitmap also
     * placed in the memory cache.
     */
    public Bitmap[] getBitmaps2() {
        Bitmap[] bmps = null;
        if (bitmaps != null && bitmaps.length > 0) {
            bmps = new Bitmap[bitmaps.length];
            for (int i = 0; i < bitmaps.length; i++) {
                Bitmap bmp = bitmaps[i];
                Bitmap newBmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
                newBmp = BitmapUtil.getInstance().ZoomImg(newBmp, size, size);
                bmps[i] = newBmp;
            }
        }
        return bmps;
    }

    /**
     * Acts only while bitmaps is null. The cache key is the resource id as a decimal string, the
     * same key the two-argument overload uses, so each drawable is decoded once.
     */
    public void initBitmap(String resNmae) {
        if (bitmaps == null) {
            bitmaps = new Bitmap[1];
            int resId = TexaspokerApplication.getAppContext().getResources().getIdentifier(resNmae, "drawable", TexaspokerApplication.getAppContext().getPackageName());
            String imgKey = String.valueOf(resId);
            Bitmap bitmap = BitmapUtil.getInstance().getBitmapFromMemCache(imgKey);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), resId);
                BitmapUtil.getInstance().addBitmapToMemoryCache(imgKey, bitmap);
            }
            bitmaps[0] = bitmap;
        }
    }

    /**
     * Only builds names, and only while nameList is null. For example "coin", 3, 2 gives coin01,
     * coin02, coin03.
     */
    public void initBitmap(String resNmae, int totalFrames, int nameLimit) {
        if (nameList == null) {
            nameList = new String[totalFrames];
            for (int i = 0; i < totalFrames; i++) {
                String name = resNmae + getNameFrame(nameLimit, String.valueOf(i + 1));
                nameList[i] = name;
            }
        }
    }

    /**
     * Names carry no padding: "coin", 3 gives coin1, coin2, coin3. Each one is looked up in the
     * memory cache before decoding.
     */
    public void initBitmap(String resNmae, int totalFrames) {
        if (bitmaps == null) {
            bitmaps = new Bitmap[totalFrames];
            for (int i = 0; i < totalFrames; i++) {
                String name = resNmae + (i + 1);
                int resId = TexaspokerApplication.getAppContext().getResources()
                        .getIdentifier(name, "drawable", TexaspokerApplication.getAppContext().getPackageName());
                String imgKey = String.valueOf(resId);
                Bitmap bitmap = BitmapUtil.getInstance().getBitmapFromMemCache(imgKey);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), resId);
                    BitmapUtil.getInstance().addBitmapToMemoryCache(imgKey, bitmap);
                }
                bitmaps[i] = bitmap;
            }
        }
    }

    /**
     * Left-pads num with zeros up to nameLimit characters: (3, "7") gives "007", and (3, "1234")
     * stays "1234".
     */
    public String getNameFrame(int nameLimit, String num) {
        String str = "";
        int numLen = num.length();
        int last = nameLimit - numLen;
        for (int i = 0; i < last; i++) {
            str += "0";
        }
        return str + num;
    }

    /**
     * stopThread only clears a flag, so the old thread finishes its current pass. It may briefly
     * run beside the new one, but both lock mHolder for each pass.
     */
    public void start() {
        if (mDrawThread != null) {
            mDrawThread.stopThread();
        }
        mDrawThread = new DrawThread();
        mDrawThread.start();
    }

    /**
     * Holding mHolder keeps the draw thread from walking a half-emptied list. The thread keeps
     * running until its next pass sees the list empty.
     */
    public void clear() {
        synchronized (mHolder) {
            while (list.size() > 0) {
                Sprite sprite = list.get(0);
                sprite.clear();
                list.remove(0);
            }
        }
    }

    /**
     * After emptying the list, this posts one fully transparent frame so nothing stays on screen,
     * then flags the thread. mDrawThread must already exist.
     */
    public void stop() {
        synchronized (mHolder) {
            while (list.size() > 0) {
                Sprite sprite = list.get(0);
                sprite.clear();
                list.remove(0);
            }
        }

        Canvas canvas = null;
        try {
            // lockCanvas returns null when the surface is not available. drawColor then throws,
            // the error is caught and printed, and nothing is posted.
            synchronized (mHolder) {
                // 锁定整个画布
                canvas = mHolder.lockCanvas();
                canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mHolder != null && canvas != null)
                mHolder.unlockCanvasAndPost(canvas);
        }

        mDrawThread.stopThread();
    }

    /**
     * 画布发生了变化
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * 创建画布的时候，加一个绘制线程
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // isRunning is already true from construction, so a thread launched by start whose run has
        // not begun yet is not duplicated.
        if (mDrawThread == null || !mDrawThread.isRunning) {
            mDrawThread = new DrawThread();
            mDrawThread.start();
        }
    }

    /**
     * 销毁画布后，停止
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The sprite list is left intact, so a later surfaceCreated starts a thread that draws
        // those sprites again.
        if (mDrawThread != null)
            mDrawThread.stopThread();
    }

    private class DrawThread extends Thread {
        // 是否在运行
        public volatile boolean isRunning = false;

        public DrawThread() {
            isRunning = true;
        }

        public void stopThread() {
            isRunning = false;
        }

        public void run() {
            while (!currentThread().isInterrupted() && isRunning) {
                Canvas canvas = null;
                try {
                    synchronized (mHolder) {
                        // 锁定整个画布
                        canvas = mHolder.lockCanvas();
                        if (canvas != null) {
                            // 清除画面
                            canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);

                            // 调整位置，播放下一帧等
                            for (int i = 0; i < list.size(); i++) {
                                Sprite sprite = list.get(i);
                                // Only in falling mode. i-- makes the loop revisit index i, which
                                // now holds the next sprite after the removal.
                                if (sprite.y >= SCREEN_HEIGHT && animType != 1) {// 飘出屏幕，去除动画
                                    sprite.clear();
                                    list.remove(i);
                                    i--;
                                    continue;
                                }
                                if (animType != 1) {
                                    sprite.updatePosition();
                                }

                                sprite.draw(canvas);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 对画布内容进行修改后，需要调用此方法提交
                    if (mHolder != null && canvas != null)
                        mHolder.unlockCanvasAndPost(canvas);
                }

                // Sleeping outside the lock lets clear, stop and showAnim's callers take mHolder
                // between passes.
                try {
                    Thread.sleep(DRAW_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Self-stop: a thread started with no sprites ends after its first pass.
                if (list.size() < 1) {
                    stopThread();
                }
            }
        }
    }
}
