/*
 * Turns touches on a 3 x 3 grid into an ordered list of cells and reports each stage to a
 * listener. A press clears everything and begins a new trace. Moves add each dot they come near
 * and fill in a skipped middle dot. A lift hands a copy of the list to onPatternDetected. The
 * pattern list and the selected grid change only together, through add and clear. onDraw paints
 * the path between cells in order, a trailing line to the finger while tracing, and the dots
 * coloured by selection.
 */
package app.lock.privatephoto.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3 x 3 grid of dots. A touch drawn across the dots builds the pattern, which is drawn in the
 * colour of the display mode: green while Correct, red once Wrong.
 */
public class LockPatternView extends View {

	/**
	 * hit only makes cells with row and column from 0 to 2, the bounds of the selected grid that
	 * add indexes.
	 */
	public static class Cell {
		private final int row;
		private final int column;

		public Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final ArrayList<Cell> pattern = new ArrayList<Cell>();
	/**
	 * A lookup twin of pattern, so touch can reject an already chosen dot without scanning the
	 * list.
	 */
	private final boolean[][] selected = new boolean[3][3];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DisplayMode displayMode = DisplayMode.Correct;
	private OnPatternListener listener;
	/**
	 * True from the first dot of a trace until a lift or cancel. A press that lands between dots
	 * leaves it false, so a later move that reaches a dot starts the trace.
	 */
	private boolean inProgress;
	/**
	 * Last finger position, used for the trailing line drawn from the last dot while tracing.
	 */
	private float touchX, touchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setColor(Color.LTGRAY);
		pathPaint.setStrokeWidth(12f);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	public List<Cell> getPattern() {
		// Returns a copy, so listeners can keep it after the view clears its own list.
		return new ArrayList<Cell>(pattern);
	}

	/**
	 * Replaces the pattern without calling the listener or starting a trace; an empty list just
	 * clears the view.
	 */
	public void setPattern(DisplayMode displayMode, List<Cell> cells) {
		clear();
		for (Cell cell : cells) {
			add(cell);
		}
		setDisplayMode(displayMode);
	}

	private void clear() {
		pattern.clear();
		for (boolean[] row : selected) {
			Arrays.fill(row, false);
		}
	}

	private void add(Cell cell) {
		pattern.add(cell);
		selected[cell.getRow()][cell.getColumn()] = true;
	}

	private float centerX(int column) {
		// Each dot sits in the middle of one third of the padded width. For example, column 1 of a
		// 300 px view with no padding is at 300 × 1.5 / 3 = 150.
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * (column + 0.5f) / 3f;
	}

	private float centerY(int row) {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (row + 0.5f) / 3f;
	}

	private float radius() {
		// A ninth of the shorter side. In a 270 px square this gives 30: dots are drawn with
		// radius 15 and are hit within 45.
		return Math.min(getWidth(), getHeight()) / 9f;
	}

	/** The dot under the point, or null. */
	private Cell hit(float x, float y) {
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// The first dot in row-major order whose reach covers the point wins. In a 270 px
				// square, dots are 90 px apart with a 45 px reach.
				if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius() * 1.5f) {
					return new Cell(row, column);
				}
			}
		}
		return null;
	}

	private void touch(float x, float y) {
		Cell cell = hit(x, y);
		// Points between dots, and dots already chosen, add nothing, so one drag can pass over a
		// dot many times.
		if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
			return;
		}
		if (!inProgress) {
			inProgress = true;
			// A new trace always starts in Correct, so a Wrong left from the previous attempt
			// turns back to green.
			setDisplayMode(DisplayMode.Correct);
			if (listener != null) {
				listener.onPatternStart();
			}
		} else {
			// A dot passed over on a straight line between two dots joins the pattern too.
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			// Both steps even means a jump of 0 or ±2 on each axis, so the middle is a real dot.
			// From (0,0) to (2,2) adds (1,1), and from (0,0) to (0,2) adds (0,1). A move like
			// (0,0) to (1,2) adds nothing.
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				// The middle goes in before the new dot, which keeps drawing order. One
				// onPatternCellAdded call follows, with both cells already in its list.
				Cell middle = new Cell(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
				if (!selected[middle.getRow()][middle.getColumn()]) {
					add(middle);
				}
			}
		}
		add(cell);
		if (listener != null) {
			listener.onPatternCellAdded(getPattern());
		}
	}

	/** Drops the pattern and any touch in progress. */
	private void cancel() {
		clear();
		inProgress = false;
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every press starts from nothing, dropping any pattern still shown from a previous
			// attempt.
			cancel();
			touch(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Batched points between events are replayed in order, so a fast swipe still catches
			// each dot it crosses.
			for (int i = 0; i < event.getHistorySize(); i++) {
				touch(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			touch(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// A lift that never reached a dot reports nothing.
			if (inProgress) {
				inProgress = false;
				if (listener != null) {
					listener.onPatternDetected(getPattern());
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			cancel();
			break;
		}
		touchX = event.getX();
		touchY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.GREEN;
		pathPaint.setColor(color);
		for (int i = 1; i < pattern.size(); i++) {
			Cell from = pattern.get(i - 1);
			Cell to = pattern.get(i);
			canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
					centerX(to.getColumn()), centerY(to.getRow()), pathPaint);
		}
		// The trailing line follows the finger only while a trace is live.
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
		}
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// Selected dots take the path colour, so they turn red along with it in Wrong
				// mode.
				dotPaint.setColor(selected[row][column] ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(column), centerY(row), radius() / 2f, dotPaint);
			}
		}
	}
}
