package com.velneno.puzzle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * A sliding puzzle of a picture (extra "imgBitmap", a Uri): the picture is cut into 3 x 3 tiles,
 * the last one is left empty and the rest are shuffled; tapping a tile beside the gap moves it.
 */
public class PuzzleImgActivity extends Activity {

	static final int N = 3;
	GridLayout board;
	Bitmap[] tiles = new Bitmap[N * N];
	// order[cell] = the tile shown in that cell; N*N-1 is the gap
	ArrayList<Integer> order = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getParcelableExtra("imgBitmap");
		Bitmap bmp = uri == null ? null : BitmapFactory.decodeFile(uri.getPath());
		if (bmp == null) {
			finish();
			return;
		}
		int w = bmp.getWidth() / N, h = bmp.getHeight() / N;
		for (int i = 0; i < N * N; i++) {
			tiles[i] = Bitmap.createBitmap(bmp, i % N * w, i / N * h, w, h);
			order.add(i);
		}
		// only even permutations of the tiles can be solved: swap pairs
		Random random = new Random();
		for (int k = 0; k < 20; k++) {
			swapDistinct(random);
			swapDistinct(random);
		}
		board = new GridLayout(this);
		board.setColumnCount(N);
		for (int i = 0; i < N * N; i++) {
			final int cell = i;
			ImageView view = new ImageView(this);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					move(cell);
				}
			});
			board.addView(view);
		}
		show();
		setContentView(board);
	}

	/** Swaps two different tiles, never touching the gap in the last cell. */
	private void swapDistinct(Random random) {
		int a = random.nextInt(N * N - 1);
		int b = (a + 1 + random.nextInt(N * N - 2)) % (N * N - 1);
		Collections.swap(order, a, b);
	}

	/** Moves the tile in that cell into the gap when they are side by side. */
	void move(int cell) {
		int gap = order.indexOf(N * N - 1);
		int dr = Math.abs(cell / N - gap / N), dc = Math.abs(cell % N - gap % N);
		if (dr + dc == 1) {
			Collections.swap(order, cell, gap);
			show();
		}
	}

	boolean isSolved() {
		for (int i = 0; i < order.size(); i++)
			if (order.get(i) != i)
				return false;
		return true;
	}

	void show() {
		for (int i = 0; i < N * N; i++) {
			int tile = order.get(i);
			((ImageView) board.getChildAt(i)).setImageBitmap(tile == N * N - 1 && !isSolved() ? null : tiles[tile]);
		}
	}
}
