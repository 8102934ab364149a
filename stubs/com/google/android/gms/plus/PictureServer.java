/*
 * Stand-in for the Google+ picture hosting (a plain stand-in, not the real library): a small
 * HTTP server on the loopback address serving the people's local picture files. GET /<id>?sz=N
 * answers the picture centre-cropped to a square and scaled to N x N as PNG; without sz the file
 * as it is. The port is the system property friendbrush.plus.port (0 or absent: any free port).
 */
package com.google.android.gms.plus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class PictureServer implements HttpHandler {
	private static final List<File> pictures = new ArrayList<File>();
	private static HttpServer server = null;

	/**
	 * The address of a picture file, starting the server on first use.
	 */
	static synchronized String address(File picture) throws IOException {
		if (server == null)
			start();

		int id = pictures.indexOf(picture);
		if (id < 0) {
			id = pictures.size();
			pictures.add(picture);
		}
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":"
				+ server.getAddress().getPort() + "/" + id;
	}

	private static void start() throws IOException {
		final HttpServer s = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), Integer.getInteger("friendbrush.plus.port", 0)), 0);
		s.createContext("/", new PictureServer());
		// Started from a daemon thread: the server's dispatcher thread inherits that, so it does
		// not keep the VM running.
		final Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				s.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		server = s;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		final String query = exchange.getRequestURI().getQuery();
		final File picture;
		byte[] body;

		synchronized (PictureServer.class) {
			picture = pictures.get(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)));
		}

		if (query != null && query.startsWith("sz=")) {
			final int size = Integer.parseInt(query.substring(3));
			final BufferedImage source = ImageIO.read(picture);
			final int side = Math.min(source.getWidth(), source.getHeight());
			final BufferedImage scaled = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			final Graphics2D g = scaled.createGraphics();

			g.drawImage(source.getSubimage((source.getWidth() - side) / 2,
					(source.getHeight() - side) / 2, side, side)
					.getScaledInstance(size, size, Image.SCALE_AREA_AVERAGING), 0, 0, null);
			g.dispose();

			final ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(scaled, "png", png);
			body = png.toByteArray();
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else
			body = Files.readAllBytes(picture.toPath());

		exchange.sendResponseHeaders(200, body.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
