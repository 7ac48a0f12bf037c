/*
 * Second step of the location picker: it lists the child entries of the province tapped in
 * SelectProvince and passes the choice on to SelectCounty. onResume rebuilds mListCity from the
 * DOM nodes that SelectProvince stored in its static list, so that list must already be filled.
 * SelectCounty in turn reads the static mListCity by position.
 */
package com.velneno.favorstyle.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velneno.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NodeList;

public class SelectCity extends Activity {

	/**
	 * Static so that SelectCounty can reach the chosen entry's child nodes; replaced on every
	 * onResume.
	 */
	public static List<Map<String, Object>> mListCity;
	private ListView mList;
	private int mPostion;
	private RelativeLayout mRelativeLayout;
	private TextView mCurrentCity;
	private NodeList nodeList;
	private MyCityAdapter mAdapter;

	private String mCityName;
	private ImageView mBackView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.province_list);

		mList = (ListView) this.findViewById(R.id.provice_list);
		mCurrentCity = (TextView) this.findViewById(R.id.current_location);
		mRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.location_relativelayout);
		mBackView = (ImageView) this.findViewById(R.id.title_back);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		mListCity = new ArrayList<Map<String, Object>>();
		
		mCurrentCity.setVisibility(View.GONE);
		mRelativeLayout.setVisibility(View.GONE);
		Intent intent = getIntent();
		// CITY_ID carries the tapped row position in SelectProvince.mListProvince, and the default
		// of 0 selects the first province. mCityName holds the province name here.
		mPostion = intent.getIntExtra(SelectProvince.CITY_ID, 0);
		mCityName = intent.getStringExtra(SelectProvince.PROVINCE_NAME);
		nodeList = (NodeList) SelectProvince.mListProvince.get(mPostion).get(
				"NodeList");
		FillCity(nodeList);

		mAdapter = new MyCityAdapter(SelectCity.this, mListCity);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Passes on the province name, the tapped city name and the row position, which
				// SelectCounty uses as an index into mListCity; this activity then finishes.
				String name = ((TextView) arg1
						.findViewById(R.id.item_city_name)).getText().toString();
				
				Intent intent = new Intent();
				intent.putExtra(SelectProvince.PROVINCE_NAME, mCityName);
				intent.putExtra(SelectProvince.CITY_NAME, name);
				intent.setClass(SelectCity.this,
						SelectCounty.class);
				intent.putExtra(SelectProvince.CITY_ID, arg2);
				startActivity(intent);
				finish();
			}
		});

		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@SuppressWarnings("static-access")
	private void FillCity(NodeList node) {
		for (int i = 0; i < node.getLength(); i++) {
			// getAttributes returns null for non-element nodes such as whitespace text, so only
			// elements become rows. Each element needs a v attribute; u is optional and becomes an
			// empty string.
			if (node.item(i).getAttributes() == null) {
				continue;
			}

			Map<String, Object> hm = new HashMap<String, Object>();
			hm.put("Name", node.item(i).getAttributes().getNamedItem("v")
					.getNodeValue());
			hm.put(
					"Url",
					node.item(i).getAttributes().getNamedItem("u") == null ? ""
							: node.item(i).getAttributes().getNamedItem("u")
									.getNodeValue());
			hm.put("NodeList", node.item(i).getChildNodes());
			mListCity.add(hm);
		}
	}

}
