/*
 * Runs a subclass's process on a new thread and reports its result, its progress and any throwable
 * to an optional Receiver.
 */
package com.selvario.lang;

/**
 * 非同期にメソッドを呼び出すための抽象クラス
 */
public abstract class AsyncMethod implements Runnable
{
    /**
     * 非同期処理の進捗と結果を受け取るためのインターフェースです
     */
    public static interface Receiver{
        /**
         * 処理途中の進捗状況を出力します
         */
        public void progress(Object info);

        /**
         * 処理の結果を受け取ります
         */
        public void completed(Object result);

        /**
         * 処理中に例外が発生したことを通知します
         */
        public void exceptionOccured(Throwable e);
    }

    private final Receiver receiver;

    public AsyncMethod(Receiver r) {
        receiver = r;
    }

    /**
     * 非同期処理をスレッドを使用して開始します。
     * @return 処理を実行するためのThread
     */
    public Thread invoke() {
        Thread t = new Thread(this);
        t.start();
        return t;
    }

    /**
     * 処理の本体です
     */
    protected abstract Object process() throws Exception;

    /**
     * Callbacks run on the worker thread; a throwable thrown by completed itself also reaches
     * exceptionOccured. Without a receiver the result is dropped and errors go to standard error.
     */
    public final void run() {
        try {
            Object r = process();
            if (receiver != null) receiver.completed(r);
        } catch (Throwable e) {
            if (receiver != null) receiver.exceptionOccured(e);
            else e.printStackTrace();
        }
    }

    /**
     * 進捗情報を送信する
     */
    protected final void progress(Object info) {
        // Called from within process, this forwards to the receiver on the worker thread; with no
        // receiver it does nothing.
        if (receiver != null) receiver.progress(info);
    }
}
