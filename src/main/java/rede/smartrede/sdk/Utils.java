/*
 * Holds the shared Gson instance and a gzip pair that turns a string into compressed UTF-8 bytes
 * and back. Because decompress inverts compress, text packed by one side is read back unchanged by
 * the other.
 */
package rede.smartrede.sdk;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The JSON and compression used to parcel a Payment; both sides of the parcel use these.
 */
class Utils {

	private static final Gson GSON = new Gson();

	static Gson getGsonObject() {
		return GSON;
	}

	static byte[] compress(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the gzip stream in try-with-resources writes its trailer, so toByteArray has to
		// come after the block or the output would be cut short.
		try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
			zip.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	static String decompress(byte[] compressed) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPInputStream zip = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until read returns -1. Decoding as UTF-8 only once the whole
			// stream is in means a multi-byte character is never split across chunks.
			for (int read; (read = zip.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, read);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
