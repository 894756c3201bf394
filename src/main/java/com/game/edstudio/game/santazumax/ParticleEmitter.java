/*
 * Resets an emitter's motion state and, on some calls, scatters sparks in random directions
 * through the owning renderer's scene. spawnBurst clears position and velocity and draws a new
 * color index from the owner's random source. It counts the call in frameCount, and every
 * fifteenth call with more than one active entry picks a nonzero burst count and notifies
 * Game.onBurst. A nonzero count then drives a loop that launches a fixed share of the scene
 * renderer's sparks, each with a direction, a quadrant-based angle and a random speed factor.
 */
package com.game.edstudio.game.santazumax;

public final class ParticleEmitter {
    GameRenderer owner;
    float velX;
    float velY;
    float posX;
    float posY;
    /**
     * Seeded in the constructor from the clock modulo 4, so it starts in 0..3; spawnBurst later
     * replaces it with a value below owner.speedMax.
     */
    byte colorIndex;
    byte phase;
    byte burstCount;
    int spawnTimer;
    int cursor;
    int frameCount;
    /**
     * Only read here: spawnBurst needs at least two active entries before a burst and uses this as
     * the ceiling for burstCount.
     */
    int activeCount;

    public ParticleEmitter(GameRenderer renderer) {
        this.cursor = 0;
        this.frameCount = 0;
        this.owner = renderer;
        this.velX = 0.0f;
        this.velY = 0.0f;
        this.posX = 0.0f;
        this.posY = 0.0f;
        this.colorIndex = (byte) (System.currentTimeMillis() % 4);
        this.phase = 0;
        this.burstCount = 0;
        this.spawnTimer = 0;
    }

    public final void spawnBurst() {
        this.velX = 0.0f;
        this.velY = 0.0f;
        this.posX = 0.0f;
        this.posY = 0.0f;
        // Math.abs is applied after the remainder, so a negative nextInt still gives a value from
        // 0 to speedMax minus 1.
        this.colorIndex = (byte) Math.abs(this.owner.random.nextInt() % this.owner.speedMax);
        int i = 0;
        this.phase = 0;
        this.frameCount++;
        // A burst is only considered on every 15th call, and only while more than one is active.
        if (this.frameCount % 15 == 0 && this.activeCount > 1) {
            // The remainder by activeCount - 1, plus one, yields 1 through activeCount - 1; with
            // activeCount 4 the count lands in 1..3.
            this.burstCount = (byte) (Math.abs(this.owner.random.nextInt() % (this.activeCount - 1)) + 1);
            Game.onBurst(this.owner.context);
        } else {
            this.burstCount = 0;
        }
        // Drops any count larger than activeCount, leaving burstCount zero so no sparks launch.
        if (this.burstCount > this.activeCount) {
            this.burstCount = 0;
        }
        // burstCount only gates the loop; how many sparks launch depends on sparks.length, not on
        // the count, so with 100 sparks the loop launches indices 0 to 79.
        if (this.burstCount != 0) {
            Scene scene = this.owner.gameScene;
            while (i < (scene.renderer.sparks.length / 2) + 30) {
                float dirY = 1.0f;
                float dirX;
                // The first quarter of sparks get a random horizontal component and a vertical one
                // of exactly plus or minus 1; the rest get horizontal plus or minus 1 and a random
                // vertical component.
                if (scene.renderer.sparks.length / 4 > i) {
                    dirX = scene.renderer.random.nextBoolean() ? scene.renderer.random.nextFloat() : -scene.renderer.random.nextFloat();
                    if (!scene.renderer.random.nextBoolean()) {
                        dirY = -1.0f;
                    }
                } else {
                    dirX = scene.renderer.random.nextBoolean() ? 1.0f : -1.0f;
                    dirY = scene.renderer.random.nextBoolean() ? scene.renderer.random.nextFloat() : -scene.renderer.random.nextFloat();
                }
                double x = dirX;
                double y = dirY;
                double angle = 0.0d;
                double xNegative;
                if (0.0d > x) {
                    xNegative = 1.0d;
                } else {
                    xNegative = 0.0d;
                }
                double yNegative;
                if (0.0d > y) {
                    yNegative = 1.0d;
                } else {
                    yNegative = 0.0d;
                }
                // Direction angle in degrees, chosen by the quadrant of (x, y)
                if (xNegative == 1.0d && yNegative == 1.0d) {
                    double absX = 0.0d - x;
                    double absY = y - 0.0d;
                    if (absX < 0.0d) {
                        absX *= -1.0d;
                    }
                    if (absY < 0.0d) {
                        absY *= -1.0d;
                    }
                    // A zero divisor skips the atan and leaves angle at 0; every branch below
                    // works the same way.
                    if (absY != 0.0d) {
                        angle = Math.toDegrees(Math.atan(absX / absY));
                    }
                } else {
                    double degrees;
                    double offset;
                    if (xNegative == 0.0d && yNegative == 1.0d) {
                        double absY = y - 0.0d;
                        double absX = x - 0.0d;
                        if (absY < 0.0d) {
                            absY *= -1.0d;
                        }
                        if (absX < 0.0d) {
                            absX *= -1.0d;
                        }
                        if (absX != 0.0d) {
                            // Example: x 0.5 and y -1 give atan(2), about 63.4 degrees, plus 270,
                            // so angle is about 333.4.
                            degrees = Math.toDegrees(Math.atan(absY / absX));
                            offset = 270.0d;
                            angle = degrees + offset;
                        }
                    } else if (xNegative == 0.0d) {
                        double absY = 0.0d - y;
                        double absX = x - 0.0d;
                        if (absX < 0.0d) {
                            absX *= -1.0d;
                        }
                        if (absY < 0.0d) {
                            absY *= -1.0d;
                        }
                        if (absY != 0.0d) {
                            degrees = Math.toDegrees(Math.atan(absX / absY));
                            offset = 180.0d;
                            angle = degrees + offset;
                        }
                    } else {
                        double absX = 0.0d - x;
                        double absY = 0.0d - y;
                        if (absY < 0.0d) {
                            absY *= -1.0d;
                        }
                        if (absX < 0.0d) {
                            absX *= -1.0d;
                        }
                        if (absX != 0.0d) {
                            degrees = Math.toDegrees(Math.atan(absY / absX));
                            offset = 90.0d;
                            angle = degrees + offset;
                        }
                    }
                }
                double radians = Math.toRadians(angle);
                // nextFloat is in [0, 1), so the remainder by 0.3 is in [0, 0.3) and coeff in
                // [0.1, 0.4); 0.75 gives 0.15 and then 0.25.
                float coeff = (scene.renderer.random.nextFloat() % 0.3f) + 0.1f;
                float sinPart = ((float) Math.sin(radians)) * coeff;
                float cosPart = ((float) Math.cos(radians)) * coeff;
                // Passes the raw direction, the sine and cosine of the angle scaled by coeff, and
                // a random sprite index from 0 to sliceBlastSprites.length minus 1.
                scene.renderer.sparks[i].launch(dirX, dirY, sinPart, cosPart, Math.abs(scene.renderer.random.nextInt() % scene.renderer.sliceBlastSprites.length));
                i++;
            }
        }
    }
}
