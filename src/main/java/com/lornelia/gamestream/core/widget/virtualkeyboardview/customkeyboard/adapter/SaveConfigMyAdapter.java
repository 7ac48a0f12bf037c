/*
 * Binds saved keyboard configs to rows with a name, a delete click target, alternating backgrounds
 * and a selection that toggles on and off. setSelectedPosition records the tapped row, sets
 * lastSelectedChanged and rebinds the old and new rows. bindItem then decides whether the tapped
 * row becomes the active one or, if it is already active, loses its highlight. getIsSelected
 * reports whether the tapped row is currently active.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import com.lornelia.dlbaselib.recyclerview.BaseQuickAdapter;
import com.lornelia.dlbaselib.recyclerview.BaseViewHolder;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

public class SaveConfigMyAdapter  extends BaseQuickAdapter<KeyboardConfigNew,BaseViewHolder> {

    private   int activePosition = -1;    //实际选中的
    private    int selectedPosition = -1;  //点中的
    private   boolean lastSelectedChanged = false;//保存上次点中的是否改变过

    public SaveConfigMyAdapter() {
        super(R.layout.dl_gkeyboard_saveconfig_classify_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, KeyboardConfigNew kcn) {
        bindItem(holder, kcn);
    }
    private void bindItem(BaseViewHolder holder, KeyboardConfigNew kcn){
        holder.setText(R.id.dl_gkeyboard_savenconfig_clissify_name,kcn.getKey_name())
        .addOnClickListener(R.id.dl_gkeyboard_saveconfig_delete);
        // Tap row 2 with nothing active: it is not active and the flag is true, so the last branch
        // selects it and sets activePosition to 2. Tap row 2 again: it is active and the flag is
        // true, so it is deselected and activePosition becomes -1. While the flag stays true, each
        // rebind of the tapped row keeps toggling it.
        int nowPosition = holder.getLayoutPosition();
        if(nowPosition == selectedPosition) { //点中了
            if( nowPosition == activePosition ){ //当前选中是点中的
                if (lastSelectedChanged) { //上次点中了，所以此次要取消选中
                    holder.itemView.setSelected(false);
                    activePosition = -1;
                }else {
                    //上次没点中，此次当前选中不取消
                    holder.itemView.setSelected(true);
                    activePosition = selectedPosition;
                }
            }else if( !lastSelectedChanged && activePosition == -1 ){//上次没点中，当前肯定是保持现状
                holder.itemView.setSelected(false);
                activePosition = -1;
            }else{//当前选中不是点中的
                holder.itemView.setSelected(true);
                activePosition = selectedPosition;
            }
        }else{  //没点中的项,
            holder.itemView.setSelected(false);
        }
        // Layout position 0 is the first row on screen, so even indices take the "odd" background.
        if (nowPosition % 2 == 0) { //奇数项
            holder.itemView.setBackgroundResource(R.drawable.dl_keyboard_saveconfig_odd_bg);
        } else { //偶数项
            holder.itemView.setBackgroundResource(R.drawable.dl_keyboard_saveconfig_even_bg);
        }
    }


    public boolean getIsSelected() {
        // True only while the tapped row is also the active one; -1 for both counts as no
        // selection.
        if(activePosition == selectedPosition && activePosition != -1)
            return true;
        else
            return false;
    }

    public void setLastSelectedChanged(boolean lastSelectedChanged) {
        this.lastSelectedChanged = lastSelectedChanged;
    }

    public void setSelectedPosition(int position) {
        setLastSelectedChanged(true);
        // Tapping the same row again still rebinds it, so bindItem can toggle it off.
        if (position == selectedPosition) {
            if (position != -1) {
                notifyItemChanged(selectedPosition);
            }
            return;
        }
        // Rebinding the previous row clears its highlight, because it no longer matches
        // selectedPosition.
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }

}
