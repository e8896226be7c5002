package com.selvario.io.fileconverter;

import com.selvario.io.UtilFile;

import java.io.File;
import java.io.IOException;

/**
 * ファイルを別のディレクトリに変換する基底クラス
 */
public class FileConverter
{
    /**
     * Copyすることによりファイルを変換するだけのデフォルトのコンバータ
     */
    public static final FileConverter DEFAULT_CONVERTER = new FileConverter();

    protected FileConverter() {}

    /**
     * 最終変更日時を比較し、必要なら変換を実行する
     * @param source 変換対象のファイル
     * @param destDir 変換先のディレクトリ
     */
    public final void convert(File source, File destDir) throws IOException {
        // The output name comes from the overridable getOutputFilename, so subclasses can change
        // the extension.
        File dest = new File(destDir, getOutputFilename(source.getName()));
        // Skips only when the destination is strictly newer. Equal timestamps still convert, and
        // so does a missing destination, whose lastModified is 0.
        if (source.lastModified() < dest.lastModified()) return;
        convertImpl(source, dest);
    }

    /**
     * 入力ファイル名から出力ファイル名を生成する(オーバライド可)
     * @param inputFilename 入力ファイル名
     * @return 出力ファイル名
     */
    protected String getOutputFilename(String inputFilename) {
        return inputFilename;
    }

    /**
     * ファイル変換の実装部分(オーバライド可)
     * @param source 入力ファイル
     * @param dest 出力ファイル
     */
    protected void convertImpl(File source, File dest) throws IOException {
        UtilFile.copyFile(source, dest);
    }
}
