/*
 * Runs Runnable operations on a bounded set of reusable worker threads, with one pool lock
 * guarding the running and idling sets. run creates a new worker while none is idle and fewer than
 * maxThreads are running; otherwise it reuses an idle worker, blocking until one is returned. When
 * its operation ends, a worker moves from running back to idling through returnThread, which wakes
 * callers waiting in run and joinAll. terminate first waits for all running work, then stops and
 * joins every idle worker.
 */
package com.selvario.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class ThreadPool
{
    private final Object lock = new Object();
    private final int maxThreads;
    private final LinkedList<Thread> idling = new LinkedList<Thread>();
    private final HashSet<Thread> running = new HashSet<Thread>();
    
    public ThreadPool(int maxThreads)
    {
        this.maxThreads = maxThreads;
    }
    
    public void run(Runnable operation) throws InterruptedException
    {
        synchronized(lock)
        {
            PooledThread thread;

            // 待機中のスレッドがなく、実行中スレッドが規定数未満の場合は新しくスレッドを作る。
            if(idling.size() != 0 || running.size() >= maxThreads) {
                while(idling.size() == 0)
                {
                    // 待機中のスレッドができるのを待つ。スレッドが返却されるまで待ち続ける。
                    lock.wait();
                }
                // 待機中のスレッドのうち１つを取得して使用する。
                thread = (PooledThread)idling.removeFirst();
            } 
            else {
                thread = new PooledThread();
            }
            // The worker is counted as running before it starts, so joinAll waits for it even if
            // its operation has not begun.
            running.add(thread);
            thread.run(operation);
        }
    }

    public void joinAll() throws InterruptedException
    {
        synchronized(lock) 
        {
            while (running.size() > 0)
            {
                lock.wait();
            }
        }
    }
    
    public void terminate() throws InterruptedException
    {
        synchronized(lock)
        {
            // joinAll's wait releases this lock even though terminate holds it, so workers can
            // still return; afterwards only idle workers remain to be stopped.
            joinAll();
            for(Iterator<Thread> iterator = idling.iterator(); iterator.hasNext(); )
            {
                PooledThread thread = (PooledThread)iterator.next();
                thread.terminate();
                iterator.remove();
            }
        }
    }
    
    private void returnThread(PooledThread returnedThread)
    {
        synchronized(lock)
        {
            running.remove(returnedThread);
            idling.add(returnedThread);
            // notifyAll is used because both run and joinAll wait on this lock for different
            // conditions.
            lock.notifyAll();
        }
    }
    
    private class PooledThread extends Thread
    {
        private volatile boolean terminated = false;
        /**
         * Shadows the pool's lock; each worker has its own, guarding operation and the hand-off
         * between run(Runnable) and the worker loop.
         */
        private final Object lock = new Object();
    
        private Runnable operation = null;
    
        public void run()
        {
            synchronized(lock) {
                // The worker holds its own lock while running an operation and releases it only
                // inside wait, so a new operation cannot be assigned until the worker is waiting,
                // and no notify is lost.
                while(!terminated) 
                {
                    if(operation != null) {
                        try {
                            operation.run();
                        } catch (Throwable t) {
                            // The throwable goes to the handler as if uncaught, and the thread
                            // lives on to run the next operation the pool gives it.
                            getUncaughtExceptionHandler().uncaughtException(this, t);
                        } finally {
                            operation = null;
                            // Returning to the pool happens in finally, so an operation that
                            // throws still frees the worker.
                            ThreadPool.this.returnThread(this);
                        }
                    }
                    try {
                        lock.wait();
                    } 
                    catch (InterruptedException e) 
                    {
                        // 割り込まれたらループ先頭で terminated を確認する。
                        continue;
                    }
                }
            }
        }
        
        void run(Runnable newOperation) {
            synchronized(lock)
            {
                operation = newOperation;
                // The first operation starts the thread; later ones are picked up when notify
                // wakes the worker from wait.
                if(!isAlive() && !terminated) {
                    start();
                } else {
                    lock.notify();
                }
            }
        }
        
        void terminate() {
            // The flag is set before the interrupt so that the loop sees it when it wakes and
            // exits.
            terminated = true;
            try {
                interrupt();    // wait()しているので、InterrruptedExceptionが起こってrun()関数は終了する。
                join();     //　インスタンスのフラグだけによる制御をするようにした場合は、このjoinからデッドロック状態におちいる。
            } 
            catch (InterruptedException e) {
                // do nothing
            }
        }
    }
}
