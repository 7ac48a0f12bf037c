/*
 * Stacks one ImageView per ActivityData in a vertical scrolling list, loading each one from its
 * key through AQuery. go_Activity passes the list under the "data" extra, the same key onCreate
 * reads.
 */
package com.velneno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.androidquery.AQuery;
import com.velneno.data.ActivityData;

import java.util.ArrayList;

/** Shows the preview pictures of a theme made in the DIY editor, one under another. */
public class ImageReview extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scroll = new ScrollView(this);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		setContentView(scroll);
		ArrayList<ActivityData> images = getIntent().getParcelableArrayListExtra("data");
		AQuery aq = new AQuery(this);
		// A missing extra leaves images null, and the screen stays empty instead of failing.
		for (int i = 0; images != null && i < images.size(); i++) {
			ImageView image = new ImageView(this);
			list.addView(image);
			// Each view is added to the list before its image is requested, so images appear in
			// the same order as the data.
			aq.id(image).image(images.get(i).key);
		}
	}

	public static void go_Activity(Context context, ArrayList<ActivityData> images) {
		Intent intent = new Intent(context, ImageReview.class);
		intent.putParcelableArrayListExtra("data", images);
		context.startActivity(intent);
	}
}
