/*
 * Shows several kinds of list in one row layout whose items are plain Objects. setNewData(int,
 * Object) stores the list type and derives the content type, and convert casts each item according
 * to that content type, so both must be set before rows are bound. Category rows show a name,
 * search rows show only text, and config rows add a like count and icon. In the left category list
 * the count field is reused for the number of keyboards. selectedPosition drives the row
 * highlight.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.dlbaselib.recyclerview.BaseQuickAdapter;
import com.lornelia.dlbaselib.recyclerview.BaseViewHolder;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

import java.util.List;

public class VirtualKeyboardMainAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    private Drawable lovedDrawable;
    private Drawable unlovedDrawable;
    private int selectedPosition = -1;
    private int listType = -1;  //0：左边分册  1：热门列表  2：其他  3：搜索列表
    private int contentType = -1;  //内容类型 1:Classify  2：KeyboardConfigNew 3：NameList

    public VirtualKeyboardMainAdapter() {
        super(R.layout.dl_select_virtualkeyboard_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        int position = helper.getLayoutPosition();
        TextView itemText = helper.getView(R.id.dl_select_keyboard_item_text);
        TextView itemNum = helper.getView(R.id.dl_select_keyboard_item_num);
        ImageView itemLike = helper.getView(R.id.dl_select_keyboard_item_like);
        //处理选中的效果
        if(contentType != 1) { //优化：分册不用进行选中状态刷新
            boolean isItemSelected = position == selectedPosition;
            helper.itemView.setSelected(isItemSelected);
        } else {
            // Category content never shows a highlight, whatever selectedPosition holds.
            helper.itemView.setSelected(false);
        }

        //处理数据展示
        if(contentType == 1 ){
            ClassifyData classify = (ClassifyData)item;
            itemText.setText(classify.getCate_name());
            itemNum.setVisibility(View.GONE);
            itemLike.setVisibility(View.GONE);
        }else if(contentType == 3){
            String name = (String) item;
            itemText.setText(name);
            itemNum.setVisibility(View.GONE);
            itemLike.setVisibility(View.GONE);
        }else if(contentType == 2){
            KeyboardConfigNew kcn = (KeyboardConfigNew) item;
            itemText.setText(kcn.getKey_name());
            itemNum.setVisibility(View.VISIBLE);
            itemLike.setVisibility(View.VISIBLE);
            // The icons come from setLovedDrawable and setUnlovedDrawable; if these were not
            // called, the icon is left empty.
            if (kcn.getZan_num()> 0) {
                itemLike.setImageDrawable(lovedDrawable);
            } else {
                itemLike.setImageDrawable(unlovedDrawable);
            }
            // The count is not capped, only marked: 123456 shows as "123456+".
            if (kcn.getZan_num()> 99999) {
                itemNum.setText(kcn.getZan_num() + "+");
            } else {
                itemNum.setText(kcn.getZan_num() + "");
            }
        }
        //处理每个分册的键盘个数展示
        if (listType == 0) {// 0:左侧列表展示
            itemNum.setVisibility(View.VISIBLE);
            // Row 0 shows a fixed hint string in place of a keyboard count.
            if (position == 0) {//软键盘不需要展示键盘个数
                itemNum.setText(itemNum.getContext().getString(R.string.dl_keyboard_selectdialog_softboard_hint));
            } else {
                ClassifyData classify = (ClassifyData)item;
                itemNum.setText(String.format(itemNum.getContext().getString(R.string.dl_keyboard_num), classify.getKey_num()));
            }
        }
    }


    public void setLovedDrawable(Drawable lovedDrawable) {
        this.lovedDrawable = lovedDrawable;
    }


    public void setUnlovedDrawable(Drawable unlovedDrawable) {
        this.unlovedDrawable = unlovedDrawable;
    }
    //set数据
    public void setNewData(int addType, Object data) {
        listType = addType;
        if (listType == 3) { //3：搜索列表
            contentType = 3;
            setNewData(cast((List<String>) data));
        } else if (listType == 1 || listType == 2) {  //1：热门列表    2:个人收藏列表
            contentType = 2;
            setNewData(cast((List<KeyboardConfigNew>) data));
        } else if (listType == 0) { //0：左边分册
            contentType = 1;
            setNewData(cast((List<ClassifyData>) data));
        }else if (listType == 4) { //4:我的配置
            // Displayed the same way as types 1 and 2, but a null list is passed on as null.
            contentType = 2;
            if(data == null){
                setNewData(null);
            }else{
                setNewData(cast((List<KeyboardConfigNew>) data));
            }
        }
    }
    public void setSelectedPosition(int position) {
        // Repeating the current position does nothing; otherwise the old row is rebound to clear
        // its highlight and the new row to show it.
        if (position == selectedPosition) {
            return;
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }
}
