/*
 * Shows a weather view at absolute coordinates, taking the view from WeatherManager and insetting
 * it on every side by Setting.int10. It forwards that view's click and long-click events to the
 * launcher desktop and to the view group enclosing this panel.
 */
package com.velneno.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.velneno.Setting;
import com.velneno.favorstyle.weather.WeatherFrameLayout;
import com.velneno.favorstyle.weather.WeatherManager;
import com.velneno.launcher.Launcher;

import java.util.Objects;

public class WeatherPanel extends AbsoluteLayout {

    private WeatherManager wp;
    private Setting.Rect rcWnd;

    public WeatherPanel(final Context context, LayoutParams lp) {
        super(context);
        this.setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);

        int wndPadding = Setting.int10;
        wp = new WeatherManager(context);
        View view = wp.getView();
        // Width and height shrink by twice the padding and the origin sits at the padding, so the
        // gap is equal on all four sides.
        addView(view, new LayoutParams(rcWnd.width - wndPadding * 2, rcWnd.height - wndPadding * 2, wndPadding, wndPadding));

        // Only a WeatherFrameLayout gets the listener. The event parameter picks the action:
        // "onClick" clicks the desktop, and "onLongClick" long-clicks the parent of this panel,
        // since the weather view's own parent is this panel.
        if(view instanceof WeatherFrameLayout){
            WeatherFrameLayout wf = (WeatherFrameLayout)view;
            wf.setOnClickPanelListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
                @Override
                public void Operate(EventPool.OperateEvent event) {
                    String evtPara = event.getPara().toString();
                    if(evtPara.equals("onClick")){
                        Launcher.getInstance(context).DesktopClick();
                    }else if(evtPara.equals("onLongClick")){
                        ((ViewGroup)view.getParent().getParent()).performLongClick();
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void refresh() {

    }
}
