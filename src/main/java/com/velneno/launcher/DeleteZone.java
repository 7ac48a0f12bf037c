package com.velneno.launcher;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The recycle bin's icon: a desktop icon dragged onto it and dropped is removed from the desktop.
 * The drag's local state is the dragged icon view.
 */
public class DeleteZone extends ImageView {
	public DeleteZone(Context context) {
		super(context);
		setOnDragListener(new OnDragListener() {
			public boolean onDrag(View v, DragEvent event) {
				if (event.getAction() == DragEvent.ACTION_DROP && event.getLocalState() instanceof View)
					Launcher.getInstance(getContext()).RemoveShortCut((View) event.getLocalState());
				return true;
			}
		});
	}
}
