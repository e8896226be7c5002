/*
 * Checks that TaskQueue writes a task that asks for a retry to its folder, runs it again on retry
 * and deletes the file once it succeeds, and that ThreadPool runs every operation on a bounded
 * number of threads and goes on after one throws. The Job counter and busy flag are static and
 * shared by every Job the test creates.
 */
package com.selvario.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskQueueTest
{
	/**
	 * Static, so the count builds up over every execute and retry in the test.
	 */
	static final AtomicInteger runs = new AtomicInteger();
	static volatile boolean busy = true;

	static class Job implements TaskQueue.Task
	{
		public Result execute()
		{
			runs.incrementAndGet();
			return busy ? Result.RETRY : Result.OK;
		}
	}

	@Test
	void savesRetryTasksAndRunsThemAgain(@TempDir Path dir)
	{
		File d = dir.toFile();
		TaskQueue q = new TaskQueue(d);
		// A RETRY result leaves exactly one saved file in the folder.
		assertEquals(TaskQueue.Task.Result.RETRY, q.execute(new Job()));
		assertEquals(1, d.list().length);
		// Still busy, so the task stays saved.
		q.retry();
		assertEquals(1, d.list().length);
		busy = false;
		q.retry();
		assertEquals(0, d.list().length);
		// One execute and two retries make three runs.
		assertEquals(3, runs.get());
		// An OK result saves nothing.
		assertEquals(TaskQueue.Task.Result.OK, q.execute(new Job()));
		assertEquals(0, d.list().length);
		busy = true;
		q.execute(new Job());
		// clean(0) removes the saved task of the last execute.
		q.clean(0);
		assertEquals(0, d.list().length);
	}

	@Test
	void threadPoolRunsAllOnAtMostMaxThreads() throws Exception
	{
		ThreadPool pool = new ThreadPool(2);
		AtomicInteger n = new AtomicInteger();
		Set<Thread> threads = ConcurrentHashMap.newKeySet();
		for(int i = 0; i < 20; i++) {
			pool.run(() -> {
				threads.add(Thread.currentThread());
				n.incrementAndGet();
			});
		}
		pool.joinAll();
		assertEquals(20, n.get());
		// Twenty operations with a limit of 2 must share at most two threads.
		assertTrue(threads.size() <= 2);
		pool.terminate();
		// terminate must end the worker threads before it returns.
		for(Thread t: threads) assertTrue(!t.isAlive());
	}

	@Test
	void threadPoolRunsTheNextOperationAfterOneThrows() throws Exception
	{
		ThreadPool pool = new ThreadPool(1);
		AtomicInteger n = new AtomicInteger();
		// Without the timeout, a pool whose worker dies on the exception could block joinAll
		// forever.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			pool.run(() -> { throw new IllegalStateException("thrown on purpose"); });
			pool.joinAll();
			pool.run(n::incrementAndGet);
			pool.joinAll();
		});
		assertEquals(1, n.get());
		pool.terminate();
	}
}
