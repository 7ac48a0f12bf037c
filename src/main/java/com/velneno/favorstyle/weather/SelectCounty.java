/*
 * Last step of the location picker: it lists the children of the city chosen in SelectCity. Once a
 * county is tapped, or the city has no children, it saves province, city and county names to
 * shared preferences, deletes the saved weather file and starts a GetWeatherTask for the new
 * place. The task reports back through a Handler: message 16 shows a failure toast, and 17
 * broadcasts the update-weather action, which PublicWeatherStyle's receiver turns into
 * updateWeather, and then shows a success toast. The activity finishes right after starting the
 * task.
 */
package com.velneno.favorstyle.weather;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velneno.R;
import com.velneno.Setting;
import com.miraria.mobiletool.UrlEncode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NodeList;

public class SelectCounty extends Activity {

	/**
	 * Replaced on each onResume; row positions from the list index into it.
	 */
	public static List<Map<String, Object>> mListCounty;
	private ListView mList;
	private int mPostion;
	private RelativeLayout mRelativeLayout;
	private TextView mCurrentCity;
	private NodeList nodeList;
	private MyCityAdapter mAdapter;

	private String mCityName;
	private ImageView mBackView;
	private String mProvinceName;
	private String mCountyName;

	private SharedPreferences.Editor mEditor;// 用于对share进行编辑，变为所谓的sharedEditor
	public SharedPreferences mSharedPreferences;// SharedPreferences是一个接口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.province_list);

		mList = (ListView) this.findViewById(R.id.provice_list);
		mCurrentCity = (TextView) this.findViewById(R.id.current_location);
		mRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.location_relativelayout);
		mBackView = (ImageView) this.findViewById(R.id.title_back);

		// The same preferences file that SelectProvince.onResume reads to show the saved location.
		mSharedPreferences = this.getSharedPreferences(
				SelectProvince.PREFS_NAME, MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		initData();
	}

	private void initData() {
		mListCounty = new ArrayList<Map<String, Object>>();
		
		mCurrentCity.setVisibility(View.GONE);
		mRelativeLayout.setVisibility(View.GONE);
		Intent intent = getIntent();
		mPostion = intent.getIntExtra(SelectProvince.CITY_ID, 0);
		mCityName = intent.getStringExtra(SelectProvince.CITY_NAME);
		mProvinceName = intent.getStringExtra(SelectProvince.PROVINCE_NAME);
		// Requires SelectCity.mListCity to still hold the list the position was taken from.
		nodeList = (NodeList) SelectCity.mListCity.get(mPostion).get("NodeList");

		// 初始化县区的数据
		FillCity(nodeList);

		mAdapter = new MyCityAdapter(SelectCounty.this, mListCounty);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) mListCounty
						.get(arg2);
				
				mCountyName = ((TextView) arg1
						.findViewById(R.id.item_city_name)).getText()
						.toString();

				// Rows built by FillCity always have a Url, which is an empty string when the
				// element had no u attribute.
				String s = item.get("Url") == null ? "" : item.get("Url")
						.toString();

				// Outside CN and TW locales the county string becomes name:u. That string is both
				// saved and handed to the task, and SelectProvince.onResume splits the suffix off
				// for display.
				if (!SelectProvince.isLunarSetting(SelectCounty.this)) {
					mCountyName += ":" + s;
				}

				mEditor.putString(SelectProvince.KEY_PROVINCE_NAME,
						mProvinceName);
				mEditor.putString(SelectProvince.KEY_CITY_NAME, mCityName);
				mEditor.putString(SelectProvince.KEY_COUNTY_NAME, mCountyName);
				mEditor.commit();

				// Removes the saved weather file before the new fetch starts.
				File file = new File(Setting.CurrentAppPath+UrlEncode.encode("fosWeatherSave.txt"));

				if (file.exists())
					file.delete();

				// The activity finishes right after the task starts, so this handler's toasts and
				// broadcast go through the application context.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 16:
							Toast.makeText(getApplicationContext(),
									getApplicationContext().getString(
											R.string.weather_update_fail_message), 0)
									.show();
							break;

						case 17:
							Intent intentSuccess = new Intent();
							intentSuccess
									.setAction("com.velneno.favorstyle.weather.UPDATEWEATHER");
							getApplicationContext().sendBroadcast(intentSuccess);

							Toast.makeText(getApplicationContext(),
									getApplicationContext().getString(
											R.string.weather_update_success_message), 0)
									.show();
							break;
						default:
							break;
						}
					}
				};
				GetWeatherTask weatherTask = new GetWeatherTask(
						SelectCounty.this, handler, mCountyName, 1);
				weatherTask.execute();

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

	private void FillCity(NodeList node) {
		for (int i = 0; i < node.getLength(); i++) {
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
			mListCounty.add(hm);
		}
		// A city with no child elements is treated as final: the names are saved and the weather
		// is fetched by city name without showing a list. No tap has set mCountyName at this
		// point, so the county key is written with that unset value.
		if (mListCounty.size() == 0) {
			mEditor.putString(SelectProvince.KEY_PROVINCE_NAME, mProvinceName);
			mEditor.putString(SelectProvince.KEY_CITY_NAME, mCityName);
			mEditor.putString(SelectProvince.KEY_COUNTY_NAME, mCountyName);
			mEditor.commit();

			File file = new File(Setting.CurrentAppPath+UrlEncode.encode("fosWeatherSave.txt"));
			if (file.exists())
				file.delete();

			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 16:
						Toast.makeText(SelectCounty.this,
								getString(R.string.weather_update_fail_message), 0)
								.show();
						break;

					case 17:
						Intent intentSuccess = new Intent();
						intentSuccess
								.setAction("com.velneno.favorstyle.weather.UPDATEWEATHER");
						sendBroadcast(intentSuccess);

						Toast.makeText(SelectCounty.this,
								getString(R.string.weather_update_success_message), 0)
								.show();
						break;
					default:
						break;
					}
				}
			};
			GetWeatherTask weatherTask = new GetWeatherTask(this, handler,
					mCityName, 1);
			weatherTask.execute();
			// finish is called during onResume; initData still goes on to set the adapter on the
			// empty list.
			finish();
		}
	}

}
