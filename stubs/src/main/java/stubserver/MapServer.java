// Part of the in-process stand-in for the server: the map web services the app reaches through the setting
// lbs.maps.url, served on the file server's loopback HTTP server (FileServer) under /maps/:
// - /maps/geo?q=LAT,LNG&output=json: reverse geocoding, the nearest place record within 20 km as one Placemark
//   (country, province, city, district, street nested as the app's parser reads them), or no Placemark;
// - /maps/api/staticmap?...&size=WxH: a plain PNG of that size with a marker in the middle, no map drawn.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

final class MapServer {

	private static final int RADIUS = 20000;

	private MapServer() {
	}

	static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		try {
			if (path.startsWith("/maps/geo")) {
				String[] q = URLDecoder.decode(param(query, "q"), "UTF-8").split(",");
				answer(ex, "application/json",
						geocode(Double.parseDouble(q[0].trim()), Double.parseDouble(q[1].trim())).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/maps/api/staticmap")) {
				String size = param(query, "size");
				// Only size is read here, and a missing size gives 200x200; the center, zoom and
				// markers a real static map service would draw from are ignored.
				String[] wh = (size == null ? "200x200" : size).split("x");
				answer(ex, "image/png", picture(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim())));
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
			}
		} catch (RuntimeException e) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
		}
	}

	private static String param(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private static int distance(double lat, double lng, String[] place) {
		double plat = Double.parseDouble(place[0]), plng = Double.parseDouble(place[1]);
		double x = Math.toRadians(plng - lng) * Math.cos(Math.toRadians((plat + lat) / 2)), y = Math.toRadians(plat - lat);
		return (int) (Math.sqrt(x * x + y * y) * 6371000);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	// place|latitude|longitude|country|province|city|district|street
	private static String geocode(double lat, double lng) {
		String[] best = null;
		for (String[] place : StubServer.get().records("place")) {
			if (distance(lat, lng, place) <= RADIUS && (best == null || distance(lat, lng, place) < distance(lat, lng, best))) {
				best = place;
			}
		}
		// A point more than 20 km from every place record gets an empty list, even on land, where
		// a real reverse geocoder would still name at least the country.
		if (best == null) {
			return "{\"Placemark\":[]}";
		}
		return "{\"Placemark\":[{\"address\":" + quote(best[2] + best[3] + best[4] + best[5] + best[6])
				+ ",\"AddressDetails\":{\"Country\":{\"CountryName\":" + quote(best[2])
				+ ",\"AdministrativeArea\":{\"AdministrativeAreaName\":" + quote(best[3])
				+ ",\"Locality\":{\"LocalityName\":" + quote(best[4])
				+ ",\"DependentLocality\":{\"DependentLocalityName\":" + quote(best[5])
				+ ",\"Thoroughfare\":{\"ThoroughfareName\":" + quote(best[6]) + "}}}}}}}]}";
	}

	private static byte[] picture(int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xdfe8d8));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(0xe03030));
		g.fillOval(width / 2 - 5, height / 2 - 5, 10, 10);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void answer(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
