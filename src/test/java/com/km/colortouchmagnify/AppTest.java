/*
 * Robolectric tests of the app's behaviour: each opens the test photo through AppStart.open,
 * drives EraseView with built touch events, and checks pixels of getSavedBitmap in photo
 * coordinates or of the drawn view. AsyncTasks run inline and the main looper is idled, so
 * background work is done before the asserts. Shadows record toasts, dialogs, started activities,
 * content inserts and logs, and the tests read these back.
 */
package com.km.colortouchmagnify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.provider.MediaStore.Images;
import android.view.*;
import android.widget.*;

import com.km.colortouchmagnify.utils.PreferenceUtil;
import com.km.colortouchmagnify.views.EraseView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private EraseActivity mActivity;
	private EraseView mView;

	@Before
	public void openPhoto() throws Exception {
		// Runs each AsyncTask on the calling thread, so any task the activity starts finishes
		// within the call that started it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// red left half, blue right half, decoded at 200 x 100
		mActivity = AppStart.open(new File("src/test/data/photo.png"));
		mView = mActivity.findViewById(R.id.eraseView);
	}

	@Test
	public void opensPickedPhotoInGreyFittedToScreen() throws Exception {
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The saved copy has the decoded photo's size, whatever the screen size.
		assertEquals(200, mView.getSavedBitmap().getWidth());
		assertGrey(50, 50);
		// An empty file can't be decoded, so loading ends with the failure toast.
		AppStart.open(File.createTempFile("empty", ".jpg"));
		assertEquals(mActivity.getString(R.string.loading_fail_message),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void strokeBringsBackColourAndMagnifierShowsWhileTouching() {
		stroke();
		// (50, 50) lies on the stroke in the red half; (50, 5) is 45 rows from it, beyond the
		// stroke's reach.
		assertEquals(Color.RED, pixel(50, 50));
		assertGrey(50, 5);
		assertTrue(drawsMagnifier());
		// colourTouch reads this on the next touch down, which drawsMagnifier makes.
		PreferenceUtil.setEnableMagnify(mActivity, false);
		assertFalse(drawsMagnifier());
	}

	@Test
	public void brushButtonTogglesBarThatSetsStrokeWidth() {
		SeekBar bar = mActivity.findViewById(R.id.seekBarBrushSize);
		click(R.id.btnBrushSize);
		assertEquals(View.GONE, bar.getVisibility());
		click(R.id.btnBrushSize);
		// across photo row 50: 5 wide covers rows 48 to 51 whole, 60 wide rows 20 to 79
		bar.setProgress(5);
		stroke();
		assertEquals(Color.RED, pixel(50, 51));
		assertGrey(50, 53);
		mView.onClickUndo();
		bar.setProgress(30);
		stroke();
		assertEquals(Color.RED, pixel(50, 79));
		assertGrey(50, 81);
	}

	@Test
	public void undoAndRedoTakeStrokesBackAndForth() {
		stroke();
		click(R.id.view_undo);
		assertGrey(50, 50);
		// With nothing left to undo, this call does nothing; likewise the second redo below, which
		// leaves the one stroke back.
		mView.onClickUndo();
		click(R.id.view_redo);
		mView.onClickRedo();
		assertEquals(Color.RED, pixel(50, 50));
	}

	@Test
	public void zoomModeMovesAndTurnsWithoutPainting() {
		click(R.id.buttonZoom);
		assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.view_save).getVisibility());
		Bitmap before = AppStart.draw(mView);
		// In zoom mode the stroke only moves the photo: the view changes, but no colour returns.
		stroke();
		assertFalse(before.sameAs(AppStart.draw(mView)));
		assertGrey(50, 50);
		turn();
		// The finger pair's vector turns from (100, 0) to (0, 100), a quarter turn.
		assertEquals(90, mView.getRotationAngle(), 0.01);
		click(R.id.buttonDelete);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.view_save).getVisibility());
	}

	@Test
	public void saveWritesTurnedJpegIntoCameraFolder() {
		File camera = new File(Environment.getExternalStoragePublicDirectory("DCIM"), "Camera");
		camera.mkdir();
		stroke();
		click(R.id.buttonZoom);
		turn();
		click(R.id.btnSave);
		// Lets the save's posted work and its toast run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Colored Photo saved successfully to Gallery.",
				ShadowToast.getTextOfLatestToast());
		File jpeg = camera.listFiles()[0];
		assertTrue(jpeg.getName().matches("wildanimal\\d+\\.jpg"));
		// The file is also entered in MediaStore, with its path in the DATA column.
		assertEquals(jpeg.getPath(), shadowOf(mActivity.getContentResolver())
				.getInsertStatements().get(0).getContentValues().get(Images.Media.DATA));
		// turned a quarter: colour down the middle, grey beside
		Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
		// The quarter turn is applied on save, so the 200 x 100 photo becomes 100 wide.
		assertEquals(100, saved.getWidth());
		// JPEG is lossy, so red need only be strong, and a grey pixel's channels may differ by up
		// to 8.
		assertTrue(Color.red(saved.getPixel(50, 50)) > 200);
		int grey = saved.getPixel(95, 50);
		assertEquals(Color.red(grey), Color.blue(grey), 8);
	}

	@Test
	public void cameraDirectoryPrefersCameraThenFullestFolderThenPictures() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		assertEquals("Pictures", mActivity.getCameraDirectory().getName());
		// Full has 2 files and Few has 1; .thumbnails and facebook have 3 each, yet they are
		// passed over.
		for (String name : "Few/1 Full/1 Full/2 .thumbnails/1 .thumbnails/2 .thumbnails/3 facebook/1 facebook/2 facebook/3".split(" ")) {
			new File(dcim, name).getParentFile().mkdirs();
			new File(dcim, name).createNewFile();
		}
		assertEquals("Full", mActivity.getCameraDirectory().getName());
		new File(dcim, "Camera").mkdir();
		// An empty Camera folder still wins.
		assertEquals("Camera", mActivity.getCameraDirectory().getName());
	}

	@Test
	public void helpOpensHelpScreen() {
		click(R.id.btnHelp);
		Intent help = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		Robolectric.buildActivity(HelpActivity.class, help).setup();
	}

	@Test
	public void launcherSettingsFlipMagnifyAndItsIcon() throws Exception {
		Activity launcher = AppStart.launcher();
		launcher.findViewById(R.id.buttonSetting).performClick();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		ImageView toggle = setting.findViewById(R.id.imageview_checkbox_mgnify);
		// Magnify starts on, so the first click turns it off and the second turns it back on.
		for (boolean on : new boolean[] { false, true }) {
			toggle.performClick();
			assertEquals(on, PreferenceUtil.isMagnifyEnable(setting));
			assertEquals(on ? R.drawable.toggle_on : R.drawable.toggle_off,
					shadowOf(toggle.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void backClosesScreenWithNoAdReady() {
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// No ad is ever ready, so back finishes the screen.
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void analyticsHitsGoThroughOneTracker() {
		ApplicationController application = (ApplicationController) mActivity.getApplication();
		assertSame(application.getTracker(), application.getTracker());
		click(R.id.btnSave);
		// The tracker logs each hit as the screen name followed by its field map; an app view hit
		// has no fields, which gives "EraseActivity {}".
		String hits = ShadowLog.getLogsForTag("GoogleAnalytics").toString();
		assertTrue(hits.contains("EraseActivity {}"));
		assertTrue(hits.contains("category=SaveGallery"));
	}

	private void assertGrey(int x, int y) {
		int pixel = pixel(x, y);
		assertEquals(Color.red(pixel), Color.green(pixel));
		assertEquals(Color.green(pixel), Color.blue(pixel));
	}

	private int pixel(int x, int y) {
		// Reads the photo-size copy, so x and y are photo pixels.
		return mView.getSavedBitmap().getPixel(x, y);
	}

	private void click(int id) {
		mActivity.findViewById(id).performClick();
	}

	private void touch(int action, float x, float y) {
		mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// photo x 37 to 162 at y 50
	private void stroke() {
		float x = mView.getWidth() / 2f;
		float y = mView.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x - 100, y);
		touch(MotionEvent.ACTION_MOVE, x + 100, y);
		touch(MotionEvent.ACTION_UP, x + 100, y);
	}

	// the view drawn with a finger down differs from after
	private boolean drawsMagnifier() {
		// Any stroke this touch paints appears in both images, so only the loupe can make them
		// differ.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		Bitmap down = AppStart.draw(mView);
		touch(MotionEvent.ACTION_UP, 10, 10);
		return !down.sameAs(AppStart.draw(mView));
	}

	// two fingers turned a quarter about their midpoint
	private void turn() {
		// The second finger joins as index 1; because the finger count changes, zoom only stores
		// the pair.
		fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				100, 100, 200, 100);
		fingers(MotionEvent.ACTION_MOVE, 150, 50, 150, 150);
	}

	private void fingers(int action, float... xy) {
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(),
				new MotionEvent.PointerCoords() };
		coords[0].x = xy[0];
		coords[0].y = xy[1];
		coords[1].x = xy[2];
		coords[1].y = xy[3];
		mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, new int[] { 0, 1 }, coords,
				0, 1, 1, 0, 0, 0, 0));
	}
}
