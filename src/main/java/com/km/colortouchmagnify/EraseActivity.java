/*
 * Loads the image named by the "imguri" intent extra and hands it to an EraseView once that view
 * reports, through onViewInflated, that it is ready. The mode buttons switch the view between
 * erase and zoom. Other buttons drive undo, redo, help and brush width, and the seek bar sets the
 * stroke width. Saving rotates the view's bitmap by the view's rotation angle, writes it as a JPEG
 * on a background task into a DCIM folder, registers the file with the media store and shows a
 * toast with the result. Analytics hits are sent along the way, and an ad is shown at several
 * points when one is ready.
 */
package com.km.colortouchmagnify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.colortouchmagnify.beans.OnViewLoadListener;
import com.km.colortouchmagnify.utils.BitmapUtil;
import com.km.colortouchmagnify.utils.TypeFaceUtil;
import com.km.colortouchmagnify.views.EraseView;

import java.io.File;
import java.io.FileOutputStream;

public class EraseActivity extends Activity implements OnViewLoadListener {

	private EraseView mEraseView;
	private SeekBar seekBarBrushSize;
	private Bitmap mBmpImage;
	private int mScreenHeight;
	private int mScreenWidth;
	private Uri imgUri;
	private ProgressDialog mProgressDialog;
	private int mColor;
	private ImageView btnSave;
	private ImageView btnHelp;
	private ImageView imagebrush;
	private String uriString;

	LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_erase);

		mEraseView = (EraseView) findViewById(R.id.eraseView);
		mEraseView.setLoadListener(this);

		btnSave = (ImageView) findViewById(R.id.btnSave);
		btnHelp = (ImageView) findViewById(R.id.btnHelp);
		imagebrush = (ImageView) findViewById(R.id.btnBrushSize);
		layout=(LinearLayout)findViewById(R.id.linearLayoutUndoRedoSave);
		seekBarBrushSize = (SeekBar) findViewById(R.id.seekBarBrushSize);


		// set max brush size of erase view
		seekBarBrushSize.setProgress(30);
		seekBarBrushSize.setMax(50);

		seekBarBrushSize
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Progress values 0 to 5 all give a fixed width of 5, and higher values
						// are doubled. For example, 5 gives 5, 6 gives 12 and 50 gives 100, so the
						// width jumps from 5 straight to 12.
						if (progress < 6) {

							mEraseView.updateStrokeWidth(5);

						} else {

							mEraseView.updateStrokeWidth(progress * 2);

						}

					}
				});

		if (mBmpImage != null) {

			mBmpImage.recycle();
			mBmpImage = null;
		}

		Intent intent = getIntent();


		// The dialog shown here stays up until onViewInflated dismisses it, which also covers the
		// case where decoding fails.
		mProgressDialog = new ProgressDialog(EraseActivity.this);
		mProgressDialog.setMessage(getString(R.string.loading_image));
		mProgressDialog.show();
		// decode bitmap from intent data image uri
		if (intent != null) {
			uriString = intent.getStringExtra("imguri");
			imgUri = Uri.parse(uriString);
			try {
				mScreenWidth = getApplicationContext().getResources()
						.getDisplayMetrics().widthPixels;
				mScreenHeight = getApplicationContext().getResources()
						.getDisplayMetrics().heightPixels;

				// Bundle.getBoolean returns false when the "isGallery" key is absent.
				boolean isGallery=intent.getExtras().getBoolean("isGallery");
				Log.v("test", "" +mEraseView.getWidth() + " "+ mScreenWidth + " height "+mEraseView.getHeight() + " " +mScreenHeight );
				// The decoded bitmap is kept in mBmpImage until onViewInflated passes it to the
				// view. The screen's pixel width and height are handed to the decoder along with
				// the URI.
				mBmpImage = BitmapUtil.getBitmapFromUri(
						getApplicationContext(), mScreenWidth, mScreenHeight,isGallery, imgUri,
					null);
			} catch (OutOfMemoryError ome) {

				// If decoding runs out of memory, mBmpImage is left null, so onViewInflated will
				// also report the load failure.
				ome.printStackTrace();
				if (mBmpImage != null) {
					mBmpImage.recycle();
					mBmpImage = null;
					System.gc();
				}

				
				Toast.makeText(this, getString(R.string.loading_fail_message),
				Toast.LENGTH_SHORT).show();
			}
		}
		
		
		// Applies the font to the views inside the undo/redo/save bar.
		TypeFaceUtil.setViewGroupTypeFace(this, layout, "QUICKSAND-REGULAR.OTF");
		
		// Get tracker.
        Tracker t = ((ApplicationController) getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("EraseActivity");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
		
        // An ad is shown on entry only if AdMobManager reports one is ready.
        if (AdMobManager.isReady(this.getApplication())) {
			AdMobManager.show();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When an ad is ready, Back shows the ad, closes the activity and returns true to consume
		// the key. Otherwise the platform handles the key as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& AdMobManager.isReady(this.getApplication())) {

			AdMobManager.show();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Erase mode turns zoom off and shows the brush, undo, redo and save controls and the seek
	 * bar. Zoom mode hides them: the controls become INVISIBLE and keep their space, while the
	 * seek bar becomes GONE and gives up its space. invalidate forces the view to redraw in the
	 * new mode.
	 */
	public void onToggledClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.buttonDelete:

			mEraseView.setZoom(false);
			setButtonViews(id);
			setVisibility(View.VISIBLE);
			seekBarBrushSize.setVisibility(View.VISIBLE);
			mEraseView.invalidate();
			break;
		case R.id.buttonZoom:
			setVisibility(View.INVISIBLE);
			seekBarBrushSize.setVisibility(View.GONE);
			setButtonViews(id);
			mEraseView.setZoom(true);
			mEraseView.invalidate();
			break;

		}
	}

	/**
	 * Applies the same visibility flag to the four control containers, so they always appear and
	 * disappear together.
	 */
	private void setVisibility(int flag) {

		LinearLayout view = (LinearLayout) findViewById(R.id.view_brush);
		view.setVisibility(flag);

		LinearLayout viewUndo = (LinearLayout) findViewById(R.id.view_undo);
		viewUndo.setVisibility(flag);

		LinearLayout viewRedo = (LinearLayout) findViewById(R.id.view_redo);
		viewRedo.setVisibility(flag);

		LinearLayout viewSave = (LinearLayout) findViewById(R.id.view_save);
		viewSave.setVisibility(flag);

	}

	/**
	 * Swaps icons so the tapped mode button shows its selected image and the other shows its
	 * normal image.
	 */
	private void setButtonViews(int id) {
		switch (id) {
		case R.id.buttonDelete:
			ImageView btneraser = (ImageView) findViewById(id);
			btneraser.setImageResource(R.drawable.btn_colortouch_selected);
			ImageView btnzoom = (ImageView) findViewById(R.id.buttonZoom);
			btnzoom.setImageResource(R.drawable.btn_zoom_normal);
			break;
		case R.id.buttonZoom:
			ImageView btnzoom1 = (ImageView) findViewById(id);
			btnzoom1.setImageResource(R.drawable.btn_zoom_selected);
			ImageView btneraser1 = (ImageView) findViewById(R.id.buttonDelete);
			btneraser1.setImageResource(R.drawable.btn_colortouch_normal);
			break;
		}
	}

	public void onUndoClick(View v) {
		mEraseView.onClickUndo();
	}

	public void onRedoClick(View v) {
		mEraseView.onClickRedo();
	}

	/**
	 * Rotation happens on the UI thread before the task starts, and the task saves and then
	 * recycles the bitmap it is given.
	 */
	public void onSaveClick(View v) {

		SaveOutputAsynchTask saveOutputAsynchTask = new SaveOutputAsynchTask(
				rotateBitmap(mEraseView.getSavedBitmap(),
						mEraseView.getRotationAngle()));
		saveOutputAsynchTask.execute();

	}

	/**
	 * Saves one bitmap off the UI thread. doInBackground records the result in isSaved, and
	 * onPostExecute reads it on the UI thread to choose the toast.
	 */
	public class SaveOutputAsynchTask extends AsyncTask<Void, Void, Void> {

		Bitmap display;
		boolean isSaved = false;

		public SaveOutputAsynchTask(Bitmap bitmpap) {
			display = bitmpap;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A bitmap that is already recycled is not written, so isSaved stays false and the
			// failure toast is shown.
			if (!display.isRecycled()) {
				isSaved = saveOutputToCamera(display);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			if (isSaved) {
				Toast myMessage = Toast.makeText(EraseActivity.this,
						"Colored Photo saved successfully to Gallery.",
						Toast.LENGTH_LONG);
				myMessage.show();

				// An ad is shown only after a successful save.
				if (AdMobManager.isReady(EraseActivity.this.getApplication())) {
					AdMobManager.show();

				}
			} else {
				Toast myMessage = Toast.makeText(EraseActivity.this,
						"Unable to save Frame. Please Check Disk Space.",
						Toast.LENGTH_LONG);
				myMessage.show();

			}

			// Recycles the bitmap once it has been written, whether or not the save succeeded.
			if (display != null) {
				display.recycle();
				display = null;
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Before writing, this sends an analytics event carrying the target folder path. The JPEG is
	 * written at quality 100 under a name of "wildanimal", the current epoch milliseconds and
	 * ".jpg". It then inserts a media store row using the file's path, with its modification time
	 * as the date taken. Any exception yields false and sends a fatal exception hit instead.
	 */
	private boolean saveOutputToCamera(Bitmap croppedImage) {
		boolean isSaveSuccess = false;

		File dirCamera = getCameraDirectory();

		

		   // Get tracker.
        Tracker t = ((ApplicationController) getApplication()).getTracker();

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder()
            .setCategory("SaveGallery")
            .setAction(dirCamera.getPath())
            .setLabel("GalleryPath")
            .build());
        
		String GalleryFileName = "wildanimal" + System.currentTimeMillis()
				+ ".jpg";
		File newFile = new File(dirCamera, GalleryFileName);
		// try-with-resources closes the stream even if compress throws. The explicit close inside
		// the block makes the automatic close a no-op.
		try (FileOutputStream out = new FileOutputStream(newFile)) {
			croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

			ContentValues values = new ContentValues();
			values.put(Images.Media.DATA, newFile.getPath());
			values.put(Images.Media.DATE_TAKEN,
					newFile.lastModified());
			getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI,
					values);
			getContentResolver().notifyChange(
					Uri.parse("file://" + newFile.getPath()), null);
			isSaveSuccess = true;
		} catch (Exception e) {
			isSaveSuccess = false;

			t.send(new HitBuilders.ExceptionBuilder()
	        .setDescription(
	                "Error Saving Color photo:" + e.getMessage())
	        .setFatal(true)
	        .build());
		}
		return isSaveSuccess;

	}

	/**
	 * Uses DCIM/Camera when it exists as a directory. Otherwise it picks the DCIM subfolder with
	 * the most entries, skipping ".thumbnails" and one other named folder by case-insensitive
	 * match. The comparison is strict, so on a tie the first-listed folder wins and an empty
	 * folder is never chosen. For example, with A holding 3 entries and B and C holding 7 each, B
	 * is chosen. If nothing qualifies, the public Pictures folder is used.
	 */
	public File getCameraDirectory() {
		File dirCamera = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File dirFbCamera = new File(dirCamera, "Camera");
		if (!dirFbCamera.exists() || !dirFbCamera.isDirectory()) {
			File dirs[] = dirCamera.listFiles();

			// fall back to the DCIM subfolder holding the most files
			File dcimChild = null;
			int maxfilecount = 0;
			if (dirs != null && dirs.length > 0) {
				for (File CurFile : dirs) {
					if (CurFile.isDirectory()
							&& CurFile.listFiles().length > maxfilecount
							&& !CurFile.getName().equalsIgnoreCase(".thumbnails")
							&& !CurFile.getName().equalsIgnoreCase("Facebook")) {
						maxfilecount = CurFile.listFiles().length;
						dcimChild = CurFile;
					}
				}
			}
			if (dcimChild != null)
				dirFbCamera = dcimChild;
			else
				dirFbCamera = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}
		return dirFbCamera;

	}

	/**
	 * Builds a new bitmap whose size fits the rotated bounds, so a 90-degree turn swaps width and
	 * height. Passing true applies filtering while resampling.
	 */
	public Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	public void onHelpClick(View v) {

		Intent intent = new Intent(EraseActivity.this, HelpActivity.class);
		startActivity(intent);

	}

	/**
	 * Releases the decoded bitmap and lets the erase view release its own resources before the
	 * activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (mBmpImage != null)
			mBmpImage.recycle();
		if (mEraseView != null)
			mEraseView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Called back by EraseView once it is ready to take a bitmap. It dismisses the loading dialog
	 * from onCreate, then passes the decoded image to the view, or shows the failure toast if
	 * decoding produced nothing or the view runs out of memory accepting it.
	 */
	@Override
	public void onViewInflated() {
		mProgressDialog.dismiss();
		try {
			if (mBmpImage != null) {
				mEraseView.setPickedBitmap(mBmpImage);

			} else {
				Toast.makeText(this, getString(R.string.loading_fail_message),
						Toast.LENGTH_SHORT).show();
			}

		} catch (OutOfMemoryError e) {
			if (mBmpImage != null) {

				mBmpImage.recycle();
				mBmpImage = null;
				System.gc();
			}
			Toast.makeText(this, getString(R.string.loading_fail_message),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Toggles the brush-size seek bar. The button shows its selected icon while the bar is hidden
	 * and its normal icon while the bar is shown.
	 */
	public void onBrushSize(View view) {
		if (seekBarBrushSize.isShown()) {
			seekBarBrushSize.setVisibility(View.GONE);
			imagebrush.setImageResource(R.drawable.btn_brushsize_selected);
		} else {
			seekBarBrushSize.setVisibility(View.VISIBLE);
			imagebrush.setImageResource(R.drawable.btn_brushsize_normal);
		}
	}

}
