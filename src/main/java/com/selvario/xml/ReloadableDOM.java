/*
 * Holds a Document that ReloadableResource reloads from a file or URL, parsing each stream in
 * update. Edits are marked with setUpdated(true), and write then saves the document only while
 * that flag is set. Saving needs a file origin: DOMPrint writes to FileUpdate's write file and
 * update() is called, both under the document's lock. The flag is then cleared and writed() is
 * called.
 */
package com.selvario.xml;

import com.selvario.io.FileUpdate;
import com.selvario.util.ReloadableResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

/**
 * XMLファイルをDOMを生成してリロードするリロード可能クラス
 *
 */
public class ReloadableDOM extends ReloadableResource {
  public static final Log log = LogFactory.getLog(ReloadableDOM.class);

  private boolean updated_;

  public ReloadableDOM(File file) {
    super(file);
  }

  public ReloadableDOM(URL url) {
    super(url);
  }

  public void setUpdated(boolean updated) {
    updated_ = updated;
  }

  public void write(String encoding) throws IOException {
    if (updated_) {
      File file = getOriginalFile();
      // A resource loaded from a URL has no file, so it cannot be written back.
      if (file == null) throw new RuntimeException("Not writable");
      log.debug("write:" + file);
      Document doc = (Document) get();
      FileUpdate updater = new FileUpdate(file);
      synchronized (doc) {
        DOMPrint.write((Document)get(), updater.getWriteFile().getAbsolutePath(), encoding);
        updater.update();
      }
      updated_ = false;
      writed();
    }
  }

  @Override
  protected Object update(InputStream in) throws IOException {
    try {
      return DOMUtil.parse(in);
    } catch (IOException e) {
      // The new message adds the file and URL so a parse failure names its source.
      throw new IOException(e.getMessage() + "\nfile = " + getOriginalFile() +
                            "\nurl = " + getOriginalURL());
    }
  }
}
