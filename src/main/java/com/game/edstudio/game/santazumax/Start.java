/*
 * Hosts the game: it sets up a fullscreen window, wires a GameRenderer into the VortexView, and
 * runs banner and interstitial ads. A Timer reloads the banner every ten seconds through
 * AdRefreshTask and AdRefreshRunnable until onDestroy cancels it. The back key and onPause both
 * branch on the shared Game.screen value. onPause writes screen, renderer, ball, cannon and zombie
 * state to the "X" preferences, and onResume asks the renderer to load it back.
 */
package com.game.edstudio.game.santazumax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;

public class Start extends Activity {
	GameRenderer		renderer			= null;
	/**
	 * Gates both loading and showing the interstitial.
	 */
	private boolean		adsEnabled		= true;
	// Ad variables
	AdView		bannerAd			= null;
	AdView		bannerAdSecondary	= null;
	InterstitialAd		interstitial;
	private Timer		timer;
	AdRequest		adRequest;
	boolean				adLoaded;
	private AdRequest		interstitialRequest;
	/**
	 * Static so the back-key handler can build the GameWorld intent. It is set at the start of
	 * onCreate.
	 */
	private static Context	appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		appContext = this;
		// With screen 0, a back press simply finishes the activity, per onKeyDown.
		Game.screen = 0;

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Kept in Game for other code to read; GameWorld sizes its tiles from screenHeight.
		Game.screenWidth = wm.getDefaultDisplay().getWidth();
		Game.screenHeight = wm.getDefaultDisplay().getHeight();
		renderer = new GameRenderer(this);
		VortexView view = findViewById(R.id.vortexview);
		// The renderer is handed to the GL view and also stored in the view's own field, which
		// onTouchEvent reads on every touch.
		view.setRenderer(renderer);
		view.renderer = renderer;
		bannerAd = new AdView(this);
		bannerAd.setAdSize(AdSize.BANNER);
		bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		LinearLayout layout = findViewById(R.id.addgame);
		layout.addView(bannerAd);

		adRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);
		// reload the banner every ten seconds
		AdRefreshTask refreshTask = new AdRefreshTask(this);
		timer = new Timer();
		// A zero delay means the first timed reload fires right after the explicit load above.
		timer.scheduleAtFixedRate(refreshTask, 0, 10000);

		 loadInterstitial();
	}

	/**
	 * Builds the interstitial, its listener and its request only once and reuses them on later
	 * calls, then starts a load on the UI thread. The listener shows the ad as soon as it loads,
	 * so each successful load leads straight to a show.
	 */
	final void loadInterstitial() {
		if (adsEnabled) {
			if (interstitial == null) {
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
				interstitial.setAdListener(new AdListener() {
					@Override
					public final void onAdLoaded() {
						super.onAdLoaded();
						adLoaded = true;
						Log.e("SSSSSSSS", "CCCCCCCCCCCCCCCCCCCC "+Game.screen+ (adLoaded));
						showInterstitial();
					}
				});
			}
			if (interstitialRequest == null) {
				interstitialRequest = new AdRequest.Builder().build();
			}
			runOnUiThread(new Runnable() {
				public void run() {
					interstitial.loadAd(interstitialRequest);
				}
			});
		}
	}

	/**
	 * Reached from the load listener; the show call itself is posted to the UI thread.
	 */
	final void showInterstitial() {
		if (adsEnabled) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitial.show();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		Log.d(getClass().getName(), "************************************onDestroy************************************");
		// Stops the ten-second banner refresh timer.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("onKeyDown", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + Game.screen);
		// Back never reaches super.onKeyDown and returns false, so this switch replaces the
		// default back handling. Screen 0 finishes and 1 asks to confirm exit. Screen 3 leaves the
		// game and pauses with the same values as the in-game pause button. Screens 5, 6 and 10
		// return to 2, screen 2 opens GameWorld, and anything else goes to 1.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			switch (Game.screen) {
				case 0:
					finish();
					break;

				case 1:
					confirmExit();
					break;
				case 3:
					Game.leaveGame();
					Game.screen = 6;
					renderer.angleOffset = -0.1f;
					renderer.speedFactor = 1.4f;
					break;
				case 5:
				case 6:
				case 10:
					Game.screen = 2;
					Game.leaveGame();
					break;

				case 2:
					Intent intent = new Intent(appContext, GameWorld.class);
					startActivity(intent);

					break;
				default:
					Game.screen = 1;
					break;

			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		Game.leaveGame();
		// Leaving mid-play turns screen 3 into pause screen 6, so the saved screen reopens on the
		// pause menu.
		if (Game.screen == 3)
			Game.screen = 6;
		SharedPreferences X = renderer.context.getSharedPreferences("X", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = X.edit();
		edit.putInt("screen", Game.screen);
		edit.putBoolean("setValue", Game.setValue);
		edit.putBoolean("BackValue", Game.backValue);
		edit.putInt("WorldofLevels", Game.worldOfLevels);
		edit.putInt("mLevel", renderer.level);
		edit.putInt("Speed", Game.speed);
		edit.putFloat("fillBar", renderer.fillBar);
		edit.putInt("mScore", renderer.score);
		edit.putInt("mHighScore", renderer.highScore);
		// Each ball is saved under keys with its index appended, for example mBallno0, mBallclr0
		// and mBalltype0 for the first ball.
		int size = renderer.balls.length;
		for (int i1 = 0; i1 < size; i1++) {
			Location ball = renderer.balls[i1];
			edit.putInt("mBallno".concat(String.valueOf(i1)), ball.value);
			edit.putInt("mBallclr".concat(String.valueOf(i1)), ball.color);
			edit.putInt("mBalltype".concat(String.valueOf(i1)), ball.kind);
		}

		// Written crosswise, as loadPreferences reads them back.
		ParticleEmitter ctl = renderer.cannon;
		edit.putFloat("mCBx", ctl.posY);
		edit.putFloat("mCBy", ctl.posX);
		edit.putFloat("mCBvx", ctl.velY);
		edit.putFloat("mCBvy", ctl.velX);
		edit.putInt("mCBcl", ctl.colorIndex);
		edit.putInt("mCBco", ctl.phase);
		edit.putInt("mCBpo", ctl.burstCount);
		edit.putInt("mCBsp", ctl.spawnTimer);
		edit.putInt("mCBOv", ctl.cursor);
		edit.putInt("mCBtP", ctl.activeCount);

		Zombie zombie = renderer.zombie;
		edit.putFloat("mZombiex", zombie.x);
		edit.putFloat("mZombiey", zombie.y);
		edit.putInt("mZombiestate", zombie.state);
		edit.putInt("mZombieframe", zombie.frame);
		edit.putInt("mZombiestep", zombie.step);
		edit.putInt("mZombietimer", zombie.timer);
		// commit writes synchronously, so all state is stored before the activity continues
		// pausing.
		edit.commit();
		super.onPause();
	}

	@Override
	public void onResume() {

		// Reloads what onPause saved before the base class resumes.
		renderer.loadPreferences();
		super.onResume();
	}

	final void confirmExit() {

		// Yes sets screen 0 and finishes the activity. No only closes the dialog.
		new AlertDialog.Builder(this).setIcon(R.drawable.icon)

		.setTitle("Do you want to Exit ?")

		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				Game.screen = 0;
				finish();
			}

		})

		.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}

		})

		.show();

	}
}
