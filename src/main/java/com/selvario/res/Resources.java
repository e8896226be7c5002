/*
 * Serves texts, images and sounds through a chain of Resources objects. Each level tries its own
 * ResourceBundle or classpath folder and asks its parent on a miss. Images and sounds are searched
 * first in a subfolder named after the default locale's language, then in the root folder. Loaded
 * images and clips share one cache keyed by name, and sounds are handed out as new copies of the
 * cached clip. set(String, Object) throws, so values cannot be changed through this class.
 */
package com.selvario.res;

import com.selvario.NotFoundException;
import com.selvario.sound.NullClip;
import com.selvario.sound.SKAudioClip;
import com.selvario.sound.SKClip;
import com.selvario.sound.SKMidiClip;
import com.selvario.sound.SKSoundClip;
import com.selvario.sound.SKSourceSoundClip;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;

public class Resources extends SKProps{

	private final String resName;
	public Resources parent;
	public ResourceBundle bundle;
	public String imagesRoot;
	public String soundsRoot;

	/**
	 * The keys are weak, so an entry can vanish once its name string is no longer strongly
	 * referenced elsewhere; each lookup has to cope with a miss.
	 */
	private final Map<String, Object> cache=new WeakHashMap<String, Object>();

	public Resources(final String res){this(res, null, null, null);}

	public Resources(final String res, final String imagesRoot){
		this(res, imagesRoot, null, null);
	}

	public Resources(final String res, final String imagesRoot,
					final String soundsRoot){this(res, imagesRoot, soundsRoot, null);}

	public Resources(final String res, final String imagesRoot,
					final String soundsRoot, final Resources parent){
		resName=res;
		this.parent=parent;
		// A missing bundle is only printed, leaving bundle null so that get defers to the parent.
		// Null roots make getImage and getSound skip this level.
		if (res != null){
			try{
				bundle=ResourceBundle.getBundle(res);
				if (bundle == null){
					throw new IllegalArgumentException(res);
				}
			}catch(final MissingResourceException e){
				e.printStackTrace();
			}
		}
		this.imagesRoot=imagesRoot;
		this.soundsRoot=soundsRoot;
	}

	@Override
	public String get(final String key){
		if (bundle == null){
			return parent.get(key);
		}
		try{
			return bundle.getString(key);
		}catch(final MissingResourceException e){
			// The key is retried up the chain, and only a level without a parent rethrows.
			if (parent != null){
				return parent.get(key);
			}
			throw e;
		}
	}

	public void set(final String key, final Object value){throw new UnsupportedOperationException();}

	public ImageIcon getIcon(final String name){
		return new ImageIcon(getImage(name, false));
	}

	public Image getImage(final String name, final boolean preload){
		Image image;
		final boolean useCache=true;
		if (useCache){
			image=(Image)cache.get(name);
			// A hit returns at once, without preloading even when preload is true.
			if (image != null){
				return image;
			}
		}
		if (imagesRoot == null){
			if (parent != null){
				return parent.getImage(name, preload);
			}
			throw new NotFoundException(name + " not found.");
		}
		URL url;
		// 自身のimagesRootからイメージを取得してみる
		String rootName=Locale.getDefault().getLanguage();
		String path;
		// With imagesRoot "/res/images/" and language "ja", "a.png" is tried as
		// "/res/images/ja/a.png" and then "/res/images/a.png". "/a.png" skips the root and is
		// tried as "/ja/a.png" and then "/a.png".
		if (name.startsWith("/")){
			path=new StringBuilder().append("/").append(rootName).append(name)
					.toString();
		}else{
			path=new StringBuilder().append(imagesRoot).append(rootName)
					.append("/").append(name).toString();
		}
		url=this.getClass().getResource(path);
		if (url == null){
			if (name.startsWith("/")){
				path=name;
			}else{
				path=imagesRoot + name;
			}
		}
		// and try next
		url=this.getClass().getResource(path);
		if (url == null){
			// The parent receives the original name and applies its own root and language folder.
			if (parent != null){
				return parent.getImage(name, preload);
			}
			throw new NotFoundException(name + " or " + imagesRoot + name
					+ " not found.");
		}
		image=Toolkit.getDefaultToolkit().getImage(url);
		if (preload){
			RES.preload(image);
		}
		if (useCache){
			cache.put(name, image);
		}
		return image;
	}

	public SKClip getSound(final String name){
		return getSound(name, SKClip.SOURCE_SOUND_CLIP);
	}

	public SKClip getSound(final String name, final int type){
		if (soundsRoot == null){
			if (parent != null){
				return parent.getSound(name, type);
			}
			throw new RuntimeException("soundsRoot is null.");
		}
		// Inside the try, any failure is printed and yields NullClip.INSTANCE instead of an
		// exception. This includes a missing file, an unknown type or a failed parent lookup.
		try{
			SKClip clip=(SKClip)cache.get(name);
			// On a hit the caller gets a new clip built from the cached one, not the cached one
			// itself.
			if (clip != null){
				return createSound(type, clip); // copy
			}
			// 自身のsoundsRootからサウンドを取得してみる
			final String rootName=Locale.getDefault().getLanguage();
			String path;
			if (name.startsWith("/")){
				path=new StringBuilder().append("/").append(rootName).append(
						name).toString();
			}else{
				path=new StringBuilder().append(soundsRoot).append(rootName)
						.append("/").append(name).toString();
			}
			URL url;
			url=this.getClass().getResource(path);
			if (url == null){
				if (name.startsWith("/")){
					path=name;
				}else{
					path=soundsRoot + name;
				}
			}
			// and try next
			url=this.getClass().getResource(path);
			if (url == null){
				if (parent != null){
					return parent.getSound(name, type);
				}
				throw new NotFoundException(name + " or " + soundsRoot + name
						+ " not found.");
			}
			clip=createSound(type, url);
			cache.put(name, clip);
			return clip;
		}catch(final Exception e){
			e.printStackTrace();
			return NullClip.INSTANCE;
		}
	}

	private static SKClip createSound(final int type, final SKClip orig){
		// A MIDI original is copied as MIDI whatever type is asked for.
		if (orig instanceof SKMidiClip){
			return new SKMidiClip(orig);
		}
		switch (type){
		case SKClip.SOURCE_SOUND_CLIP:
			return new SKSourceSoundClip(orig);
		case SKClip.SOUND_CLIP:
			return new SKSoundClip(orig);
		case SKClip.AUDIO_CLIP:
			return new SKAudioClip(orig);
		default:
			throw new IllegalArgumentException("illegal type " + type);
		}
	}

	private static SKClip createSound(final int type, final URL url) throws IOException{
		// The check looks only at the URL's ending: "x.mid", "x.MID" and "x.smf" qualify, but
		// "x.Mid" does not.
		final String name=url.toExternalForm();
		// MIDI files are played as MIDI unless type 3 is requested
		if ((name.endsWith("mid")||name.endsWith("MID")||name.endsWith("smf"))
						&&type!=SKClip.AUDIO_CLIP){
			return new SKMidiClip(url);
		}
		switch (type){
		case SKClip.SOURCE_SOUND_CLIP:
			return new SKSourceSoundClip(url);
		case SKClip.SOUND_CLIP:
			return new SKSoundClip(url);
		case SKClip.AUDIO_CLIP:
			return new SKAudioClip(url);
		default:
			throw new IllegalArgumentException("illegal type " + type);
		}
	}

	@Override
	public String toString(){
		return new StringBuilder().append(resName).append(
						parent != null
										? "\n->" + parent.toString()
										: "").toString();
	}
}
