/*
 * Shows a one-line message bar that slides in with a text and hides itself through an animation
 * when its close button is tapped. The layout inflated into this view supplies the text and close
 * views. The view starts hidden. show() makes it visible and plays the entry animation, and
 * dissmiss() plays the exit animation, whose end listener sets the view to GONE. Both animations
 * are loaded on first use and reused afterwards, with a shared interpolator and a fixed duration.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

public class NotificationMessageView extends LinearLayout {
    private Context context;
    private View rootView;

    private final Interpolator interpolator = new FastOutSlowInInterpolator();
    private Animation showAnimation;
    private Animation hideAnimation;
    private TextView messageText;
    private ImageView closeButton;

    public NotificationMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NotificationMessageView(Context context) {
        this(context, null);
    }

    public NotificationMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so rootView and this are the same object.
        rootView = LayoutInflater.from(context).inflate(R.layout.dl_layout_notifycation_message_view,
                this);
        bindViews(rootView);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close only starts the hide animation. Visibility becomes GONE when that
                // animation ends.
                dissmiss();
            }
        });

        // Starts hidden, so nothing is shown until show() supplies a message.
        setVisibility(View.GONE);
    }

    private void bindViews(View rootView) {
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close_notification_msg);
        messageText = (TextView) rootView.findViewById(R.id.tv_notifycation_msg);
    }

    public void show(String message) {
        // A null or empty message is ignored, and the view keeps its current state.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
            rootView.setVisibility(View.VISIBLE);
            startShowAnimation(rootView);
        }
    }

    public void dissmiss() {
        startHideAnimation(rootView);
    }

    private void startShowAnimation(View view) {
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.dl_notification_msg_top_in);
            showAnimation.setInterpolator(interpolator);
            // Overrides whatever duration the animation resource declares, so both directions take
            // 290 ms.
            showAnimation.setDuration(290);
        }
        view.startAnimation(showAnimation);
    }

    private void startHideAnimation(View view) {
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.dl_notification_msg_out);
            hideAnimation.setInterpolator(interpolator);
            hideAnimation.setDuration(290);
            // The listener is attached once with the cached animation, so every later dismissal
            // also ends in GONE.
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        view.startAnimation(hideAnimation);
    }
}
