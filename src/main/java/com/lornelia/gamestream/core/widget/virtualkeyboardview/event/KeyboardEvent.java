package com.lornelia.gamestream.core.widget.virtualkeyboardview.event;

/** Posted on the event bus when a keyboard item is chosen: its list type, item and position. */
public class KeyboardEvent {
	private int type;
	private Object object;
	private int position;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
