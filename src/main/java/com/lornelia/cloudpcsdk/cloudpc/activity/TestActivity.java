/*
 * Minimal activity that only inflates the dl_activity_main layout and adds no behavior of its own.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lornelia.cloudpcsdk.R;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_main);

    }

}
