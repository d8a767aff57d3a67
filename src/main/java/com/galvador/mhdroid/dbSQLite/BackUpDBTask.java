package com.galvador.mhdroid.dbSQLite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.galvador.gasdroid.Mail.GMailSender;
import com.galvador.mhdroid.base.IDefine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

/**
 * 
 * Class copy DB to SDcard and zip and sent this file to the mail.
 *  
 */

public class BackUpDBTask extends AsyncTask<String, Integer, Boolean> implements IDatabaseStructure, IDefine
{

	private Context			mContext;
	private String			mFileName;
	private ProgressDialog	progressDialog;
	private Activity		mActivity;
	private String			mBody;
	private File mDirectoryLog;
	private String mFileNameLog;
	public Boolean			mFinishMethod	= false;

	public String getmBody()
	{
		return mBody;
	}

	public void setmBody(String mBody)
	{
		this.mBody = mBody;
	}

	//Konstruktor pobiera aktywnosc i kontekst aplikacji.
	public BackUpDBTask(Context context, Activity activity)
	{
		mContext = context;
		mActivity = activity;
	}

	//Funkcja ustawia nazwę pliku
	public void setFileName(String FileName)
	{
		mFileName = FileName;
	}

	@Override
	protected void onPreExecute()
	{
		//dialog "Tworzenie kopii zapasowej"
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Tworzenie kopii zapasowej");
		progressDialog.setTitle("MHDroid");
		progressDialog.show();
		super.onPreExecute();
	}

	// Kopiowanie bazy do karty SD.
	@Override
	protected Boolean doInBackground(String... FileName)
	{
		// The single argument is a String.format pattern, not a plain name. It is used both for
		// the backup file name and for the mail subject, so it should hold one %s slot.
		setFileName(FileName[0]);
		Boolean result = false;
		// Steps 1, 2 and 3 map to the three dialog messages in onProgressUpdate. Keep the two
		// lists in step.
		publishProgress(1);
		String copyStatus = copyDBToSDCard();
		publishProgress(2);
		// copyDBToSDCard returns "" when the copy fails, and zipDB false when the compression
		// fails; the mail is sent only after both, and the result is whether it was sent.
		if (copyStatus.length() > 0
				// This relies on mDirectoryLog and mFileNameLog having been set by copyDBToSDCard
				// just above.
				&& zipDB(mDirectoryLog, mFileNameLog))
		{
			publishProgress(3);
			result = sendMailWithAttachment(new String[]
					{ mDirectoryLog.getPath() + "/" + mFileNameLog + ".gz" });
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		int type = values[0];
		if (type == 1)
		{
			progressDialog.setMessage("Tworzenie kopii bazy danych");
		}
		if (type == 2)
		{
			progressDialog.setMessage("Tworzenie kopii log-u urządzenia");
		}
		if (type == 3)
		{
			progressDialog.setMessage("Wysyłanie kopii zapasowej na serwer");
		}

	}

	// Ustawia stan metody oraz niszczy dialog
	@Override
	protected void onPostExecute(Boolean result)
	{
		// The flag is set on the UI thread after doInBackground has finished, whether or not the
		// backup succeeded.
		mFinishMethod = true;
		progressDialog.dismiss();
	}

	// Kopiuje bazę danych do karty SD (Uwaga! wymagane uprawnienie zapisu!)
	public String copyDBToSDCard()
	{
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageWriteable;
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			mExternalStorageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// We can only read the media
			mExternalStorageWriteable = false;
		}
		else
		{
			// Something else is wrong. It may be one of many other states, but all we need
			//  to know is we can neither read nor write
			mExternalStorageWriteable = false;
		}

		File ankiety_DB = mContext.getDatabasePath(DATABASE_NAME);
		File exportDir;
		// Falls back to the internal files directory when external storage is not mounted writable
		// or getExternalFilesDir returns null.
		File externalDir = mExternalStorageWriteable ? mContext.getExternalFilesDir(null) : null;
		if (externalDir != null)
		{
			exportDir = new File(externalDir, "ankiety");
		}
		else
		{
			exportDir = new File(mContext.getFilesDir(), "ankiety");
		}
		if (!exportDir.exists())
		{
			exportDir.mkdirs();
		}

		String str = ankiety_DB.getName();
		// This is the database file name plus a 24-hour timestamp, for example
		// "ankiety" + "yyyyMMdd_HHmmss".
		String backupNameFile = str + DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString();
		// A name of zero or one character keeps the default. Otherwise a pattern like "kopia_%s"
		// yields "kopia_ankiety<timestamp>".
		if (mFileName.length() > 1)
		{
			backupNameFile = String.format(mFileName, backupNameFile);
		}
		// These fields carry the directory and base name to zipDB and to the attachment path. They
		// must be set before either is used.
		mFileNameLog = backupNameFile;
		mDirectoryLog = exportDir;
		File backup = new File(exportDir, backupNameFile + ".db3");
		try
		{
			backup.createNewFile();
			fileCopy(ankiety_DB, backup);

		}
		catch (IOException e)
		{
			// No backup to send: a missing or partial .db3
			Log.e(DEBUG_TAG_APP, "copy file failed: ", e);
			return "";
		}
		return exportDir + "/" + backupNameFile;
	}

	// Samo kopiowanie.
	private void fileCopy(File source, File dest) throws IOException
	{
		FileChannel inChannel = new FileInputStream(source).getChannel();
		FileChannel outChannel = new FileOutputStream(dest).getChannel();
		try
		{
			// A single transferTo call copies from offset 0 up to the size read at this moment.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
		finally
		{
			if (inChannel != null)
			{
				inChannel.close();
			}
			if (outChannel != null)
			{
				outChannel.close();
			}
		}
	}

	// Wysłanie wiadomości email bazy (Uwaga! wymagane uprawnienie dostępu do sieci!)
	public boolean sendMailWithAttachment(String[] Attachment)
	{
		try
		{
			String from = "backup.sender@mail.example";
			String subject = String.format(mFileName, "Backup");
			String body = mBody;

			GMailSender sender = new GMailSender("backup.sender@mail.example", "PASSWORD_PLACEHOLDER");
			sender.sendMail(subject, body, from, "recipient1@mail.example,recipient2@mail.example,recipient3@mail.example",
					Attachment);
			return true;
		}
		catch (Exception e)
		{
			Log.e(DEBUG_TAG_APP, e.getMessage(), e);
			return false;
		}
	}

	private boolean zipDB(File SourceDir, String FileName)
	{
		FileInputStream in = null;
		OutputStream out = null;
		try
		{
			// Reads "<dir>/<base>.db3", the file that copyDBToSDCard wrote.
			String filename = SourceDir.getPath() + "/" + mFileNameLog + ".db3";
			in = new FileInputStream(filename);
			// File.length() on a directory is its size in bytes, not its path length, so the
			// fallback depends on the filesystem reporting 0.
			if (SourceDir.length() < 1 && FileName.length() < 1)
			{
				SourceDir = getBackupRootDir();
				FileName = "db3.gz";
			}
			// The output is opened in append mode. Because the timestamped name is normally new,
			// the result is a single gzip member.
			out = new FileOutputStream(SourceDir.getPath() + "/" + FileName + ".gz", true);
			compressStream(in, out);
			out.flush();
			out.close();
			return true;
		}
		catch (IOException e)
		{
			Log.e(DEBUG_TAG_APP, "zip file failed: ", e);
			return false;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
			if (out != null)
			{
				try
				{
					out.flush();
					out.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	private void ShowLog(File SourceDir, String FileName)
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{

			// open the system log
			String cmd = "logcat -d ";
			// "-d" dumps the current log and exits, so the read below ends. The log is cleared
			// only after the dump has been written.
			Process process = Runtime.getRuntime().exec(cmd);
			in = process.getInputStream();
			if (SourceDir.length() < 1 && FileName.length() < 1)
			{
				SourceDir = getBackupRootDir();
				FileName = "catlog.gz";
			}
			out = new FileOutputStream(new File(SourceDir, FileName + ".gz"));
			compressStream(in, out);
			out.flush();
			out.close();

			// clear the log
			cmd = "logcat -c";
			// Clearing runs after compression, so entries written between the dump and this call
			// are lost.
			Runtime.getRuntime().exec(cmd);

		}
		catch (IOException e)
		{
			Log.e(DEBUG_TAG_APP, "Log collection failed: ", e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
			if (out != null)
			{
				try
				{
					out.flush();
					out.close();
				}
				catch (IOException e)
				{
				}
			}

		}

	}

	// Katalog aplikacji na karcie SD lub, gdy niedostępny, katalog wewnętrzny
	private File getBackupRootDir()
	{
		File dir = mContext.getExternalFilesDir(null);
		return dir != null ? dir : mContext.getFilesDir();
	}

	// gzip the input stream into the output stream
	private void compressStream(InputStream in, OutputStream out) throws IOException
	{
		// Closing the GZIP stream also closes the caller's stream. The callers' later flush and
		// close run on an already closed stream.
		GZIPOutputStream output = new GZIPOutputStream(out);
		int n = 0;
		// The stream is copied in 1024-byte chunks until read returns -1.
		byte[] buffer = new byte[1024];
		while ((n = in.read(buffer, 0, 1024)) != -1)
		{
			output.write(buffer, 0, n);
		}
		output.finish();
		output.flush();
		output.close();
	}
}
