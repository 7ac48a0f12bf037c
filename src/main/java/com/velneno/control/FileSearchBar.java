/*
 * Builds a file search bar from a left cap image, a right cap image, a go button just left of the
 * right cap, a middle image filling the gap, and a text field laid over it. Each child's position
 * is computed from rects read back from earlier children, in the order left cap, right cap,
 * button, middle, field; AdjustPosition repeats that order for a new size. A button click, or
 * Enter in the field, passes the keyword to beginSearch. beginSearch forwards it to the MyComputer
 * that must be this bar's grandparent.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;

import com.velneno.MyComputer;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.control.ImageButtonEx;
import com.velneno.control.TextEditView;
import com.velneno.Setting.Rect;

public class FileSearchBar extends AbsoluteLayout {

    private ImageView imgInputLeft;
    private ImageView imgInputRight;
    private ImageButtonEx btnGo;
    private ImageView imgInputMid;

    /**
     * Null until the end of the constructor; the listeners read it only when a click or key
     * arrives later.
     */
    private TextEditView txtKeyword = null;

    public FileSearchBar(final Context context, LayoutParams layoutParams) {
        super(context);

        setLayoutParams(layoutParams);

        imgInputLeft = Setting.AddImageView(context, this, R.drawable.menu, 0,
                0, Setting.Ratio(46), Setting.Ratio(34));
        Rect rcInputLeft = Setting.GetRect(imgInputLeft);

        // The right cap is right-aligned: with a width of 480 and Ratio(11) of 11, it starts at x
        // 469.
        imgInputRight = Setting.AddImageView(context, this,
                R.drawable.explorer_bg_right,
                layoutParams.width - Setting.Ratio(11), rcInputLeft.top,
                Setting.Ratio(11), rcInputLeft.height);
        Rect rcInputRight = Setting.GetRect(imgInputRight);

        // The go button ends where the right cap begins: with the cap at 469 and Ratio(34) of 34,
        // its left edge is 435.
        btnGo = new ImageButtonEx(context, R.drawable.ierefresh,
                R.drawable.ierefresh_over, new AbsoluteLayout.LayoutParams(
                Setting.Ratio(34), rcInputLeft.height, rcInputRight.left
                - Setting.Ratio(34), rcInputLeft.top));
        this.addView(btnGo);
        btnGo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hides the soft keyboard first; a failure there is ignored so the search
                    // still runs.
                    Launcher.getInstance(context).showSoftInput(false);
                } catch (Exception e) {
                }

                String Keyword = txtKeyword.GetText();
                beginSearch(Keyword);
            }
        });
        Rect rcBtnGo = Setting.GetRect(btnGo);

        // The middle image spans from the left cap's right edge to int5 before the button. With
        // the button at 435, int5 of 5 and a left cap ending at 46, it is 384 wide.
        imgInputMid = Setting.AddImageView(context, this, R.drawable.iemid,
                rcInputLeft.right, rcInputLeft.top, rcBtnGo.left - Setting.int5 - rcInputLeft.right,
                rcInputLeft.height);
        Rect rcInput = Setting.GetRect(imgInputMid);

        // The field starts at x int20, so it overlaps the left cap, and takes the middle image's
        // width.
        txtKeyword = Setting.AddTextEditView(context, this, "", "",
                context.getString(R.string.decor_seach_hint), Setting.int20,
                rcInputLeft.top, rcInput.width, rcInputLeft.height);
        txtKeyword.GetEditText().setTextColor(Color.BLACK);
        txtKeyword.GetEditText().setTextSize(Setting.RatioFont(11));
        txtKeyword.GetEditText().setGravity(Gravity.CENTER_VERTICAL);
        // The 5-pixel left padding is raw pixels, not scaled through Setting.Ratio.
        txtKeyword.GetEditText().setPadding(5, 0, 0, 0);
        txtKeyword.GetEditText().setSingleLine();
        // Removing the field's own background lets the middle image show through as the input box.
        txtKeyword.GetEditText().setBackgroundDrawable(null);
        // Long press clears the keyword
        txtKeyword.GetEditText().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((EditText) v).setText("");
                return true;
            }
        });
        txtKeyword.GetEditText().setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key's down event starts the search. Returning false lets the
                // field handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String Keyword = txtKeyword.GetEditText().getText().toString();
                    beginSearch(Keyword);
                }
                return false;
            }
        });

        // The middle image and the keyword field are added later. This keeps the button on top so
        // it receives touches.
        btnGo.bringToFront();
    }

    /**
     * Requires the bar to sit two levels below a MyComputer; otherwise the cast throws
     * ClassCastException, or a missing parent throws NullPointerException.
     */
    private void beginSearch(String word) {
        MyComputer mc = (MyComputer) getParent().getParent();
        mc.beginSearch(word);
    }

    /**
     * Only fills the field; it does not start a search.
     */
    public void setKeyword(String word) {
        txtKeyword.GetEditText().setText(word);
    }

    /**
     * Repositions the children in the same dependency order as the constructor. Changing layout
     * params does not change z-order, so btnGo stays in front.
     */
    public void AdjustPosition(LayoutParams layoutParams) {
        setLayoutParams(layoutParams);
        imgInputLeft.setLayoutParams(Setting.CreateLayoutParams(0, 0,
                Setting.Ratio(46), Setting.Ratio(34)));
        Rect rcInputLeft = Setting.GetRect(imgInputLeft);

        imgInputRight.setLayoutParams(Setting.CreateLayoutParams(layoutParams.width - Setting.Ratio(11), rcInputLeft.top, Setting.Ratio(11),
                rcInputLeft.height));
        Rect rcInputRight = Setting.GetRect(imgInputRight);

        btnGo.setLayoutParams(new AbsoluteLayout.LayoutParams(
                Setting.Ratio(34), rcInputLeft.height, rcInputRight.left
                - Setting.Ratio(34), rcInputLeft.top));
        Rect rcBtnGo = Setting.GetRect(btnGo);

        imgInputMid.setLayoutParams(Setting.CreateLayoutParams(rcInputLeft.right, rcInputLeft.top, rcBtnGo.left - Setting.int5 - rcInputLeft.right, rcInputLeft.height));
        Rect rcInput = Setting.GetRect(imgInputMid);

        // The field keeps the int20 x offset and the middle image's recomputed width.
        txtKeyword.setLayoutParams(Setting.CreateLayoutParams(Setting.int20, rcInputLeft.top, rcInput.width, rcInputLeft.height));
    }

}
