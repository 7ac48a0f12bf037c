/*
 * An adapter for a fixed list of six payment options. init builds each row as a map of title, way
 * text, image resource id and code. It also resets the static isSelected so that only row 1,
 * DirectPay, starts checked. getView inflates or reuses paylist_item rows through ViewHolder and
 * fills them from mDatas and isSelected. Because isSelected is static, every adapter shares it,
 * and each new adapter's init overwrites earlier choices.
 */
package com.velneno.launcher.catalogue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mDatas;
    /**
     * Keyed by row position, from 0 to one less than the number of rows.
     */
    public static Map<Integer, Boolean> isSelected;

    public PayListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // mDatas is null until init runs, so getCount would fail before it.
        init();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void init() {
        mDatas = new ArrayList<Map<String, Object>>();
        isSelected = new HashMap<Integer, Boolean>();
        Map<String, Object> map = new HashMap<String, Object>();
        // Only the seven-day strings depend on haveMaket; its image and code are the same either
        // way.
        if (Setting.haveMaket) {
            map.put("title",context.getString(R.string.golden_sevenday_market));
            map.put("way", context.getString(R.string.golden_sevenday_tips_market));
            map.put("img", R.drawable.pay1);
            map.put("code", "SevenDays");
        } else {
            map.put("title",context.getString(R.string.golden_sevenday));
            map.put("way", context.getString(R.string.golden_sevenday_tips));
            map.put("img", R.drawable.pay1);
            map.put("code", "SevenDays");
        }
        mDatas.add(map);

        map = new HashMap<String, Object>();
        map.put("title", context.getString(R.string.golden_direct));
        map.put("way", context.getString(R.string.golden_direct_tips));
        map.put("img", R.drawable.pay2);
        map.put("code", "DirectPay");
        mDatas.add(map);

        map = new HashMap<String, Object>();
        map.put("title", context.getString(R.string.golden_cheaper));
        map.put("way", context.getString(R.string.golden_cheaper_tips));
        map.put("img", R.drawable.pay3);
        map.put("code", "CheapPay");
        mDatas.add(map);

        map = new HashMap<String, Object>();
        map.put("title", context.getString(R.string.golden_month));
        map.put("way", context.getString(R.string.golden_month_tips));
        map.put("img", R.drawable.pay4);
        map.put("code", "Month");
        mDatas.add(map);

        map = new HashMap<String, Object>();
        map.put("title", context.getString(R.string.golden_year));
        map.put("way", context.getString(R.string.golden_year_tips));
        map.put("img", R.drawable.pay5);
        map.put("code", "Year");
        mDatas.add(map);
        map = new HashMap<String, Object>();
        map.put("title", context.getString(R.string.golden_week));
        map.put("way", context.getString(R.string.golden_week_tips));
        map.put("img", R.drawable.pay6);
        map.put("code", "Week");
        mDatas.add(map);

        // With six rows this gives {0:false, 1:true, 2..5:false}.
        int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            isSelected.put(i, i == 1);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated, and its child views are found once and cached in its tag; a
        // recycled row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.paylist_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.title_detail = (TextView) convertView.findViewById(R.id.title_detail);
            holder.cBox = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // "img" is stored as an Integer resource id, so this cast unboxes.
        holder.img.setImageResource((Integer) mDatas.get(position).get("img"));
        holder.title.setText(mDatas.get(position).get("title").toString());
        holder.title_detail.setText(mDatas.get(position).get("way").toString());
        // Unboxing needs an entry for this position; init puts one in for every row.
        holder.cBox.setChecked(isSelected.get(position));
        return convertView;
    }

    public class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView title_detail;
        public CheckBox cBox;
    }

}
