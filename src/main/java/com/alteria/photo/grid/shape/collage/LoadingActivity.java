/*
 * Shows a splash screen while an AsyncTask fades in the loading text, then waits on its background
 * thread in five steps of 850 ms each, publishing (i+1)*25 to the progress bar. When the task
 * completes, it opens MainActivity, shows an interstitial if one has loaded, and finishes.
 * Pressing back or destroying the activity cancels the task.
 */
package com.alteria.photo.grid.shape.collage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingActivity extends Activity {

	private TextView loadingText;
	LoadTask loadTask;
	private InterstitialAdHelper interstitialAdHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);

		interstitialAdHelper = new InterstitialAdHelper(
				LoadingActivity.this);

		loadingText = (TextView) findViewById(R.id.load);
		loadTask = new LoadTask();
		loadTask.execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (loadTask != null) {
			// cancel(true) interrupts the waiting thread, and a cancelled AsyncTask gets
			// onCancelled instead of onPostExecute, so MainActivity is not started.
			loadTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash recreated on rotation starts its own task, so this one must not open the home
		// screen as well.
		loadTask.cancel(true);
	}
	
	public final class LoadTask extends AsyncTask {

		private ProgressBar progressBar;
		private Animation fadeInAnimation;

		int progress = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fadeInAnimation = AnimationUtils.loadAnimation(
					getBaseContext(), R.anim.fade_in);
			loadingText.startAnimation(fadeInAnimation);
			progressBar = (ProgressBar) findViewById(R.id.testSummaryProgressBar);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// The values are the Integer[] passed to publishProgress in runProgress, so the cast
			// holds.
			Integer[] progress = (Integer[]) values;
			super.onProgressUpdate(progress);
			progressBar.setProgress(progress[0]);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return runProgress();

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			startActivity(new Intent(LoadingActivity.this, MainActivity.class));
			interstitialAdHelper.showAndReload();
			finish();

		}

		private Void runProgress() {
			// Runs on the background thread; the fade-in was started on the UI thread in onPreExecute.
			try {
				// wait needs the task's own monitor, and nothing calls notify, so each wait runs
				// until its 850 ms timeout unless the thread is interrupted.
				synchronized (this) {
					for (int i = 0; i <= 4; i++) {
						wait(850);
						publishProgress(new Integer[] { (i + 1) * 25 });

					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}
	}
}
