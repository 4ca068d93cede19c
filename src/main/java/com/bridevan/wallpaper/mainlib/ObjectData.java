/*
 * Holds the settings of one kind of object the user can place, and moves them through an Android
 * Parcel. writeToParcel writes a bitmap-present flag, then the bitmap if there is one, then the
 * other fields in a fixed order. The Parcel constructor reads them back in that same order, so the
 * two must change together. The texture is never written, so an object rebuilt from a Parcel has a
 * null texture.
 */
package com.bridevan.wallpaper.mainlib;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

//defines the data of an object type the user can place
public class ObjectData implements Parcelable {
	public ObjectData() { }
	/**
	 * Reads every field in exactly the order writeToParcel writes them, and a mismatch would shift
	 * every later value.
	 */
	public ObjectData(Parcel in) {
		texture = null;
		boolean hasBitmap = in.readInt() == 1;
		bitmap = null;
		if (hasBitmap) {
			bitmap = Bitmap.CREATOR.createFromParcel(in);
		}
		scale = in.readFloat();
		scaleByDepth = in.readInt() == 1;
		visible = in.readInt() == 1;
		slot = in.readInt();
		swayCenter = in.readFloat();
		swayWidth = in.readFloat();
		pivotY = in.readFloat();
		duration = in.readInt();
		colorStart = in.readInt();
		colorEnd = in.readInt();
		paddingLeft = in.readFloat();
		paddingTop = in.readFloat();
		randomized = in.readInt() == 1;
		sortDepth = in.readFloat();
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Remembered so that a failed write can cut the parcel back to where this object began
		// before the error is rethrown.
		int start = dest.dataPosition();
		try {
			// A recycled bitmap is written as absent (flag 0), so the reader skips it and leaves
			// bitmap null.
			dest.writeInt(bitmap != null && !bitmap.isRecycled() ? 1 : 0);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.writeToParcel(dest, 0);
			}
			dest.writeFloat(scale);
			dest.writeInt(scaleByDepth ? 1 : 0);
			dest.writeInt(visible ? 1 : 0);
			dest.writeInt(slot);
			dest.writeFloat(swayCenter);
			dest.writeFloat(swayWidth);
			dest.writeFloat(pivotY);
			dest.writeInt(duration);
			dest.writeInt(colorStart);
			dest.writeInt(colorEnd);
			dest.writeFloat(paddingLeft);
			dest.writeFloat(paddingTop);
			dest.writeInt(randomized ? 1 : 0);
			dest.writeFloat(sortDepth);
		} catch (Exception e) {
			//on failure take back what this object wrote and pass the error on
			dest.setDataSize(start);
			dest.setDataPosition(start);
			throw e;
		}
	};
	
	public static final Parcelable.Creator<ObjectData> CREATOR = new Parcelable.Creator() {
		public ObjectData createFromParcel(Parcel in) {
			return new ObjectData(in);
		}
		public ObjectData[] newArray(int size) {
			return new ObjectData[size];
		}
		
	};
	
	/**
	 * Not parcelled, so this is always null after reading from a Parcel.
	 */
	public GlTexture texture = null;
	public Bitmap bitmap = null;
	public float scale = 1.0f;
	public boolean scaleByDepth = false;
	public boolean visible = true;
	/**
	 * ObjectEditor shades an object's color over time and gives it the default depth only when
	 * slot is not -1.
	 */
	public int slot = -1;
	public float swayCenter = 0.0f;
	public float swayWidth = 0.0f;
	public float pivotY = 1.0f;
	public int duration = 1000;
	/**
	 * ObjectEditor picks a random color between colorEnd and colorStart only when at least one of
	 * them is not -1.
	 */
	public int colorStart = -1;
	public int colorEnd = -1;
	public float paddingLeft = 0.0f;
	public float paddingTop = 0.0f;
	public boolean randomized = false;
	public float sortDepth = 0.0f;
	
}
