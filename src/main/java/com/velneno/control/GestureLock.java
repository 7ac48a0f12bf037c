/*
 * View that either records a new unlock pattern or checks a drawn pattern against the saved one,
 * chosen by whether the "lock" preferences hold a non-empty "lock_key". In setup mode a step
 * counter drives two buttons and the pattern view: completed draws move it from 1 to 2 (first
 * pattern captured) and from 3 to 4 (confirmation compared), while clicks move 2 back to 1, 2 on
 * to 3, or at 4 save the first pattern. Each step change is followed by updateUi, which is what
 * resets the buttons and input. Results go to the listener set with setCallback: an empty string
 * on success, "cancel" when setup is abandoned.
 */
package com.velneno.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.velneno.R;

import com.velneno.Setting;
import com.miraria.mobiletool.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GestureLock extends AbsoluteLayout implements LockPatternView.PatternListener {

    private LockPatternView lockPatternView;

    // 设置步骤：1 绘制，2 已绘制一次，3 确认绘制，4 确认完成
    private int step;

    /**
     * Decoded from the saved string in unlock mode only; stays null in setup mode.
     */
    private List<LockPatternView.PatternCell> storedPattern;

    /**
     * Copy of the first valid draw in setup; null means no first draw yet, which is how
     * onPatternComplete tells a first draw from a confirmation.
     */
    private List<LockPatternView.PatternCell> firstPattern;

    /**
     * True when no pattern was saved; onPatternComplete uses it to choose between recording and
     * checking.
     */
    private boolean isSetup = false;

    private Button leftButton;

    private Button rightButton;

    /**
     * Result of the last confirmation compare; updateUi reads it in step 4 to offer confirm or
     * show the wrong state.
     */
    private boolean patternsMatch = false;

    /**
     * Read when each event is created rather than at construction, so it can be set after the view
     * is built.
     */
    private EventPool.OperateListener callback; // 回传事件

    public GestureLock(final Context context) {
        super(context);
        SharedPreferences securityPreferences = context
                .getSharedPreferences("lock", Context.MODE_PRIVATE);
        String pattern = securityPreferences.getString("lock_key", null);
        // A missing or empty saved value means no pattern exists yet, so the setup layout is
        // shown.
        if (pattern == null || "".equals(pattern)) {
            isSetup = true;
            addView(View.inflate(context, R.layout.activity_lock_setup,
                    null));
            lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
            lockPatternView.setOnPatternListener(this);
            leftButton = (Button) findViewById(R.id.left_btn);
            TextView mTitle = (TextView) this.findViewById(R.id.tv_title);
            rightButton = (Button) this.findViewById(R.id.right_btn);
            leftButton.setTextSize(Setting.getFontSize(12));
            rightButton.setTextSize(Setting.getFontSize(12));
            mTitle.setTextSize(Setting.getFontSize(12));

            // Both buttons take the shared button height from Setting.
            ViewGroup.LayoutParams para1;
            para1 = leftButton.getLayoutParams();
            para1.height = Setting.buttonHeight;
            leftButton.setLayoutParams(para1);
            para1 = rightButton.getLayoutParams();
            para1.height = Setting.buttonHeight;
            rightButton.setLayoutParams(para1);

            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In steps 1, 3 and 4 this abandons setup; in step 2 it acts as try again,
                    // returning to step 1, which drops the first pattern.
                    if (step == 1 || step == 3 || step == 4) {
                        EventPool.OperateNotifier event = new EventPool().new OperateNotifier();
                        event.setListener(callback);
                        event.fire("cancel");
                    } else if (step == 2) {
                        step = 1;
                        updateUi();
                    }
                }
            });

            rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right button is only visible in step 2, to go on to confirmation, and in
                    // step 4 after a match, to save.
                    if (step == 2) {
                        step = 3;
                        updateUi();
                    } else if (step == 4) {
                        // Saves firstPattern, which equals the confirmation draw here because the
                        // button is only enabled in step 4 when patternsMatch is true.
                        context.getSharedPreferences("lock",
                                Context.MODE_PRIVATE).edit()
                                .putString("lock_key",
                                        LockPatternView.patternToString(firstPattern))
                                .commit();
                        Setting.showMessage(context, context.getString(R.string.gesture_setok));

                        EventPool.OperateNotifier event = new EventPool().new OperateNotifier();
                        event.setListener(callback);
                        event.fire("");
                    }
                }
            });

            // Starting at step 1 makes the first updateUi clear the pattern view and enable input.
            step = 1;
            updateUi();
        } else {
            isSetup = false;
            addView(View.inflate(context, R.layout.activity_lock,
                    null));
            // Decoded once here and compared with every completed draw.
            storedPattern = LockPatternView.stringToPattern(pattern);
            lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
            TextView mTitle = (TextView) this.findViewById(R.id.tv_title);
            mTitle.setTextSize(Setting.getFontSize(12));

            lockPatternView.setOnPatternListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Called only in setup mode, where both buttons exist; a step outside 1 to 4 changes nothing.
     */
    private void updateUi() {
        switch (step) {
            case 1:
                leftButton.setText(R.string.cancel);
                rightButton.setVisibility(View.GONE);
                rightButton.setEnabled(false);
                // Forgetting the first pattern makes the next completed draw count as a new first
                // draw.
                firstPattern = null;
                patternsMatch = false;
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                break;
            case 2:
                leftButton.setText(R.string.try_again);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.goon);
                rightButton.setEnabled(true);
                // Input is locked while the user chooses between try again and continue.
                lockPatternView.disableInput();
                break;
            case 3:
                leftButton.setText(R.string.cancel);
                rightButton.setText("");
                rightButton.setVisibility(View.GONE);
                rightButton.setEnabled(false);
                // firstPattern is kept and only the drawing is cleared, so the next completed draw
                // is compared against it.
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                break;
            case 4:
                leftButton.setText(R.string.cancel);
                if (patternsMatch) {
                    rightButton.setText(R.string.confirmit);
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setEnabled(true);
                    lockPatternView.disableInput();
                } else {
                    rightButton.setText("");
                    rightButton.setVisibility(View.GONE);
                    // On a mismatch input stays enabled and firstPattern is still set, so another
                    // draw is compared again and re-enters step 4.
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    lockPatternView.enableInput();
                    rightButton.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Start, clear and progress callbacks do nothing; only a completed draw drives this view.
     */
    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternProgress(List<LockPatternView.PatternCell> pattern) {
    }

    @Override
    public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
        if (isSetup) {
            // Draws with fewer than four cells are rejected in any step, leaving step and
            // firstPattern unchanged; a three-cell draw only shows the wrong mode and a toast.
            if (pattern.size() < 4) {
                ToastUtil.showToast(R.string.lockpattern_recording_incorrect_too_short);
                this.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            } else {
                if (firstPattern == null) {
                    // Stored as a new list rather than the list instance passed in.
                    this.firstPattern = new ArrayList<>(pattern);
                    step = 2;
                    updateUi();
                } else {
                    // List equality is order sensitive, so the same cells drawn in a different
                    // order count as a mismatch.
                    if (this.firstPattern.equals(pattern)) {
                        this.patternsMatch = true;
                    } else {
                        patternsMatch = false;
                    }
                    step = 4;
                    updateUi();
                }
            }
        } else {
            // On a match an empty string is fired to the callback; on a miss the wrong mode and a
            // toast are shown and the user may draw again.
            if (pattern.equals(storedPattern)) {
                EventPool.OperateNotifier event = new EventPool().new OperateNotifier();
                event.setListener(callback);
                event.fire("");
            } else {
                this.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                ToastUtil.showToast(R.string.lockpattern_error);
            }
        }
    }

    /**
     * Must be set before an event fires for that event to reach a listener.
     */
    public void setCallback(EventPool.OperateListener callback) {
        this.callback = callback;
    }
}
