/*
 * Appends text to a file through a BufferedWriter opened in append mode, so existing content is
 * kept. open must succeed before anything is written; until then the write methods and close do
 * nothing. Every IOException is printed and never thrown to the caller.
 */
package de.velravik.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class FileLogger 
{
	private BufferedWriter mFileWriter;
	
	
	public void close()
	{
		if (mFileWriter == null)
			return;
		
		try 
		{
			// Text sits in the buffer until it fills or is flushed, so nothing may reach the file
			// before this call; errors from flush or close are only printed.
			mFileWriter.flush();
			mFileWriter.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	public void open(String filename)
	{
		try 
		{
			mFileWriter = new BufferedWriter(new FileWriter(filename, true));
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void open(String filename, int iOutputBufferSizeInBytes)
	{
		try 
		{
			mFileWriter = new BufferedWriter(new FileWriter(filename, true), iOutputBufferSizeInBytes);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}		
	}
	
	public synchronized void writeToFile(String text)
	{
		if (mFileWriter == null)
			return;
		
		try 
		{
			mFileWriter.append(text);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	public synchronized void writeToFileLn(String text)
	{
		if (mFileWriter == null)
			return;
		
		try 
		{
			// Each line ends with CRLF whatever the platform.
			mFileWriter.append(text + "\r\n");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
}
