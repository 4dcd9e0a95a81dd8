/*
 * Draws short sprite animations, built from gift icons or drawable frames, on a transparent
 * SurfaceView kept above the window. showRadomAnim and showAnim wrap bitmaps in FrameAnimation and
 * Sprite objects and add them to a shared list. A DrawThread clears the canvas about every 30 ms
 * and draws each sprite. Outside the random layout (animType 1) it also moves the sprites and
 * drops those that reach SCREEN_HEIGHT. Code that adds sprites and the draw thread both lock the
 * SurfaceHolder around the list. The thread starts from surfaceCreated or start() and ends itself
 * once the list is empty, so later animations need start() again.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.surface.FrameAnimation;
import com.wellavio.texaspoker.anim.surface.Sprite;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GiftInfo;
import com.wellavio.texaspoker.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Random;

public class AnimFullEffects extends SurfaceView implements SurfaceHolder.Callback {
	
    private Context mContext; 
    private SurfaceHolder mHolder;  
    private DrawThread mDrawThread;                                 // 用于绘制的线程  
    private static final int DRAW_INTERVAL = 30;              // 每次绘制之间的间隔（ms）  
    /**
     * A single shared source for positions, start frames, speeds and alpha values.
     */
    private static final Random RNG = new Random();  
    public static int SCREEN_WIDTH = 0;                             // 屏幕宽度  
    public static int SCREEN_HEIGHT = 0;                            // 屏幕高度 
    /**
     * showRadomAnim sets this to 1 and showAnim leaves it unchanged. While it is 1, the draw
     * thread neither moves sprites nor removes them by height.
     */
    private int animType = 0 ;
    
    private ArrayList<Sprite> list = new ArrayList<Sprite>(); 
    
    /**
     * Fixed x spots for showAnim type 1, read from dimension resources during field
     * initialisation; field initialisers run after super(context), so getContext() is already
     * valid here.
     */
    int[] posX = {getContext().getResources().getDimensionPixelSize(R.dimen.y33),
    	getContext().getResources().getDimensionPixelSize(R.dimen.y205),
    	getContext().getResources().getDimensionPixelSize(R.dimen.y402),
    	getContext().getResources().getDimensionPixelSize(R.dimen.y557),
    	getContext().getResources().getDimensionPixelSize(R.dimen.y656),
    	getContext().getResources().getDimensionPixelSize(R.dimen.y760),
    	getContext().getResources().getDimensionPixelSize(R.dimen.y1093),
    	getContext().getResources().getDimensionPixelSize(R.dimen.y1206),
    	getContext().getResources().getDimensionPixelSize(R.dimen.y1305),
    	getContext().getResources().getDimensionPixelSize(R.dimen.y1409),
    	getContext().getResources().getDimensionPixelSize(R.dimen.y1564),
    	getContext().getResources().getDimensionPixelSize(R.dimen.y1588)};
    
    /**
     * y spots paired with posX by index; with ten entries it allows at most ten sprites in type 1.
     */
    int[] posY = {getContext().getResources().getDimensionPixelSize(R.dimen.y509),
    		getContext().getResources().getDimensionPixelSize(R.dimen.y705),
    		getContext().getResources().getDimensionPixelSize(R.dimen.y321),
    		getContext().getResources().getDimensionPixelSize(R.dimen.y147),
    		getContext().getResources().getDimensionPixelSize(R.dimen.y449),
    		getContext().getResources().getDimensionPixelSize(R.dimen.y694),
    		getContext().getResources().getDimensionPixelSize(R.dimen.y237),
    		getContext().getResources().getDimensionPixelSize(R.dimen.y364),
    		getContext().getResources().getDimensionPixelSize(R.dimen.y159),
    		getContext().getResources().getDimensionPixelSize(R.dimen.y807)};
    
    /**
     * x spots for showAnim types other than 1, paired by index with posY1.
     */
    int[] posX1 = {getContext().getResources().getDimensionPixelSize(R.dimen.y191),
        	getContext().getResources().getDimensionPixelSize(R.dimen.y303),
        	getContext().getResources().getDimensionPixelSize(R.dimen.y514),
        	getContext().getResources().getDimensionPixelSize(R.dimen.y639),
        	getContext().getResources().getDimensionPixelSize(R.dimen.y860),
        	getContext().getResources().getDimensionPixelSize(R.dimen.y1093),
        	getContext().getResources().getDimensionPixelSize(R.dimen.y1205),
        	getContext().getResources().getDimensionPixelSize(R.dimen.y1305),
        	getContext().getResources().getDimensionPixelSize(R.dimen.y1429),
        	getContext().getResources().getDimensionPixelSize(R.dimen.y1564),
        	getContext().getResources().getDimensionPixelSize(R.dimen.y1665)};
        
        /**
         * Also ten entries, so the second layout likewise allows at most ten sprites.
         */
        int[] posY1 = {getContext().getResources().getDimensionPixelSize(R.dimen.y176),
        		getContext().getResources().getDimensionPixelSize(R.dimen.y634),
        		getContext().getResources().getDimensionPixelSize(R.dimen.y481),
        		getContext().getResources().getDimensionPixelSize(R.dimen.y695),
        		getContext().getResources().getDimensionPixelSize(R.dimen.y147),
        		getContext().getResources().getDimensionPixelSize(R.dimen.y542),
        		getContext().getResources().getDimensionPixelSize(R.dimen.y401),
        		getContext().getResources().getDimensionPixelSize(R.dimen.y547),
        		getContext().getResources().getDimensionPixelSize(R.dimen.y399),
        		getContext().getResources().getDimensionPixelSize(R.dimen.y142)};
    
    /**
     * How much taller the window is than the y1080 dimension, for example 60 when the window is 60
     * px taller; it stays 0 otherwise.
     */
    private int offsetY ;
    
    /**
     * Frames loaded by initBitmap and copied by getBitmap and getBitmaps2; once set, later
     * initBitmap calls keep the first set.
     */
    Bitmap[] bitmaps ;
    /**
     * Zero-padded frame names built by the three-argument initBitmap.
     */
    String[] nameList ;
    
    //随机撒金币的范围参数
    private int gapX ;
    private int gapY ;
    
    private int size ;      //图片宽高
    
    /**
     * This constructor uses a scatter cell of y330 by y400 and a sprite size of y200.
     */
    public AnimFullEffects(Context context) {  
        super(context);  
        mContext = context;  
        mHolder = getHolder();  
        mHolder.addCallback(this);  
        // Kept on top with a transparent format, so only the drawn sprites cover the UI
        // underneath.
        setZOrderOnTop(true);  
        mHolder.setFormat(PixelFormat.TRANSPARENT);  
        setFocusable(false); 
        
        int factH = context.getResources().getDimensionPixelSize(R.dimen.y1080);  
        if (QScene.getInstance().win_h > factH) {
        	
        	offsetY = QScene.getInstance().win_h - factH;
        }
        gapX = context.getResources().getDimensionPixelSize(R.dimen.y330);
        gapY = context.getResources().getDimensionPixelSize(R.dimen.y400);
        
        size = context.getResources().getDimensionPixelSize(R.dimen.y200);
    }  
    
    /**
     * Same set-up, with the sprite size and the scatter cell given as dimension resource ids.
     */
    public AnimFullEffects(Context context,int sizeId,int gapXId,int gapYId) {  
        super(context);  
        mContext = context;  
        mHolder = getHolder();  
        mHolder.addCallback(this);  
        setZOrderOnTop(true);  
        mHolder.setFormat(PixelFormat.TRANSPARENT);  
        setFocusable(false); 
        
        int factH = context.getResources().getDimensionPixelSize(R.dimen.y1080);  
        if (QScene.getInstance().win_h > factH) {
        	
        	offsetY = QScene.getInstance().win_h - factH;
        }
        gapX = context.getResources().getDimensionPixelSize(gapXId);
        gapY = context.getResources().getDimensionPixelSize(gapYId);
        
        size = context.getResources().getDimensionPixelSize(sizeId);
    }  
    
    /**
     * Scatters num sprites over four repeating columns, each gapX wide. Column j takes x in
     * [startX + gapX*j, startX + gapX*(j+1)) and y in [startY, startY + gapY). Speed is 13..17 and
     * the start frame 0..4. Each sprite loads the gift icon for resId through getBitmaps.
     * SCREEN_WIDTH and SCREEN_HEIGHT must be set before this call.
     */
    public void showRadomAnim (int num ,int duration , int resId) {
    	animType = 1 ;
    	
    	int factH = mContext.getResources().getDimensionPixelSize(R.dimen.y1080);  
    	int factW = mContext.getResources().getDimensionPixelSize(R.dimen.y1920);
    	
    	// Centres the design size on the screen: if factW exceeds SCREEN_WIDTH by 200, startX is
    	// 100; a wider screen gives a negative start.
    	int startX = (int) ((factW - SCREEN_WIDTH) * 0.5);
    	int startY = (int) ((factH - SCREEN_HEIGHT) * 0.5);
    	
    	int j = 0 ;
    	for (int i = 0; i < num; i ++) {
        	
    		// j runs 0, 1, 2, 3, then wraps, so the fifth sprite (i = 4) goes back to column 0 and
    		// the sixth to column 1.
    		if ((j > 0) && (j % 4 == 0)) {
    			
    			j = 0 ;
    		}
            int posx = RNG.nextInt(gapX) + startX + gapX * j; 
            j ++ ;
            
            Log.v("posx", posx + "~~~");
            
            int posy = startY + RNG.nextInt(gapY); 
            int startIndex = RNG.nextInt(5);
            
            int speed =  RNG.nextInt(5) + 13;
            
            FrameAnimation spriteAnimations = new FrameAnimation(getBitmaps(resId), duration, true,startIndex);
            Sprite sprite = new Sprite(spriteAnimations, posx, posy, speed); 
            // The draw thread walks list under the same lock.
            synchronized (mHolder) {
            	list.add(sprite);
            }
        }
    }
    
    /**
     * Places num sprites at fixed spots. Type 1 uses posX/posY with speed 3..9; any other type
     * uses posX1/posY1 with speed 0..6. Alpha is 50..119 in both cases. num must not exceed 10,
     * the length of the y arrays.
     */
    public void showAnim (int num ,int duration , int resId,int type){
    	
    	int alphaN = 70;
    	// Integer division, so num 0 throws ArithmeticException before any sprite is made; this
    	// local hides the size field within this method.
    	int size = SCREEN_WIDTH / num;
    	
    	if (type == 1) {
    	
    		for(int i= 0;i<num;i++){  
            	
              int posx = posX[i];
              int posy =  posY[i];  
              int startIndex = RNG.nextInt(5);
              
              int speed =  RNG.nextInt(7) + 3;
              
              int alpha = RNG.nextInt(alphaN) + 50;

              FrameAnimation spriteAnimations = new FrameAnimation(getBitmaps(resId), duration, true,startIndex);  
              Sprite sprite = new Sprite(spriteAnimations, posx, posy, speed , 5 ,alpha); 
              synchronized (mHolder) {
              	list.add(sprite);
              }
        	}
    	} else {
    		
    		for(int i= 0;i<num;i++){  
                	
              int posx = posX1[i];
              int posy =  posY1[i];  
              int startIndex = RNG.nextInt(5);
              
              int speed =  RNG.nextInt(7);
              
              int alpha = RNG.nextInt(alphaN) + 50;

              FrameAnimation spriteAnimations = new FrameAnimation(getBitmaps(resId), duration, true,startIndex);  
              Sprite sprite = new Sprite(spriteAnimations, posx, posy, speed , 5 ,alpha); 
              synchronized (mHolder) {
              	list.add(sprite);
              }
        	}
    	}
    }
    
    /**
     * Picks one frame at random from indices 0..4, so bitmaps needs at least five frames. It
     * returns an immutable ARGB_8888 copy scaled to size by size, so the cached original stays
     * untouched. Returns null when no frames are loaded.
     */
    public Bitmap[] getBitmap() {
		
    	int index = (int) (Math.random()*5);
    	Bitmap[] bmps = null ;
    	if ((bitmaps != null) && bitmaps.length > 0) {
    		
	    	bmps = new Bitmap[1];
	    	
	    	Bitmap bmp = bitmaps[index];
	    	Bitmap newBmp = bmp.copy(Bitmap.Config.ARGB_8888, false) ;
	    	newBmp = BitmapUtil.getInstance().ZoomImg(newBmp, size, size);
    		bmps[0] = newBmp ;
    	}
    	return bmps;
    }
    
    /**
     * Resolves the resource path of a gift through its icon id.
     */
    public String getPath(int giftId) {
    	GiftInfo gInfo = GiftData.getInstance().getInfoByGiftId(giftId);
        String path = ResourceUrlData.getInstance().getPath(gInfo.iconId);
    	return path;
    }
    
    /**
     * Loads the gift icon synchronously, blocking the calling thread until ImageLoader returns,
     * then scales it to 80 by 80 px. showRadomAnim and showAnim call it once per sprite.
     */
    public Bitmap[] getBitmaps(int giftId) {
		
    	Bitmap[] bmps = new Bitmap[1];
    	
    	GiftInfo gInfo = GiftData.getInstance().getInfoByGiftId(giftId);
        String path = ResourceUrlData.getInstance().getPath(gInfo.iconId);
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(path);
        bitmap = BitmapUtil.getInstance().ZoomImg(bitmap, 80, 80);
    	bmps[0] = bitmap ;
    	return bmps;
    }
    
    /**
     * Copies every loaded frame, scaled to size by size, leaving the cached originals unchanged;
     * returns null when no frames are loaded.
     */
    public Bitmap[] getBitmaps2() {
		
    	Bitmap[] bmps = null ;
    	if ((bitmaps != null) && bitmaps.length > 0) {
    		
	    	bmps = new Bitmap[bitmaps.length];
	    	for (int i = 0;i < bitmaps.length; i ++) {
	    		
	    		Bitmap bmp = bitmaps[i];
		    	Bitmap newBmp = bmp.copy(Bitmap.Config.ARGB_8888, false) ;
		    	newBmp = BitmapUtil.getInstance().ZoomImg(newBmp, size, size);
	    		bmps[i] = newBmp ;
	    	}
    	}
    	return bmps;
    }
    
    /**
     * Loads one drawable, looked up by name, into bitmaps, and only while bitmaps is still null. A
     * decoded bitmap goes into BitmapUtil's memory cache under its resource id as text, so later
     * lookups of that id reuse it.
     */
    public void initBitmap (String resNmae ) {
    	
    	if (bitmaps == null) {
    		
			bitmaps = new Bitmap[1];
			
			int resId = TexaspokerApplication.getAppContext().getResources().getIdentifier(resNmae, "drawable",
					TexaspokerApplication.getAppContext().getPackageName());
			
			String imgKey = String.valueOf(resId);
		    Bitmap bitmap = BitmapUtil.getInstance().getBitmapFromMemCache(imgKey);
		    if (bitmap == null)
		    {
		      bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), resId);
		      BitmapUtil.getInstance().addBitmapToMemoryCache(imgKey, bitmap);
		    }
			
			bitmaps[0] = bitmap;
    	}
    }
    
    /**
     * Builds totalFrames names padded by getNameFrame: prefix "p" with nameLimit 2 and 12 frames
     * gives p01 .. p12. Runs only while nameList is null.
     */
    public void initBitmap (String resNmae , int totalFrames ,int nameLimit) {
    	
    	if (nameList == null) {
    		
    		nameList = new String[totalFrames];
    		for (int i = 0; i < totalFrames; i++) {
    			
    			String name = resNmae + getNameFrame(nameLimit, String.valueOf(i + 1));
    			nameList[i] = name;
    		}
    	}
    }
        
    /**
     * Loads drawables prefix1 .. prefixN without padding, through the same memory cache as the
     * single-frame version; skipped if bitmaps is already set.
     */
    public void initBitmap (String resNmae , int totalFrames) {
    	
    	if (bitmaps == null) {
    		
			bitmaps = new Bitmap[totalFrames];
			
			for (int i = 0; i < totalFrames ; i ++) {
				
				String name = resNmae + (i + 1);
				
				int resId = TexaspokerApplication.getAppContext().getResources().getIdentifier(name, "drawable",
						TexaspokerApplication.getAppContext().getPackageName());
				
				String imgKey = String.valueOf(resId);
			    Bitmap bitmap = BitmapUtil.getInstance().getBitmapFromMemCache(imgKey);
			    if (bitmap == null)
			    {
			      bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), resId);
			      BitmapUtil.getInstance().addBitmapToMemoryCache(imgKey, bitmap);
			    }
			    
				bitmaps[i] = bitmap;
			}
    	}
    }
    
	/**
	 * Left-pads num with zeros to nameLimit characters, so (3, "7") gives "007". A num already as
	 * long or longer, such as (2, "123"), comes back unchanged because the loop runs zero times.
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
     * Starts a new draw thread on each call without touching any earlier one. It is needed after
     * the thread has ended itself on an empty list or after surfaceDestroyed, because
     * surfaceCreated starts a thread only while mDrawThread is null.
     */
    public void start () {
    	
    	mDrawThread = new DrawThread();
    	mDrawThread.start();
    }
    
    public void clear () {
    	
    	// Releases every sprite under the draw lock, so the thread never sees a half-emptied list;
    	// the thread then stops itself at its next empty check.
    	synchronized (mHolder) {
	    	while (list.size() > 0) {
	    		
	    		Sprite sprite = list.get(0);
	            sprite.clear();
	    		list.remove(0);
	    	}
    	}
    }
    
    public void stop () {
    	
    	// Empties the list as clear does, wipes the surface once so no last frame stays on screen,
    	// then signals the thread. It relies on start or surfaceCreated having set mDrawThread.
    	synchronized (mHolder) {
	    	while (list.size() > 0) {
	    		
	    		Sprite sprite = list.get(0);
	            sprite.clear();
	    		list.remove(0);
	    	}
    	}
    	
    	Canvas canvas = null;  
    	try {  
    		synchronized (mHolder) {  
    			canvas = mHolder.lockCanvas();
    			// Colour 0 with PorterDuff CLEAR resets every pixel to transparent.
    			canvas.drawColor(0, PorterDuff.Mode.CLEAR);  
    		}  
    	} catch (Exception e) {  
    		e.printStackTrace();  
    	} finally {  
    		if (mHolder != null && canvas != null) {  
    			mHolder.unlockCanvasAndPost(canvas);  
    		}  
    	}  
    	
    	mDrawThread.stopThread();
    }
	
	/**
	 * Render loop: each pass locks the canvas under mHolder, clears it, draws all sprites, posts
	 * the canvas and sleeps DRAW_INTERVAL ms.
	 */
	private class DrawThread extends Thread {  
		
        /**
         * Set in the constructor and cleared by stopThread; the loop checks it before each pass.
         */
        public boolean isRunning = false;  
        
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
                        canvas = mHolder.lockCanvas();
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        for (int i = 0; i < list.size(); i++) { 
                        	
	                        Sprite sprite = list.get(i);
                        	// In the moving modes a sprite is moved and drawn until its y reaches
                        	// SCREEN_HEIGHT, then released and removed. In the random mode
                        	// (animType 1) sprites stay in place and are never removed here.
                        	if ((sprite.y < SCREEN_HEIGHT) || animType == 1) {
	                            if (animType != 1) {
	                            	
	                            	sprite.updatePosition(); 
	                            }
	                            sprite.draw(canvas); 
                        	} else {
                        		
                        		sprite.clear();
        						list.remove(i);
        						// Steps back so that the element shifted into slot i is not
        						// skipped.
        						i--;
                        	}
                        }
                    }  
                } catch (Exception e) {  
                    e.printStackTrace();  
                } finally {  
                    if (mHolder != null && canvas != null) {  
                        mHolder.unlockCanvasAndPost(canvas);  
                    }  
                }  
                
                try {  
                    Thread.sleep(DRAW_INTERVAL);  
                } catch (InterruptedException e) {  
                    e.printStackTrace();  
                }  
                
                // Ends the loop once no sprites remain, for example after every moving sprite
                // passed SCREEN_HEIGHT or after clear.
                if (list.size() < 1) {
					stopThread();
				}
            }  
        }  
    } 
	
	@Override  
    public void surfaceCreated(SurfaceHolder holder) {

        // Starts a thread only while none has been created; after surfaceDestroyed the old
        // reference stays, so a recreated surface needs start().
        if (mDrawThread == null) {  
            mDrawThread = new DrawThread();  
            mDrawThread.start();  
        }  
    }
	
	@Override  
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) { 
		
    }
	
	@Override  
    public void surfaceDestroyed(SurfaceHolder holder) {   
        // Only signals the loop, so the thread may finish its current pass before it exits.
        if (mDrawThread != null) {  
            mDrawThread.stopThread(); 
        }  
    }
}
