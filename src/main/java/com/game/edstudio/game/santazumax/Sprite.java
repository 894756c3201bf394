/*
 * Draws a bitmap as a turned and scaled quad with OpenGL ES 1.x. Every draw scales one shared
 * 2-by-2 quad by the half sizes, so width and height also serve as hit sizes for the touch tests.
 * The bitmap given to setBitmap becomes a texture on the next draw, which must therefore run on
 * the thread that holds the GL context.
 */
package com.game.edstudio.game.santazumax;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad. width and height are its half sizes in GL units; the texture is made from the
 * bitmap on the GL thread at the first draw.
 */
public final class Sprite {
	/**
	 * Triangle-strip corners from -1 to 1, so scaling by the half sizes gives the full size.
	 */
	private static final FloatBuffer	QUAD		= buffer(-1, -1, 1, -1, -1, 1, 1, 1);
	/**
	 * Texture corners that match QUAD with v flipped: a bitmap's top row is at v 0, so the quad's
	 * bottom corners take v 1 and the image stands upright.
	 */
	private static final FloatBuffer	CORNERS		= buffer(0, 1, 1, 1, 0, 0, 1, 0);
	final float							width;
	final float							height;
	private Bitmap						bitmap;
	private int[]						texture;

	public Sprite(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Clearing the texture makes the next draw upload the new bitmap.
		texture = null;
	}

	/**
	 * The half-width, which the touch tests take as the button's size.
	 */
	public final float getSize() {
		return width;
	}

	final void draw(GL10 gl, float x, float y) {
		draw(gl, x, y, width, height, 0);
	}

	/**
	 * Draws centred on (x, y) with half sizes w and h, turned by angle degrees counter-clockwise.
	 */
	final void draw(GL10 gl, float x, float y, float w, float h, float angle) {
		if (texture == null) {
			texture = new int[1];
			gl.glGenTextures(1, texture, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// The source is added unscaled, so colours are taken as already premultiplied by alpha, as
		// Android bitmaps are.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		gl.glRotatef(angle, 0, 0, 1);
		// Scaling applies first, so w and h lie along the sprite's own axes before the turn.
		gl.glScalef(w, h, 1);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, QUAD);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, CORNERS);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	private static FloatBuffer buffer(float... values) {
		// GL pointers need a direct buffer in native byte order, at 4 bytes per float.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
