/*
 * Serves and receives files over TCP with a small DataInput/DataOutput protocol: the client sends
 * three UTF strings (method, client id, path), and the server maps them to baseDir/clientId/path.
 * A connector thread accepts sockets and starts one service thread per connection. For GET, the
 * server sends the file length as a long followed by the bytes, then waits for a UTF
 * acknowledgement. For POST, it reads length and bytes the same way and replies "OK!". The static
 * writeToFile and readFromFile are the two halves of that transfer and are shared with the client.
 */
package se.belbezo.facilialib.net.fileserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

 /**
  * A file server. Serves files to clients, and saves files posted by clients.
  */
public class FileServer {
	private ConnectorThread connectorThread;
	private File baseDir;
	private int port;
	private boolean running=true;
	/**
	 * Set by each service thread while it works and read by halt, which waits for it to drop
	 * before closing the listening socket.
	 */
	private boolean busy;

	public FileServer(int port) {
		this.port=port;
		// The listening socket is bound here, at construction, not in start.
		connectorThread=new ConnectorThread();
	}
	
	public File getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(File baseDir) {
		System.out.println("Server base dir "+baseDir);
		this.baseDir = baseDir;
	}

	public boolean isBusy() {
		return busy;
	}
	
	public boolean isRunning() {
		return running;
	}

	/**
	 * Starts the server. Waits for incoming connections and 
	 * serves them in own threads.
	 */
	public void start() {
		connectorThread.start();
	}
	
	/**
	 * Stops the server when the latest connection request has been served.
	 */
	public void stop() {
		connectorThread.halt();
	}
	
	/**
	 * Writes file data from the given stream.
	 * @param inputFromServer
	 * @param file
	 * @throws IOException
	 */
	public static void writeToFile(DataInputStream inputFromServer, File file) throws IOException {
		File parent=file.getParentFile();
		if(parent!=null && !parent.exists())
			parent.mkdirs();
		BufferedOutputStream outputToFile=new BufferedOutputStream(new FileOutputStream(file));
		
		System.out.println("Server asks how many bytes to read ");
		// The sender writes this length first (see readFromFile), so the loop knows where the file
		// ends without the connection being closed.
		long noBytesToRead=inputFromServer.readLong();
		System.out.println("Server going to read "+noBytesToRead);
		byte[] buffer=new byte[1024];
		int bytesRead=0, totalBytesRead=0;
		// Reads in chunks of up to 1024 bytes until the announced count is reached; 2500 bytes
		// might arrive as 1024, 1024 and 452.
		while(totalBytesRead<noBytesToRead) {
			bytesRead=inputFromServer.read(buffer);
			// A stream that ends early closes the partial file and throws, rather than looping on
			// -1.
			if(bytesRead<0) {
				outputToFile.close();
				throw new EOFException("Connection closed after "+totalBytesRead+" of "+noBytesToRead+" bytes");
			}
			outputToFile.write(buffer,0,bytesRead);
			totalBytesRead+=bytesRead;
		}
		
		outputToFile.close();
	}
	
	/**
	 * Reads the contents of a file to the given output.
	 * @param file
	 * @param dest
	 * @throws IOException
	 */
	public static void readFromFile(File file, DataOutputStream dest) throws IOException {
		BufferedInputStream inputFromFile=new BufferedInputStream(new FileInputStream(file));
		
		// The length goes first so the receiver's writeToFile can stop at the right byte count.
		// dest is flushed but not closed, because the caller still uses the socket.
		dest.writeLong(file.length());
		dest.flush();

		System.out.println("Reading "+file.length()+" from file");
		byte[] buffer=new byte[1024];
		int readBytes=-1;
		while((readBytes=inputFromFile.read(buffer))!=-1) {
			dest.write(buffer,0,readBytes);
		}
		dest.flush();
		inputFromFile.close();
	}

	class ConnectorThread extends Thread {
		private ServerSocket serverSocket;
		
		public ConnectorThread() {
			try {
				// If binding fails, the trace is printed and serverSocket stays null, so the first
				// accept in run throws and its catch ends the loop.
				serverSocket=new ServerSocket(FileServer.this.port);
			} catch (Exception e) {	e.printStackTrace(); }
		}
		
		public void run() {
			while(FileServer.this.running==true) {
				try {
					Socket incomingSocket=serverSocket.accept();
					serviceSocket(incomingSocket);
				} catch(Exception e) {
					// Any failure, including the exception from accept after halt closes the
					// socket, stops the accept loop.
					FileServer.this.running=false;
					e.printStackTrace();
				}
			}
		}
		
		public void halt() {
			try {
				// Spins with yield until no service thread reports busy; closing the server socket
				// then makes the blocked accept throw, and run exits.
				while(FileServer.this.busy)
					Thread.yield();
				FileServer.this.running=false;
				serverSocket.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		public void serviceSocket(Socket socket) {
			Thread serviceThread=new ServiceThread(socket);
			serviceThread.start();
		}

	}

	class ServiceThread extends Thread {
		private Socket socket;

		public ServiceThread(Socket socket) {
			this.socket=socket;
		}

		public void run() {
			try {
				FileServer.this.busy=true;
				InputStream is=socket.getInputStream();
				DataInputStream dataInput=new DataInputStream(is);
				String method=dataInput.readUTF();
				String clientId=dataInput.readUTF();
				String uri=dataInput.readUTF();
				
				if(method.equals("GET")) {
					// The client id becomes the first directory level, so each client's files sit
					// under their own subdirectory of baseDir. Any method other than GET or POST
					// is ignored.
					handleGetRequest(clientId+"/"+uri);
				}
				else if(method.equals("POST")) {
					handlePostRequest(clientId+"/"+uri);
				}

			} catch (IOException e) {
				e.printStackTrace();
				// Closing tells the client the request failed instead of leaving it waiting.
				try { socket.close(); } catch (IOException e2) {}
			}
			FileServer.this.busy=false;
		}

		/**
		 * Resolves a requested path against the base directory, rejecting paths that escape it.
		 */
		private File resolve(String uri) throws IOException {
			// With no baseDir, the canonical current working directory is the base.
			File base=(baseDir!=null ? baseDir : new File("")).getCanonicalFile();
			File file=new File(baseDir,uri);
			// Comparing canonical paths resolves .. and links, so a path such as c1/../../x that
			// lands outside the base is refused with an IOException. run catches it and closes the
			// socket.
			if(!file.getCanonicalFile().toPath().startsWith(base.toPath()))
				throw new IOException("Path outside base directory: "+uri);
			return file;
		}

		private void handleGetRequest(String uri) throws IOException {
			File file=resolve(uri);
			DataOutputStream outputToClient=new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			DataInputStream inputFromClient=new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			FileServer.readFromFile(file, outputToClient);
			// Waits for the client's acknowledgement so the socket is not closed while the client
			// is still reading the file.
			inputFromClient.readUTF();
			socket.close();
		}

		private void handlePostRequest(String uri) throws IOException {
			System.out.println("Server receiving posted file:"+uri);
			File file=resolve(uri);
			DataInputStream inputFromClient=new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			FileServer.writeToFile(inputFromClient, file);
			DataOutputStream outputToClient=new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			// Tells the client that all bytes were received and the file closed; the client blocks
			// on readUTF until this arrives.
			outputToClient.writeUTF("OK!");
			outputToClient.flush();
			System.out.println("File received: size="+file.length());
			socket.close();
		}
	}
}
