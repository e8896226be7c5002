/*
 * Runs serializable tasks and, when a task reports RETRY, writes it as a serialized file into a
 * reserve directory so that a later retry call can load and run it again. execute runs a task
 * once, while retry goes through every file in the directory, deletes those whose task ends with
 * OK or ABORT and keeps RETRY ones for the next pass. The constructor creates the directory, and
 * clean passes it to UtilFile.sweep.
 */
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskQueue
{
    protected static final Log log = LogFactory.getLog(TaskQueue.class);
    

    public static interface Task extends Serializable
    {
        public enum Result
        {
            OK, RETRY, ABORT
        }
        Result execute();
    }
    
    File reserveDir;
    public TaskQueue(File reserveDir)
    {
        this.reserveDir = reserveDir;
        try {
            UtilFile.createDirectory(reserveDir);
        } catch (IOException e) {
            // A directory that cannot be created makes construction fail with an unchecked
            // exception.
            throw new RuntimeException("", e);
        }
    }
    
    public Task.Result execute(Task o)
    {
        Task.Result r = o.execute();
        
        // リトライフラグが立っていたら直列化して誰かが実行するのを待つ。
        if( r == Task.Result.RETRY)
        {
            try {
                File f = File.createTempFile("retry", "ser", reserveDir);
                ObjectOutputStream out =
                    new ObjectOutputStream(new FileOutputStream(f));
                try {
                    out.writeObject(o);
                } finally {
                    out.close();
                }
            } catch( Exception e) {
                // If writing fails, only a warning is logged and RETRY is still returned, so the
                // caller cannot tell that the task was not saved.
                log.warn("exception occured.", e);
            }
        }
        
        return r;
    }
    
    public void retry()
    {
        for( File f : reserveDir.listFiles() )
        {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
                try {
                    Task o = (Task)in.readObject();
                    Task.Result r = o.execute();
                    switch( r )
                    {
                        case OK:
                        case ABORT:
                            UtilFile.delete(f);
                            break;
                        case RETRY:
                            // A task that asks to retry again keeps its existing file; no new file
                            // is written here.
                            break;
                    }
                } finally {
                    in.close();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                log.error("CANT HAPPEN", e);
            } catch (Exception e) {
                log.warn("exception occured.", e);
            }
            
        }
    }
    
    
    public void clean(long ago)
    {
        UtilFile.sweep(reserveDir, ago);
    }
}
