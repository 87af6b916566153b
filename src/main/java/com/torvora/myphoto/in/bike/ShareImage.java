/*
 * Shows CommonResources.lastcreateimage and, on the share button, offers PictureMenu.file as a PNG
 * stream through the system chooser.
 */
package com.torvora.myphoto.in.bike;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

public class ShareImage extends Activity {

	ImageView shareimg;
	Button share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image);

		shareimg = findViewById(R.id.shareimg);
		// Read once at creation; a later change to lastcreateimage isn't shown until the screen is
		// created again.
		shareimg.setImageBitmap(CommonResources.lastcreateimage);

		share = findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("image/png");
				// Read at click time, so it is whatever file was last assigned to
				// PictureMenu.file.
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(PictureMenu.file));
				startActivity(Intent.createChooser(send, "Share"));
			}
		});
	}
}
