// Stand-in for the app's backend: its file host (/show/ at :4001) and its upload endpoint.
package com.jd.maikangapp.server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * /show/{path}: a file uploaded through post_IMG, else the stored page text of that path (the
 * seed's "pages" section: agreements, introductions, book texts ...), else one plain
 * placeholder image for every other picture the app loads. And post_IMG itself.
 */
final class FileRoutes {
	private static byte[] placeholder;

	private FileRoutes() {
	}

	static void register(Router r) {
		r.get("/show/{*path}", FileRoutes::show);
		// post_IMG: multipart part "img", ?token&type (member, community ...); data is the new file's path
		r.post("/api/units/card/img/", call -> {
			call.member();
			Call.Part img = call.file("img");
			if (img == null || img.bytes.length == 0) {
				return Answer.refused("请选择图片");
			}
			return Answer.created("上传成功", call.store.saveUpload(call.param("type"), img));
		});
	}

	private static Answer show(Call call) throws IOException {
		String path = call.pathParam("path");
		Call.Part upload = call.store.upload(path);
		if (upload != null) {
			return Answer.file(upload.contentType, upload.bytes);
		}
		JsonObject pages = call.store.section("pages");
		if (pages.has(path)) {
			return Answer.file(contentType(path), Store.str(pages, path).getBytes(StandardCharsets.UTF_8));
		}
		return Answer.file("image/png", placeholder());
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".html") || p.endsWith(".htm")) {
			return "text/html; charset=UTF-8";
		}
		if (p.endsWith(".txt")) {
			return "text/plain; charset=UTF-8";
		}
		return "application/octet-stream";
	}

	/** A 200×200 light grey PNG with a darker frame, made once. */
	private static synchronized byte[] placeholder() throws IOException {
		if (placeholder == null) {
			BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					boolean frame = x == 0 || y == 0 || x == 199 || y == 199;
					img.setRGB(x, y, frame ? 0xBBBBBB : 0xEEEEEE);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			placeholder = out.toByteArray();
		}
		return placeholder;
	}
}
