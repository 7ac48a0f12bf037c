/*
 * First step of the location picker: it parses a bundled XML city list, shows each b element as a
 * province row and hands the tapped row's position and name to SelectCity. The parsed rows stay in
 * the static mListProvince, whose NodeList entries SelectCity and SelectCounty walk down level by
 * level. onResume shows the location last saved by SelectCounty in the shared preferences file.
 * The locale decides both which data set is loaded and whether the saved county name carries a
 * colon suffix.
 */
package com.velneno.favorstyle.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velneno.R;

import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 选省份
 */
public class SelectProvince extends Activity {

	// 用来保存全部省的名字、列表
	public static List<Map<String, Object>> mListProvince;
	private Document doc = null;//doc对象
	// 需要显示所有省份的列表
	private ListView mList;
	// 自定义的适配器
	private MyCityAdapter mAdapter;

	/**
	 * Preferences file shared with SelectCounty, which writes the three KEY_ entries.
	 */
	public static final String PREFS_NAME = "save_laction";// 首选项文件名称
	public static final String PROVINCE_NAME = "province_name";// 省名常量
	public static final String KEY_PROVINCE_NAME = "key_province_name";
	public static final String KEY_CITY_NAME = "key_city_name";
	public static final String KEY_COUNTY_NAME = "key_county_name";
	public static final String CITY_NAME = "city_name";// 市名常量
	public static final String COUNTY_NAME = "county_name";// 县名常量
	/**
	 * Carries the tapped row position, which the next step uses as a list index, not an identifier
	 * from the data.
	 */
	public static final String CITY_ID = "city_id";// 城市的id
	public static final String CITY_DATA = "city_data";
	public SharedPreferences mSharedPreferences;// SharedPreferences是一个接口
	private ImageView mBackView;
	private TextView mProvinceTextView;
	private TextView mCityTextView;
	private TextView mCountyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.province_list);
		mList = (ListView) this.findViewById(R.id.provice_list);
		mProvinceTextView = (TextView) this.findViewById(R.id.province_name);
		mCityTextView = (TextView) this.findViewById(R.id.city_name);
		mCountyTextView = (TextView) this.findViewById(R.id.county_name);
		mBackView = (ImageView) this.findViewById(R.id.title_back);
		initData();
	}

	// 初始化数据
	private void initData() {
		mSharedPreferences = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		mListProvince = new ArrayList<Map<String, Object>>();

		// CN and TW locales get the domestic area list; every other country gets the world list.
		String type = "1";// 国内城市数据

		if (!isLunarSetting(SelectProvince.this)) {
			type = "2";// 世界城市数据
		}

		doc = GetXmlDocument(type);// 获取document对象

		// 抽出省份
		FillProvince();

		mAdapter = new MyCityAdapter(SelectProvince.this, mListProvince);
		mList.setAdapter(mAdapter);

		// SelectCity later reads mListProvince at the position passed as CITY_ID.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SelectProvince.this,
						com.velneno.favorstyle.weather.SelectCity.class);
				String provinceName = ((TextView) arg1
						.findViewById(R.id.item_city_name)).getText().toString();
				intent.putExtra(CITY_ID, arg2);
				intent.putExtra(PROVINCE_NAME, provinceName);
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

	@Override
	protected void onResume() {
		super.onResume();
		//set textview
		String mProvinceName = mSharedPreferences.getString(
				SelectProvince.KEY_PROVINCE_NAME, "");
		String mCityName = mSharedPreferences.getString(
				SelectProvince.KEY_CITY_NAME, "");
		String mCountyName = mSharedPreferences.getString(
				SelectProvince.KEY_COUNTY_NAME, "");
		
		if (mProvinceName != null) {
			mProvinceTextView.setText(new StringBuilder(String.valueOf(mProvinceName))
					.append("-").toString());
		}
		
		if (mCountyName != null && !"".equals(mCountyName) ) {
			// Drops the colon suffix that SelectCounty appends outside CN and TW; split keeps only
			// the part before the first colon, so name:u shows as name.
			if (mCountyName.contains(":")) {
				mCountyName = mCountyName.split(":")[0];
			}
			
			mCityTextView.setText(new StringBuilder(String.valueOf(mCityName)).append("-")
					.toString());
			mCountyTextView.setText(mCountyName);
		} else {
			// Without a county the city is shown with no trailing dash.
			mCityTextView.setText(mCityName);
		}
	}

	
	//生成省份列表，就是mListProvince元素
	private void FillProvince() {
		// getElementsByTagName collects matching elements at any depth, in document order. It
		// requires a non-null document, and each b needs a v attribute, while a missing u gives an
		// empty Url.
		NodeList nl = doc.getElementsByTagName("b");
		for (int i = 0; i < nl.getLength(); i++) {
			Map<String, Object> hm = new HashMap<String, Object>();
			hm.put("Name", nl.item(i).getAttributes().getNamedItem("v")
					.getNodeValue());
			hm.put(
					"Url",
					nl.item(i).getAttributes().getNamedItem("u") == null ? ""
							: nl.item(i).getAttributes().getNamedItem("u")
									.getNodeValue());
			hm.put("NodeList", nl.item(i).getChildNodes());
			mListProvince.add(hm);
		}
	}

	/**
	 * 获取XML文件Document对象
	 * 
	 * @param type
	 *            1为国内城市数据，2为世界城市数据
	 * @return 返回Document对象，解析失败时为null
	 */
	private Document GetXmlDocument(String type) {
		Document doc;
		// Type 2 selects worldcity and anything else selects area. The stream is read as UTF-8,
		// and try-with-resources closes the reader. Any read or parse failure is printed, and null
		// is returned.
		try (InputStreamReader reader = new InputStreamReader(
					getResources().openRawResource(
										type.equals("2") ? R.raw.worldcity: R.raw.area)
					, Charset.forName("UTF-8"))) {
			InputSource is = new InputSource(reader);
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dom = factory.newDocumentBuilder();
			doc = dom.parse(is);
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Checks only the locale's country code: zh_CN or zh_TW gives true, en_US gives false. True
	 * selects the domestic data and keeps saved county names free of the colon suffix.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isLunarSetting(Context context) {
		return context.getResources().getConfiguration().locale.getCountry()
				.equals("CN")
				|| context.getResources().getConfiguration().locale
						.getCountry().equals("TW");
	}
}
