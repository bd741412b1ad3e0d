/*
 * Stand-in for the app server that CommonUtilities.SERVER_URL names (a PHP script that can't be
 * had here). It takes the POST at /gcm_server_php/register.php, keeps each regId it is sent and
 * answers 200; a post without a regId gets 400. Start it with
 *   java -cp target/classes gcmserver.RegisterServer 8080
 * and point the app at it with -Dralrotor.server.url=http://127.0.0.1:8080/gcm_server_php/register.php
 */
package gcmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegisterServer implements HttpHandler {

	public static final String PATH = "/gcm_server_php/register.php";

	public final List<String> regIds = new CopyOnWriteArrayList<String>();
	final HttpServer server;

	public RegisterServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String regId = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			for (String pair : body.toString("UTF-8").split("&")) {
				String[] keyValue = pair.split("=", 2);
				if (keyValue.length == 2 && keyValue[0].equals("regId") && !keyValue[1].isEmpty()) {
					regId = URLDecoder.decode(keyValue[1], "UTF-8");
				}
			}
		}
		int status = 400;
		if (regId != null) {
			regIds.add(regId);
			System.out.println("Registered " + regId);
			status = 200;
		}
		byte[] answer = (status == 200 ? "OK" : "regId missing").getBytes("UTF-8");
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		RegisterServer server = new RegisterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Listening on " + server.url());
	}
}
