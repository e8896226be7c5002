/*
 * Checks that an AsyncMethod runs process on another thread and reports to its Receiver: progress
 * calls and the returned result go to progress and completed, and a thrown exception goes to
 * exceptionOccured.
 */
package com.selvario.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class AsyncMethodTest
{
	@Test
	void reportsProgressResultAndException() throws Exception
	{
		// A Vector, so that the receiver callbacks, which run on worker threads, can add to the
		// list safely.
		List<String> events = new Vector<String>();
		AsyncMethod.Receiver r = new AsyncMethod.Receiver() {
			public void progress(Object info) { events.add("progress " + info); }
			// Records the thread name so the assertion can check that completed runs on the thread
			// that invoke returned.
			public void completed(Object result) { events.add("completed " + result + " " + Thread.currentThread().getName()); }
			public void exceptionOccured(Throwable e) { events.add("exception " + e.getMessage()); }
		};
		Thread t = new AsyncMethod(r) {
			protected Object process() { progress(50); return "done"; }
		}.invoke();
		// Joining before the second invoke fixes the order of the events in the list.
		t.join();
		new AsyncMethod(r) {
			protected Object process() throws Exception { throw new IOException("bad"); }
		}.invoke().join();
		assertEquals(List.of("progress 50", "completed done " + t.getName(), "exception bad"), events);
	}
}
