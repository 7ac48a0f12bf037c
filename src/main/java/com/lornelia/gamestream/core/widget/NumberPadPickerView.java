/*
 * A numeric entry panel that keeps at most two digits, with leading zeros stripped, in a
 * StringBuilder and mirrors it in a header TextView. Number-key clicks come in through onClick.
 * The backspace button removes one digit on a tap and everything on a long press, and it is
 * enabled only while there is input. startBumberPadPickerView loads an initial value and shows the
 * panel. The pad's alternate key hides the panel and calls the listener, which can then read the
 * value with getIime.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

public class NumberPadPickerView extends LinearLayout implements
        View.OnClickListener {

    private View contentView;
    private NumberPadView numberPad;
    /**
     * The source of truth for the entered value. inputText is rewritten from it after every
     * change.
     */
    StringBuilder inputBuilder = new StringBuilder();
    TextView inputText;
    ImageButton backspaceButton;
    OnSelectTimeListener listener;
    private View headerView;

    public NumberPadPickerView(Context context,
                                   @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackground(new ColorDrawable(Color.WHITE));

        contentView = LayoutInflater.from(context).inflate(
                R.layout.dl_layout_number_pad_picker_view, this);
        bindViews(contentView);
        setupListeners();

    }

    public NumberPadPickerView(Context context) {
        this(context, null);
    }

    public NumberPadPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void bindViews(View rootView) {
        headerView = rootView.findViewById(R.id.grid_picker_header);
        inputText = (TextView) headerView
                .findViewById(R.id.tv_grid_picker_header_input);
        backspaceButton = (ImageButton) headerView
                .findViewById(R.id.ibtn_grid_picker_header_backspace);
        numberPad = (NumberPadView) rootView
                .findViewById(R.id.npv_timer_picker_view);
    }

    private void setupListeners() {
        // Starts disabled because the buffer is empty. Each edit updates the enabled state, so the
        // tap handler never runs on an empty buffer.
        backspaceButton.setEnabled(false);
        numberPad.setOnNumberKeyClickListener(this);
        numberPad.setOnAltKeyClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel is hidden before the listener runs, so the listener sees it already
                // gone and can read the final value with getIime.
                setVisibility(View.GONE);
                if (listener != null) {
                    listener.onSelcetTime();
                }
            }
        });

        backspaceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                inputBuilder.deleteCharAt(inputBuilder.length() - 1);
                inputText.setText(inputBuilder);
                backspaceButton.setEnabled(inputBuilder.length() > 0);
            }
        });

        backspaceButton.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                inputBuilder.delete(0, inputBuilder.length());
                inputText.setText(inputBuilder);
                backspaceButton.setEnabled(false);
                return true;
            }
        });
    }

    /**
     * Clears any previous value first, so the panel always opens showing exactly the given input.
     * A longer preset is kept whole, but digit keys are ignored until it is cut to one character.
     */
    public void startBumberPadPickerView(String input) {
        inputBuilder.delete(0, inputBuilder.length());
        if (!TextUtils.isEmpty(input)) {
            inputBuilder.append(input);
            backspaceButton.setEnabled(true);
        } else {
            backspaceButton.setEnabled(false);
        }
        inputText.setText(inputBuilder);
        setVisibility(View.VISIBLE);
    }

    public String getIime() {
        return inputBuilder.toString();
    }

    public void setOnSelcetTimeListener(OnSelectTimeListener listener) {
        this.listener = listener;
    }

    public interface OnSelectTimeListener {
        public void onSelcetTime();
    }

    @Override
    public void onClick(View v) {
        // Only Button views count as digit keys. The key's label text is appended as it is.
        if (v instanceof Button) {
            Button button = (Button) v;
            // Appends only while the buffer holds 0 or 1 characters, which caps input at two.
            if (inputBuilder.length() <= 1) {
                inputBuilder.append(button.getText());
                String time = inputBuilder.toString();
                // Strips leading zeros and reloads the buffer from the displayed text. Example:
                // "0" then "5" gives "05" and then "5". Pressing "0" on an empty buffer leaves it
                // empty.
                inputText.setText(time.replaceAll("^(0+)", ""));
                inputBuilder.delete(0, inputBuilder.length());
                inputBuilder.append(inputText.getText());

                backspaceButton.setEnabled(inputBuilder.length() > 0);
            }
        }
    }
}
