/*
 * Fragment that lists the user's keyboard configurations of the type in its arguments. A row tap
 * marks the row selected in the adapter. A child tap deletes the config through SiteApi, then
 * drops the row from the list. The data is loaded from SiteApi once, when the view is created.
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
import com.lornelia.gamestream.core.widget.CustomRecyclerViewDivider;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.SaveConfigMyAdapter;

/** The user's saved (1) or favourite (2) keyboard configurations: a tap selects, the delete key removes. */
public class ConfigMineFragment extends Fragment {
	public static Fragment newInstance(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		ConfigMineFragment fragment = new ConfigMineFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read once and captured by the child click listener, so deletes use the same type as the
		// load.
		final int type = getArguments().getInt("type");
		View rootView = inflater.inflate(R.layout.dl_virtual_keyboard_recyclerview, container, false);
		RecyclerView recyclerView = rootView.findViewById(R.id.dl_virtual_keyboard_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new CustomRecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, 2, 0xFF80C0FF));
		SaveConfigMyAdapter adapter = new SaveConfigMyAdapter();
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				((SaveConfigMyAdapter) adapter).setSelectedPosition(position);
			}
		});
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// The item is fetched before remove, because removing shifts later rows down one
				// position.
				SiteApi.getInstance().deleteKeyboardConfig(type, (KeyboardConfigNew) adapter.getItem(position));
				// Only the row is removed locally; the list is not reloaded from SiteApi.
				adapter.remove(position);
			}
		});
		// setNewData copies the returned list, so the fragment's removals do not change it.
		adapter.setNewData(SiteApi.getInstance().getKeyboardConfigs(type));
		recyclerView.setAdapter(adapter);
		return rootView;
	}
}
