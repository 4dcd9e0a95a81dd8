/*
 * Popup with gallery, camera and cancel buttons for choosing where a photo comes from, sized to
 * its content height. All three buttons use the same kind of listener, which closes the popup
 * before acting, then plays sound 5 and hands the activity to PhotoImgUtils to open the gallery or
 * the camera.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.upload.PhotoImgUtils;

public class UploadWindow extends WindowBase {

	public UploadWindow(Activity context) {
		super(context, R.layout.window_uploadphoto, false);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);	
		
		ColorDrawable dw = new ColorDrawable(0x8D9AFF);
        setBackgroundDrawable(dw);
        
        Button btGallery = (Button) parentView.findViewById(R.id.btGallery);
		Button btCamera = (Button) parentView.findViewById(R.id.btCamera);
		btCamera.setOnClickListener(new OnClick());
		btGallery.setOnClickListener(new OnClick());
		Button btCancel = (Button) parentView.findViewById(R.id.btCancel);
		btCancel.setOnClickListener(new OnClick());
		
	}
	

	private class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closing first means the popup is gone before the gallery or camera starts, whichever
			// button was pressed.
			close();
			PhotoImgUtils imgUtils = PhotoImgUtils.getInstance();
			switch (v.getId()) {
			case R.id.btGallery:
				SoundAndDisplaySettings.getInstance().playSound(5);
				imgUtils.gallery(activity);
				break;
			case R.id.btCamera:
				SoundAndDisplaySettings.getInstance().playSound(5);
				imgUtils.camera(activity);
				break;
			case R.id.btCancel:
				SoundAndDisplaySettings.getInstance().playSound(5);
				close();
				break;
			}
			
		}
	}
}
