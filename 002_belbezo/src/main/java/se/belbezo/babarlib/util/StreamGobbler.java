/*
 * Drains an input stream line by line on its own thread and appends each line plus a newline to
 * buffer. start launches run, and getBuffer returns whatever has been read so far.
 */
package se.belbezo.babarlib.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler implements Runnable {
	String name;
	InputStream is;
	Thread thread;

	String buffer = "";
	
	public StreamGobbler(String name, InputStream is) {
		this.name = name;
		this.is = is;

	}
	public String getBuffer(){
		return buffer;
	}
	
	public void start() {
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		try {
			
			String line = "";
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			while (true) {
				line = br.readLine();
				if (line == null)
					break;
				buffer += line + "\n";

			}
			// Reached once readLine returns null at the end of the stream.
			is.close();
		} catch (Exception ex) {
			System.out.println("Problem reading stream " + name + "... :" + ex);
			ex.printStackTrace();

		}
	}
	
}
