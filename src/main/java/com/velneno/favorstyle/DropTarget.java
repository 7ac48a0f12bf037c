package com.velneno.favorstyle;

/**
 * Something a drag may be dropped on; DragObject describes the drag that a DragSource is told of.
 */
public interface DropTarget {
	class DragObject {
	}
}
