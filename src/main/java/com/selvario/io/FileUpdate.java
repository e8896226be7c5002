package com.selvario.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Replaces a file safely: the new content is written to a side file in the same folder
 * (getWriteFile), and update() then puts it in place of the original, so a write that fails
 * half way leaves the original whole.
 */
public class FileUpdate
{
    private final File file;
    private final File writeFile;

    public FileUpdate(File file)
    {
        this.file = file;
        writeFile = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".new");
    }

    public File getWriteFile()
    {
        return writeFile;
    }

/**
 * moves the side file over the original.
 */
    public void update()
        throws IOException
    {
        Path from = writeFile.toPath();
        try {
            Files.move(from, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(from, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
