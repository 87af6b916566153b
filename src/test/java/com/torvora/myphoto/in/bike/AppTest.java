/*
 * Robolectric tests drive the activities with clicks, camera results, touch events and dialog
 * buttons, then check the started intents, the shown drawables and the CommonResources bitmaps;
 * the ImageFilters effects are checked pixel by pixel against hand-worked values. The tests share
 * static state, so each one sets the statics it depends on before building a screen.
 */
package com.torvora.myphoto.in.bike;

import static com.torvora.myphoto.in.bike.CommonResources.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	final ImageFilters filters = new ImageFilters();

	static Bitmap filled(int size, int color) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static Bitmap picture() {
		// Seed 7 makes every call return the same 320x240 noise; values run from 0xFF000000 up to
		// but excluding -1, so every pixel is fully opaque.
		int[] noise = new Random(7).ints(320 * 240, 0xFF000000, -1).toArray();
		return Bitmap.createBitmap(noise, 320, 240, Bitmap.Config.ARGB_8888);
	}

	static PictureMenu pictureMenu(int id) {
		// Set before building, because the menu shows the picture held in these statics when it is
		// created.
		bmA = bmA_original = picture();
		return buildActivity(PictureMenu.class, new Intent().putExtra("id", id)).setup().get();
	}

	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static Intent opened(Class<?> screen, Activity activity) {
		// getNextStartedActivity removes the intent it returns, so successive calls check the
		// started screens in order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void touch(ImageView view, int action, float... xy) {
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < coords.length; i++) {
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The pointer count is the number of x,y pairs, with ids 0 and 1; getX() without an index
		// reads the first pointer.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, coords.length, new int[] { 0, 1 }, coords, 0, 1, 1, 0, 0, 0, 0));
	}

	static void save(PictureMenu menu, int button) {
		menu.save.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Lets anything the click queued on the main looper run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherStartsSelectOptionWhoseCameraResultOpensFramesThatShowTheChosenFrameOverIt() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.torvora.myphoto.in.bike");
		assertEquals(SelectOption.class.getName(), launch.getComponent().getClassName());
		SelectOption start = buildActivity(SelectOption.class, launch).setup().get();

		start.camera.performClick();
		Intent camera = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = picture();
		shadowOf(start).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(bmA == photo && bmA_original == photo);

		Frames frames = buildActivity(Frames.class, opened(Frames.class, start)).setup().get();
		frames.frames.getChildAt(1).performClick();
		PictureMenu menu = buildActivity(PictureMenu.class, opened(PictureMenu.class, frames)).setup().get();
		assertSame(photo, shown(menu.mainimg));
		assertEquals(0xFF388E3C, shown(menu.findViewById(R.id.frameimg)).getPixel(0, 0));
	}

	@Test
	public void theEffectBarShowsEveryEffectInTheCompositionAndOriginalRestores() {
		PictureMenu menu = pictureMenu(0);
		menu.effects.performClick();
		assertTrue(menu.effectviewmenu.isShown() && !menu.editmenu.isShown());
		for (int i = 2; i < menu.effectviewmenu.getChildCount(); i++) {
			menu.effectviewmenu.getChildAt(i).performClick();
			assertFalse(shown(menu.mainimg).sameAs(bmA));
			assertEquals(shown(menu.mainimg).getPixel(150, 100), lastcreateimage.getPixel(150, 100));
		}
		menu.findViewById(R.id.original).performClick();
		assertSame(bmA_original, shown(menu.mainimg));
		menu.done.performClick();
		assertTrue(menu.editmenu.isShown() && !menu.effectviewmenu.isShown());
	}

	@Test
	public void anEffectAfterASecondMenuClosedShowsOnTheFirst() {
		PictureMenu first = pictureMenu(0);
		// A second menu on the same intent is created and destroyed; the first must still apply
		// effects to its own picture afterwards.
		buildActivity(PictureMenu.class, first.getIntent()).setup().pause().stop().destroy();
		first.findViewById(R.id.effect_invert).performClick();
		assertFalse(shown(first.mainimg).sameAs(bmA));
	}

	@Test
	public void oneFingerMovesThePictureAndTwoZoomAndRotateItAboutTheirMiddle() {
		ImageView picture = pictureMenu(0).mainimg;
		touch(picture, MotionEvent.ACTION_DOWN, 10, 10);
		touch(picture, MotionEvent.ACTION_MOVE, 40, 30);
		touch(picture, MotionEvent.ACTION_UP, 40, 30);
		float[] moved = { 0, 0 };
		picture.getImageMatrix().mapPoints(moved);
		// The drag from (10,10) to (40,30) shifts the image by (30,20).
		assertArrayEquals(new float[] { 30, 20 }, moved, 0.01f);

		touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
		// Pointer index 1 is packed into the action's index bits, so this is the second finger
		// going down.
		touch(picture, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
		touch(picture, MotionEvent.ACTION_MOVE, 150, 0, 150, 200);
		float[] turned = { 170, 80 };
		picture.getImageMatrix().mapPoints(turned);
		// Worked check: the saved matrix already holds the (30,20) shift, so image point (170,80)
		// sits at (200,100). Fingers going from 100 to 200 apart scale it by 2 about their
		// midpoint (150,100), giving (250,100), and their turn from 0° to 90° moves it to
		// (150,200).
		assertArrayEquals(new float[] { 150, 200 }, turned, 0.01f);
	}

	@Test
	public void saveWritesTheComposedFrameOnlyOnOkThenOpensShareImage() throws IOException {
		PictureMenu menu = pictureMenu(2);
		File folder = new File(Environment.getExternalStorageDirectory(), menu.getString(R.string.app_name));
		// Cancel comes first: it must create no folder and start nothing, and only the OK pass may
		// write the file and open a screen.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			assertFalse(folder.exists());
			assertNull(shadowOf(menu).peekNextStartedActivity());
			save(menu, button);
		}
		assertTrue(PictureMenu.file.getPath().matches(folder + "/\\d{8}_\\d{6}\\.png"));
		Bitmap png = BitmapFactory.decodeStream(new FileInputStream(PictureMenu.file));
		// Pixel (1,1) must carry the frame's colour and (150,100) the photo's own pixel, so the
		// PNG combines frame and photo.
		assertEquals(0xFF1976D2, png.getPixel(1, 1));
		assertEquals(bmA.getPixel(150, 100), png.getPixel(150, 100));
		opened(ShareImage.class, menu);

		// A plain file where the folder should be makes the next save fail, which must show the
		// toast and open no screen.
		assertTrue(PictureMenu.file.delete() && folder.delete() && folder.createNewFile());
		save(menu, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Not saved", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).peekNextStartedActivity());
	}

	@Test
	public void shareImageShowsTheCompositionAndSharesTheSavedPng() {
		lastcreateimage = picture();
		PictureMenu.file = new File("/sdcard/frame.png");
		ShareImage share = buildActivity(ShareImage.class).setup().get();
		assertSame(lastcreateimage, shown(share.shareimg));

		share.share.performClick();
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(PictureMenu.file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void frameOpensFramesAndHomeSelectOptionOnTopEachRequestingAnAd() {
		PictureMenu menu = pictureMenu(0);
		// Cleared so that only these two clicks count; InterstitialAd logs one line per loadAd, so
		// two lines mean one ad request per click.
		ShadowLog.clear();
		menu.frame.performClick();
		opened(Frames.class, menu);
		menu.home.performClick();
		// assertEquals on getFlags requires exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opened(SelectOption.class, menu).getFlags());
		assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void onlyAnOkCameraResultShowsItsPhoto() {
		PictureMenu menu = pictureMenu(0);
		Bitmap photo = picture();
		menu.onActivityResult(1888, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		menu.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
		menu.onActivityResult(1888, Activity.RESULT_CANCELED, new Intent().putExtra("data", picture()));
		assertSame(photo, shown(menu.mainimg));
	}

	@Test
	public void perPixelEffectsFollowTheirRulesAndKeepAlpha() {
		Bitmap src = filled(1, Color.rgb(200, 100, 50));
		Bitmap[] results = { filters.applyBlackFilter(src), filters.applyBoostEffect(src, 1, 40),
				filters.applyBrightnessEffect(src, 80), filters.applyColorFilterEffect(src, 255, 0, 0),
				filters.applyDecreaseColorDepthEffect(src, 64),
				filters.applyContrastEffect(src, 70), filters.applyGammaEffect(src, 1.8, 1.8, 1.8),
				filters.applyGreyscaleEffect(src), filters.applyInvertEffect(src),
				filters.applySepiaToningEffect(src, 10, 1.5, 0.6, 0.12), filters.applyShadingFilter(src, 0xFF00FFFF),
				filters.applyHueFilter(src, 2), filters.applyTintEffect(src, 100), filters.applySaturationFilter(src, 1) };
		// Worked from (200,100,50): mean 116.7 gives black; brightness +80 clamps red to 255;
		// depth 64 gives 192,64,0; the contrast factor 2.89 gives 255,48,0; luma 124.2 gives grey
		// 124, and sepia adds 15,6,1.2 to it; invert gives 55,155,205; hue 20° doubles to 40° and
		// tints to 120°.
		int[] expected = { 0x000000, 0xFF6432, 0xFFB482, 0xC80000, 0xC04000, 0xFF3000, 0xDE9767,
				0x7C7C7C, 0x379BCD, 0x8B827D, 0x006432, 0xC89632, 0x32C832, 0xC84300 };
		for (int i = 0; i < results.length; i++) {
			assertEquals("effect " + i, 0xFF000000 | expected[i], results[i].getPixel(0, 0));
		}
		assertEquals(Color.rgb(200, 100, 50), src.getPixel(0, 0));
		assertEquals(200, Color.alpha(filters.applyInvertEffect(filled(1, 0xC8FFFFFF)).getPixel(0, 0)));
	}

	@Test
	public void convolutionsKeepAUniformPictureOrTurnItToTheirGrey() {
		Bitmap src = filled(3, Color.rgb(200, 100, 50));
		// On a flat picture a kernel gives offset + colour × weight sum ÷ divisor. Blur, mean
		// removal and smooth sum to their divisor and keep the colour, while emboss and engrave
		// sum to zero and leave only 127 and 95.
		assertTrue(filters.applyGaussianBlurEffect(src).sameAs(src));
		assertTrue(filters.applyMeanRemovalEffect(src).sameAs(src));
		assertTrue(filters.applySmoothEffect(src, 100).sameAs(src));
		assertTrue(filters.applyEmbossEffect(src).sameAs(filled(3, Color.rgb(127, 127, 127))));
		assertTrue(filters.applyEngraveEffect(src).sameAs(filled(3, Color.rgb(95, 95, 95))));
	}

	@Test
	public void roundCornersAreClearAndTheWatermarkIsDrawnAtItsPlace() {
		Bitmap rounded = filters.applyRoundCornerEffect(filled(100, Color.RED), 45);
		// With radius 45 the extreme corners lie outside the rounded rectangle and stay
		// transparent (the OR is 0 only if both are 0), while the middle of the top edge is
		// filled.
		assertEquals(0, rounded.getPixel(0, 0) | rounded.getPixel(99, 99));
		assertEquals(Color.RED, rounded.getPixel(50, 0));

		Bitmap src = filled(300, Color.WHITE);
		Bitmap marked = filters.applyWaterMarkEffect(src, "photo.example", 200, 200, Color.GREEN, 80, 24, false);
		assertFalse(marked.sameAs(src));
		Canvas canvas = new Canvas(marked);
		// The box spans x 200 to 300 and y 181 to 206 around the text's baseline at y 200;
		// painting it white must restore the source, so nothing was drawn outside it.
		canvas.clipRect(200, 181, 300, 206);
		canvas.drawColor(Color.WHITE);
		assertTrue(marked.sameAs(src));
	}
}
