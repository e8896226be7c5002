package com.selvario.util;

import com.selvario.io.UtilFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class MailAuth
{
	public static final MailAuth INSTANCE = new MailAuth();
	public static final Command NULL_COMMAND = new Command() {
		@Override public void execute(Object context){}
	};
	/**
	 * 2 * 60 * 60 * 1000 = 7,200,000 ms; the long literals keep the product in long.
	 */
	public static final long DEFAULT_CHECK_INTERVAL_2H = 2l * 60l * 60l * 1000l;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	public static final long DEFAULT_ARRIVE_PERIOD_1D  = 1l * 24l * 60l * 60l * 1000l;

	private File tempDir;
	private long arrivePeriod = DEFAULT_ARRIVE_PERIOD_1D;
	private Timer timer;
	
	public void init(File dir)
	{
		tempDir = dir;
		if(!dir.exists()) {
			dir.mkdirs();
		}
	}

	public void setArrivePeriod(long arrivePeriod) {
		this.arrivePeriod = arrivePeriod;
	}

	/**
	 * {@link #startSweeper(long)} for every 2 hours.
	 */
	public void startSweeper()
	{
		startSweeper(DEFAULT_CHECK_INTERVAL_2H);
	}

	/**
	 * sweep expired files in every intervals, starting now.
	 * @param checkInterval interval between sweeps in milliseconds
	 */
	public void startSweeper(long checkInterval)
	{
		// init must be called first.
		if(tempDir == null) throw new IllegalStateException();
		// A daemon timer, so the sweeper never keeps the JVM alive.
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new TimerTask(){
			public void run() {
				sweep();
			}
		}, 0/*now*/, checkInterval);
	}

	public void stopSweeper()
	{
		// Requires a prior startSweeper; timer is null until then.
		timer.cancel();
	}


	//-- authorize ------------------------------------------------------------------------------------
	
	/**
	 * generateKey(NULL_COMMAND)
	 */
	public String generateKey() throws IOException
	{
		return generateKey(NULL_COMMAND);
	}

	/**
	 * stores bindCommand in a new file whose name is the returned key
	 */
	public String generateKey(Command bindCommand) throws IOException
	{
		String randomPrefix = Encoder.encodeHex(Encoder.randomBytes(16));
		// The key is this file's name: the random prefix plus the characters createTempFile adds
		// to make it unique in tempDir.
		File keyFile = File.createTempFile(randomPrefix, "", tempDir);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(keyFile));
			try {
				out.writeObject(bindCommand);
			} finally {
				out.close();
			}
			return keyFile.getName();
		} catch(IOException e) {
			// A failed write removes the file, so no key exists without its command.
			keyFile.delete();
			throw e;
		}
	}

	/**
	 * @param key
	 * @return bound command, or null if the key is unknown or expired
	 */
	public Command auth(String key)
	{
		if(key == null) return null;
		try {
			// A key with a path part does not match its own name: "../x" yields "x" and is
			// refused.
			File file = new File(tempDir, key);
			// the key must name a file directly inside tempDir
			if(!file.getName().equals(key)) return null;
			// case 0) check only : out of date
			long arriveThreshold = System.currentTimeMillis() - arrivePeriod;
			// Expired files are refused but left for the sweeper. A missing file reports
			// lastModified 0 and is refused here as well.
			if(file.lastModified() < arriveThreshold) return null;
			// case 1) read command
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			// The finally deletes the file even if reading fails, so each key works at most once.
			try {
				return (Command)in.readObject();
			} finally {
				in.close();
				// case 2) delete immediately
				file.delete();
				// case 3) sweep if delete failed
			}
		} catch (FileNotFoundException e) {
			// expired or already used key: log only
			System.err.println("Ignore expiration key : " + e);
			return null;
		} catch (Exception e) {
			// Other failures, such as an unknown class or corrupt data, propagate unchecked.
			throw new RuntimeException("cannot load command file for MailAuth.",e);
		}
	}
	
	/**
	 * delete files expired lastModified
	 */
	public void sweep()
	{
		// Uses the same arrivePeriod as auth, so expiry and cleanup agree.
		UtilFile.sweep(tempDir, arrivePeriod);
	}

	//-- implementation ------------------------------------------------------------------------------------

	public interface Command extends Serializable
	{
		/**
		 * Stored by Java serialization, so implementations and everything they reference must be
		 * Serializable.
		 */
		void execute(Object context) throws Exception;
	}
}
