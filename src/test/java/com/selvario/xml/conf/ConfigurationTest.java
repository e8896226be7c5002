/*
 * Loads a Configuration from a small file, reads its children and attributes, edits it, saves it
 * and loads it again to see the edits. It also checks that saving an unchanged load gives the same
 * bytes, and which calls are refused on a child or on a missing file.
 */
package com.selvario.xml.conf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {
  @Test
  void editsSavesAndLoads(@TempDir File dir) throws Exception {
    File f = new File(dir, "conf.xml");
    Files.writeString(f.toPath(), "<conf>\n  <item name='a' class='java.util.ArrayList'/>\n  <item name='b'/><item/>\n</conf>");
    Configuration c = new Configuration(f.getPath());
    assertEquals("conf", c.getName());
    // The third item has no name attribute and is left out, so only a and b remain.
    assertEquals(List.of("a", "b"), c.getChildsList("item", "name"));
    // The first item's class attribute names ArrayList, and createInstance is expected to build
    // one.
    assertTrue(c.getChild("item").createInstance() instanceof ArrayList);

    Configuration n = c.createChild("new", Map.of("k", "v"));
    n.createChild("sub", "x", "1");
    c.removeChilds("item", "name", "b");
    c.save();
    File[] open = new File("/proc/self/fd").listFiles(); // save leaves no handle on the file (Linux)
    for (int i = 0; open != null && i < open.length; i++) assertNotEquals(f.getCanonicalPath(), open[i].getCanonicalPath());

    Configuration re = new Configuration(f.getPath());
    assertEquals("v", re.getChild("new").getAttribute("k"));
    assertEquals("1", re.getChild("new").getChild("sub").getAttribute("x"));
    assertEquals(List.of("a"), re.getChildsList("item", "name"));
    assertEquals("dflt", re.getAttribute("none", "dflt"));
    String saved = Files.readString(f.toPath());
    re.save();
    // Saving an unchanged reload must give the same file text.
    assertEquals(saved, Files.readString(f.toPath()));
    re.removeChilds("item");
    assertNull(re.getChild("item"));

    // A child Configuration cannot be saved, and one without a class attribute cannot create an
    // instance; both throw RuntimeException.
    assertThrows(RuntimeException.class, () -> re.getChild("new").save());
    assertThrows(RuntimeException.class, () -> re.getChild("new").createInstance());
    // A missing file is expected to give an empty configuration, not an exception.
    assertNull(new Configuration(new File(dir, "missing.xml").getPath()).getChild("x"));
  }
}
