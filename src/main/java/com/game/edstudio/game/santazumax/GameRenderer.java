/*
 * Renders the game on a GLSurfaceView and owns its loaded assets and round state. Construction
 * loads every sprite from the app's assets, builds fixed pools of balls, sparks and blasts, reads
 * per-level progress and then restores the saved session, including the current level's path,
 * which is traced from a colour-coded bitmap. startGame and resetGame set up a new round, using
 * difficulty values chosen by level and partly written into the shared Game state. Each frame
 * clears the buffers, lets the Scene draw, posts banner-ad visibility changes to a Handler and
 * sleeps so that frames start at least 50 ms apart.
 */
package com.game.edstudio.game.santazumax;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer
        implements GLSurfaceView.Renderer {

    /**
     * Restored from the "mHighScore" key in loadPreferences; stays 0 when no value was saved.
     */
    public int highScore;
    /**
     * Drawn once per frame by onDrawFrame; resetGame zeroes its tick counter.
     */
    final Scene gameScene;
    final int maxBalls = 25;
    Sprite[] ballSprites;
    Sprite[][] tileSprites;
    Zombie zombie;
    Context context;
    Start activity;
    boolean firstFrame;
    Random random;
    long lastFrameTime;

    Sprite hudSprite;
    float startX;
    float startY;
    int pressedButton = 0;
    Sprite background;
    Sprite[] animStarFrames;
    Sprite[] fontSprites;
    Sprite[] levelLockSprites;
    Sprite[] blastSprites;
    Sprite helpSprite;
    Sprite aboutSprite;
    Sprite pauseSprite;
    Sprite levelSprite;
    Sprite loadingSprite;
    Sprite privacyPolicySprite0;
    Sprite privacyPolicySprite1;
    Sprite[] levelStarSprites;
    Sprite centerStarSprite;
    Sprite buttonSeSprite;
    Sprite playButtonSprite;
    Sprite closeButtonSprite;
    Sprite resumeButton;
    Sprite barSprite;
    Sprite seekBarSprite;
    Sprite[] backSprites;
    Sprite highScoreBackground;
    Sprite highScoreTitle;
    Sprite levelCompletedSprite;
    Sprite levelFailedSprite;
    Sprite starSprite;
    Sprite[] gunSprites;
    Sprite[] endSprites;
    Sprite splashSprite;
    Sprite[] leafSprites;
    Sprite[] pathBgSprites;
    Sprite[] buttonSprites;
    Sprite planeSprite;
    Sprite[] planeFrames;
    Sprite splashImage;
    Sprite splashOverlay;
    ParticleEmitter cannon;
    Sprite[] sliceBlastSprites;

    /**
     * Maps a pixel x on a 480-wide layout to -1..1, matching the identity projection set in
     * onSurfaceChanged: x=0 gives -1, x=240 gives 0, x=480 gives 1.
     */
    private static float toGlX(float x) {
        return ((x / 480) - 0.5f) * 2;
    }

    /**
     * Same mapping for a 320-high layout, but flipped because bitmap y grows downward while GL y
     * grows upward: y=0 gives 1, y=160 gives 0, y=320 gives -1.
     */
    private static float toGlY(float y) {
        return ((y / 320) - 0.5f) * -2;
    }

    /**
     * Builds a fixed-size sprite whatever the image's pixel size. Any exception is swallowed, so
     * the result is null, or a sprite without a bitmap, when building or setting fails.
     */
    private Sprite loadTileSprite(String tile) {
        Sprite sprite = null;
        Bitmap bitmap = this.loadBitmap(tile);
        try {
            sprite = new Sprite(0.0416F, 0.0625F);

            sprite.setBitmap(bitmap);
        } catch (Exception errorException) {
        }
        return sprite;
    }

    /**
     * Same as loadTileSprite at about twice the width and height.
     */
    private Sprite loadBigTileSprite(String tile) {
        Sprite sprite = null;
        Bitmap bitmap = this.loadBitmap(tile);
        try {
            sprite = new Sprite(0.0832F, 0.123F);
            sprite.setBitmap(bitmap);
        } catch (Exception errorException) {
        }
        return sprite;
    }


    /**
     * One node per pixel of the level's path image, in travel order; sized by countPathSteps and
     * filled by loadPathNodes.
     */
    PathNode[] pathNodes;


    int level;
    /**
     * Set by applyLevelDifficulty and used by resetGame as the number of ball colours, so level 1
     * draws colours 0..3 and level 9 draws 0..5.
     */
    int speedMax;

    /**
     * 120 balls created in initResources; their value, color and kind are restored per index by
     * loadPreferences.
     */
    Location[] balls;
    Countdown[] bubbles;

    Spark[] extraSparks;

    /**
     * Reset to 1.0 on each new game and restored from the "fillBar" key.
     */
    float fillBar;
    float speedFactor;
    Spark[] sparks;
    Blast[] blasts;
    int score;
    /**
     * One entry per level slot, 50 in all, loaded from the "levelDetail" preferences.
     */
    HighScoreEntry[] highScores;

    /**
     * Read from the "clearLevel" key of "levelDetail"; 0 when nothing was saved.
     */
    int clearedLevel;
    float angleOffset;

    /**
     * Maps the current level to the ball colour count, the cannon's activeCount and
     * Game.levelFactor, whose value falls as the level rises. Levels outside 1..21 take the
     * default branch. Example: level 7 lands in the 6..8 group, giving speedMax 5, activeCount 5
     * and factor 3.5.
     */
    private void applyLevelDifficulty() {
        float factor;
        switch (level) {

            case 1:
            case 2:

                speedMax = 4;

                cannon.activeCount = 5;

                factor = 5.0F;
                break;
            case 3:

            case 4:
            case 5:
                speedMax = 5;

                cannon.activeCount = 4;

                factor = 4.5F;
                break;
            case 6:
            case 7:
            case 8:
                speedMax = 5;

                cannon.activeCount = 5;

                factor = 3.5F;
                break;
            case 9:

            case 10:
                speedMax = 6;
                cannon.activeCount = 6;

                factor = 3.0F;
                break;
            case 11:

            case 12:
            case 13:
                speedMax = 6;
                cannon.activeCount = 7;

                factor = 2.5F;
                break;
            case 14:

            case 15:
            case 16:
            case 17:
                speedMax = 6;

                cannon.activeCount = 6;

                factor = 2.0F;
                break;

            case 18:

            case 19:
            case 20:
            case 21:

                speedMax = 6;
                cannon.activeCount = 7;

                factor = 1.5F;
                break;


            default:

                speedMax = 6;

                cannon.activeCount = 7;

                factor = 1.0F;
                break;
        }
        Game.levelFactor = factor;
    }


    /**
     * Scales both axes by 320, so a 64x32 image becomes 0.2 by 0.1. A missing asset gives a null
     * bitmap whose getWidth throws; the exception is swallowed and null is returned.
     */
    private Sprite loadSprite320(String assetName) {
        Sprite sprite = null;
        Bitmap bitmap = this.loadBitmap(assetName);
        try {
            sprite = new Sprite((((float) (bitmap.getWidth())) / 320.0F),
                    (((float) (bitmap.getHeight())) / 320.0F));
            sprite.setBitmap(bitmap);
        } catch (Exception exception) {
        }
        return sprite;
    }

    /**
     * Fixed 0.13 square size, used for the four plane frames.
     */
    private Sprite loadSmallSprite(String assetName) {
        Sprite sprite = null;
        Bitmap bitmap = this.loadBitmap(assetName);
        try {
            sprite = new Sprite(0.13F, 0.13F);
            sprite.setBitmap(bitmap);
        } catch (Exception errorException) {
        }
        return sprite;
    }

    /**
     * Fills a 1 by 1 size whatever the image resolution; used for the game background and the path
     * overlay.
     */
    private Sprite loadUnitSprite(String assetName) {
        Sprite sprite = null;
        Bitmap bitmap = this.loadBitmap(assetName);
        try {
            sprite = new Sprite(1.0f, 1.0f);
            sprite.setBitmap(bitmap);
        } catch (Exception errorException) {
        }
        return sprite;
    }

    /**
     * Sizes a sprite against a 480 by 320 layout so it keeps its pixel proportions on screen: a
     * 48x32 frame becomes 0.1 by 0.1. Failures are logged and give null.
     */
    private static Sprite createSprite(Bitmap bitmap) {
        Sprite sprite = null;
        try {
            sprite = new Sprite((float) bitmap.getWidth() / 480,
                    (float) bitmap.getHeight() / 320);
            sprite.setBitmap(bitmap);
        } catch (final Exception errorException) {
            Log.e("YOUR_APP_LOG_TAG", "I got an error", errorException);
        }
        return sprite;
    }

    /**
     * Same sizing as createSprite, but reads the image from assets first; a missing asset makes
     * getWidth throw, which is logged, and null is returned.
     */
    final Sprite loadSprite(String assetName) {
        Sprite sprite = null;
        Bitmap bitmap = this.loadBitmap(assetName);
        try {
            sprite = new Sprite((float) bitmap.getWidth() / 480,
                    (float) bitmap.getHeight() / 320);
            sprite.setBitmap(bitmap);
        } catch (final Exception errorException) {
            Log.e("YOUR_APP_LOG_TAG", "I got an error", errorException);
        }
        return sprite;
    }

    /**
     * Loads every sprite, creates the object pools, reads saved level progress, then restores the
     * saved session. Game.init must run before the background line because that asset name uses
     * Game.backgroundIndex. An exception inside the try skips the rest of the block, but
     * loadPreferences still runs.
     */
    private void initResources() {
        this.planeFrames = new Sprite[4];
        this.planeFrames[0] = this.loadSmallSprite("Plane/h1.png");
        this.planeFrames[1] = this.loadSmallSprite("Plane/h2.png");
        this.planeFrames[2] = this.loadSmallSprite("Plane/h3.png");
        this.planeFrames[3] = this.loadSmallSprite("Plane/h4.png");
        this.planeSprite = this.loadSprite("Plane/a1.png");
        Game.init(this.context);
        try {
            this.highScoreBackground = this.loadSprite("highscoreBG.png");
            this.highScoreTitle = this.loadSprite("highscore.png");
            background = this.loadUnitSprite("gamebg/" + (Game.backgroundIndex % 3) + ".jpg");
            this.splashImage = this.loadSprite("splash2.jpg");
            this.splashOverlay = this.loadSprite("splash.png");
            this.pathBgSprites = new Sprite[1];
            this.splashSprite = this.loadSprite("splash.png");
            this.buttonSprites = new Sprite[11];
            for (int i = 0; i < this.buttonSprites.length; i++) {
                this.buttonSprites[i] = this.loadSprite("BUTTON/a" + i + ".png");
            }
            this.buttonSeSprite = this.loadSprite("buttonse.png");
            this.pauseSprite = this.loadSprite("pouse.png");
            this.levelSprite = this.loadSprite("level.png");
            this.closeButtonSprite = this.loadSprite("closese.png");
            this.playButtonSprite = this.loadSprite("playse.png");
            this.helpSprite = this.loadSprite("mhelp.png");
            this.aboutSprite = this.loadSprite("maboutus.png");
            this.levelCompletedSprite = this.loadSprite("levelcompleted.png");
            this.levelFailedSprite = this.loadSprite("levelfailed.png");
            this.resumeButton = this.loadSprite("resume.png");
            this.backSprites = new Sprite[2];
            this.backSprites[0] = this.loadSprite("back.png");
            this.backSprites[1] = this.loadSprite("backse.png");
            this.levelLockSprites = new Sprite[2];
            this.levelLockSprites[0] = this.loadSprite("levellock.png");
            this.levelLockSprites[1] = this.loadSprite("levelse.png");
            this.levelStarSprites = new Sprite[2];
            this.levelStarSprites[0] = this.loadSprite("levelstar.png");
            this.levelStarSprites[1] = this.loadSprite("levelstar1.png");
            this.privacyPolicySprite0 = this.loadSprite("PrivacyPolicy0.png");
            this.privacyPolicySprite1 = this.loadSprite("PrivacyPolicy1.png");
            this.centerStarSprite = this.loadSprite("centerstar.png");
            this.blastSprites = new Sprite[5];
            for (int i = 0; i < this.blastSprites.length; i++) {
                this.blastSprites[i] = this.loadSprite("blast/" + i + ".png");
            }
            this.seekBarSprite = this.loadSprite("barseek.png");
            this.barSprite = this.loadSprite("bar.png");
            this.starSprite = this.loadSprite("star.png");
            this.loadingSprite = this.loadSprite("loading.png");
            this.ballSprites = new Sprite[6];
            for (int i = 0; i < this.ballSprites.length; i++) {
                this.ballSprites[i] = this.loadSprite("ball/" + i + ".png");
            }

            this.tileSprites = new Sprite[9][3];
            for (int j = 0; j < this.tileSprites.length; j++) {
                for (int k = 0; k < this.tileSprites[j].length; k++) {
                    if (j < 9) {
                        this.tileSprites[j][k] = this.loadTileSprite((j + 6) + "/" + k + ".png");
                    } else {
                        this.tileSprites[j][k] = this.loadBigTileSprite((j + 6) + "/" + k + ".png");
                    }
                }
            }


            // Three strips of six frames each fill slots 0..5, 6..11 and 12..17.
            this.sliceBlastSprites = new Sprite[18];

            final Bitmap bitmap = this.loadBitmap("sliceblast0.png");
            int j = 0;
            for (int i = 0; i < 6; i++) {
                // Cuts frame j as a sixth of the strip's width: for a 600-pixel-wide strip, frame
                // 2 is the 100-pixel column starting at x=200.
                this.sliceBlastSprites[i] = createSprite(Bitmap.createBitmap(bitmap, (j * bitmap.getWidth()) / 6, 0, bitmap.getWidth() / 6, bitmap.getHeight(), null, true));
                j++;
            }

            final Bitmap bitmap1 = this.loadBitmap("sliceblast1.png");
            j = 0;
            for (int i = 6; i < 12; i++) {
                this.sliceBlastSprites[i] = createSprite(Bitmap.createBitmap(bitmap1, (j * bitmap1.getWidth()) / 6, 0, bitmap1.getWidth() / 6, bitmap1.getHeight(), null, true));
                j++;
            }
            final Bitmap bitmap2 = this.loadBitmap("sliceblast2.png");
            j = 0;
            for (int i = 12; i < 18; i++) {
                this.sliceBlastSprites[i] = createSprite(Bitmap.createBitmap(bitmap2, (j * bitmap2.getWidth()) / 6, 0, bitmap2.getWidth() / 6, bitmap2.getHeight(), null, true));
                j++;
            }

            this.gunSprites = new Sprite[3];
            this.gunSprites[0] = this.loadSprite320("gun.png");
            this.gunSprites[1] = this.loadSprite("gun.png");
            this.gunSprites[2] = this.loadSprite320("gun.png");
            this.endSprites = new Sprite[2];
            this.endSprites[0] = this.loadSprite("end.png");
            this.endSprites[1] = this.loadSprite("end.png");

            this.loadAnimSprites();
            this.leafSprites = new Sprite[10];
            for (int i = 0; i < this.leafSprites.length; i++) {
                this.leafSprites[i] = this.loadSprite("splashleaf/" + i + ".png");
            }


            // Balls start 10 units apart behind the origin with a random colour of 0..3. Math.abs
            // keeps the remainder non-negative.
            this.balls = new Location[120];
            for (int i = 0; i < this.balls.length; i++) {
                this.balls[i] = new Location(i * -10, Math.abs(random.nextInt() % 4));
            }

            // One countdown per ball slot; resetGame sets all of them to -1.
            this.bubbles = new Countdown[120];
            for (int i = 0; i < this.bubbles.length; i++) {
                this.bubbles[i] = new Countdown();
            }

            // Fixed pools that are repositioned, not reallocated, by resetGame and
            // resetLevelArrays.
            this.sparks = new Spark[200];
            for (int i = 0; i < this.sparks.length; i++) {
                this.sparks[i] = new Spark();
            }

            this.extraSparks = new Spark[10];
            for (int i = 0; i < this.extraSparks.length; i++) {
                this.extraSparks[i] = new Spark();
            }

            this.blasts = new Blast[6];
            for (int i = 0; i < this.blasts.length; i++) {
                this.blasts[i] = new Blast();
            }


            // Per-level progress lives in its own "levelDetail" file, separate from the "X" file
            // that loadPreferences reads for the in-progress session.
            final SharedPreferences prefs = this.context.getSharedPreferences("levelDetail", Context.MODE_PRIVATE);
            this.clearedLevel = prefs.getInt("clearLevel", 0);
            this.highScores = new HighScoreEntry[50];

            for (int i = 0; i < this.highScores.length; i++) {
                this.highScores[i] = new HighScoreEntry();
                // Keys are indexed by slot, "mHS0" through "mHS49" and "mST0" through "mST49";
                // missing keys give 0.
                this.highScores[i].highScore = prefs.getInt("mHS".concat(String.valueOf(i)), 0);
                this.highScores[i].stars = prefs.getInt("mST".concat(String.valueOf(i)), 0);
            }

            // Starts on screen 0; loadPreferences, called right after, may replace it with a saved
            // screen.
            Game.screen = 0;
            this.resetLevelArrays();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.loadPreferences();
    }


    /**
     * Gives all six blasts the same base size and parks every extra spark at (-100, -100), far
     * outside the -1..1 range the coordinate helpers produce.
     */
    private void resetLevelArrays() {
        float width = 0.2F;
        float height = 0.36F;
        for (int i = 0; i < this.blasts.length; i++) {
            this.blasts[i].width = width;
            this.blasts[i].height = height;
            this.blasts[i].baseWidth = width;
            this.blasts[i].baseHeight = height;
            // Spreads the six blasts one sixth of a turn apart: 0, 60, 120, 180, 240 and 300
            // degrees.
            this.blasts[i].angle = i * 60.0F;
        }

        for (int i = 0; i < this.extraSparks.length; i++) {
            this.extraSparks[i].set(-100.0F, -100.0F, 0.0F, 0.0F, 0);
        }
    }


    /**
     * Rebuilds the path for the current level from its bitmap, then starts a fresh round on it.
     */
    final void startGame() {
        this.loadPathNodes();
        this.resetGame();
    }


    /**
     * applyLevelDifficulty must run first because the ball colours below use speedMax as the
     * modulus. Balls are spaced 25 apart, e.g. ball 3 starts at -75.
     */
    final void resetGame() {
        this.applyLevelDifficulty();

        gameScene.tick = 0;
        for (int i = 0; i < this.balls.length; i++) {
            this.balls[i].set(i * (-5 * 5), Math.abs(random.nextInt() % this.speedMax));
        }

        for (int i = 0; i < this.bubbles.length; i++) {
            this.bubbles[i].reset(-1);
        }

        for (int i = 0; i < this.sparks.length; i++) {
            // Sparks are parked at (100, 100), outside the visible -1..1 area.
            this.sparks[i].set(100.0F, 100.0F, 0.0F, 0.0F, 0);
        }

        this.cannon.spawnBurst();
        Game.speed = Game.defaultSpeed;
        this.fillBar = 1.0f;
        this.zombie.reset();
        this.score = 0;
        // Screen 10 is among the screens on which onDrawFrame shows the banner ad.
        Game.screen = 10;
        gameScene.tick = 0;
    }


    // Follows the colour-coded path in the bitmap and counts its pixels.
    private static int countPathSteps(Bitmap bitmap) {
        int positionX = 0;
        int positionY;
        // skip the transparent pixels at the top of the first column
        for (positionY = 0; positionY < bitmap.getHeight() && bitmap.getPixel(0, positionY) == 0; positionY++) {
        }
        int steps = 0;

        // Each pixel's colour is the step to the next pixel, judged by which channels are
        // non-zero: black right, blue down, green left, cyan up, red down-right, yellow up-right,
        // magenta down-left, white up-left. Example: three black pixels followed by a transparent
        // one count 3.
        while (bitmap.getWidth() >= positionX && bitmap.getHeight() >= positionY) {
            int pixel = bitmap.getPixel(positionX, positionY);
            // Only a whole ARGB value of 0 ends the walk; opaque black is 0xFF000000, so it counts
            // as a step to the right.
            if (pixel == 0) {
                break;
            }
            int red = 0xFF & pixel >> 16;
            int green = 0xFF & pixel >> 8;
            int blue = 0xFF & pixel;
            steps += 1;
            // This walk must stay identical to the one in loadPathNodes, since its count sizes the
            // pathNodes array that walk fills.
            if (pixel == Color.BLACK || (red == 0 && green == 0 && blue == 0)) {
                positionX += 1;
            } else if (pixel == Color.BLUE || (red == 0 && green == 0 && blue != 0)) {
                positionY += 1;
            } else if (pixel == Color.GREEN || (red == 0 && green != 0 && blue == 0)) {
                positionX -= 1;
            } else if (pixel == Color.CYAN || (red == 0 && green != 0 && blue != 0)) {
                positionY -= 1;
            } else if (pixel == Color.RED || (red != 0 && green == 0 && blue == 0)) {
                positionX += 1;
                positionY += 1;
            } else if (pixel == Color.YELLOW || (red != 0 && green != 0 && blue == 0)) {
                positionX += 1;
                positionY -= 1;
            } else if (pixel == Color.MAGENTA || (red != 0 && green == 0 && blue != 0)) {
                positionX -= 1;
                positionY += 1;
            } else if (pixel == Color.WHITE || (red != 0 && green != 0 && blue != 0)) {
                positionX -= 1;
                positionY -= 1;
            } else {
                return steps;
            }
        }
        return steps;
    }

    /**
     * Restores the in-progress session from the "X" preferences. Each key falls back to the
     * field's current value, so on first run the defaults from the constructor and initResources
     * stay, except level, which falls back to 1. Game.frameCount restarts at 0, which delays
     * showing the banner ad by ten frames.
     */
    final void loadPreferences() {
        Game.frameCount = 0;
        final SharedPreferences prefs = this.context.getSharedPreferences("X", Context.MODE_PRIVATE);


        Game.screen = (byte) prefs.getInt("screen", Game.screen);
        Game.setValue = prefs.getBoolean("setValue", Game.setValue);
        Game.backValue = prefs.getBoolean("BackValue", Game.backValue);
        this.level = prefs.getInt("mLevel", 1);
        Game.speed = (byte) prefs.getInt("Speed", Game.speed);
        this.fillBar = prefs.getFloat("fillBar", this.fillBar);
        this.score = prefs.getInt("mScore", this.score);
        this.highScore = prefs.getInt("mHighScore", this.highScore);

        for (int i = 0; i < this.balls.length; i++) {
            this.balls[i].value = prefs.getInt("mBallno".concat(String.valueOf(i)), this.balls[i].value);
            this.balls[i].color = (byte) prefs.getInt("mBallclr".concat(String.valueOf(i)), this.balls[i].color);
            this.balls[i].kind = (byte) prefs.getInt("mBalltype".concat(String.valueOf(i)), this.balls[i].kind);
        }

        // These writes need the cannon and zombie to exist already, which is why the constructor
        // creates both before initResources.
        this.cannon.posY = prefs.getFloat("mCBx", this.cannon.posY);
        this.cannon.posX = prefs.getFloat("mCBy", this.cannon.posX);
        this.cannon.velY = prefs.getFloat("mCBvx", this.cannon.velY);
        this.cannon.velX = prefs.getFloat("mCBvy", this.cannon.velX);
        this.cannon.colorIndex = (byte) prefs.getInt("mCBcl", this.cannon.colorIndex);
        this.cannon.phase = (byte) prefs.getInt("mCBco", this.cannon.phase);
        this.cannon.burstCount = (byte) prefs.getInt("mCBpo", this.cannon.burstCount);
        this.cannon.spawnTimer = prefs.getInt("mCBsp", this.cannon.spawnTimer);
        this.cannon.cursor = prefs.getInt("mCBOv", this.cannon.cursor);
        this.cannon.activeCount = prefs.getInt("mCBtP", this.cannon.activeCount);
        this.zombie.x = prefs.getFloat("mZombiex", this.zombie.x);
        this.zombie.y = prefs.getFloat("mZombiey", this.zombie.y);
        this.zombie.state = prefs.getInt("mZombiestate", this.zombie.state);
        this.zombie.frame = prefs.getInt("mZombieframe", this.zombie.frame);
        this.zombie.step = prefs.getInt("mZombiestep", this.zombie.step);
        this.zombie.timer = prefs.getInt("mZombietimer", this.zombie.timer);

        // Runs after the restore, so speedMax and Game.levelFactor follow the restored level, and
        // cannon.activeCount is overwritten with the table's value for that level.
        this.applyLevelDifficulty();
        // The path is not saved; it is rebuilt from the restored level's image.
        this.loadPathNodes();

        if (Game.screen != 0) {
            this.splashSprite = this.loadSprite("splash.png");
        }

        if (Game.screen == 5 || Game.screen == 3) {
            Game.refresh(this.context);
        }
    }

    /**
     * The context must be a Start activity, since it is cast to reach its banner ad. The cannon
     * and zombie are built before initResources because its last call, loadPreferences, writes
     * into them.
     */
    public GameRenderer(Context context) {
        this.random = new Random();
        this.cannon = new ParticleEmitter(this);
        this.zombie = new Zombie(this);

        this.level = 1;
        this.fillBar = 1.0f;
        this.speedFactor = 1.3F;
        this.angleOffset = -0.1F;
        this.clearedLevel = 0;
        this.firstFrame = true;
        this.lastFrameTime = System.currentTimeMillis();
        this.startX = -0.8F;
        this.startY = -0.7F;
        this.context = context;
        this.activity = (Start) this.context;


        this.gameScene = new Scene(this);

        this.initResources();
    }


    /**
     * Walks the same colour-coded path as countPathSteps and stores one node per pixel, converted
     * to GL coordinates and moved 0.18 right: pixel (240, 160) becomes (0.18, 0). Also reloads the
     * background for the current Game.backgroundIndex and the path overlay image.
     */
    private void loadPathNodes() {
        background = this.loadUnitSprite("gamebg/" + (Game.backgroundIndex % 3) + ".jpg");
        this.pathBgSprites[0] = this.loadUnitSprite("1.png");
        Bitmap bitmap = this.loadBitmap("levels/path/" + this.level + ".png");
        this.pathNodes = new PathNode[countPathSteps(bitmap)];
        int y;
        // skip the transparent pixels at the top of the first column
        for (y = 0; y < bitmap.getHeight() && bitmap.getPixel(0, y) == 0; y++) {
        }

        int x = 0;
        int i = 0;
        while (i < this.pathNodes.length && bitmap.getWidth() >= x && bitmap.getHeight() >= y) {


            int pixel = bitmap.getPixel(x, y);
            if (pixel == 0) {
                return;
            }
            int red = 0xff & (pixel >> 16);
            int green = 0xff & (pixel >> 8);
            int blue = 0xff & pixel;


            this.pathNodes[i] = new PathNode(toGlX(x) + 0.18F, toGlY(y));

            i++;
            // the colour of each pixel gives the direction to the next one
            if (pixel == Color.BLACK || (red == 0 && green == 0 && blue == 0)) {
                x++;
            } else if (pixel == Color.BLUE || (red == 0 && green == 0 && blue != 0)) {
                y++;
            } else if (pixel == Color.GREEN || (red == 0 && green != 0 && blue == 0)) {
                x--;
            } else if (pixel == Color.CYAN || (red == 0 && green != 0 && blue != 0)) {
                y--;
            } else if (pixel == Color.RED || (red != 0 && green == 0 && blue == 0)) {
                x++;
                y++;
            } else if (pixel == Color.YELLOW || (red != 0 && green != 0 && blue == 0)) {
                x++;
                y--;
            } else if (pixel == Color.MAGENTA || (red != 0 && green == 0 && blue != 0)) {
                x--;
                y++;
            } else if (pixel == Color.WHITE || (red != 0 && green != 0 && blue != 0)) {
                x--;
                y--;
            } else {
                return;
            }
        }
    }

    /**
     * Opens and decodes an asset, closing the stream through try-with-resources. A missing or
     * undecodable asset gives null, so callers see a failure only as a null bitmap.
     */
    private Bitmap loadBitmap(String assetName) {
        Bitmap bitmap = null;
        try (InputStream stream = this.context.getAssets().open(assetName)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Slices anistar.png into eight equal-width frames and fontstrip.png into ten, the same way
     * the slice blasts are cut.
     */
    private void loadAnimSprites() {
        this.animStarFrames = new Sprite[8];
        final Bitmap bitmap = this.loadBitmap("anistar.png");
        for (int i = 0; i < this.animStarFrames.length; i++) {
            this.animStarFrames[i] = createSprite(Bitmap.createBitmap(bitmap, (i * bitmap.getWidth()) / this.animStarFrames.length, 0, bitmap.getWidth() / this.animStarFrames.length, bitmap.getHeight(), null, true));
        }

        this.fontSprites = new Sprite[10];
        final Bitmap bitmap1 = this.loadBitmap("fontstrip.png");

        for (int i = 0; i < this.fontSprites.length; i++) {
            this.fontSprites[i] = createSprite(Bitmap.createBitmap(bitmap1, (i * bitmap1.getWidth()) / this.fontSprites.length, 0, bitmap1.getWidth() / this.fontSprites.length, bitmap1.getHeight(), null, true));
        }
    }


    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        gl.glClearColor(0f, 0f, 0f, 0.5f);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        // LEQUAL lets a sprite drawn later at the same depth still overwrite an earlier one.
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        // Projection and modelview stay identity, so drawing coordinates are normalized device
        // coordinates from -1 to 1 on both axes, whatever the surface's pixel size.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public final void onDrawFrame(GL10 gl) {

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        this.gameScene.draw(gl);

        // On the listed screens the banner is shown once more than ten frames have passed since
        // loadPreferences; elsewhere it is hidden. Visibility is checked first so that a message
        // is posted only on a change, not every frame.
        if (this.activity.bannerAd != null) {
            Game.frameCount += 1;
            if (Game.frameCount > 10 && (Game.screen == 10 || Game.screen == 5 || Game.screen == 6 || Game.screen == 8 || Game.screen == 9 || Game.screen == 1 || Game.screen == 4 || Game.screen == 13)) {
                if (this.activity.bannerAd.getVisibility() == View.INVISIBLE) {
                    try {
                        // The ad view is changed through the handler rather than directly from
                        // this GL thread.
                        handler.sendEmptyMessage(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            } else {
                if (this.activity.bannerAd.getVisibility() == View.VISIBLE) {
                    try {
                        handler.sendEmptyMessage(View.INVISIBLE);
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Caps the loop at about 20 frames per second: a frame that took 20 ms sleeps the
        // remaining 30 ms, and one that took 50 ms or more does not sleep.
        long l = System.currentTimeMillis() - lastFrameTime;
        if (l < 50) {
            try {
                Thread.sleep(50 - l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructed this renderer.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // msg.what is the visibility to set.
            activity.bannerAd.setVisibility(msg.what);

        }
    };
}
