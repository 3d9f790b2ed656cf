/*
 * Shows and toggles a single stored magnify on/off setting. The toggle image reflects the stored
 * value when the screen opens, and each click flips the stored flag and then redraws the image
 * from storage.
 */
package com.km.colortouchmagnify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.km.colortouchmagnify.utils.PreferenceUtil;

public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_setting);
		populateViews();

	}

	private void populateViews() {

		if (PreferenceUtil.isMagnifyEnable(SettingActivity.this)) {

			((ImageView) findViewById(R.id.imageview_checkbox_mgnify))
					.setImageResource(R.drawable.toggle_on);
		} else {
			((ImageView) findViewById(R.id.imageview_checkbox_mgnify))
					.setImageResource(R.drawable.toggle_off);

		}

	}

	public void onClickImageView(View v) {

		if (PreferenceUtil.isMagnifyEnable(SettingActivity.this)) {
			PreferenceUtil.setEnableMagnify(SettingActivity.this, false);
		} else {
			PreferenceUtil.setEnableMagnify(SettingActivity.this, true);
		}

		// Rereads the stored value rather than flipping the image directly, so the image always
		// matches what was saved.
		populateViews();
	}
}
