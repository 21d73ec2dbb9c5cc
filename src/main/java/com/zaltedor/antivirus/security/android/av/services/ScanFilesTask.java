/*
 * Scans external storage in the background for files that FileScan reports as blacklisted.
 * doInBackground checks that storage is mounted, then FileScaner walks every file under the
 * storage root. The walk collects matches and updates one shared progress object, which is
 * published after each file. The task returns a Result holding the success flag, a message, the
 * matches and the number of files visited. Cancelling the task stops the walk early.
 */
package com.zaltedor.antivirus.security.android.av.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.zaltedor.antivirus.security.android.utils.FileScan;
import com.zaltedor.antivirus.security.android.utils.GlobalData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.DirectoryWalker;

public class ScanFilesTask extends AsyncTask<String, ScanFilesTask.ScanFProgress, ScanFilesTask.Result> {

  // Result of doInBackground, always has a message
  public static class Result {

    public final boolean success;
    public final String message;
    public final List<File> files;
    public final int filesCount;

    public Result(boolean success, String message, List<File> files, int filesCount) {
      this.success = success;
      this.message = message;
      this.files = files;
      this.filesCount = filesCount;
    }
  }

  /**
   * One instance is reused for the whole scan and changed in place, so every published value is
   * the same object holding the latest counts.
   */
  public static class ScanFProgress {
	    public String fileName;
	    public int filesCount;
	    public int threatsFound;
	    
	    public ScanFProgress(String fileName, int filesCount, int threatsFound)
	    {
	        this.fileName = fileName;
	        this.filesCount = filesCount;
	        this.threatsFound = threatsFound;
	    }
	}
  private final Context mContext;
  private ScanFProgress progress;


	private static final String DB_URL = "http://virusdb.example/antivirus/virusdb/";
	private static final String DB_URL_SPEED = "http://speedtest.example/traffic/";
	String TAG = "DB_DOWNLOAD";
	private static final String DB_VERSION_FILENAME = "version.html";
   
  
  public ScanFilesTask(Context context) {
    mContext = context;
    progress = new ScanFProgress("", 0, 0);
  }
  
  @Override
  protected Result doInBackground(String... strings) 
  {
      progress.filesCount = 0;
      progress.threatsFound = 0;
      List<File> files = null;
      boolean success = false;
      String message = "Scan error";
      
	// Without mounted external storage no walk happens: files stays null and success stays false.
	if (Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)) 
	{
		try 
		{
	          // FileScaner is an inner class, so it uses this task's context, progress object and
	          // cancellation state.
	          FileScaner finder = new FileScaner();
	          files = finder.getBlacklisted(Environment.getExternalStorageDirectory());
	          // success is true even when the walk stopped on an IOException or on cancellation.
	          // DirectoryWalker signals cancellation with CancelException, an IOException, and
	          // getBlacklisted catches it and returns the matches found so far.
	          success = true;
	          message = "ok";
          
    		}
    	    catch (Exception  e)
    	    {
    	    }
      }
	else
	{
	    message = "External storage not available";
	}
    
	// filesCount is the number of files visited, not the number of matches. The matches are the
	// entries in files, which is null on failure.
	return new Result(success, message, files, progress.filesCount);
  }

  @Override
  protected void onProgressUpdate(ScanFProgress... values) {
  }

  protected void onPostExecute(Long result) {
  }
  
    // Directory scanner
  public class FileScaner extends DirectoryWalker<File> 
  {
      // Walks the directory recursively, collecting blacklisted files
      public List<File> getBlacklisted(File startDirectory) 
      {
          List<File> results = new ArrayList<File>();
          try 
          {
              // A DirectoryWalker with no filter visits files at every depth. It calls handleFile
              // for each file and checks handleIsCancelled as it goes.
              super.walk(startDirectory, results);
          } 
          catch (IOException e) 
          {
      	    e.printStackTrace();
          }
          return results;
      }

      @Override
      protected void handleFile(File file, int depth, Collection<File> results) 
      {
          if (FileScan.isBlackListed(mContext, file))
          {
              results.add(file);
            	progress.threatsFound++;
          }
          
          try {
            // Adds at least 8 ms per file. For 1000 files that is 8 seconds or more. An interrupt
            // only ends the sleep; a cancelled task stops the walk at the next check.
            Thread.sleep(GlobalData.FILES_SCAN_DELAY);
          } catch (InterruptedException e) {}
          progress.filesCount++;
          progress.fileName = file.toString();
          publishProgress(progress);
      }

      @Override
      protected boolean handleIsCancelled(File file, int depth, Collection<File> results)
      {
          return isCancelled();
      }
    }
  }
