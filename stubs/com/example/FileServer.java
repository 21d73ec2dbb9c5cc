/*
 * Stand-in for the servers that can't be had here: speedtest.example (HTTP, port 80, /traffic/)
 * and avdb.example (HTTPS, port 443, /antivirus/virusdb/). It serves the files of one folder by
 * their names under one path, and answers 404 for a file that the folder doesn't hold. The JVM's
 * hosts file points those names at this machine.
 */
package com.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FileServer implements HttpHandler {
	private final HttpServer server;
	private final File folder;
	private volatile long latency;

	private FileServer(HttpServer server, String path, File folder) {
		this.server = server;
		this.folder = folder;
		server.createContext(path, this);
		server.start();
	}

	public static FileServer http(int port, String path, File folder) throws IOException {
		return new FileServer(HttpServer.create(address(port), 0), path, folder);
	}

	/** The PKCS12 key store holds the server's key and certificate. */
	public static FileServer https(int port, String path, File folder, String keyStore, String password)
			throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			keys.load(in, password.toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(address(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return new FileServer(server, path, folder);
	}

	private static InetSocketAddress address(int port) {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
	}

	/** Holds each answer back this long, as a distant server does. */
	public void setLatency(long millis) {
		latency = millis;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Thread.sleep(latency);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		}
		exchange.close();
	}

	public void stop() {
		server.stop(0);
	}
}
