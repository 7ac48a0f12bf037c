/*
 * Fragment that lists keyboard configurations for the type stored in its arguments. It builds a
 * vertical RecyclerView whose adapter gets loved and unloved drawables. The adapter is filled from
 * SiteApi. A row tap makes that row the adapter's selected position.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.dlbaselib.recyclerview.BaseQuickAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainAdapter;

/** The public keyboard configurations with their likes; a tap selects one. */
public class ConfigListFragment extends Fragment {
	/**
	 * The type is stored in the arguments so it is still there when the fragment is recreated.
	 */
	public static Fragment newInstance(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		ConfigListFragment fragment = new ConfigListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dl_virtual_keyboard_recyclerview, container, false);
		RecyclerView recyclerView = rootView.findViewById(R.id.dl_virtual_keyboard_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		VirtualKeyboardMainAdapter adapter = new VirtualKeyboardMainAdapter();
		// Both drawables are set before the data, so the first bind already has them.
		adapter.setLovedDrawable(getResources().getDrawable(R.drawable.dl_mouse_3d_mode));
		adapter.setUnlovedDrawable(getResources().getDrawable(R.drawable.dl_sel_system_reset));
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				((VirtualKeyboardMainAdapter) adapter).setSelectedPosition(position);
			}
		});
		// list type 1: the hot configurations
		adapter.setNewData(1, SiteApi.getInstance().getKeyboardConfigs(getArguments().getInt("type")));
		// The adapter is attached after the data is set.
		recyclerView.setAdapter(adapter);
		return rootView;
	}
}
