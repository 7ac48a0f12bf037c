/*
 * Shows a modal hint with a message and two buttons, and reports through ResultListener how it
 * closed: 1 for the left button, 2 for the right, 3 when the optional countdown runs out. If
 * enableCountdown(true) is called before show, show starts a thread running run, which once a
 * second rewrites the right button as its base title plus the formatted seconds left. dismiss
 * clears the flag and the thread field and resets timeLeft, which ends the loop. The synchronized
 * blocks keep a stopped thread from decrementing after that reset.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.dialog;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.sunmoonlib.utils.ReflectUtils;

public class HintDialog extends BaseDialog implements View.OnClickListener, Runnable {

    private TextView contentView;
    private Button leftButton;
    private Button rightButton;
    private volatile boolean countingDown;
    private volatile Thread countdownThread;
    private String title;
    private ResultListener listener;
    private int timeLeft = 60;
    private Object tag;
    private String countdownText;

    public HintDialog(Context context) {
        super(context, R.layout.dl_dialog_hint);
        setTitleText(getString(R.string.dl_hint));
        setCancelOutside(false);
        setSize(620, 400);
        contentView = (TextView) findView(R.id.dialog_hint_content);
        leftButton = (Button) findView(R.id.dialog_hint_leftBtn);
        rightButton = (Button) findView(R.id.dialog_hint_rightBtn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public Object getTag() {
        return tag;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setButtonTexts(String leftText, String rightText) {
        if (leftText != null) {
            leftButton.setText(leftText);
        }
        if (rightText != null) {
            rightButton.setText(rightText);
        }
    }

    public void setContentText(String text) {
        if (text != null) {
            contentView.setText(text);
        }
    }

    /**
     * Loads the countdown format string on the first call only; changeTimeCountTextUI formats with
     * it, so this must run before a countdown is shown.
     */
    public void enableCountdown(boolean enable) {
        countingDown = enable;
        if (countdownText == null) {
            countdownText = getString(R.string.dl_timeCountText);
        }
    }

    protected void changeTimeCountTextUI() {

        String text = title + String.format(countdownText, timeLeft);
        rightButton.setText(text);
    }

    @Override
    public void dismiss() {
        synchronized (this) {
            countingDown = false;
            countdownThread = null;
            timeLeft = 60;
        }
        rightButton.setText(title);
        super.dismiss();
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss before notifying, so the countdown has already stopped when the
        // listener runs.
        if (v.getId() == R.id.dialog_hint_leftBtn) {

            dismiss();
            if (listener != null) {
                listener.onResult(1);
            }
        } else if (v.getId() == R.id.dialog_hint_rightBtn) {

            dismiss();
            if (listener != null) {
                listener.onResult(2);
            }
        }
    }

    @Override
    public void run() {

        // Because the loop checks the thread's identity, a later show can start a fresh thread,
        // and any older thread exits at its next check.
        while (countingDown && Thread.currentThread() == countdownThread) {

            // With timeLeft at 60 the button shows 60 down to 0, one second apart. The decrement
            // after 0 gives -1, and the next pass times out, about 61 seconds after show.
            if (timeLeft < 0) {

                ReflectUtils.invokeMethod(this,"timeoutUI");
                break;

            }else {
                ReflectUtils.invokeMethod(this,"changeTimeCountTextUI");
                SystemClock.sleep(1000);
                synchronized (this) {
                    if (Thread.currentThread() == countdownThread) {
                        timeLeft--;
                    }
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        String text = rightButton.getText().toString();
        // 处理按钮text
        title = text.contains("(") ? text.substring(0, text.indexOf("(")) : text;
        if (countingDown) {
            countdownThread = new Thread(this);
            countdownThread.start();
        }
    }

    protected void timeoutUI() {
        dismiss();
        if (listener != null) {
            listener.onResult(3);
        }
    }

    public interface ResultListener {

        void onResult(int whichBtn);
    }
}
