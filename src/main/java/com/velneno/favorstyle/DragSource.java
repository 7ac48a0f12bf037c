/*
 * Callbacks for the source of a drag: drop completion with its target and outcome, and
 * fling-to-delete support.
 */
package com.velneno.favorstyle;

import android.view.View;

public interface DragSource {
    
    void onDropCompleted(View target, DropTarget.DragObject d, boolean success,
            boolean isFlingToDelete);

    
    boolean supportsFlingToDelete();

    
    void onFlingToDeleteCompleted();
}
