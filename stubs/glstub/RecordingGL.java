// Stand-in for the GL renderer (GLES 1.x), which Robolectric does not have. It hands out texture
// names, keeps each texture's size and colour, and records the quads each frame draws (bound
// texture, corners from the vertex buffer, colour from glColor4f). glReadPixels and render answer
// from that record. Other GL calls do nothing.
package glstub;

import android.graphics.Bitmap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class RecordingGL implements InvocationHandler
{
	/** One drawn quad, in view pixels with y growing downwards. */
	public static class Quad
	{
		public int texture;
		public float left, top, right, bottom;
		public float red, green, blue, alpha;
	}

	private static RecordingGL current;
	private final Map<Integer, int[]> textures = new HashMap<Integer, int[]>(); // name -> width, height, colour
	private final List<Quad> frame = new ArrayList<Quad>();
	private int nextName = 1, bound = 0, viewWidth = 1, viewHeight = 1;
	private float[] colour = { 1, 1, 1, 1 };
	private FloatBuffer vertices;

	public static GL10 create()
	{
		current = new RecordingGL();
		return (GL10) Proxy.newProxyInstance(RecordingGL.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, current);
	}

	/** The recorder behind the GL that create returned last. */
	public static RecordingGL current()
	{
		return current;
	}

	/** The quads drawn since the last glClear. */
	public List<Quad> frame()
	{
		return frame;
	}

	/** Width, height and ARGB colour of a texture, or null for an unknown name. */
	public int[] texture(int name)
	{
		return textures.get(name);
	}

	/** Gives the bound texture the size and colour of a bitmap (GLUtils.texImage2D's upload). */
	public void upload(Bitmap bitmap)
	{
		int[] texture = textures.get(bound);
		if (texture == null) return;
		texture[0] = bitmap.getWidth();
		texture[1] = bitmap.getHeight();
		texture[2] = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The frame as ARGB pixels, top row first: each quad filled with its texture's colour times its tint. */
	public int[] render()
	{
		int[] pixels = new int[viewWidth * viewHeight];
		java.util.Arrays.fill(pixels, 0xFF000000);
		for (Quad quad : frame)
		{
			int[] texture = textures.get(quad.texture);
			int argb = texture != null ? texture[2] : 0xFFFFFFFF;
			// Every quad is alpha-blended over what lies below, whether or not GL_BLEND was
			// enabled.
			float a = quad.alpha * (argb >>> 24) / 255f;
			for (int y = Math.max(0, (int) quad.top); y < Math.min(viewHeight, (int) Math.ceil(quad.bottom)); y++)
			{
				for (int x = Math.max(0, (int) quad.left); x < Math.min(viewWidth, (int) Math.ceil(quad.right)); x++)
				{
					int old = pixels[y * viewWidth + x];
					int r = mix(old >> 16, ((argb >> 16) & 0xFF) * quad.red, a);
					int g = mix(old >> 8, ((argb >> 8) & 0xFF) * quad.green, a);
					int b = mix(old, (argb & 0xFF) * quad.blue, a);
					pixels[y * viewWidth + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
				}
			}
		}
		return pixels;
	}

	private static int mix(int old, float value, float alpha)
	{
		return (int) ((old & 0xFF) * (1 - alpha) + value * alpha);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		if (name.equals("glGenTextures"))
		{
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
			{
				names[(Integer) args[2] + i] = nextName;
				textures.put(nextName++, new int[] { 0, 0, 0xFFFFFFFF });
			}
		}
		else if (name.equals("glBindTexture"))
			bound = (Integer) args[1];
		else if (name.equals("glTexImage2D") && textures.containsKey(bound))
		{
			int[] texture = textures.get(bound);
			texture[0] = (Integer) args[3];
			texture[1] = (Integer) args[4];
			if (args[8] instanceof ByteBuffer && texture[0] > 0 && texture[1] > 0)
			{
				ByteBuffer rgba = (ByteBuffer) args[8];
				// Only the centre texel's colour is kept, where GL keeps every texel; format and
				// type are not read, and the data is always taken as RGBA bytes.
				int i = ((texture[1] / 2) * texture[0] + texture[0] / 2) * 4;
				texture[2] = ((rgba.get(i + 3) & 0xFF) << 24) | ((rgba.get(i) & 0xFF) << 16) | ((rgba.get(i + 1) & 0xFF) << 8) | (rgba.get(i + 2) & 0xFF);
			}
		}
		else if (name.equals("glViewport"))
		{
			viewWidth = Math.max(1, (Integer) args[2]);
			viewHeight = Math.max(1, (Integer) args[3]);
		}
		else if (name.equals("glClear"))
			frame.clear();
		else if (name.equals("glColor4f"))
			colour = new float[] { (Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3] };
		else if (name.equals("glVertexPointer"))
			vertices = (FloatBuffer) args[3];
		else if (name.equals("glDrawArrays") && vertices != null)
			frame.add(quad());
		else if (name.equals("glReadPixels"))
			readPixels((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3], (IntBuffer) args[6]);
		return defaultValue(method.getReturnType());
	}

	/**
	 * Mode, first and count are ignored, as are glVertexPointer's size and stride: the quad is the
	 * bounding box of up to four vertices of three floats, taken as view pixels with no
	 * projection, where GL draws the given primitives through its matrices.
	 */
	private Quad quad()
	{
		Quad quad = new Quad();
		quad.texture = bound;
		quad.left = quad.top = Float.MAX_VALUE;
		quad.right = quad.bottom = -Float.MAX_VALUE;
		for (int i = 0; i + 1 < vertices.limit() && i < 12; i += 3)
		{
			quad.left = Math.min(quad.left, vertices.get(i));
			quad.right = Math.max(quad.right, vertices.get(i));
			quad.top = Math.min(quad.top, vertices.get(i + 1));
			quad.bottom = Math.max(quad.bottom, vertices.get(i + 1));
		}
		quad.red = colour[0];
		quad.green = colour[1];
		quad.blue = colour[2];
		quad.alpha = colour[3];
		return quad;
	}

	// GL's rows start at the bottom and its bytes are R, G, B, A.
	private void readPixels(int x, int y, int width, int height, IntBuffer out)
	{
		int[] pixels = render();
		for (int row = 0; row < height; row++)
		{
			for (int col = 0; col < width; col++)
			{
				int sx = x + col, sy = viewHeight - 1 - (y + row);
				int p = sx < viewWidth && sy >= 0 ? pixels[sy * viewWidth + sx] : 0;
				// The format and type arguments are ignored: the result is always packed as RGBA
				// bytes.
				out.put(row * width + col, (p & 0xFF00FF00) | ((p >> 16) & 0xFF) | ((p & 0xFF) << 16));
			}
		}
	}

	private static Object defaultValue(Class<?> type)
	{
		if (type == int.class) return 0;
		if (type == boolean.class) return false;
		if (type == float.class) return 0f;
		return null;
	}
}
