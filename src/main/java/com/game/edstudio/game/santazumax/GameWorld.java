/*
 * Shows a gallery of three worlds and lets the player pick an open one. onCreate works out the
 * highest open world from saved level progress and stars and stores it in Game.world. The adapter
 * reads Game.world to choose locked or unlocked art for each tile. Picking an open world sets
 * Game.worldOfLevels, commits screen 2 to the "X" preferences and closes the activity. The back
 * paths commit screen 1 instead.
 */
package com.game.edstudio.game.santazumax;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

public class GameWorld extends Activity implements View.OnClickListener {
	private Gallery		gallery;
	int			starCount	= 0;

	/**
	 * Indexed by gallery position. lockedImages is offset by one because world 0 can never be
	 * above Game.world, so it never shows locked art.
	 */
	private Integer[]	worldImages	= { R.drawable.w1, R.drawable.w2, R.drawable.w3 };
	private Integer[]	lockedImages	= { R.drawable.w2l, R.drawable.w3l };

	public final class WorldAdapter extends BaseAdapter {
		private Context	context;
		/**
		 * Passed to setBackgroundResource for every tile; it stays 0 unless assigned.
		 */
		int				backgroundRes;

		public WorldAdapter(Context c) {
			context = c;
		}

		@Override
		public final int getCount() {
			return worldImages.length;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// A fresh ImageView is built on each call, and convertView is not reused. Each tile is
			// a square whose side is half the screen height.
			ImageView imageView = new ImageView(context);
			// worlds beyond the unlocked one show their locked image
			imageView.setImageResource(position > Game.world ? lockedImages[position - 1] : worldImages[position]);
			imageView.setLayoutParams(new Gallery.LayoutParams((int) Game.screenHeight / 2, (int) Game.screenHeight / 2));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(backgroundRes);
			return imageView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backbutton:
				// Same steps as the back button's listener in onCreate. commit writes
				// synchronously, so screen 1 is stored before finish runs.
				Game.screen = 1;

				SharedPreferences X = this.getSharedPreferences("X", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = X.edit();
				edit.putInt("screen", Game.screen);
				edit.commit();
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SharedPreferences lD = this.getSharedPreferences("levelDetail", Context.MODE_PRIVATE);
		// ten levels per world: derive the world of the last cleared level
		Game.world = (byte) lD.getInt("clearLevel", 0);

		// Worked cases: clearLevel 25 gives 26/10 = 2 with remainder 5, so world 2. clearLevel 10
		// gives 11/10 = 1, but remainder 0 drops it back to world 0. clearLevel 9 gives 10/10 = 1.
		Game.world += 1;
		Game.world /= 10;
		int levelInWorld = lD.getInt("clearLevel", 0) % 10;

		if (levelInWorld == 0 && Game.world > 0) {
			Game.world -= 1;
		}
		// Sums the stored star counts under "mST" plus the level index for the ten levels of that
		// world. For example, world 1 reads mST10 to mST19. Missing keys count as 0.
		starCount = 0;
		for (int i1 = Game.world * 10; i1 < (Game.world * 10) + 10; i1++) {
			starCount += lD.getInt("mST" + String.valueOf(i1), 0);
		}
		// enough stars in the current world unlock the next one
		if (starCount > 48)
			Game.world++;
		// Clamped to 2, the last gallery index, even when the star bonus pushes it past.
		if (Game.world > 2)
			Game.world = 2;

		// The window feature is requested after super.onCreate but before setContentView, which
		// Android requires for requestWindowFeature.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gameworld);
		gallery = findViewById(R.id.examplegallery);
		gallery.setAdapter(new WorldAdapter(this));

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public final void onItemClick(AdapterView parent, View v, int position, long id) {
				// Worlds above Game.world are locked. Tapping one only shows the hint toast and
				// leaves the selection unchanged.
				if (position > Game.world) {
					if (position != 3) {
						Toast toast = Toast.makeText(getApplicationContext(), "Please collect at least 50 stars to unlock this world", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
						toast.show();
					}
					return;
				}
				// Both fields take the chosen position, so Game.world can sit below the computed
				// unlock level until onCreate runs again.
				Game.worldOfLevels = Game.world = (byte) position;
				Log.d(getClass().getName(), " ~~~~~~~~~~~~~~~~~~~~~" + Game.worldOfLevels);
				// Screen 2 is committed synchronously before finish, so the stored value is
				// already in place when this activity closes.
				Game.screen = 2;

				SharedPreferences X = GameWorld.this.getSharedPreferences("X", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = X.edit();
				edit.putInt("screen", Game.screen);
				edit.commit();
				finish();

			}
		});

		Button backButton = findViewById(R.id.backbutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				Game.screen = 1;

				SharedPreferences X = GameWorld.this.getSharedPreferences("X", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = X.edit();
				edit.putInt("screen", Game.screen);
				edit.commit();
				finish();

			}
		});

	}

	@Override
	public void onDestroy() {
		Log.d(getClass().getName(), "************************************onDestroy************************************");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

			// Stores screen 1 and then passes the key on to the default handling.
			Game.screen = 1;
			SharedPreferences X = this.getSharedPreferences("X", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = X.edit();
			edit.putInt("screen", Game.screen);
			edit.commit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// Sets Game.screen again without saving it; onKeyDown has already committed 1.
			Game.screen = 1;
		}

		return super.onKeyUp(keyCode, event);

	}
}
