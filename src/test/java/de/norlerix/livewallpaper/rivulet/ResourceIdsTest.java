/*
 * Compares each generated resource id with the hand-kept constant of the same name, so a renamed
 * resource or a mistyped constant makes this test fail.
 */
package de.norlerix.livewallpaper.rivulet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import com.bridevan.wallpaper.mainlib.AppResources;

/** Every shipped resource that the code names by a constant carries that constant's value. */
public class ResourceIdsTest
{
	/**
	 * Each row holds the generated class, then the shared constant class, then the app's constant
	 * class; null marks a side with no constants.
	 */
	private static final Object[][] TYPES = {
		{ R.drawable.class, AppResources.ResourceDrawables.class, RivuletResources.Drawables.class },
		{ R.id.class, AppResources.ResourceIds.class, null },
		{ R.layout.class, AppResources.ResourceLayouts.class, RivuletResources.Layouts.class },
		{ R.string.class, AppResources.ResourceStrings.class, RivuletResources.Strings.class },
		{ R.xml.class, null, RivuletResources.Xmls.class },
	};

	@Test
	public void generatedIdsEqualTheConstants() throws Exception
	{
		int checked = 0;
		for (Object[] type : TYPES)
		{
			for (Field shipped : ((Class<?>) type[0]).getFields())
			{
				for (int i = 1; i < 3; i++)
				{
					if (type[i] == null) continue;
					try
					{
						// Names that the constant class does not declare are skipped.
						Field constant = ((Class<?>) type[i]).getField(shipped.getName());
						assertEquals(constant.toString(), constant.getInt(null), shipped.getInt(null));
						checked++;
					}
					catch (NoSuchFieldException notNamed)
					{
					}
				}
			}
		}
		// Guards against a pass in which no names matched at all.
		assertTrue(checked > 100);
	}
}
