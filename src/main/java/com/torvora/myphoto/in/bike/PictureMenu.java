/*
 * Shows a picture inside a chosen frame in landscape and lets the user apply image filters to it,
 * then save the framed result as a PNG. onCreate wires the menu buttons. The "id" intent extra
 * picks the frame overlay, and CommonResources.bmA supplies the bitmap that every filter starts
 * from. buttonClicked runs one ImageFilters effect and passes the result to showBitmap, which
 * snapshots the FrameLayout into CommonResources.lastcreateimage. The Save dialog writes that
 * snapshot to a folder named after the app, has the media scanner index it and opens ShareImage.
 * Most buttons also call loadAds, which requests an interstitial ad and shows it once one has
 * loaded.
 */
package com.torvora.myphoto.in.bike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The static fields below are shared with any other code in the app that reads them, and they
 * outlive each activity instance.
 */
public class PictureMenu extends Activity {

	/**
	 * Request code that onActivityResult checks before it reads the returned photo extra.
	 */
	private static final int CAMERA_REQUEST = 1888;
	LinearLayout editmenu,effectviewmenu;
	ImageView effects,home,save,frame,reflaction,contrast,brigtness,blur,done;
	TextView color_change;
	TextView grayscale,posterize,sephia,saturation;
	/**
	 * Set to true once a camera result with RESULT_OK arrives.
	 */
	Boolean selectimgflg = false;
	static Boolean for_reflection = false;
	Button btn_reflection_apply,btn_reflection_cancel,btn_Grayscale_ok,btn_Grayscale_cancel,btn_posterize_ok,btn_saturation_ok,btn_sephia_ok,btn_sephia_cancel,btn_blur_ok
	,btn_color_ok,btn_bri_ok,btn_contrast_ok;
	SeekBar seekBar_sephia,seekBar_Grayscale,seekBar_posterize,seekBar_saturation,seekBar_bri, seekBar_blur,seekBar_color,seekBar_contrast;
	LinearLayout layout_sephia,layout_Grayscale,layout_posterize,layout_hue,layout_bri,layout_blur,layout_color,layout_contrast,layout_reflection;
	
	public static final double RANGE = 256;
	public static final double HALF_CIRCLE_DEGREE = 180;
	public static final double FULL_CIRCLE_DEGREE = 360;
	public static final double PI = 3.14159;
	
	/**
	 * bit_origional is filled only from a camera result in onActivityResult.
	 */
	Bitmap bit_origional,bitmap_grow;
	/**
	 * These static fields are shared by every instance of this activity, so the last bitmap and
	 * file survive after an instance is finished. mainimg is each instance's own view.
	 */
	static Bitmap bitmap;
	ImageView mainimg;
	static File file;
	static Bitmap sharebitmap;
	/**
	 * Its drawing cache is captured as the final composed picture, so whatever this layout draws
	 * is what gets saved.
	 */
	FrameLayout lastimage;
	/**
	 * Set once in onCreate; both ensureSDCardAccess and the save handler build their paths from
	 * it.
	 */
	private String mScreenshotPath;
	String curentDateandTime;
	/**
	 * bitmapA is the input to every filter in buttonClicked; it is assigned only when the intent
	 * carries an "id" extra.
	 */
	Bitmap bitmap_original,bitmapA;
	Uri mImageCaptureUri;
	InterstitialAd interstitialAds;
	
	
	@SuppressLint({"NewApi", "ShowToast"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_menu);
		System.gc();
		
		// The ad object is created before any listener can call loadAds, which depends on it being
		// non-null.
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(My_Adds_Global.interid);
		

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// The folder is the external storage root plus "/" plus the app name string;
		// ensureSDCardAccess creates it on demand.
		mScreenshotPath = Environment.getExternalStorageDirectory() + "/"+ getApplicationContext().getString(R.string.app_name);
		Log.d("mScreenshotPath", mScreenshotPath);

		editmenu= findViewById(R.id.editmenu);
		effectviewmenu= findViewById(R.id.effectviewmenu);
		lastimage = findViewById(R.id.fl_lastimage);
		
		effects= findViewById(R.id.effects);
		// Effects and Done toggle between the two menus: one layout is set GONE while the other is
		// set VISIBLE.
		effects.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.gc();
				loadAds();
				editmenu.setVisibility(View.GONE);
				effectviewmenu.setVisibility(View.VISIBLE);
				
			}
		});
				
		mainimg = findViewById(R.id.mainimg);
		// Touch handling on the main image is delegated to TouchWithRotate.
		mainimg.setOnTouchListener(new TouchWithRotate());
		
		final Bundle bundle=getIntent().getExtras();
		
		frame= findViewById(R.id.frame);
		frame.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.gc();
				startActivity(new Intent(PictureMenu.this,Frames.class));
				loadAds();
			}
		});
		
		done= findViewById(R.id.done);
		done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.gc();
				loadAds();
				editmenu.setVisibility(View.VISIBLE);
				effectviewmenu.setVisibility(View.GONE);
				
			}
		});
		
		// The "id" extra is an index into My_Adds_Global.mThumbIds; for example, id 3 shows
		// mThumbIds[3] as the frame overlay over the shared bitmap.
		if(bundle.get("id")!=null){
			int position=bundle.getInt("id");
			Log.i("pos",position+"");
			final ImageView frameimg = findViewById(R.id.frameimg);
			frameimg.setImageResource(My_Adds_Global.mThumbIds[position]);
			Log.i("frameset","frame");
			bitmapA = CommonResources.bmA;
			mainimg.setImageBitmap(bitmapA);
		}
		
		save= findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				
				loadAds();
				// The snapshot is taken when Save is tapped, before the dialog opens, so the
				// dialog's OK button writes exactly what the layout drew at that moment.
				lastimage.setDrawingCacheEnabled(true);
				lastimage.buildDrawingCache(); 				
				CommonResources.lastcreateimage=lastimage.getDrawingCache();
				
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PictureMenu.this);					 
				alertDialogBuilder.setTitle("Save");					 
				alertDialogBuilder.setMessage("Would you like to save?")
						    .setCancelable(false)
						    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog,int id) {						    	
						        System.gc();
						    	// The flag stays false if the folder can't be made, if the stream
						    	// can't be opened or written, or if compress reports failure.
						    	boolean saved = false;
						    	// The write runs only when the folder exists or was just created.
						    	// The media scan and the ShareImage screen run only once it is saved.
						    	if (ensureSDCardAccess())
						    	
								{
									System.runFinalization();
									Runtime.getRuntime().gc();
									System.gc();
							    	
							    	// The name is a timestamp to the second, so each save normally
							    	// gets its own file.
							    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
									curentDateandTime = sdf.format(new Date());								

									// Stored in the static field so that the scan call below can
									// read the path after the try block.
									file = new File(mScreenshotPath+"/" + curentDateandTime + ".png");
									try 
									{
										System.runFinalization();
										Runtime.getRuntime().gc();
										System.gc();
										
										FileOutputStream fos = new FileOutputStream(file);
										// PNG is lossless, so the quality argument of 100 has no
										// effect; compress returns false when encoding fails, and
										// that value becomes the saved flag.
										boolean written = CommonResources.lastcreateimage.compress(Bitmap.CompressFormat.PNG, 100, fos);
										fos.close();										
										saved = written;
									} 
									catch (FileNotFoundException e) 
									{
										
									} 
									catch (IOException e) 
									{
										
									}
								}
								// On any failure the user sees a toast and the method returns
								// early, so the scan and the ShareImage screen are reached only
								// for a written file.
								if (!saved) {
									Toast.makeText(PictureMenu.this, "Not saved", Toast.LENGTH_SHORT).show();
									return;
								}
								// Scanning registers the new file with the media store so that
								// gallery apps can list it; the callback only logs the path and
								// URI.
								MediaScannerConnection.scanFile(PictureMenu.this,
										new String[] { file.toString() }, null,
										new MediaScannerConnection.OnScanCompletedListener() {
									
									public void onScanCompleted(String path, Uri uri) {
										Log.i("ExternalStorage", "Scanned " + path + ":");
										Log.i("ExternalStorage", "-> uri=" + uri);
									}
								});
								startActivity(new Intent(PictureMenu.this, ShareImage.class));
						    }
					    })
					    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						    // Cancel just closes the dialog; nothing is written.
						    public void onClick(DialogInterface dialog,int id) {
						    	System.gc();
						        dialog.dismiss();
						    }
					    });
				 
		
				alertDialogBuilder.create().show();
				
					
			}

		});

		home = findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.gc();
				Intent i = new Intent(PictureMenu.this, SelectOption.class);
				// CLEAR_TOP returns to an existing SelectOption in the task and finishes the
				// activities above it, rather than stacking a new copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				loadAds();
				
			}
		});
	}

	/**
	 * Dispatches on the clicked view's id. The "original" branch shows
	 * CommonResources.bmA_original directly and doesn't refresh the snapshot. Every other branch
	 * runs one ImageFilters method on bitmapA with fixed arguments and passes the result to
	 * showBitmap. Because each filter reads bitmapA rather than the last result, effects replace
	 * one another instead of stacking: tapping grayscale and then invert shows only the inverted
	 * picture.
	 */
	public void buttonClicked(View v) {
		System.gc();
		Toast.makeText(PictureMenu.this, "Processing...", Toast.LENGTH_SHORT).show();
		ImageFilters imgFilter = new ImageFilters();
		if (v.getId() == R.id.original) {

			bitmap_original = CommonResources.bmA_original;
			mainimg.setImageBitmap(bitmap_original);
		} else if (v.getId() == R.id.effect_black) {

			Bitmap bitmap = imgFilter.applyBlackFilter(bitmapA);
			showBitmap(bitmap, "effect_black");
		} else if (v.getId() == R.id.effect_boost_1) {
			Bitmap bitmap = imgFilter.applyBoostEffect(bitmapA, 1, 40);
			showBitmap(bitmap, "effect_boost_1");
		} else if (v.getId() == R.id.effect_boost_2) {
			Bitmap bitmap = imgFilter.applyBoostEffect(bitmapA, 2, 30);
			showBitmap(bitmap, "effect_boost_2");
		} else if (v.getId() == R.id.effect_boost_3) {
			Bitmap bitmap = imgFilter.applyBoostEffect(bitmapA, 3, 67);
			showBitmap(bitmap, "effect_boost_3");
		} else if (v.getId() == R.id.effect_brightness) {
			Bitmap bitmap = imgFilter.applyBrightnessEffect(bitmapA, 80);
			showBitmap(bitmap, "effect_brightness");
		} else if (v.getId() == R.id.effect_color_red) {
			// The three integers are red, green and blue levels; each colour button keeps one
			// channel at 255 and sets the others to 0.
			Bitmap bitmap = imgFilter.applyColorFilterEffect(bitmapA, 255, 0, 0);
			showBitmap(bitmap, "effect_color_red");
		} else if (v.getId() == R.id.effect_color_green) {
			Bitmap bitmap = imgFilter.applyColorFilterEffect(bitmapA, 0, 255, 0);
			showBitmap(bitmap, "effect_color_green");
		} else if (v.getId() == R.id.effect_color_blue) {
			Bitmap bitmap = imgFilter.applyColorFilterEffect(bitmapA, 0, 0, 255);
			showBitmap(bitmap, "effect_color_blue");
		} else if (v.getId() == R.id.effect_color_depth_64) {
			// The two depth buttons differ only in the level passed, 64 or 32.
			Bitmap bitmap = imgFilter.applyDecreaseColorDepthEffect(bitmapA, 64);
			showBitmap(bitmap, "effect_color_depth_64");
		} else if (v.getId() == R.id.effect_color_depth_32) {
			Bitmap bitmap = imgFilter.applyDecreaseColorDepthEffect(bitmapA, 32);
			showBitmap(bitmap, "effect_color_depth_32");
		} else if (v.getId() == R.id.effect_contrast) {
			Bitmap bitmap = imgFilter.applyContrastEffect(bitmapA, 70);
			showBitmap(bitmap, "effect_contrast");
		} else if (v.getId() == R.id.effect_emboss) {
			Bitmap bitmap = imgFilter.applyEmbossEffect(bitmapA);
			showBitmap(bitmap, "effect_emboss");
		} else if (v.getId() == R.id.effect_engrave) {
			Bitmap bitmap = imgFilter.applyEngraveEffect(bitmapA);
			showBitmap(bitmap, "effect_engrave");
		} else if (v.getId() == R.id.effect_flea) {
			Bitmap bitmap = imgFilter.applyFleaEffect(bitmapA);
			showBitmap(bitmap, "effect_flea");
		} else if (v.getId() == R.id.effect_gaussian_blue) {
			Bitmap bitmap = imgFilter.applyGaussianBlurEffect(bitmapA);
			showBitmap(bitmap, "effect_gaussian_blue");
		} else if (v.getId() == R.id.effect_gamma) {
			Bitmap bitmap = imgFilter.applyGammaEffect(bitmapA, 1.8, 1.8, 1.8);
			showBitmap(bitmap, "effect_gamma");
		} else if (v.getId() == R.id.effect_grayscale) {
			Bitmap bitmap = imgFilter.applyGreyscaleEffect(bitmapA);
			showBitmap(bitmap, "effect_grayscale");
		} else if (v.getId() == R.id.effect_hue) {
			Bitmap bitmap = imgFilter.applyHueFilter(bitmapA, 2);
			showBitmap(bitmap, "effect_hue");
		} else if (v.getId() == R.id.effect_invert) {
			Bitmap bitmap = imgFilter.applyInvertEffect(bitmapA);
			showBitmap(bitmap, "effect_invert");
		} else if (v.getId() == R.id.effect_mean_remove) {
			Bitmap bitmap = imgFilter.applyMeanRemovalEffect(bitmapA);
			showBitmap(bitmap, "effect_mean_remove");
		} else if (v.getId() == R.id.effect_round_corner) {
			Bitmap bitmap = imgFilter.applyRoundCornerEffect(bitmapA, 45);
			showBitmap(bitmap, "effect_round_corner");
		} else if (v.getId() == R.id.effect_saturation) {
			Bitmap bitmap = imgFilter.applySaturationFilter(bitmapA, 1);
			showBitmap(bitmap, "effect_saturation");
		} else if (v.getId() == R.id.effect_sepia) {
			// The three sepia variants share the first argument of 10 and differ only in the three
			// channel factors that follow it.
			Bitmap bitmap = imgFilter.applySepiaToningEffect(bitmapA, 10, 1.5, 0.6,0.12);
			showBitmap(bitmap, "effect_sepia");
		} else if (v.getId() == R.id.effect_sepia_green) {
			Bitmap bitmap = imgFilter.applySepiaToningEffect(bitmapA, 10, 0.88,2.45,1.43);
			showBitmap(bitmap, "effect_sepia_green");
		} else if (v.getId() == R.id.effect_sepia_blue) {
			Bitmap bitmap = imgFilter.applySepiaToningEffect(bitmapA, 10, 1.2,0.87,2.1);
			showBitmap(bitmap, "effect_sepia_blue");
		} else if (v.getId() == R.id.effect_smooth) {
			Bitmap bitmap = imgFilter.applySmoothEffect(bitmapA, 100);
			showBitmap(bitmap, "effect_smooth");
		} else if (v.getId() == R.id.effect_sheding_cyan) {
			// The shading colours are ARGB ints with full alpha; for example, 0xFF00FFFF is opaque
			// cyan, which matches this branch's id.
			Bitmap bitmap = imgFilter.applyShadingFilter(bitmapA, 0xFF00FFFF);
			showBitmap(bitmap, "effect_sheding_cyan");
		} else if (v.getId() == R.id.effect_sheding_yellow) {
			Bitmap bitmap = imgFilter.applyShadingFilter(bitmapA, 0xFFFFFF00);
			showBitmap(bitmap, "effect_sheding_yellow");
		} else if (v.getId() == R.id.effect_sheding_green) {
			Bitmap bitmap = imgFilter.applyShadingFilter(bitmapA, 0xFF00FF00);
			showBitmap(bitmap, "effect_sheding_green");
		} else if (v.getId() == R.id.effect_tint) {
			Bitmap bitmap = imgFilter.applyTintEffect(bitmapA, 100);
			showBitmap(bitmap, "effect_tint");
		} else if (v.getId() == R.id.effect_watermark) {
			Bitmap bitmap = imgFilter.applyWaterMarkEffect(bitmapA, "photo.example",
					200, 200, 0xFF00FF00, 80, 24, false);
			showBitmap(bitmap, "effect_watermark");
		}
	}
	
	/**
	 * Sets the filtered bitmap on the image view, then rebuilds the FrameLayout's drawing cache
	 * and stores it both in sharebitmap and in CommonResources.lastcreateimage. Any exception is
	 * printed and swallowed, so a failed capture leaves the previous snapshot in place.
	 */
	private void showBitmap(Bitmap bmp, String fileName) {
		try {

			mainimg.setImageBitmap(bmp);
			lastimage.buildDrawingCache(); 				
			sharebitmap=lastimage.getDrawingCache();
			CommonResources.lastcreateimage=sharebitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true when the save folder already exists; otherwise it returns the result of mkdirs.
	 * For example, if the folder is missing and creation fails, it returns false and the save
	 * handler writes nothing.
	 */
	private boolean ensureSDCardAccess() {
		boolean success = true;

		File file = new File(mScreenshotPath);
		if (!file.exists()) {
			success = file.mkdirs();
		}

		return success;

	}

	/**
	 * Handles only CAMERA_REQUEST with RESULT_OK. It reads the Bitmap from the "data" extra and
	 * shows it. Any exception, such as missing extras, is swallowed, and the displayed image is
	 * left unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

			try {
				selectimgflg = true;
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				mainimg.setImageBitmap(photo);
				// Reads the bitmap back from the view's drawable, so bit_origional holds the same
				// object that was just displayed.
				bit_origional = ((BitmapDrawable) mainimg.getDrawable()).getBitmap();

			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// An ad may be shown before the activity is popped.
		System.gc();
		loadAds();
		super.onBackPressed();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Returning to this screen from another activity also triggers an ad attempt.
		loadAds();
	}
	
	/**
	 * loadAd starts an asynchronous request, so the isLoaded check right after it normally sees
	 * only an ad fetched by an earlier call. In practice each call shows the ad requested by a
	 * previous one, if that ad has finished loading.
	 */
	public void loadAds() {
		// load interstitial
		interstitialAds.loadAd(new AdRequest.Builder().build());

		// show interstitial
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		}
	}
}
