/*
 * Its button starts the camera with CAMERA_REQUEST; onActivityResult stores the returned bitmap as
 * both CommonResources.bmA and bmA_original, then opens Frames.
 */
package com.torvora.myphoto.in.bike;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/** The launcher and home: takes a picture and opens Frames with it. */
public class SelectOption extends Activity {

	private static final int CAMERA_REQUEST = 1888;
	Button camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_option);

		camera = findViewById(R.id.camera);
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled captures are ignored, which leaves the stored bitmaps
		// as they were.
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			// Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap in the "data"
			// extra.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			CommonResources.bmA = photo;
			CommonResources.bmA_original = photo;
			startActivity(new Intent(SelectOption.this, Frames.class));
		}
	}
}
