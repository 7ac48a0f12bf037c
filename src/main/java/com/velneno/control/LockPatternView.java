/*
 * Turns finger drags on a 3 x 3 grid into an ordered list of distinct dots and draws them. A down
 * touch clears the old pattern. Both down and move touches hit-test the point with hit, append
 * each new dot and tell the listener. Lifting the finger hands the listener a copy of the finished
 * list. The shared pattern list and the display mode drive onDraw, and patternToString and
 * stringToPattern convert a pattern to and from the digits 0 to 8.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots; a finger drawn across it picks dots in order, and the listener hears the
 * pattern when the finger lifts.
 */
public class LockPatternView extends View {

	/** One dot of the grid. */
	public static class PatternCell {
		public final int row, column;

		/**
		 * The nine dots are built once and of returns these same objects, so pattern.contains can
		 * compare dots by identity.
		 */
		private static final PatternCell[] cells = new PatternCell[9];
		static {
			for (int i = 0; i < 9; i++)
				cells[i] = new PatternCell(i / 3, i % 3);
		}

		private PatternCell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * row and column must each be 0 to 2; row 1, column 2 reads slot 5.
		 */
		public static PatternCell of(int row, int column) {
			return cells[row * 3 + column];
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface PatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternProgress(List<PatternCell> pattern);

		void onPatternComplete(List<PatternCell> pattern);
	}

	private final List<PatternCell> pattern = new ArrayList<PatternCell>();
	private PatternListener listener;
	private boolean inputEnabled = true;
	private DisplayMode mode = DisplayMode.Correct;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void clearPattern() {
		pattern.clear();
		mode = DisplayMode.Correct;
		invalidate();
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	public void setDisplayMode(DisplayMode mode) {
		this.mode = mode;
		invalidate();
	}

	/** The pattern as the digits of its dots, row * 3 + column each. */
	public static String patternToString(List<PatternCell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (PatternCell cell : pattern)
			sb.append(cell.row * 3 + cell.column);
		return sb.toString();
	}

	/**
	 * Each character must be a digit from '0' to '8'; "250" gives the dots (0,2), (1,2) and (0,0).
	 */
	public static List<PatternCell> stringToPattern(String s) {
		List<PatternCell> result = new ArrayList<PatternCell>();
		for (char c : s.toCharArray())
			result.add(PatternCell.of((c - '0') / 3, (c - '0') % 3));
		return result;
	}

	/** The dot under x, y (within a third of a cell of its centre), or null. */
	private PatternCell hit(float x, float y) {
		// With a width of 300 the cells are 100 wide. x = 140 falls in column 1, whose centre is
		// 150, so dx = -10 is within 33.3 and counts. x = 110 gives dx = -40 and misses, and x =
		// 300 maps to column 3 and returns null.
		float w = getWidth() / 3f, h = getHeight() / 3f;
		int col = (int) (x / w), row = (int) (y / h);
		if (col < 0 || col > 2 || row < 0 || row > 2)
			return null;
		float dx = x - (col + 0.5f) * w, dy = y - (row + 0.5f) * h;
		return Math.abs(dx) < w / 3 && Math.abs(dy) < h / 3 ? PatternCell.of(row, col) : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// No break follows, so the down touch goes on into the move case and the dot under the
			// first touch is taken too.
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
				listener.onPatternStart();
			}
		case MotionEvent.ACTION_MOVE:
			PatternCell cell = hit(event.getX(), event.getY());
			// A dot already in the pattern is skipped, so a pattern visits each dot at most once.
			if (cell != null && !pattern.contains(cell)) {
				pattern.add(cell);
				// The listener gets the live list, which later moves keep changing.
				if (listener != null)
					listener.onPatternProgress(pattern);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!pattern.isEmpty() && listener != null)
				listener.onPatternComplete(new ArrayList<PatternCell>(pattern));
			return true;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / 3f, h = getHeight() / 3f;
		for (int i = 0; i < 9; i++) {
			boolean on = pattern.contains(PatternCell.of(i / 3, i % 3));
			// Unchosen dots are light grey; chosen dots are red in Wrong mode and green otherwise.
			paint.setColor(!on ? Color.LTGRAY : mode == DisplayMode.Wrong ? Color.RED : Color.GREEN);
			canvas.drawCircle((i % 3 + 0.5f) * w, (i / 3 + 0.5f) * h, Math.min(w, h) / 6, paint);
		}
	}
}
