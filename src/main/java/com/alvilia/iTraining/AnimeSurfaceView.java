package com.alvilia.iTraining;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a frame animation. A sequence holds pairs: a drawable id, then how many ms that frame
 * stays. Each frame is drawn to fill the view while the surface exists.
 */
public class AnimeSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private final Handler handler = new Handler();
	private boolean created = false;
	private boolean start = false;
	private int[] anime;
	private int frame = 0;

	public AnimeSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/** Takes a sequence and shows its first frame. */
	public void SetAnime(int[] anime) {
		handler.removeCallbacks(this);
		start = false;
		this.anime = anime;
		frame = 0;
		drawFrame();
	}

	/** Plays the sequence once from its first frame; the last frame stays shown. */
	public void AnimeStart() {
		handler.removeCallbacks(this);
		start = true;
		frame = 0;
		drawFrame();
		handler.postDelayed(this, anime[1]);
	}

	/** True from AnimeStart until the last frame's time has passed. */
	public boolean isStart() {
		return start;
	}

	public void run() {
		if (frame + 2 < anime.length) {
			frame += 2;
			drawFrame();
			handler.postDelayed(this, anime[frame + 1]);
		} else {
			start = false;
		}
	}

	private void drawFrame() {
		if (!created || anime == null) {
			return;
		}
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), anime[frame]);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		holder.unlockCanvasAndPost(canvas);
		bitmap.recycle();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		created = true;
		drawFrame();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		drawFrame();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		created = false;
	}
}
