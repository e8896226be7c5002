package com.selvario.res;

import com.selvario.NotFoundException;
import com.selvario.sound.SKClip;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

/**
 * Static access to one current Resources; init replaces it, and the string-based init chains the
 * new one to the current one.
 */
public class RES{

	static{
		// keep the default bundle classes referenced
		Class<?> unused=def_resources.class;
		unused=def_resources_ja.class;

	}

	// default resources
	public static Resources resources=
							new Resources("com.selvario.res.def_resources"
															, "/res/images/"
															, "/res/sounds/"
															, null);

	/**
	 * The new Resources gets the current one as parent, so keys, images and sounds it lacks fall
	 * back to the defaults.
	 */
	public static void init(String res,String imagesRoot,String soundsRoot){
		init(new Resources(res, imagesRoot, soundsRoot, resources));
	}

	public static void init(Resources res){
		resources=res;
	}

	public static String get(String key){
		return resources.get(key);
	}

	public static String get(String key, String defaultValue){
		return resources.get(key, defaultValue);
	}

	public static int getInt(String key){
		return resources.getInt(key);
	}

	public int getInt(String key, int defaultValue){
		return resources.getInt(key, defaultValue);
	}

	public boolean getBoolean(String key){
		return resources.getBoolean(key);
	}

	public boolean getBoolean(String key, boolean defaultValue){
		return resources.getBoolean(key, defaultValue);
	}

	public String[] getArray(String key){
		return resources.getArray(key);
	}

	public static ImageIcon getIcon(String name){
		return resources.getIcon(name);
	}

	public static Image getImage(String name, boolean preload){
		return resources.getImage(name, preload);
	}

	/**
	 * With noThrow, a missing image gives null instead of NotFoundException.
	 */
	public static Image getImage(String name, boolean preload, boolean noThrow){
		if(!noThrow){
			return resources.getImage(name, preload);
		}else{
			try{
				return resources.getImage(name, preload);
			}catch(NotFoundException ex){
				return null;
			}
		}
	}

	/**
	 画像の生データを実際に展開する。
	 <p>イメージのロードが完了する（または中断される）まで待機する。</p>
	*/
	public static void preload(final Image image){
		if (image == null){
			return;
		}
		// Returns true to keep receiving updates until ALLBITS, ERROR or ABORT is set; then it
		// wakes the waiter and stops.
		ImageObserver o = new ImageObserver() {
			public boolean imageUpdate(Image img, int flags, int x, int y,
					int width, int height) {
				if ((flags & (ImageObserver.ABORT | ImageObserver.ERROR | ImageObserver.ALLBITS))
						== 0){
					return true;
				}
				synchronized (this) {
					notify();
				}
				return false;
			}
		};
		// 画像のロードを待つ
		synchronized (o) {
			// The waiter holds the lock on o from this check until wait, so a notify cannot fall
			// between them and be missed.
			// A load that failed or was aborted sets ERROR or ABORT, and then ends the wait too.
			while(!Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, o)
					&& (Toolkit.getDefaultToolkit().checkImage(image, -1, -1, null)
							& (ImageObserver.ERROR | ImageObserver.ABORT)) == 0){
				try{
					// An interrupt is ignored and the wait resumes, so preload returns only once
					// the image is ready, failed or aborted.
					o.wait();
				}catch(InterruptedException ex){
				}
			}
		}
	}

	public static SKClip getSound(String name){
		return resources.getSound(name);
	}

	public static SKClip getSound(String name, int type){
		return resources.getSound(name, type);
	}
}
