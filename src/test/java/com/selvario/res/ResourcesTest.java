/*
 * Loads strings, images and sounds through Resources under Japanese and English default locales
 * and checks that the language-specific files under the test root are picked. It then goes through
 * the static RES holder after init with a child bundle layered over it. A second test checks that
 * RES.preload returns for image data that can't be decoded.
 */
package com.selvario.res;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvario.NotFoundException;
import com.selvario.sound.NullClip;
import com.selvario.sound.SKClip;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.time.Duration;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ResourcesTest
{
	static final String DEF = "com.selvario.res.def_resources", ROOT = "/com/selvario/res/t/";

	@Test
	void stringsImagesAndSoundsByLanguageWithFallback()
	{
		Locale locale = Locale.getDefault();
		// RES.resources and the default locale are global; both are restored in finally so other
		// tests see them unchanged.
		Resources saved = RES.resources;
		try {
			Locale.setDefault(Locale.JAPANESE);
			Resources ja = new Resources(DEF, ROOT, ROOT, null);
			assertEquals("キャンセル", ja.get("cancel"));
			// The Japanese p.png is 2 pixels wide and the default one 1, which shows which file
			// was picked.
			assertEquals(2, ja.getImage("p.png", true).getWidth(null));

			Locale.setDefault(Locale.ENGLISH);
			Resources en = new Resources(DEF, ROOT, ROOT, null);
			assertEquals("Cancel", en.get("cancel"));
			assertEquals(1, en.getImage("p.png", true).getWidth(null));
			assertThrows(NotFoundException.class, () -> en.getImage("none.png", false));
			assertTrue(en.getSound("s.wav", SKClip.AUDIO_CLIP).getName().endsWith(ROOT + "s.wav"));
			// A missing sound gives NullClip.INSTANCE instead of the exception a missing image
			// gave above.
			assertEquals(NullClip.INSTANCE, en.getSound("none.wav"));

			RES.init(en);
			RES.init("com.selvario.res.t.child", null, null);
			// ok comes from the child bundle, while cancel falls back to the parent.
			assertEquals("Fine", RES.get("ok"));
			assertEquals("Cancel", RES.get("cancel"));
			assertEquals("d", RES.get("no.such.key", "d"));
			assertEquals(1, RES.getImage("p.png", false).getWidth(null));
			assertNull(RES.getImage("none.png", false, true));
			// The map behind RES.resources can't be changed.
			assertThrows(UnsupportedOperationException.class, () -> RES.resources.remove("ok"));
		} finally {
			Locale.setDefault(locale);
			RES.init(saved);
		}
	}

	@Test
	void preloadReturnsWhenTheImageDataIsCorrupt()
	{
		Image bad = Toolkit.getDefaultToolkit().createImage("not an image".getBytes());
		// The preemptive timeout fails the test if preload keeps waiting on an image that never
		// loads.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> RES.preload(bad));
		assertTrue((Toolkit.getDefaultToolkit().checkImage(bad, -1, -1, null) & ImageObserver.ERROR) != 0);
	}
}
