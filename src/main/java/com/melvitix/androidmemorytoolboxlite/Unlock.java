package com.melvitix.androidmemorytoolboxlite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Upgrade screen: offers the pro app in the store. Nothing here unlocks the pro features.
 */
public class Unlock extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlock);

		Button btnu = (Button) findViewById(R.id.buttonunlock);
		btnu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The market: scheme is tried first, then the https store page.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.melvitix.androidmemorytoolbox")));
				} catch (Exception e) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
								"https://play.google.com/store/apps/details?id=com.melvitix.androidmemorytoolbox")));
					} catch (Exception e2) {
					}
				}
			}
		});
	}
}
