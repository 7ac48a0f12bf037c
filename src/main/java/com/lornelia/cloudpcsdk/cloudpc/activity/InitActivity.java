/*
 * Shows the dl_activity_main layout and nothing else; no presenter, views or listeners are wired.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lornelia.cloudpcsdk.R;

public class InitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_main);
    }

}
