package com.velneno.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.velneno.control.EventPool;

import java.util.List;

/**
 * Finds the city the device is in: the last known position, named by the geocoder, is reported to
 * the listener on the main thread as "city:district". Without a position or a name, nothing is reported.
 */
public class LocationUtils {
	private EventPool.OperateEventListener listener;

	public void setOnGetCityListener(EventPool.OperateEventListener listener) {
		this.listener = listener;
	}

	public void getCity(final Context context, boolean precise) {
		new Thread() {
			public void run() {
				try {
					LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					Location loc = null;
					for (String provider : lm.getProviders(true)) {
						Location l = lm.getLastKnownLocation(provider);
						if (l != null && (loc == null || l.getTime() > loc.getTime()))
							loc = l;
					}
					if (loc == null)
						return;
					List<Address> list = new Geocoder(context).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
					if (list == null || list.isEmpty() || list.get(0).getLocality() == null)
						return;
					Address a = list.get(0);
					final String city = a.getLocality() + ":" + (a.getSubLocality() != null ? a.getSubLocality() : a.getLocality());
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							EventPool.OperateManager manager = new EventPool().new OperateManager();
							manager.addOperateListener(listener);
							manager.fireOperate(city);
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
