/*
 * Lists every drawable in My_Adds_Global.mThumbIds as a tappable ImageView in the frames layout; a
 * tap opens PictureMenu with that drawable's index as the "id" extra.
 */
package com.torvora.myphoto.in.bike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Frames extends Activity {

	LinearLayout frames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frames);

		frames = findViewById(R.id.frames);
		for (int position = 0; position < My_Adds_Global.mThumbIds.length; position++) {
			// A final copy is needed because the anonymous listener can't capture the changing
			// loop counter; it holds the array index, not a resource id.
			final int id = position;
			ImageView frame = new ImageView(this);
			frame.setImageResource(My_Adds_Global.mThumbIds[position]);
			frame.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(Frames.this, PictureMenu.class).putExtra("id", id));
				}
			});
			frames.addView(frame);
		}
	}
}
