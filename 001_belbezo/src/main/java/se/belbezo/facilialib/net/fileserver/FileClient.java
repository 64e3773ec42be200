package se.belbezo.facilialib.net.fileserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Requests and posts files to the FileServer.
 * 
 */
public class FileClient {
	private String serverHost;
	private int serverPort;
	private File baseDir;
	
	/**
	 * Protocol: three UTF strings (method, client id, uri), then an 8-byte length and the file
	 * bytes, then a UTF "OK!" acknowledgement from the receiving side.
	 */
	public FileClient(String serverHost,int serverPort) {
		this.serverHost=serverHost;
		this.serverPort=serverPort;
	}

	/**
	 * Request a file from the server.
	 * @param clientId the id of the client.
	 * @param uri the path of the file requested.
	 * @return the local file downloaded.
	 * @throws IOException
	 */
	public File getFile(String clientId, String uri) throws IOException {
		Socket socket=new Socket(serverHost, serverPort);

		// With no base directory set, the uri resolves against the working directory.
		File file=new File(baseDir, uri);

		DataOutputStream outputToServer= new DataOutputStream(
				new BufferedOutputStream(
						socket.getOutputStream()));

		DataInputStream inputFromServer=new DataInputStream(
				new BufferedInputStream(
						socket.getInputStream() ));

		outputToServer.writeUTF("GET");
		outputToServer.writeUTF(clientId);
		outputToServer.writeUTF(uri);
		outputToServer.flush();
		// The server path is clientId/uri, while the local file is baseDir/uri.
		FileServer.writeToFile(inputFromServer,file);
		// The server blocks on this acknowledgement before closing, so it must come after the file
		// is fully read.
		outputToServer.writeUTF("OK!");
		outputToServer.flush();

		socket.close();
		return file;
	}
	/**
	 * Posts a file to the server.
	 * @param clientId the id of the client.
	 * @param uri the path of the file to save.
	 * @throws IOException
	 */
	public void postFile(String clientId, String uri) throws IOException {
		System.out.println("Posting "+uri+" to server");
		Socket socket=new Socket(serverHost,serverPort);

		DataOutputStream outputToServer= new DataOutputStream(
				new BufferedOutputStream(
						socket.getOutputStream()));

		DataInputStream inputFromServer=new DataInputStream(
				new BufferedInputStream(
						socket.getInputStream() ));

		outputToServer.writeUTF("POST");
		outputToServer.writeUTF(clientId);
		outputToServer.writeUTF(uri);
		outputToServer.flush();

		File file=new File(baseDir, uri);
		FileServer.readFromFile(file, outputToServer);

		// This waits for the server's acknowledgement so the socket is not closed before the file
		// is written. The reply text is not checked.
		inputFromServer.readUTF();
		socket.close();
	}

	public File getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(File baseDir) {
		this.baseDir = baseDir;
	}

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

}
