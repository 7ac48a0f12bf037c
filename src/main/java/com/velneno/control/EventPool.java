/*
 * Groups the event types as inner classes, so each needs an EventPool to exist, as in new
 * EventPool().new OperateManager(). OperateManager keeps listeners in a HashSet made on first add,
 * so a listener added twice is held once; fireOperate wraps its parameter in an OperateEvent whose
 * source is the manager and calls each non-null listener synchronously, in the set's unordered
 * iteration. OperateEventListener is an empty base whose Operate callers override.
 */
package com.velneno.control;

import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;

public class EventPool {
	public class OperateEvent extends EventObject {

		private Object para;

		public OperateEvent(Object source, Object para) {
			super(source);
			this.para = para;
		}

		/**
		 * Accepts only a String, though the constructor takes any Object.
		 */
		public void setPara(String para) {
			this.para = para;
		}

		public Object getPara() {
			return para;
		}

	}

	public interface OperateListener extends EventListener {
		public void Operate(OperateEvent e);
	}

	public class OperateEventListener implements OperateListener {
		public void Operate(OperateEvent e) {
		}
	}

	public class OperateManager {

		private Collection<OperateListener> listeners;

		public void addOperateListener(OperateListener listener) {
			// Created lazily, so a manager with no adds holds no set.
			if (listeners == null) {
				listeners = new HashSet<OperateListener>();
			}
			listeners.add(listener);
		}

		// 移除监听事件
		public void removeOperateListener(OperateListener listener) {
			if (listeners != null) {
				listeners.remove(listener);
			}
		}

		// 触发监听事件
		public void fireOperate(Object para) {
			// With no listener ever added, no event is built and nothing runs.
			if (listeners != null) {
				OperateEvent event = new OperateEvent(this, para);
				notifyListeners(event);
			}
		}

		private void notifyListeners(OperateEvent event) {
			Iterator<OperateListener> iter = listeners.iterator();
			while (iter.hasNext()) {
				OperateListener listener = iter.next();
				// Null is skipped because the set accepts it, which happens when an unset listener
				// is added.
				if (listener != null) {
					listener.Operate(event);
				}
			}
		}
	}

	/** Tells one listener, when one is set. */
	public class OperateNotifier {
		private OperateListener listener;

		public void setListener(OperateListener listener) {
			this.listener = listener;
		}

		public void fire(Object para) {
			if (listener != null)
				listener.Operate(new OperateEvent(this, para));
		}
	}

	/** Receives an Event's data. */
	public interface EventListener extends java.util.EventListener {
	}

	/** Data handed to a listener. */
	public class Event {
		/**
		 * Only stored; nothing here reads either field.
		 */
		private EventListener listener;
		private Object data;

		public void setListener(EventListener listener) {
			this.listener = listener;
		}

		public void setData(Object data) {
			this.data = data;
		}
	}
}
