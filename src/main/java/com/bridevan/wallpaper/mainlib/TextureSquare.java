/*
 * Draws one textured quad with fixed-function GL10 calls. loadTexture must run first: it takes the
 * texture id, sets hidden from the texture's cached flag, and builds the texture coordinate buffer
 * scaled to the used part of the texture. drawSquare then rewrites the four vertices for the given
 * rectangle and draws them as a triangle strip, with an optional rotation about a pivot.
 * Afterwards it restores the color and the client state.
 */
package com.bridevan.wallpaper.mainlib;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

///TextureSquare: square drawing a single GL texture - supports flipping, tinting and hiding it
public class TextureSquare {
	
	private FloatBuffer texCoordBuffer;
	private final FloatBuffer vertexBuffer;
	
	/**
	 * Holds x,y,z triples in triangle-strip order: lower left, upper left, lower right, upper
	 * right. drawSquare overwrites these starting values on every call.
	 */
	private final float[] vertices =
		{
				0.0f,	0.0f,	0.0f,
				0.0f,	200.0f,	0.0f,
				200.0f,	0.0f,	0.0f,
				200.0f,	200.0f, 0.0f
		};
	
	private FloatBuffer spareBuffer = null;
	
	/**
	 * Holds two floats per vertex in the same corner order. loadTexture writes into this array in
	 * place, so each call starts from the values left by the one before.
	 */
	private final float[] texCoords = {
			0.0f, 1.0f, //lower left corner
			0.0f, 0.0f, //upper left corner
			1.0f, 1.0f, //lower right corner
			1.0f, 0.0f //upper right corner
	};
	
	private final float[] flippedTexCoords = {
			0.0f, 1.0f, //lower left corner
			0.0f, 0.0f, //upper left corner
			1.0f, 1.0f, //lower right corner
			1.0f, 0.0f //upper right corner
	};
		
	private final int[] textureId = new int[1];
	
	private boolean flipped = false;
	/**
	 * While set, drawSquare forces alpha to 0, so the quad is still drawn but cannot be seen.
	 */
	private boolean hidden = false;
	private int rawWidth = 0;
	private int rawHeight = 0;
	
	/**
	 * The buffer is direct and in native byte order because GL reads the vertex pointer from
	 * native memory.
	 */
	public TextureSquare() {
		//first create the vertex buffer
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
	}
	
	protected void rotateAround(GL10 gl, float rot, float pivotX, float pivotY) {
		// A zero angle skips the translate-rotate-translate steps, which would leave the matrix
		// unchanged.
		if (rot == 0) return;
		gl.glTranslatef(pivotX, pivotY, 0);
		gl.glRotatef(rot, 0.0f, 0.0f, 1.0f);
		gl.glTranslatef(-pivotX, -pivotY, 0.0f);
	}
	
	/**
	 * Example: left 10, top 20, width 100, height 50 gives corners (10,70), (10,20), (110,70),
	 * (110,20). The pivot sits at 10+50 and 20+50*pivotY.
	 */
	public void drawSquare(GL10 gl, float rotation, float pivotY, float left, float top, float width, float height, int alpha, int rgb) {
		
		vertices[0] = left;
		vertices[1] = top+height;
		
		vertices[3] = left;
		vertices[4] = top;
		
		vertices[6] = left+width;
		vertices[7] = top+height;
		
		vertices[9] = left+width;
		vertices[10] = top;
		
		// Flipping swaps the top and bottom y values so the image is drawn upside down.
		if (flipped) {
			vertices[1] = top;
			vertices[7] = top;
				
			vertices[4] = top+height;
			vertices[10] = top+height;
			
		}

		// put advances the position, so the buffer is rewound before the write and again after it,
		// so that GL reads from the first vertex.
		vertexBuffer.position(0);
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		
		gl.glPushMatrix();

		// The identity matrix replaces the caller's modelview inside the push, so only this
		// rotation applies, and the pop restores it.
		gl.glLoadIdentity();
		rotateAround(gl, rotation, left+width/2, top+height*pivotY);
		int currentAlpha = hidden ? 0 : alpha;
		gl.glColor4f(Color.red(rgb)/255f, Color.green(rgb)/255f, Color.blue(rgb)/255f, currentAlpha/255f);
		
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
			
		gl.glMatrixMode(GL10.GL_MODELVIEW);		
		gl.glPopMatrix();
		
		// Resets the tint to opaque white so that later draws are not colored by this one.
		gl.glColor4f(1f,1f,1f,1f);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
	}
	
	
	public void loadTexture(GL10 gl, GlTexture texture) {

		if (texture == null) {
			AppUtils.logDebug("TextureSquare: texture is NULL!");
			return;
		}
		hidden = texture.cached;
		textureId[0] = texture.textureId;
		
		rawWidth =  texture.requestedWidth;
		rawHeight =  texture.requestedHeight;
		
		// Example: a requestedWidth of 300 in a texture 512 wide gives w ≈ 0.586, so only the
		// filled part of the texture is sampled.
		float h = (float)texture.requestedHeight/(float)texture.height;
		float w = (float)texture.requestedWidth/(float)texture.width;
		
		texCoords[4] = w;
		texCoords[6] = w;
		
		if (!flipped) {
			texCoords[1] = h;
			texCoords[5] = h;
		} else {
			texCoords[3] = 1-h;
			texCoords[7] = 1-h;
		}
		

		//then the texture coords
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());

		texCoordBuffer = byteBuffer.asFloatBuffer();
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);

		
	}

}
