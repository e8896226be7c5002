/*
 * Opens a URL in the desktop browser or through an applet context. A static initializer picks one
 * platform implementation from the os.name property. showDocument hands the string to it, where it
 * is parsed, optionally wrapped in a redirector prefix, rewritten for file URLs and passed to
 * launchImpl. setBrowser replaces the chosen instance, for example with the Applet subclass.
 */
package com.selvario.gui;

import java.applet.AppletContext;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public abstract class Browser {
  private static Browser INSTANCE;
	static {
	  try {
  		String os = System.getProperty("os.name");
      // Unlisted systems throw from the initializer; a SecurityException while reading the
      // property leaves no instance.
      if (os.startsWith("Windows")) {
        INSTANCE = new Windows();
      } else if (os.startsWith("Mac OS")) {
        INSTANCE = new MacOS();
      } else if (os.equals("Solaris") || os.equals("SunOS") || os.equals("FreeBSD") || os.equals("Linux")) {
        INSTANCE = new Solaris();
      } else {
        throw new RuntimeException("Browser does not supported: " + os);
      }
	  } catch (SecurityException ex) { INSTANCE = null; }
	}

  public static void showDocument(String url) { showDocument(url, null); }

  public static void showDocument(String url, String target) { INSTANCE.launch(url, target); }

  public static void setBrowser(Browser browser) { INSTANCE = browser; }

  private String redirectURLPrefix;

  public void setRedirector(String url) { redirectURLPrefix = url; }

  private final void launch(String url, String target)  {
    try {
      // A string that does not parse as a URL is dropped without reaching launchImpl.
      launch(new URL(url), target);
    } catch (MalformedURLException ex) { }
  }

  private void launch(URL url, String target) {
    try {
      String path = url.toExternalForm();
      // file and mailto URLs bypass the redirector; others are URL-encoded and wrapped, so a:b
      // becomes the prefix followed by a%3Ab and a trailing slash.
      if (redirectURLPrefix != null && !url.getProtocol().equalsIgnoreCase("file") && !url.getProtocol().equalsIgnoreCase("mailto")) {
        path = redirectURLPrefix + URLEncoder.encode(path) + '/';
      }
      if (url.getProtocol().equalsIgnoreCase("file")) {
        path = "file://" + path.substring(5);
      }
      // Failures in the platform call are printed and not rethrown.
      launchImpl(path, target);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected abstract void launchImpl(String url, String target) throws Exception;

  static class Windows extends Browser {
    private static final String COMMAND = "rundll32.exe";
    private static final String PARAMETER = "url.dll,FileProtocolHandler";
    @Override
    protected void launchImpl(String url, String target) throws Exception {
      // Hands the URL to the Windows URL handler through rundll32; target is ignored.
      Runtime.getRuntime().exec(COMMAND + " " + PARAMETER + " " + url);
    }
  }

  static class MacOS extends Browser {
    private Method mrjFileUtilsMethod;
    MacOS() {
      try {
        // Resolved once per instance by reflection; on failure the method stays null.
        Class clazz = Class.forName("com.apple.mrj.MRJFileUtils");
        mrjFileUtilsMethod = clazz.getMethod("openURL", new Class[] {String.class});
      } catch (Exception ex) { ex.printStackTrace(); }
    }
    @Override
    protected void launchImpl(String url, String target) throws Exception {
      StringBuffer buf = new StringBuffer(url.length() + 5);
      // Spaces become %20 before the call; other characters pass unchanged.
      for (int i = 0; i < url.length(); i++) {
        if (url.charAt(i) == ' ') {
          buf.append("%20");
        } else {
          buf.append(url.charAt(i));
        }
      }
      url = new String(buf);
      mrjFileUtilsMethod.invoke(null, new Object[] {url});
    }
  }

  static class Solaris extends Browser {
    @Override
    protected void launchImpl(String url, String target) throws Exception {
      // Asks a running netscape to open the URL through its remote command; target is ignored.
      Runtime.getRuntime().exec(new String[] {"netscape", "-raise", "-remote", "openURL(" + url +')' });
    }
  }

  public static class Applet extends Browser {
    AppletContext c;
    public Applet(java.applet.Applet applet) {
      c = applet.getAppletContext();
    }
    @Override
    protected void launchImpl(String url, String target) {
      try {
        // Only this implementation passes the target frame name on.
        c.showDocument(new URL(url), target);
      } catch (MalformedURLException ex) {
        throw new RuntimeException("CANT HAPPEN");
      }
    }
  }

}
