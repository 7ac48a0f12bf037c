/*
 * Builds a collapsible contact group: a header row holding an arrow image and a title sits over a
 * one-column GridView, which starts hidden and lists the entries of the NoSortHashtable given to
 * the constructor. A click on the header calls switchGroup, which flips the grid between GONE and
 * VISIBLE and sets the arrow to match. The inner ImageAdapter reads the table by position, and
 * each row shows a fixed icon beside the entry's string form. Touches that land on the grid store
 * their raw screen position in Setting.MouseX and Setting.MouseY.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.NoSortHashtable;

public class QQGroupContact extends AbsoluteLayout {

    /**
     * Header arrow: qqmainright while the grid is hidden, qqmaindown while it shows.
     */
    private ImageView imgGroupArrow;
    private Context context;
    /**
     * Size passed to the constructor; its width sets both the title width and each row's name
     * width.
     */
    private AbsoluteLayout.LayoutParams lp;
    private GridView gridview;

    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
    }

    /**
     * The arrow is picked from the visibility just set, so the two stay in step. From the starting
     * GONE state, one call gives VISIBLE and qqmaindown, and a second call gives GONE and
     * qqmainright.
     */
    public void switchGroup() {
        gridview.setVisibility(gridview.getVisibility() == GridView.GONE ? GridView.VISIBLE : GridView.GONE);
        imgGroupArrow.setImageResource(gridview.getVisibility() == GridView.GONE ? R.drawable.qqmainright : R.drawable.qqmaindown);
    }

    @SuppressWarnings("deprecation")
    public QQGroupContact(Context _context, LayoutParams lp, String groupTitle, NoSortHashtable nshContacts) {
        super(_context);
        context = _context;
        this.lp = lp;
        this.setBackgroundColor(Color.parseColor("#f0f7fa"));
        LinearLayout myLayoutTop = new LinearLayout(_context);
        myLayoutTop.setOrientation(LinearLayout.HORIZONTAL);
        myLayoutTop.setGravity(Gravity.CENTER_VERTICAL);
        imgGroupArrow = Setting.AddImageView(_context, myLayoutTop, R.drawable.qqmainright, -1, -1, Setting.int12, Setting.int12);
        // The title leaves three int12 widths of room for the int12-wide arrow; with lp.width 300
        // and int12 equal to 12, the title is 264 wide and int30 high.
        TextView txtTitle = Setting.AddTextView(_context, myLayoutTop, groupTitle, -1, -1, lp.width - Setting.int12 * 3, Setting.int30);
        txtTitle.setTextColor(Color.BLACK);
        txtTitle.setTextSize(Setting.RatioFont(12));

        // Making the whole header row clickable lets a tap anywhere on it, not only on the arrow,
        // toggle the group.
        myLayoutTop.setFocusable(true);
        myLayoutTop.setClickable(true);
        myLayoutTop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchGroup();
            }
        });

        LinearLayout myLayoutTotal = new LinearLayout(_context);
        myLayoutTotal.setOrientation(LinearLayout.VERTICAL);
        myLayoutTotal.addView(myLayoutTop);
        gridview = new GridView(_context);

        // One column makes the grid behave as a vertical list.
        gridview.setNumColumns(1);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, final View v, int position, long id) {
            }
        });

        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,int pos, long id) {


                return true;
            }
        });

        gridview.setOnTouchListener(new OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_DOWN; the launcher call sits in its own try, so a failure
                // there still lets the touch position be stored.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Launcher.getInstance(_context).DesktopClick();
                    } catch (Exception e) {
                    }
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                // Returning false leaves the touch unconsumed, so the grid still scrolls and
                // delivers item clicks.
                return false;
            }
        });

        // Hidden at first, which matches the qqmainright arrow set on the header.
        gridview.setVisibility(GridView.GONE);
        myLayoutTotal.addView(gridview);
        this.addView(myLayoutTotal);

        gridview.setAdapter(new ImageAdapter(_context, nshContacts));
        this.setFocusable(true);
        this.setClickable(true);
    }

    /**
     * Adapter over the contact table: the count is the table's size, items and row text come from
     * get(position), and the id is the position itself.
     */
    private class ImageAdapter extends BaseAdapter {
        private NoSortHashtable list;

        private ImageAdapter(Context c, NoSortHashtable nshContacts) {
            list = nshContacts;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are built only when there is no view to recycle; the holder is stored as the
            // tag, so reused rows skip creating their children.
            if (convertView == null) {
                LinearLayout myLayout = new LinearLayout(QQGroupContact.this.context);
                myLayout.setOrientation(LinearLayout.HORIZONTAL);
                holder = new ViewHolder();
                holder.icon = new ImageView(QQGroupContact.this.context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int40,
                        Setting.int40));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8,
                        Setting.int8);
                holder.txtName = new CustomTextView(QQGroupContact.this.context);
                holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setTextSize(Setting.RatioFont(14));
                // The name fills what is left of lp.width after the int40 icon, at the icon's
                // height.
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(lp.width
                        - Setting.int40, Setting.int40));
                myLayout.addView(holder.icon);
                myLayout.addView(holder.txtName);

                convertView = myLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every row gets the same icon and only the text depends on the entry; String.valueOf
            // turns a null entry into the text null.
            holder.icon.setImageResource(R.drawable.qq_login);
            holder.txtName.setText(String.valueOf(list.get(position)));
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView txtName;
        }
    }
}
