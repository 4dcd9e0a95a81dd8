package com.wellavio.texaspoker.utils.upload;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Avatar change: picks a photo from the gallery (request 101) or the camera (100), crops it to a
 * square (102, result written to uri) and uploads the crop as the player's head image. The
 * activities' onActivityResult drive the steps.
 */
public class PhotoImgUtils {
	public static final int REQUEST_CAMERA = 100;
	public static final int REQUEST_GALLERY = 101;
	public static final int REQUEST_CROP = 102;

	/** Camera shot, read back by the activities under the same name. */
	public static final String PHOTO_FILE_NAME = "pink_user_photo.jpg";
	private static final String CROP_FILE_NAME = "pink_user_crop.jpg";
	/** Side of the uploaded square head image in pixels. */
	private static final int HEAD_SIZE = 200;

	/** Where the crop writes its result; set by crop(). */
	public static Uri uri;

	private static PhotoImgUtils _instance;

	public static PhotoImgUtils getInstance() {
		if (_instance == null) {
			_instance = new PhotoImgUtils();
		}
		return _instance;
	}

	public void gallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		start(activity, intent, REQUEST_GALLERY);
	}

	public void camera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			File file = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		start(activity, intent, REQUEST_CAMERA);
	}

	public void crop(Activity activity, Uri source) {
		if (source == null) {
			return;
		}
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		uri = Uri.fromFile(new File(dir, CROP_FILE_NAME));

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", HEAD_SIZE);
		intent.putExtra("outputY", HEAD_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		start(activity, intent, REQUEST_CROP);
	}

	private void start(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			CustomToast.showToast(R.string.windows_upload_failed);
		} catch (RuntimeException e) {
			// e.g. a file:// uri refused by the system on newer versions.
			e.printStackTrace();
			CustomToast.showToast(R.string.windows_upload_failed);
		}
	}

	public boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public Bitmap getBitmapFromUri(Context context, Uri source) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(source);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Uploads the bitmap (scaled to HEAD_SIZE, JPEG, Base64) as the player's head image. The
	 * reply's headurl becomes QPlayer.headUrl and REFRESH_USER_HEAD redraws the avatars.
	 */
	public void sendPhoto(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		Bitmap head = bitmap;
		if (bitmap.getWidth() > HEAD_SIZE || bitmap.getHeight() > HEAD_SIZE) {
			head = Bitmap.createScaledBitmap(bitmap, HEAD_SIZE, HEAD_SIZE, true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		head.compress(Bitmap.CompressFormat.JPEG, 90, out);
		String image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		try {
			// Base64 holds '+', '/' and '=', which a form body would misread.
			image = URLEncoder.encode(image, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String param = "uid=" + QPlayer.getInstance().accountId + "&imgtype=jpg&image=" + image;
		param = QGame.getInstance().ConcatParams(param);
		String url = QUrlData.mapURLs.get("UploadHead");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(uploadHandler, url, param, 1, "00604", true);
	}

	private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			try {
				JSONObject json = new JSONObject(result);
				if (QGame.getJsonInt(json, "result") == 1) {
					QPlayer.getInstance().headUrl = QGame.getJsonString(json, "headurl");
					Intent intent = new Intent("REFRESH_USER_HEAD");
					TexaspokerApplication.getAppContext().sendBroadcast(intent);
				} else {
					CustomToast.showToast(R.string.windows_upload_failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				CustomToast.showToast(R.string.windows_upload_failed);
			}
		}
	};
}
