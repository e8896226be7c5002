/*
 * Checks that ReloadableDOM keeps the parsed document while the file is unchanged, parses it again
 * once the modification time moves, writes back only after being marked updated, and names the
 * file in parse errors.
 */
package com.selvario.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class ReloadableDOMTest {
  @Test
  void reloadsWhenChangedAndWritesBack(@TempDir File dir) throws Exception {
    File f = new File(dir, "d.xml");
    Files.writeString(f.toPath(), "<r>1</r>");
    // Explicit times make the two versions differ in modification time however coarse the file
    // system's clock is.
    f.setLastModified(1000000000L);
    ReloadableDOM dom = new ReloadableDOM(f);
    Document d1 = (Document) dom.get();
    assertSame(d1, dom.get());

    Files.writeString(f.toPath(), "<r>2</r>");
    f.setLastModified(2000000000L);
    Document d2 = (Document) dom.get();
    assertEquals("2", d2.getDocumentElement().getTextContent());

    d2.getDocumentElement().setAttribute("k", "v\u00e9");
    dom.write("UTF-8");
    // Without setUpdated(true), write leaves the file untouched.
    assertEquals("<r>2</r>", Files.readString(f.toPath()));
    dom.setUpdated(true);
    dom.write("UTF-8");
    assertEquals("v\u00e9", DOMUtil.parse(f).getDocumentElement().getAttribute("k"));
    // Only d.xml remains, so write leaves no temporary or backup file behind.
    assertArrayEquals(new String[] {"d.xml"}, dir.list());
    assertSame(d2, dom.get());

    Files.writeString(f.toPath(), "<r>");
    f.setLastModified(f.lastModified() + 5000);
    IOException ex = assertThrows(IOException.class, dom::get);
    assertTrue(ex.getMessage().contains("d.xml"), ex.getMessage());

    ReloadableDOM remote = new ReloadableDOM(f.toURI().toURL());
    remote.setUpdated(true);
    // A ReloadableDOM built from a URL is expected to refuse write with a RuntimeException.
    assertThrows(RuntimeException.class, () -> remote.write("UTF-8"));
  }
}
