// Stand-in for the video server that DownloadVideosTask fetches from, which can't be reached here.
// It serves the files of one folder by the file name at the end of the request's path, and answers
// 404 for a file it lacks. The app reaches it as an HTTP proxy (http.proxyHost, http.proxyPort), so
// the app's URL stays as it is. Run: java stubs/videoserver/VideoServer.java <folder> <port>
package videoserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class VideoServer {

	/** Starts serving folder on port (0 picks a free one); getAddress() tells which. */
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
			if (file.isFile()) {
				exchange.sendResponseHeaders(200, file.length());
				try (OutputStream body = exchange.getResponseBody()) {
					Files.copy(file.toPath(), body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
	}
}
