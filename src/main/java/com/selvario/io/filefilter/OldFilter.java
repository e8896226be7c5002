/*
 * Accepts files whose last modification is strictly earlier than a fixed cutoff in epoch
 * milliseconds.
 */
package com.selvario.io.filefilter;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 一定時間以上更新されていないファイルを受け付けるFileFilter
 */
public class OldFilter implements FileFilter
{
    private long threshold;

    /**
     * 指定した日時以前に更新されたファイルを受け付ける
     * @param date 受け付け期限
     */
    public OldFilter(Date date) {
        threshold = date.getTime();
    }

    /**
     * 指定した時間以上更新されていないファイルを受け付ける
     * @param ms ミリ秒単位での最終更新からの経過時間
     */
    public OldFilter(long ms) {
        // The cutoff is fixed here, so age is measured from when the filter was created, not from
        // each accept call.
        this.threshold = System.currentTimeMillis() - ms;
    }

    public boolean accept(File file) {
        if (file.lastModified() < threshold) {
            return true;
        } else {
            return false;
        }
    }
}
