/*
 * Copies or converts a directory tree into another directory, choosing a FileConverter for each
 * file by its lowercased extension and falling back to the plain-copy default. Converters and an
 * optional filter are registered first; convertDir then walks the input tree recursively,
 * mirroring each subdirectory in the output and handing each plain file to convertFile.
 */
package com.selvario.io.fileconverter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * ディレクトリ内のファイルを拡張子ごとのコンバータで別のディレクトリに変換する
 */
public class MultiFileConverter
{
    /** 拡張子ごとのコンバータ */
    protected Map<String, FileConverter> converters = new HashMap<String, FileConverter>();

    /**
     * listFiles applies this to directories as well as files, so a rejected directory is never
     * descended into; null accepts every entry.
     */
    private FileFilter filter;

    /**
     * 入力ディレクトリ読み込み時のファイルフィルタを指定
     */
    public void setFileFilter(FileFilter f) { filter = f; }

    /**
     * suffix(拡張子)に対するコンバータを追加する
     */
    public void addConverter(String suffix, FileConverter converter) {
        // Keys are stored as given, but convertFile looks up a lowercased extension, so only
        // lowercase keys can ever match.
        converters.put(suffix, converter);
    }

    /**
     * ディレクトリを変換する。入力ファイルの拡張子で適切なコンバータを選択する
     * @param inputDir 入力ディレクトリ
     * @param outputDir 出力ディレクトリ
     */
    public final void convertDir(File inputDir, File outputDir) throws IOException {
        outputDir.mkdirs();
        convertDirImpl(inputDir, outputDir, "");
    }

    /**
     * 再帰的にディレクトリを変換
     */
    private final void convertDirImpl(File inputDir, File outputDir, String path)
    throws IOException
    {
        // path starts as "" and grows as "/a", "/a/b", so dir is the matching subdirectory of
        // inputDir and the same path locates its output directory.
        File dir = new File(inputDir, path);
        File[] files = dir.listFiles(filter);
        if (files == null) return;
        for (int i = 0; i<files.length; ++i) {
            if (files[i].isDirectory()) {
                new File(outputDir, path+'/'+files[i].getName()).mkdirs();
                convertDirImpl(inputDir, outputDir, path+'/'+files[i].getName());
            } else {
                convertFile(files[i], new File(outputDir, path));
            }
        }
    }

    /**
     * ファイルを1つを適切なコンバータを選択して変換
     */
    public final void convertFile(File file, File outputDir) throws IOException {
        String name = file.getName();
        // Without a dot lastIndexOf gives -1, so the whole name is the key: "README" looks up
        // "readme", while "a.TAR.GZ" looks up "gz".
        String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        FileConverter c = converters.get(suffix);
        if (c == null) c = FileConverter.DEFAULT_CONVERTER;
        c.convert(file, outputDir);
    }
}
