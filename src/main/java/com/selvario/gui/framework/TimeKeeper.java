/*
 * Paces a loop to a fixed period by keeping prev as the scheduled wake time and sleeping until it;
 * sleep returns the ms since the previous scheduled time.
 */
package com.selvario.gui.framework;

/**
 * スレッドを眠らせます。
 * 
 */
public class TimeKeeper {
	
    private boolean skip;
    private long prev;

    public TimeKeeper() {
    	this(false);
    }
    public TimeKeeper(boolean allowSkipping) {
    	this.skip = allowSkipping;
    	reset();
    }
    
    public void reset() {
        prev = System.currentTimeMillis();
    }
    
    /**
     * 時間を眠らせます。
     * 
     * @param waitTime 眠らせる時間(ms)
     * @return 起きるまでに経過した時間(ms)
     */
    public long sleep(long waitTime) {
        long start = prev;
        prev += waitTime;
        long now = System.currentTimeMillis();
        waitTime = prev - now;
        // With prev 1000, wait 50 and now 1070, there is no sleep and the result is 70. Without
        // skipping prev becomes 1070; with skipping it stays 1050, so later sleeps are shorter and
        // catch up.
        if (waitTime <= 0) {
        	//処理落ち。間に合わなかった場合
        	if (!skip) {
        		prev = now;
        	}
            return now - start;
        }

        try {
            Thread.sleep(waitTime);
        } catch (InterruptedException e) {
        }
        return prev - start;
    }
}
