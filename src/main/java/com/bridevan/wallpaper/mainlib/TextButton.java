/*
 * Draws a button sprite, plus an optional text label rendered from a string into its own texture
 * and centered horizontally on the button. A touch down followed by a touch up inside the button
 * calls onClick. State, mirroring and alternate-offset calls go to both inner sprites, and color
 * goes to the button sprite. top and height are fractions of screen height, used for layout and
 * for the hit box.
 */
package com.bridevan.wallpaper.mainlib;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public class TextButton extends StandardDrawObject {
	private GlTexture textTexture = null;
	private StandardDrawObject textSprite = null;
	private float textTop = 0, textHeight = 0;
	
	// 0 after a press started on the button, 3 otherwise
	private int state = 0;

	private final float top, height;
	private final StandardDrawObject sprite;
	
	protected void onClick() {
		// to be overridden
	}

	@Override
	public void setBounds(float left, float top, float width, float height) {
		super.setBounds(left, top, width, height);
	}
	
	@Override
	public void setState(int state) {
		sprite.setState(state);
		if (textSprite != null) {
			textSprite.setState(state);
		}
	}

	@Override
	public void draw(int width, int height, int offset, int screenWidth, int screenHeight) {
		if (!drawEnabled) {
			return;
		}
		sprite.draw(width, height, offset, screenWidth, screenHeight);
		if (textSprite != null) {
			// Gets the button's pixel width from its aspect ratio. shift is half the spare width
			// as a fraction of the screen width, or of the view width when mirrored. Example: a
			// 200 px button, 120 px of text and a 1000 px screen give a shift of 0.04.
			float buttonWidth = sprite.getDrawWidth() * (this.height * screenHeight) / sprite.getDrawHeight();
			float textHeight = this.textHeight * screenHeight;
			float shift = (buttonWidth - textSprite.getDrawWidth() * textHeight / textSprite.getDrawHeight()) / 2 / (sprite.isMirrored() ? width : screenWidth);
			
			// In a mirrored landscape view, the text follows through the alternate offset instead
			// of new bounds.
			if (width > height && sprite.isMirrored()) {
				textSprite.setAltOffset(true, sprite.getOffsetX(true) + shift);
			} else {
				textSprite.setBounds(sprite.getOffsetX(false) + shift, this.textTop, -50.0f, this.textHeight);
			}
			textSprite.draw(width, height, offset, screenWidth, screenHeight);
		}
	}

	public boolean handleTouch(MotionEvent evt, int width, int height, int offset, int screenWidth, int screenHeight) {
		boolean result = false;
		int action = evt.getAction();
		float x0 = evt.getX();
		float y0 = evt.getY();
		int buttonX = (int)sprite.computeX(width, height, offset, screenWidth);
		int buttonY = (int)(this.top * screenHeight);
		float buttonHeight = this.height * screenHeight;
		float buttonWidth = sprite.getDrawWidth() * buttonHeight / sprite.getDrawHeight();
		// An UP inside clicks only while state is 0, and the click sets 3, so another click needs
		// a new DOWN inside. A DOWN or UP outside sets 3, and move events are ignored. state
		// starts at 0, so an UP inside before any DOWN also clicks.
		if (x0 >= buttonX && x0 <= buttonX + buttonWidth && y0 >= buttonY && y0 <= buttonY + buttonHeight) {
			if (action == MotionEvent.ACTION_UP) {
				if (state == 0) {
					state = 3;
					onClick();
					result = true;
				}
			}
			else if (action == MotionEvent.ACTION_DOWN) {
				state = 0;
			}
		}
		else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			state = 3;
		}
		return result;
	}


	@Override
	public void setAltOffset(boolean fullDraw, float value) {
		sprite.setAltOffset(fullDraw, value);
		if (textSprite != null) {
			textSprite.setAltOffset(fullDraw, value);
		}
	}

	@Override
	public void setMirrored(boolean value) {
		sprite.setMirrored(value);
		if (textSprite != null) {
			textSprite.setMirrored(value);
		}
	}

	@Override
	public int getType() {
		return 0;
	}

	public TextButton(GL10 gl, GlTexture texture, String text, int fontSize, Typeface font, float left, float top, float width, float height, float alpha) {
		this.top = top;
		this.height = height;
		// A null or empty text creates no text texture or text sprite, and every text step is then
		// skipped.
		boolean hasText = !(text == null || text.compareTo("") == 0);
		sprite = new StandardDrawObject(gl, texture, left, top, -50.0f, height);
		if (hasText) {
			Bitmap textBitmap = AppUtils.renderText(text, fontSize, font, sprite.getDrawWidth() * 0.987f);
			int unpaddedHeight = textBitmap.getHeight();
			int unpaddedWidth = textBitmap.getWidth();
			textBitmap = AppUtils.toPowerOfTwo(textBitmap);

			textTexture = new GlTexture(gl);
			textTexture.loadBitmap(textBitmap);
			// Records the size from before the toPowerOfTwo padding on the texture.
			textTexture.requestedWidth = unpaddedWidth;
			textTexture.requestedHeight = unpaddedHeight;
			
			// The text is at most 80% of the button height. Example: ratio 0.5 with top 0.4 and
			// height 0.1 gives textTop 0.425 and textHeight 0.05.
			float textRatio = Math.min(0.8f, (float)textTexture.requestedHeight / (float)texture.requestedHeight);
			this.textTop = top + (1.0f - textRatio) * 0.5f * height;
			this.textHeight = height * textRatio;
			textSprite = new StandardDrawObject(gl, textTexture, left, textTop, -50.0f, textHeight);
			textSprite.setAlpha(alpha);
		}
		sprite.setAlpha(alpha);
		setBounds(left, top, width, height);
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Deletes only the text texture created here; the button texture passed in is left alone.
		if (textTexture != null) {
			textTexture.delete();
		}
		super.finalize();
	}

	@Override
	public void setColor(int color) {
		// The text sprite keeps its own color.
		if (sprite != null) {
			sprite.setColor(color);
		}
		super.setColor(color);
	}
}
