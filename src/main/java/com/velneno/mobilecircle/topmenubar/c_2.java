package com.velneno.mobilecircle.topmenubar;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miraria.mobiletool.ToastUtil;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.launcher.catalogue.PayListAdapter;
import com.velneno.newmobiletool.AppUtils;

import java.util.Map;

import stubs.pay.PayService;

/** The recharge window (the golden-member plans) and the cloud-PC game entry. */
public class c_2 {
	/** Opens the cloud-PC game with that command. */
	public static void a(Launcher launcher, int cmd) {
		AppUtils.openGameApp(launcher, String.valueOf(cmd));
	}

	/** The recharge window: picking a plan pays for it through the payment service. */
	public static void b(final Context context, boolean fromTask) {
		ListView list = new ListView(context);
		final PayListAdapter adapter = new PayListAdapter(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < adapter.getCount(); i++)
					PayListAdapter.isSelected.put(i, i == position);
				adapter.notifyDataSetChanged();
				String code = (String) ((Map<?, ?>) adapter.getItem(position)).get("code");
				if (PayService.pay(code))
					Setting.getUserInfo(context).isGoldenMember = true;
				else
					ToastUtil.showToast(R.string.pay_unpaid);
			}
		});
		Launcher.getInstance(context).openWindow(list, "Recharge", context.getString(R.string.recharge), "");
	}

	public static void c(Context context) {
		b(context, false);
	}
}
