package com.velneno.favorstyle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velneno.R;

/**
 * The "local" tab of the icon editor: picks a picture on the device, cropped square to the icon
 * size; the picture comes back to EditIconActivity as its "data" extra.
 */
public class LocalIconFragment extends Fragment {
	private EditIconActivity activity;

	public void steup(EditIconActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fos_edit_icon_local, container, false);
		view.findViewById(R.id.editicon_pick).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", activity.iconWidth);
				intent.putExtra("outputY", activity.iconWidth);
				intent.putExtra("return-data", true);
				activity.startActivityForResult(intent, EditIconActivity.CHOOSE_SMALL_PICTURE);
			}
		});
		return view;
	}
}
