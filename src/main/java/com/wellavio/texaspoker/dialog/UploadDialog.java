/*
 * Offers a choice between gallery, camera and cancel for a photo upload. One OnClick class serves
 * all three buttons. Each click closes the dialog first. Gallery and camera then play sound 5 and
 * pass the activity to PhotoImgUtils, and cancel plays the sound and calls close again.
 */
package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.upload.PhotoImgUtils;

public class UploadDialog extends GameBaseDialog {
	public UploadDialog(Activity context) {
		super(context, R.style.dialog_new_style, R.layout.window_uploadphoto,
				false);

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
			// Closes before the branch, so the dialog is gone before the gallery or camera opens.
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
