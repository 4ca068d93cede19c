// Stand-in for GLUtils' texture upload under Robolectric: the bitmap reaches the texture bound on
// the GL stand-in (RecordingGL).
package glstub;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class ShadowGLUtils
{
	@Implementation
	public static void texImage2D(int target, int level, Bitmap bitmap, int border)
	{
		// Target and level are ignored.
		if (RecordingGL.current() != null)
			RecordingGL.current().upload(bitmap);
	}
}
