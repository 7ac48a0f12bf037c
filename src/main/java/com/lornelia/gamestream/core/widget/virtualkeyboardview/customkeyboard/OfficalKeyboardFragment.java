/*
 * Shows the official key names from a string-array resource in a two-column grid and broadcasts
 * the user's pick over the default EventBus. One KeyboardEvent is created with type -1 when the
 * view is first built. A tap sets it to type 3 with the tapped item and position, marks that
 * position as selected in the adapter, and posts it. When the fragment is shown again after being
 * hidden, the same event is posted once more. The key list is reloaded into the adapter on every
 * onStart.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import com.lornelia.dlbaselib.recyclerview.BaseQuickAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.SpaceItemDecoration;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 虚拟键盘
 */

public class OfficalKeyboardFragment extends Fragment {
    //界面UI
    private RecyclerView recyclerView;
    private VirtualKeyboardMainAdapter mainAdapter;
    private View rootView;

    //UI相关数据
    private String[] officeKeyNames;
    private List<String> officeKeyList;

    //eventbus数据
    private KeyboardEvent selectionEvent;

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.dl_virtual_keyboard_recycler);
        // Two columns, with spacing taken from the px5 dimension.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.px5)));

        //根布局适配器
        mainAdapter = new VirtualKeyboardMainAdapter();
        mainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is marked in the adapter only when it is the grid's own adapter
                // type.
                if (adapter instanceof VirtualKeyboardMainAdapter) {
                    ((VirtualKeyboardMainAdapter) adapter).setSelectedPosition(position);
                }
                // The same event object is mutated and posted, so subscribers that keep it will
                // see later selections too.
                selectionEvent.setType(3);
                selectionEvent.setObject(adapter.getItem(position));
                selectionEvent.setPosition(position);
                EventBus.getDefault().post(selectionEvent);
            }
        });
        recyclerView.setAdapter(mainAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_virtual_keyboard_recyclerview, container, false);
            // Runs only on first inflation, so the adapter and event are created once per fragment
            // instance.
            setupViews();
        } else {
            // On recreation, the cached view is detached from its old parent before it is
            // returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-posts the last event when the fragment becomes visible, so subscribers get the
        // current selection, or the type -1 event if nothing has been tapped yet.
        if (!hidden && selectionEvent != null) {
            EventBus.getDefault().post(selectionEvent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on mainAdapter created in onCreateView, which runs before onStart. Arrays.asList
        // gives a fixed-size list backed by the array.
        officeKeyNames = getContext().getResources().getStringArray(R.array.dl_virtual_keyboard_office);
        officeKeyList = Arrays.asList(officeKeyNames);
        mainAdapter.setNewData(3, officeKeyList);
    }

    private void setupViews() {
        initRecyclerView();
        selectionEvent = new KeyboardEvent();
        // -1 is the type posted by onHiddenChanged if the fragment is shown again before any tap.
        selectionEvent.setType(-1);
    }
}
