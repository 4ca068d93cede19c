package com.bridevan.wallpaper.mainlib;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;

import com.bridevan.wallpaper.mainlib.AppResources.ResourceStrings;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

//allows the user to place, move and remove objects and stores them in the preferences
public class ObjectEditor implements TouchHandler {

	private GL10 gl;
	private LiveWallpaperRenderer host;
	private ArrayList<FlowerSprite> objects = new ArrayList<FlowerSprite>(); //list of current objects
	private ArrayList<ObjectData> objectTypes; //set of possible objects created by user on touch
	private SharedPreferences prefs;
	private long lastTouchTime = 0;
	private GlTexture defaultTexture = null;
	private int baseColor = Color.WHITE;
	private FlowerSprite draggedObject = null;
	private boolean dirty = false;
	private Point touchOffset = new Point(0, 0);
	private final float defaultOverscan = 0.05f;
	private final float extendedOverscan = 0.2f;
	
	public ObjectEditor(GL10 gl, LiveWallpaperRenderer host, ArrayList<ObjectData> objectTypes, SharedPreferences prefs, int baseColor) {

		this.gl = gl;
		this.host = host;
		this.objectTypes = objectTypes;
		this.prefs = prefs;
		this.baseColor = baseColor;
	
		
	}
	
	/**
	 * Maps a position in -0.05..1.2 onto 0..255, e.g. 0.5 gives (0.55/1.25)*255 = 112. The byte
	 * cast makes results above 127 negative, and readers recover them with & 0xFF.
	 */
	private byte encodeValue(float val) {
		//shift so positions down to -0.05f are positive
		val += 0.05f;
		//so for normal positions its > 0f
		//full range of this position is -0.05f to 1.2f
		return (byte) ((val/1.25f)*255);
	}
	
	
	//finds the most recent object whose bounds, extended by z, contain the point
	private FlowerSprite findObjectAt(float px, float py, float z) {
		synchronized (objects) {
			// Newest first, so the topmost object is hit first.
			for (int i=objects.size() - 1; i >= 0; --i) {
				FlowerSprite anim = objects.get(i);
				if (anim.hitTest(px, py, -z, -z, -z, -z)) {
					return anim;
				}
			}
			return null;
		}
	}
	

	//encodes an int as six base64 style characters, lowest bits first
	private static String encodeInt(int value) {
		     	      
		final int LENGTH = 6;
		
		StringBuffer encoded = new StringBuffer(LENGTH);
		for (int j=0; j<LENGTH; ++j) {
			// Six 6-bit digits hold 36 bits, enough for any int. 0-9 map to '0'-'9', 10-35 to
			// 'a'-'z', 36-61 to 'A'-'Z', 62 to '-' and 63 keeps '_'. For example, 1 encodes as
			// "100000".
			int base64 = (value >> 6*j) & 0x3F;
			char c = '_';
			if (base64 < 10) {
				c = (char) (48+base64);
			} else if (base64 < 36) {
				c = (char) (97+base64-10);
			} else if (base64 >= 62) {
				if (base64 == 62) {
					c = '-';
				} else if (base64 != 63)  {
					continue;
				}
			} else {
				c = (char) (65+base64-36);
			}
			
			encoded.append(c);
		}	
	
		return encoded.toString();
	}
	

	public static String encodePrefs(SharedPreferences prefs) {
		 return encodeData(readSavedData(prefs));
	}

	
	public static String encodeData(ArrayList<Integer> data) {
		StringBuffer result = new StringBuffer();
		
		result.append("1v");
		for (Integer value : data) {
			result.append(encodeInt(value));
		}	
	
		return result.toString();
	}
	
	
	//load an object from packed data in the given version
	private void loadPackedObject(int packed, int version) {
		// ByteBuffer is big-endian by default, so the highest byte is x, then y, an unused byte
		// and the image key. Key 0 gives id -1, which createObject treats as the default type.
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.putInt(packed);
		buffer.rewind();
		
		float xPos = decodeValue(buffer.get() & 0xFF, version);
		float yPos = decodeValue(buffer.get() & 0xFF, version);
		buffer.get(); //unused
		int imgIndex = buffer.get() & 0xFF;
		int imgID = imgIndex - 1;
		
		createObject(xPos, yPos, imgID);
	}
	
	
	//loads the data referenced in given string
	//also read the version number to decode correct
	private void loadStringData(String data) {

		// Existing objects are removed before the null check, so with no prefs the editor is left
		// empty.
		reset();
		
	
		if (prefs == null) return;
		
		
		StringBuffer text = new StringBuffer("");


		int version = parseVersion(data);
		// -2 (no data) shows no message and loads nothing. Only versions 0 and 1 are decoded.
		if (version == -1 || version > 1) {
			AppUtils.showInfoMessage(host.context, host.context.getString(ResourceStrings.wrong_version_useredit), "", true);
			text.append("wrong_version_");
		} else {
			text.append("use_");
		}
		
		if (version >= 0 && version <= 1) {
			Integer [] encoded = decodeList(data.substring(2));
			for (int i : encoded) {
				if (i == 0) continue;
				loadPackedObject(i, version);	
			}
		}

		
		dirty = false;
		
		text.append("data");
		AnalyticsHelper.trackEvent("Editor", "loadStringData" + (AppConfig.instance.isFree() ? "_free" : "_full"), text.toString(), objects.size());
		
	}
	
	private float decodeValue(int input, int version) {
		
		float overscan = version == 0 ? defaultOverscan : extendedOverscan;
	
		
		// With version 1 the span is 1.25, which inverts encodeValue: 112 gives 112/255*1.25-0.05
		// ≈ 0.499. Version 0 data spans -0.05..1.05 instead.
		return (input/255.0f)*(1.05f+overscan)-0.05f;
		
	}
	
	//parses the version out of the given data
	//-1 means invalid version, -2 means no data
	private int parseVersion(String data) {
		
		int v = -1;
		
		if (data == null || data.length() <= 2) {
			return -2;
		} else {
			// Only the 'v' and the leading digit are checked, so "1v..." gives 1 and "xv..." gives
			// -1. A string of two or fewer characters, even "1v", is reported as no data (-2).
			if (data.charAt(1) != "1v".charAt(1)) {
				return v;
			} else {
				try {
					v = Integer.parseInt(data.substring(0, 1));
				} catch (NumberFormatException e) {
					//do nothing
				}
			}
		}
		
		return v;
	}
	
	
	//returns the packed object data saved in the preferences
	//if nothing is saved it uses the default encoded data from config
	public static ArrayList<Integer> readSavedData(SharedPreferences prefs) {
		ArrayList<Integer> data = new ArrayList<Integer>(); 
		if (prefs == null) {
			return data;
		}
		
		int size = prefs.getInt("userDefinedGfxDataNum", -1);
		// A count of -1 means nothing was ever saved, so the config default is used. A saved count
		// of 0 yields an empty list.
		if (size < 0) {
			Integer [] encoded = decodeList(AppConfig.instance.getDefaultObjectData().substring(2));
			
			for (int i : encoded) {
				if (i == 0) continue;
				data.add(i);
				
			}
		}
		for (int i =0; i < size; ++i) {
			int value = prefs.getInt("userDefinedGfxData" + String.valueOf(i), 0);
			if (value == 0) continue;
			data.add(value);
		}
		
		return data;
	}
	
	private FlowerSprite findObjectNear(float px, float py) {
		return findObjectAt(px, py, 0.3f);
	}
	
	
	private static Integer [] decodeList(String list) {
		final int LENGTH = 6;
		
		ArrayList<Integer> encoded = new ArrayList<Integer>();
		
		for (int i=0; i<list.length(); i+=LENGTH) {
			// decodeInt reads only the first six characters, so passing the rest of the string
			// steps through it one value at a time.
			encoded.add(decodeInt(list.substring(i)));
		}
		
		return encoded.toArray(new Integer[encoded.size()]);
	}
	
	private static int decodeInt(String s) {

		
		final int LENGTH = 6;
		
		int result=0;
		
		for (int j=0; j<LENGTH; ++j) {
			 int base64 = '0';
			 
			 if (s.length() > j) {
				 base64 = s.charAt(j);	 
			 }
			
			 
			 
			int val = 0;
			if (base64 >= 48 && base64 <= 57) {
				val = (base64 - 48);
			} else if (base64 >= 97 && base64 <= 122) {
				val = (base64 - 97)+10;
			} else if (base64 >= 65 && base64 <= 90) {
				val = (base64 - 65)+36;
			} else if (base64 == 45) {
				val = 62;
			} else if (base64 == 95) {
				val = 63;
			}
			
			// Only the low two bits of the sixth digit survive the 30-bit shift, so sign bits
			// filled in by encodeInt's >> round-trip. Missing or unknown characters count as 0.
			result |= val << j*6;
		}
		
		return result;
	}
	
	
	//returns the closest object to our position
	private FlowerSprite findNearestObject(float px, float py) {
		synchronized (objects) {
			FlowerSprite nearest = null;
			float minDist = -1;
			//we revert because the newest one is supposed to be on top
			for (int i=objects.size() - 1; i >= 0; --i) {
				FlowerSprite anim = objects.get(i);
				float dist = anim.distanceTo(0.5f, 0.25f, px, py);
				
				// Searching newest first with a strict < means the newest object wins a tie.
				if (dist < minDist || minDist < 0) {
					minDist = dist;
					nearest = anim;
				}
				
				
			}
			
			return nearest;
		}
	}
	
	//default depth where we throw user objects
	protected float defaultDepth(float x, float y) {
		return -1.3f;	
	}
	

	//creates an object at given position with given type by id, from the defined object types
	//the id is from 0 to the number of the object types
	protected FlowerSprite createObject(float xPos, float yPos, int id) {
		FlowerSprite newObj = null;
		float depth = defaultDepth(xPos, yPos);
		
		//get our texture from the data that was given
		ObjectData data = null;
		// An out-of-range id or missing type list falls back to defaultTexture. If that is null
		// too, null is returned and nothing is added.
		if (id >= 0 && objectTypes != null && objectTypes.size() > id) {
			data = objectTypes.get(id);
		}
		
		GlTexture texture = data != null ? data.texture : defaultTexture;
		
		if (data == null && texture != null) {
			 newObj = new FlowerSprite(gl, 2343, texture, 0.0475f,
					xPos, yPos, -2, 4.0f, false, -1.3f, false)   {
				final float randomOffset = (float)Math.random();
				
				@Override
				public void draw(int vw, int vh, int hofs, int screenWidth, int screenHeight) {

					setColor(shadeColor(progress(), randomOffset));
					
					super.draw(vw, vh, hofs, screenWidth, screenHeight);
					
				};
			};
			newObj.setBlendAmount(0.0f);
			newObj.setSortDepth(depth);
			
			synchronized (objects) {
				dirty = true;
				objects.add(newObj);
				host.addDrawable(newObj, true);	
			}
			
		} else if (data != null) {
			//check if already too many objects are created
			if (objects.size() >= AppConfig.instance.getMaxObjectCount()) {
				AppUtils.showInfoMessage(host.context, host.context.getString(ResourceStrings.too_many_user_objects), "", true);
				return null;
			}

			final ObjectData template = data;
			newObj = new FlowerSprite(gl, data.duration, texture, data.scale, 
					xPos, yPos, data.swayCenter, data.swayWidth, false, data.pivotY, data.scaleByDepth) {
				
				final float randomOffset = (float)Math.random();
				
				@Override
				public void draw(int vw, int vh, int hofs, int screenWidth, int screenHeight) {
					
					if (template.slot != -1) {
						setColor(shadeColor(progress(), randomOffset));
					}
					
					super.draw(vw, vh, hofs, screenWidth, screenHeight);
					
				}
			};
			//objects with a slot get the blend amount and default depth
			if (data.slot != -1) {
				newObj.setBlendAmount(0.0f);
				newObj.setSortDepth(depth);
				
			} else {
				newObj.reset();
			}
			
			if (data.randomized) {
				newObj.setSortDepth(data.sortDepth);
				newObj.visible = true;
			}
				
			newObj.setPaddingLeft(data.paddingLeft);
			newObj.setPaddingTop(data.paddingTop);
			
			//set their colors if existing
			if (data.colorStart != -1 || data.colorEnd != -1) {
				
				// One random value for all channels keeps the color on the line between colorEnd
				// and colorStart. An unset end is -1, which equals Color.WHITE.
				double random = Math.random();
				newObj.setColor(Color.rgb((int)(Color.red(data.colorEnd)+(Color.red(data.colorStart)-Color.red(data.colorEnd))*random),
						(int)(Color.green(data.colorEnd)+(Color.green(data.colorStart)-Color.green(data.colorEnd))*random), 
						(int)(Color.blue(data.colorEnd)+(Color.blue(data.colorStart)-Color.blue(data.colorEnd))*random)));
				
			}
			
			// save stores this id as image key id+1.
			newObj.setLayer(id);

			synchronized (objects) {
				dirty = true;
				objects.add(newObj);
				host.addDrawable(newObj, true);	
			}
		}
		
		return newObj;
		
	}
	
	@Override
	public void reset() {
		synchronized (objects) {
			// dirty is set only when at least one object existed.
			for (StandardDrawObject obj : objects) {
				if (obj == null) {
					continue;
				}
				dirty = true;
				host.removeDrawable(obj);
			}
			objects.clear();
			//dragged object not removed yet
		}
	}

	@Override
	public void onTouch(MotionEvent e) {
		
		onTouchAt(e, -1, true);
	
	}
	

	
	
	@Override
	public void onTouchAt(MotionEvent e, int itemIndex, boolean insideDrawArea) {
		
		if (e == null) return;
		// Guards the division by the surface height when computing yObj.
		if (host.getSurfaceHeight() <= 0) return;
		float x = e.getRawX();
		float y = e.getRawY();
		float xRel = x;
		float yRel = y;
		int action = e.getAction();
	
		
		if (action == MotionEvent.ACTION_DOWN) {

			// DOWN only arms a drag in move mode. The stored offset keeps the object from jumping
			// to the finger. The +0.05 matches the -0.05 in dragSelected.
			touchOffset.set(0, 0);
			if (objectTypes != null && itemIndex == objectTypes.size()) {
				FlowerSprite nearest = findNearestObject(xRel, yRel);
				if (nearest != null) {
					synchronized (objects) {
						dirty = true;
						draggedObject = nearest;
						
						//calculate offset between object origin and touch
						float size = nearest.getSize();
						float baseline = nearest.getBaseline();
						
						int surfaceWidth = host.getSurfaceWidth();
						// A negative surface size falls back to the view size.
						int vWidth = surfaceWidth >= 0 ? surfaceWidth : host.getViewWidth();
						int surfaceHeight = host.getSurfaceHeight();
						int vHeight = surfaceHeight >= 0 ? surfaceHeight : host.getViewHeight();
						
						float objectY = (baseline+0.05f)*vHeight;
						float objectX = vWidth*size-host.getScrollPosition();
						touchOffset.set((int)(xRel-objectX), (int)(yRel-objectY));
					
						
					}
				}	
			}

			return;
		}
		xRel -= touchOffset.x;
		yRel -= touchOffset.y;
		float xObj = (host.getScrollPosition()+xRel)/(float)host.getSurfaceWidth();
		float yObj = (yRel)/(float)host.getSurfaceHeight();
		

		

		
		// itemIndex objectTypes.size()+1 is delete mode, size() is move mode, 0..size()-1 places
		// that type, and anything else (onTouch passes -1) is tap mode.
		if (objectTypes != null && itemIndex == objectTypes.size()+1) {
			FlowerSprite inside = findObjectAt(xRel, yRel, -0.2f);

			if (inside != null) {
				synchronized (objects) {
					dirty = true;
					objects.remove(inside);
					host.removeDrawable(inside);
				}
			}
			return;
		} 
		if (objectTypes != null && itemIndex == objectTypes.size()) {
			if (draggedObject != null) {
				dragSelected(insideDrawArea, action, xObj, yObj);
				dirty = true;
			}
			
			return;
		} 

		ObjectData selectedItem = null;
		if (itemIndex >= 0 && objectTypes.size() > itemIndex) {
			selectedItem = objectTypes.get(itemIndex);
		}
		

		if (selectedItem != null) {
			if (!selectedItem.visible) {
				return;
			}
			if (draggedObject == null) {
				//get the current selected object
				
				
				draggedObject = createObject(xObj, yObj, itemIndex);
			
			
			}
			
			dragSelected(insideDrawArea, action, xObj, yObj);
			
		} else {
		
			long newTime = System.currentTimeMillis();
			// A tap that is not a move removes the nearby object; otherwise an object is created,
			// with the default texture when itemIndex is -1.
			if (newTime - lastTouchTime < 100) return; //block double touches for 100ms
			
			
			if (action != MotionEvent.ACTION_MOVE) {
				//if not on moving we remove on tap
				FlowerSprite inside = findObjectNear(xRel, yRel);
				if (inside != null) {
					synchronized (objects) {
						dirty = true;
						objects.remove(inside);
						host.removeDrawable(inside);
						lastTouchTime = newTime;
					}
					return;
				} 
			
			} 
			
			lastTouchTime = newTime;
			
			createObject(xObj, yObj, itemIndex);
			
			if (AppConfig.instance.isOnlineEnabled()) {
				AppUtils.logDebug("touch xRel: " + xObj + " touch yRel: " + yObj);
			}
			
		}
	}

	

	//enabling loads the default data, disabling removes all objects
	@Override
	public void setTouchEnabled(boolean enable) {
		
		if (!enable) {
			reset();
		} else {
			loadStringData(AppConfig.instance.getDefaultObjectData());
		}
		
	}
	
	
	protected void dragSelected(boolean insideDrawArea, int action, float xObj, float yObj) {
		

		
		if (draggedObject != null) {
			
			if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
				//only react on x and y changes
				if (insideDrawArea) {
					draggedObject.setBounds(xObj, yObj-0.05f, draggedObject.getDepth(), draggedObject.baseScale);
									
					
					
					if (!draggedObject.visible) {
						draggedObject.reset();
					} 
					
					draggedObject.setMaxDepth(0.88f);
					host.requestRefresh();
				}
			} 

			if (action == MotionEvent.ACTION_UP) {
			
				// The object is dropped if its height fraction is below 0.012 or the touch is not
				// inside the draw area.
				float heightFraction = draggedObject.getHeightFraction(host.viewHeight);

				if (heightFraction < 0.012f || !insideDrawArea) {
					objects.remove(draggedObject);	
					host.removeDrawable(draggedObject);
				} 
				
				draggedObject = null;
			
			}
		}
	}
	
	//brightens the base color depending on phase and random offset
	protected int shadeColor(float phase, float random) {
		// (phase+random)%1*2-1 runs over -1..1, so abs gives 1..0..1 before the 0.6 power. For
		// example, a sum of 0.25 gives 0.5^0.6 ≈ 0.66.
		float luminance = (float)Math.pow(Math.abs((phase+random)%1f*2-1f), 0.6);
		
		int r = Color.red(baseColor);
		int g = Color.green(baseColor);
		int b = Color.blue(baseColor);
		
		r = (int) (r+(255-r)*luminance);
		g = (int) (g+(255-g)*luminance);
		b = (int) (b+(255-b)*luminance);
		
		return Color.rgb(r, g, b);
	}
	
	@Override
	public void reload() {
		
		// Current objects are discarded and rebuilt. The alternative string wins, then the config
		// default as version 1 when no count is saved, then the saved ints with their stored
		// version.
		reset();
		if (prefs == null) 	{
			return;
		}

	
		
		StringBuffer text = new StringBuffer("");
		//load our last saved things
		//check if we have alternative img data
		String data = prefs.getString("alternative_img_data1", "");
		int version = parseVersion(data);
		if (version == -1 || version > 1) {
			AppUtils.showInfoMessage(host.context, host.context.getString(ResourceStrings.wrong_version_useredit), "", true);
			text.append("wrong_version_");
		} else {
			text.append("use_alt_");
		}

		if (version >= 0 && version <= 1) {
			Integer [] encoded = decodeList(data.substring(2));
			for (int i : encoded) {
				if (i == 0) continue;
				loadPackedObject(i, version);	
			}
		} else {
			int size = prefs.getInt("userDefinedGfxDataNum", -1);
			if (size < 0) {

				data = AppConfig.instance.getDefaultObjectData();
				
				text.append("use_default_");
				version = 1;
			} else {
				data = null;
				version = prefs.getInt("userDefinedGfxDataVersion", 0);
				text.append("use_prefs_");
			}
			if (data != null) {
				if (data.length() > 0) {


				Integer [] encoded = decodeList(data.substring(2));

				for (int i : encoded) {
					if (i == 0) continue;
					loadPackedObject(i, version);	
				}
				}
			} else {
				for (int i =0; i < size; ++i) {
					int value = prefs.getInt("userDefinedGfxData" + String.valueOf(i), 0);
					if (value == 0) continue;
					loadPackedObject(value, version);
				}
			}
		}
		

		// Cleared so that freshly loaded objects are not written back.
		dirty = false;
		text.append("data");
		AnalyticsHelper.trackEvent("Editor", "init" + (AppConfig.instance.isFree() ? "_free" : "_full"), text.toString(), objects.size());
	}
	
	@Override
	public void save() {
		
		if (prefs == null) {
			return;
		}
		
		synchronized (objects) {
			AnalyticsHelper.trackEvent("Editor", "close" + (AppConfig.instance.isFree() ? "_free" : "_full"), dirty ? "save" : "nosave", objects.size());
			
		
			// Only edits are saved. Keys beyond the new count remain but are never read, because
			// loading stops at the count.
			if (!dirty) return;
			
			//store our values
			SharedPreferences.Editor editor = prefs.edit().putInt("userDefinedGfxDataNum", objects.size()).putInt("userDefinedGfxDataVersion", 1);
	
	
			
			StringBuffer encoded = new StringBuffer();
			
			//add version
			encoded.append("1v");
			
			int i = 0;
			for (FlowerSprite sprite : objects) {

				// The byte order here must match loadPackedObject. imageKey is cut to one byte, so
				// it stays nonzero only for layers below 255, and zero ints are skipped on load.
				ByteBuffer buffer = ByteBuffer.allocate(4);
				buffer.put(encodeValue(sprite.getSize()));
			
				buffer.put(encodeValue(sprite.getBaseline()));
				
				
				buffer.put((byte)0); //not used delta
				
				//now store the sprite data
				int image = sprite.getLayer();
				int imageKey = 0; //default
				if (image >= 0) {
					imageKey = image+1;
				} 
				
				
				buffer.put((byte)imageKey);
				
				int encodedInt = buffer.getInt(0);
				
				editor.putInt("userDefinedGfxData" + String.valueOf(i), encodedInt);
				
				encoded.append(encodeInt(encodedInt));
				
				++i;
			}
		


			editor.commit();
			AppUtils.logDebug(encoded.toString());
			
			//remove the old one finally
			prefs.edit().remove("alternative_img_data1").commit();
			dirty = false;
		}
	}
	
	@Override
	public void revert() {
		// Same as reload.
		reload();
	}



}
