/*
 * Implements a password unlock row: a text field that only displays asterisks, with a go button at
 * its right end. Touching the field disables direct text input, so the password is entered through
 * a dialog opened by a long press. Confirming the dialog stores the text in strPass, and the go
 * button fires the listener set by setOnUnLockListener with strPass as the parameter. The
 * listener, not this view, decides whether the password matches.
 */
package com.velneno.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;

import com.velneno.R;
import com.velneno.Setting;

public class LockerByPass extends AbsoluteLayout {
	private EventPool.OperateEventListener mic;
	private EditText txtPass;
	/**
	 * Starts empty, so pressing go before any dialog is confirmed sends "".
	 */
	private String strPass = "";

	public LockerByPass(final Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		int btnHeight = Setting.int50;
		Drawable drawBg = Setting
				.readDrawableFromTheme(context, Setting.GetWindowsDrawableId(
						context, "lockscreen_background"));
		// Same theme detection as the drag locker, without a full-height case; a new-style theme
		// gets a transparent background behind the field.
		boolean isNewControl = true;

		if (Setting.isWindowsStyle()) {// windows7主题包
			isNewControl = false;
		} else if (drawBg != null) {
			isNewControl = drawBg.getIntrinsicHeight() > 10;
		} else if (Setting.DrawableRes != null) {
			
			Drawable  drawLock = Setting.readDrawableFromTheme(context,
					Setting.GetWindowsDrawableId(context, "lockscreen"));
			
			if (drawLock != null) {
				isNewControl = drawLock.getIntrinsicHeight() ==120;
			}
			}
		

		// Vertically centred strip whose right edge, rcPass.right, is where the go button is
		// placed.
		ImageView imgPass = Setting.AddImageView(context, this, isNewControl ? R.drawable.clearbg:Setting
				.GetWindowsDrawableId(context, "lockscreen_password"), 0,
				(lp.height - Setting.Ratio(35)) / 2,
				lp.width - btnHeight, Setting.Ratio(35));

		Setting.Rect rcPass = Setting.GetRect(imgPass);

		// If the field cannot be created, the constructor returns early and no go button is added,
		// so no unlock event can ever fire.
		try {
			txtPass = Setting.AddEditText(context, this, "", Setting.int10, 0,
					lp.width - Setting.int40, lp.height);

		} catch (Exception e) {
			return;
		}
		txtPass.setHint(Setting.GetText(context, "UnlockHintTips"));
		txtPass.setTextSize(Setting.RatioFont(14));
		txtPass.setSingleLine();
		txtPass.setTextColor(Color.BLACK);
		txtPass.setGravity( Gravity.CENTER_VERTICAL);
		txtPass.setPadding(Setting.int10, 0, 0, 0);
	 
		txtPass.setFadingEdgeLength(0);
		txtPass.setBackgroundResource(R.drawable.clearbg);

        // A password input type is set here, but the touch listener below resets it.
        txtPass.setInputType(InputType.TYPE_CLASS_TEXT   |  InputType.TYPE_TEXT_VARIATION_PASSWORD );
		
		txtPass.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Input type 0 is InputType.TYPE_NULL, set on every touch so the field takes no
				// direct typing. Returning false lets the touch go on to long-press detection.
				txtPass .setInputType(0);
				return false;
			}
		});
		
		txtPass.setOnLongClickListener(new OnLongClickListener() { 
			@Override
			public boolean onLongClick(View v)
			{
				// long press: enter the password in a dialog, the field only shows asterisks
					final EditText edit = new EditText(context.getApplicationContext());
					edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					  
					// Both the dialog field and the visible field are cleared before the dialog
					// opens.
					edit.setText("");
					txtPass.setText("");
					CommonDialog dlg = new CommonDialog(context.getApplicationContext())
							.setIconId(R.drawable.icon_alert)
							.setTitle(Setting.GetText(context, "InputTips"))
							.setMessage(Setting.GetText(context, "InputOrgPassTips"))
							.setPositiveButton(Setting.GetText(context, "Confirm"),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											// The entry is trimmed before being stored, so " abc "
											// becomes "abc" and the field shows "***".
											String newTitle = edit.getText().toString().trim();
											strPass = newTitle;
											String pass = "" ;
											for (int i = 0; i < strPass .length(); i++)
											{
												pass += "*";
											}
											
											txtPass.setText(pass); 
										}
									})
							.setNegativeButton(Setting.GetText(context, "Cancel"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// Cancelling clears the displayed asterisks but leaves
											// strPass at its previous value.
											dialog.cancel();
											txtPass.setText(""); 
										}
									});
					
					// The dialog is built on the application context, so the system window type is
					// set before show().
					dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR) ;
					dlg.setView(edit);
					dlg.show();
				
				
				// Returning true consumes the long press.
				return true;
			}
			
			
		});

		ImageButtonEx btnLogin = new ImageButtonEx(context, "",
				Setting.GetWindowsDrawableId(context, "lockscreen_go"),
				btnHeight, btnHeight, false);
		// A square button btnHeight on each side, vertically centred at the strip's right edge.
		addView(btnLogin, new LayoutParams(btnHeight, btnHeight, rcPass.right,
				(lp.height - btnHeight) / 2));

		 

		setClickable(true);

		btnLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each press builds a new manager holding only the current listener and passes the
				// stored password.
				EventPool.OperateManager manager = (new EventPool()).new OperateManager();
				manager.addOperateListener(mic);
				manager.fireOperate(strPass);
			}
		});
	}

	public void setOnUnLockListener(EventPool.OperateEventListener mic) {
		this.mic = mic;
	}
}
