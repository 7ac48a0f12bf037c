/*
 * Scroll left or right, and report entering or leaving a scroll area.
 */
package com.velneno.favorstyle;

public interface DragScroller {
    void scrollLeft();
    void scrollRight();
    boolean onEnterScrollArea(int x, int y, int direction);
    boolean onExitScrollArea();
}
