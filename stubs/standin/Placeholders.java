/*
 * Part of the stand-in (see StandIn), in place of the maker's art and sound, which are not here: any
 * .png asked of assets.example or media.vendor.example gets a blank (transparent) image, square, as
 * many pixels wide as the number in its name ("cora-gray-62.png" gives 62) or else 16, and any .wav a
 * short silent clip. Both are made here; no file is served.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class Placeholders {

	private static final Pattern SIZE = Pattern.compile("(\\d{1,4})[^/\\d]*\\.png$");

	/** The placeholder for host and path, or null when there is none. */
	public static byte[] reply(String host, String path) throws IOException {
		if (!host.equals("assets.example") && !host.equals("media.vendor.example")) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (path.endsWith(".png")) {
			Matcher m = SIZE.matcher(path);
			int size = m.find() ? Math.max(1, Math.min(2000, Integer.parseInt(m.group(1)))) : 16;
			ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", out);
		} else if (path.endsWith(".wav")) {
			AudioFormat f = new AudioFormat(44100, 16, 1, true, false);
			int frames = 44100 / 5;
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]), f, frames), AudioFileFormat.Type.WAVE, out);
		} else {
			return null;
		}
		return out.toByteArray();
	}
}
