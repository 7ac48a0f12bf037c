/*
 * Drives a floating bubble window added through a WindowManager: a small ball showing a usage
 * percentage, which a tap grows into a large round menu of five sectors. expandPanel toggles
 * between the two sizes by changing the shared window params and the view's own layout params,
 * keeping the centre fixed and running scale animations; shrinking finishes in the to_small
 * animation's end callback. Dragging the ball moves the window through static touch fields. A
 * press on the open menu highlights a sector, and the release dispatches to switchTo or clears
 * memory. setPercent swaps the ball's looping two-frame animation when usage changes band.
 */
package com.velneno.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.DecorCenter;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.mobiletool.Execute;
import com.velneno.mobiletool.SystemInfo;

import java.util.Calendar;
import java.util.Timer;

public class ThemeCenterBar extends AbsoluteLayout {

	public static int viewWidth;
	public static int viewHeight;

	private Context context;

	private AnimationDrawable frameAnim;

	/**
	 * Static, so drag state is shared by every instance; each constructor resets initViewPlace, so
	 * the next press re-anchors the drag.
	 */
	private static float mTouchStartX, mTouchStartY, x, y;
	private static boolean initViewPlace;
	private WindowManager mWM1;
	private WindowManager.LayoutParams mFloatBarParams1;

	private Animation toLargeAnimation, toSmallAnimation,
			toLargeRotateAnimation, toSmallRotateAnimation;

	private ImageView imgBg, imgCommand, imgBall, imgBallMask;

	private AbsoluteLayout panelExpand, panelCollapse;
	private TextView txtPercent;
	/**
	 * Time in milliseconds of the last accepted expandPanel call, used for an 800 ms debounce.
	 */
	private long oldSeconds = 0;
	/**
	 * Last usage band (1, 2 or 3) drawn by setPercent; -1 makes the first call always build the
	 * animation.
	 */
	private int oldPercent = -1;

	public ThemeCenterBar(Context context, LayoutParams lp, WindowManager mWM,
			WindowManager.LayoutParams mFloatBarParams) {
		super(context);

		this.context = context;

		mFloatBarParams1 = mFloatBarParams;
		mWM1 = mWM;
		// The constructor parameter and this field are the same object, so size changes made
		// through the field in expandPanel are seen by the touch listener, which reads the
		// parameter.
		this.lp = lp;

		this.setLayoutParams(lp);

		try {
			toLargeAnimation = AnimationUtils.loadAnimation(context,
					R.anim.to_large);
			toLargeAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				// Once the grow animation ends, both the menu and the ball are shown.
				@Override
				public void onAnimationEnd(Animation arg0) {
					panelCollapse.setVisibility(VISIBLE);
					panelExpand.setVisibility(VISIBLE);
				}
			});

			toSmallAnimation = AnimationUtils.loadAnimation(context,
					R.anim.to_small);
			toSmallAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					// The menu is made visible so the shrink animation plays on it.
					panelExpand.setVisibility(VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

					// The window resize is deferred until the animation ends. This copies the
					// already-small window size into the view's params and re-centres the panels.
					// Both panels are hidden while the window is resized, then only the ball is
					// shown again, leaving the menu hidden.
					lp.width = mFloatBarParams1.width;
					lp.height = mFloatBarParams1.height;

					adjustControlsPosition();

					panelCollapse.setVisibility(INVISIBLE);
					panelExpand.setVisibility(INVISIBLE);

					mWM1.updateViewLayout(ThemeCenterBar.this,
							mFloatBarParams1);

					panelCollapse.setVisibility(VISIBLE);
				}
			});

			toLargeRotateAnimation = AnimationUtils.loadAnimation(context,
					R.anim.rotate_story_add_button_in);

			toSmallRotateAnimation = AnimationUtils.loadAnimation(context,
					R.anim.rotate_story_add_button_out);
		} catch (Resources.NotFoundException e) {

		}

		// Large menu: a background image plus a command overlay that shows the pressed sector and
		// stays hidden until a press.
		panelExpand = new AbsoluteLayout(context);

		imgBg = Setting.AddImageView(context, panelExpand, R.drawable.bubble_bg, 0, 0,
				Setting.Ratio(240), Setting.Ratio(240));
		imgCommand = Setting.AddImageView(context, panelExpand, R.drawable.clearbg, 0, 0,
				Setting.Ratio(240), Setting.Ratio(240));
		imgCommand.setVisibility(INVISIBLE);

		this.addView(panelExpand, new AbsoluteLayout.LayoutParams(lp.width,
				lp.height, 0, 0));

		panelExpand.setVisibility(INVISIBLE);

		panelCollapse = new AbsoluteLayout(context);

		imgBall = Setting.AddImageView(context, panelCollapse,
				R.drawable.bubble_mask_50, 0, 0, Setting.int45, Setting.int45);
		frameAnim = new AnimationDrawable();
		frameAnim.setOneShot(false);

		txtPercent = Setting.AddTextView(context, panelCollapse, "50%", 0, 0, Setting.int45,
				Setting.int45);
		txtPercent.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		txtPercent.setTextColor(Color.parseColor("#336600"));
		txtPercent.setTextSize(Setting.RatioFont(10));
		txtPercent.setPadding(0, 0, 0, Setting.int15);
		txtPercent.setSingleLine();
		txtPercent.bringToFront();

		imgBallMask = Setting.AddImageView(context, panelCollapse,
				R.drawable.bubble_mask, 0, 0, Setting.int45, Setting.int45);

		imgBallMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expandPanel();

			}
		});

		// The ball panel is centred in the current view size; adjustControlsPosition recomputes
		// the same placement after each resize.
		this.addView(panelCollapse, new AbsoluteLayout.LayoutParams(Setting.int45,
				Setting.int45, (lp.width - Setting.int45) / 2, (lp.height - Setting.int45) / 2));
		panelCollapse.setClickable(true);
		this.setClickable(true);

		initViewPlace = false;

		// Returning false lets the mask's click listener still run, so one tap both feeds the drag
		// state and toggles the menu.
		imgBallMask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The first press records the start point, offset by the window's place, so
					// the first move starts from where the bubble is. Later presses add the drift
					// since the last move, so the next move continues instead of jumping.
					if (!initViewPlace) {
						initViewPlace = true;

						mTouchStartX = event.getRawX() + mFloatBarParams1.x;
						mTouchStartY = event.getRawY() - mFloatBarParams1.y;

						x = event.getRawX();
						y = event.getRawY();

					} else {
						mTouchStartX += (event.getRawX() - x);
						mTouchStartY += (event.getRawY() - y);
					}

					break;
				// Each move stores the finger's raw position. updateViewPosition subtracts it from
				// the start point for x and adds it for y, so the window's x moves opposite to the
				// finger and y moves with it.
				case MotionEvent.ACTION_MOVE:
					x = event.getRawX();
					y = event.getRawY();
					updateViewPosition();
					break;
				}
				return false;
			}
		});

		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Offsets are centre minus touch point, so positive X means left of centre and
				// positive Y means above it; the radius is half the view width.
				int sec = whichSector(lp.width / 2 - event.getX(), lp.height / 2
						- event.getY(), lp.width / 2);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Sectors are highlighted only while the large menu is visible.
					if (panelExpand.getVisibility() == VISIBLE) {
						try {
							switch (sec) {
							case 1:

								imgCommand.setVisibility(View.VISIBLE);
								imgCommand.setImageResource(R.drawable.bubble_rw);
								break;
							case 2:
								imgCommand.setVisibility(View.VISIBLE);
								imgCommand.setImageResource(R.drawable.bubble_zt);
								break;
							case 3:
								imgCommand.setVisibility(View.VISIBLE);
								imgCommand.setImageResource(R.drawable.bubble_bz);
								break;
							case 4:
								imgCommand.setVisibility(View.VISIBLE);
								imgCommand.setImageResource(R.drawable.bubble_ft);
								break;
							case 5:
								imgCommand.setVisibility(View.VISIBLE);
								imgCommand.setImageResource(R.drawable.bubble_ql);
								break;
							default:
								break;
							}
						} catch (Exception e) {

						} catch (OutOfMemoryError e) {

						}
					}
					break;
				// The release acts on the sector under the finger whether or not the menu is open,
				// and the overlay is hidden afterwards in every case.
				case MotionEvent.ACTION_UP:
					switch (sec) {
					case 1:
						switchTo("task");
						break;
					case 2:
						switchTo("theme");
						break;
					case 3:
						switchTo("wall");
						break;
					case 4:
						switchTo("font");
						break;
					case 5:
						// expandPanel toggles, so with the menu open this shrinks it before memory
						// is cleared.
						expandPanel();
						Execute.clearMemory(context);
						break;
					default:
						break;
					}
					imgCommand.setVisibility(View.INVISIBLE);
					break;
				}
				return false;
			}
		});

	}

	/**
	 * Keeps the ball centred and the menu filling the view; lp must already hold the new window
	 * size.
	 */
	protected void adjustControlsPosition() {
		panelCollapse.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int45,
				Setting.int45, (lp.width - Setting.int45) / 2, (lp.height - Setting.int45) / 2));
		panelExpand.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width,
				lp.height, 0, 0));
	}

	private LayoutParams lp;

	protected void expandPanel() {

		// For example, after a call accepted at 1000 ms, calls until 1800 ms return at once, while
		// a call at 1900 ms is accepted.
		long curSeconds = Calendar.getInstance().getTimeInMillis();
		if (curSeconds - oldSeconds > 800) {
			oldSeconds = curSeconds;
		}
		else
		{
			return;
		}
		
		// True when the window is at the large size, so this branch shrinks it.
		boolean expand = mFloatBarParams1.width == Setting.Ratio(240);
		panelCollapse.setVisibility(INVISIBLE);

		if (expand) {
			if (panelExpand != null) {
				panelExpand.startAnimation(toSmallAnimation);
			}

			if (panelCollapse != null) {
				panelCollapse.startAnimation(toSmallRotateAnimation);
			}

			// Only the params change here; the window itself is resized in the to_small end
			// callback.
			mFloatBarParams1.width = Setting.Ratio(45);
			mFloatBarParams1.height = mFloatBarParams1.width;

			// 195 is the difference between the two sizes (240 - 45), so moving x and y by half of
			// it keeps the bubble's centre in place; e.g. a large window at x 100 becomes a small
			// one at x 100 + Ratio(195)/2.
			mFloatBarParams1.x = mFloatBarParams1.x + Setting.Ratio(195) / 2;
			mFloatBarParams1.y = mFloatBarParams1.y + Setting.Ratio(195) / 2;

			// The drag start point shifts with the window, x the same way and y the opposite way,
			// matching the signs in updateViewPosition so the next drag does not jump back.
			mTouchStartX = mTouchStartX + Setting.Ratio(195) / 2;
			mTouchStartY = mTouchStartY - Setting.Ratio(195) / 2;

		} else {
			mFloatBarParams1.width = Setting.Ratio(240);
			mFloatBarParams1.height = mFloatBarParams1.width;

			mFloatBarParams1.x = mFloatBarParams1.x - Setting.Ratio(195) / 2;
			mFloatBarParams1.y = mFloatBarParams1.y - Setting.Ratio(195) / 2;

			mTouchStartX = mTouchStartX - Setting.Ratio(195) / 2;
			mTouchStartY = mTouchStartY + Setting.Ratio(195) / 2;

			lp.width = mFloatBarParams1.width;
			lp.height = mFloatBarParams1.height;

			// Growing resizes the window before animating, so the large menu has room while it
			// scales up.
			mWM1.updateViewLayout(this, mFloatBarParams1);

			adjustControlsPosition();

			if (panelExpand != null) {
				panelExpand.startAnimation(toLargeAnimation);
			}

			if (panelCollapse != null) {
				panelCollapse.startAnimation(toLargeRotateAnimation);
			}
		}
	}

	/**
	 * First collapses the menu (expandPanel toggles and is debounced) and records the type in
	 * Setting.ThemeSwitchType. It then opens DecorCenter with a page number: theme is 1 or 2
	 * depending on SystemInfo.isFavorStyle, wall is 3, font is 4 and task is 5.
	 */
	private void switchTo(String themeSwitchType) {
		expandPanel();

		Setting.ThemeSwitchType = themeSwitchType;
		if (themeSwitchType.equals("theme")) {
			DecorCenter.go_DecorCenter(context, SystemInfo.isFavorStyle() ? 2 : 1);
		} else if (themeSwitchType.equals("wall")) {
			DecorCenter.go_DecorCenter(context, 3);
		} else if (themeSwitchType.equals("font")) {
			DecorCenter.go_DecorCenter(context, 4);
		} else if (themeSwitchType.equals("task")) {
			DecorCenter.go_DecorCenter(context, 5);
		}
	}

	/**
	 * Any exception from updateViewLayout is ignored, and the params keep the new position.
	 */
	private void updateViewPosition() {
		try {
			mFloatBarParams1.x = (int) (mTouchStartX - x);
			mFloatBarParams1.y = (int) (y - mTouchStartY);
			mWM1.updateViewLayout(this, mFloatBarParams1);
		} catch (Exception e) {

		}
	}

	// Maps a point relative to the centre to one of the five bubble sectors (0 = outside the circle)
	int whichSector(double X, double Y, double R) {
		// Each sector is 72 degrees wide: 1 spans -18° to 54°, 2 spans 54° to 126° (straight above
		// the centre), 3 spans 126° to 198°, 4 spans 198° to 270° and 5 spans 270° to 342°. Angles
		// exactly on a border pass no test and give 999; e.g. a touch exactly right of centre
		// gives atan2 = π and falls through to 999.
		double PI = 3.1415926;
		double mod = Math.sqrt(X * X + Y * Y);
		double arg = Math.atan2(Y, X);

		if (mod > R)
			return 0;

		if ((arg > 0 * PI / 4 && arg < PI * 1 / 2 - 36 * PI / 180)
				|| (arg > -PI * 18 / 180 && arg < 0)) {
			return 1;
		} else if (arg > PI * 1 / 2 - 36 * PI / 180
				&& arg < PI * 1 / 2 + 36 * PI / 180) {
			return 2;
		} else if ((arg > PI * 1 / 2 + 36 * PI / 180 && arg < PI)
				|| (arg > -PI && arg < -PI * 1 / 2 - 72 * PI / 180)) {
			return 3;
		} else if (arg < -PI * 1 / 2 && arg > -PI * 1 / 2 - 72 * PI / 180) {
			return 4;
		} else if (arg < -PI * 18 / 180 && arg > -PI * 1 / 2) {
			return 5;
		}
		return 999;
	}

	public Timer timer;

	/**
	 * Replaces the params object used by later drags and resizes; it is not pushed to the window
	 * here.
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mFloatBarParams1 = params;
	}
	
	int state;

	public void setPercent(int usedPercentValue) {

		int percent;
		// Bands are up to 50 → 1, 51 to 90 → 2 and above 90 → 3. Only a band change rebuilds the
		// text and frames, so 60 followed by 80 keeps the 60% text and the frames chosen for 60.
		if (usedPercentValue <= 50) {
			percent = 1;
		} else if (usedPercentValue <= 90 && usedPercentValue > 50) {
			percent = 2;
		} else {
			percent = 3;
		}
		if (oldPercent != percent) {
			oldPercent = percent;

			// The old animation is stopped and its callback detached before it is replaced, so it
			// no longer drives the ball.
			frameAnim.stop();
			frameAnim.setCallback(null);
			frameAnim = new AnimationDrawable();
			frameAnim.setOneShot(false);

			txtPercent.setText(usedPercentValue + "%");
			// Frame choice uses a 70 threshold rather than the bands: up to 70 uses the 50 masks,
			// 71 to 90 the 70 masks and above 90 the 90 masks. Each loop alternates two frames
			// every 300 ms.
			if (usedPercentValue <= 70) {
				frameAnim.addFrame(
						new BitmapDrawable(Setting.readBitMap(context,
								R.drawable.bubble_mask_50)), 300);
				frameAnim.addFrame(
						new BitmapDrawable(Setting.readBitMap(context,
								R.drawable.bubble_mask_50_1)), 300);
				imgBall.setImageDrawable(frameAnim);
				frameAnim.start();
			} else if (usedPercentValue <= 90 && usedPercentValue > 70) {
				frameAnim.addFrame(
						new BitmapDrawable(Setting.readBitMap(context,
								R.drawable.bubble_mask_70)), 300);
				frameAnim.addFrame(
						new BitmapDrawable(Setting.readBitMap(context,
								R.drawable.bubble_mask_70_1)), 300);
				imgBall.setImageDrawable(frameAnim);
				frameAnim.start();
			} else {
				frameAnim.addFrame(
						new BitmapDrawable(Setting.readBitMap(context,
								R.drawable.bubble_mask_90)), 300);
				frameAnim.addFrame(
						new BitmapDrawable(Setting.readBitMap(context,
								R.drawable.bubble_mask_90_1)), 300);
				imgBall.setImageDrawable(frameAnim);
				frameAnim.start();
			}
		}
	}
}
