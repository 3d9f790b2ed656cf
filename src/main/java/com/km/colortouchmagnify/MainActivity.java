/*
 * Opening screen: Gallery asks the system picker for an image from external media, and a picked
 * image's URI goes as the string extra imguri, with isGallery true, to EraseActivity. Settings
 * opens SettingActivity.
 */
package com.km.colortouchmagnify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.View;

public class MainActivity extends Activity {

	private static final int REQUEST_GALLERY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void onGalleryClick(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
	}

	public void onSettingClick(View v) {
		startActivity(new Intent(this, SettingActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a result with no intent starts nothing.
		if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
			Intent intent = new Intent(this, EraseActivity.class);
			intent.putExtra("imguri", data.getData().toString());
			intent.putExtra("isGallery", true);
			startActivity(intent);
		}
	}
}
