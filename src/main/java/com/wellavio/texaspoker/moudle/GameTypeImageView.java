package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One game-type tab of the lobby: shows the normal picture or, when checked, the checked one. Both
 * are URLs loaded through Fresco.
 */
public class GameTypeImageView extends SimpleDraweeView {
	/** The tab's game-type order; GameTypeTab reports it on click. */
	public int index;
	private String path = "";
	private String checkedPath = "";
	private boolean checked = false;

	public GameTypeImageView(Context context) {
		super(context);
	}

	public GameTypeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void InitSize(int width, int height) {
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	public void setPath(String url, String checkedUrl) {
		path = url != null ? url : "";
		checkedPath = checkedUrl != null ? checkedUrl : "";
		updateImage();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		updateImage();
	}

	public boolean isChecked() {
		return checked;
	}

	private void updateImage() {
		String url = checked ? checkedPath : path;
		setImageURI(url.length() > 0 ? Uri.parse(url) : null);
	}
}
