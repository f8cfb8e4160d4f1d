/*
 * Masks libGDX pixmaps to rounded shapes and turns image bytes into a scene2d Image. Both mask
 * methods draw an alpha-only mask, then copy each source pixel with its alpha multiplied by the
 * mask's, optionally inverted. Callers own the returned pixmaps.
 */
package com.altevik.common.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtils {

	@Deprecated
	public static Image convertBytesToImage(byte[] bytes) {
	
		// Decodes encoded image bytes; only the masked copy is kept, so the decoded source is
		// disposed right after masking.
		Pixmap source = new Pixmap(bytes, 0, bytes.length);
		Pixmap pixmap = pixmapRoundedRectangleMask(source, false);
		source.dispose();
		
		Texture texture = new Texture(pixmap);
		return new Image(texture);
	}
	
	@Deprecated
	public static Pixmap pixmapRoundedRectangleMask(Pixmap source, boolean invert)
    {

        int width = source.getWidth();
        int height = source.getHeight();
        Color colorSource = new Color();
        Color colorMask = new Color();

        // mark source with a 2D-mask.
        Pixmap mask = new Pixmap(width, height, Pixmap.Format.Alpha);
        mask.setColor(Color.alpha(1f));
        // Two crossing rectangles cover everything but the four corners, which circles of radius
        // 45 then fill; for a 200x200 image the top-left circle is centred at (45,45).
        mask.fillRectangle(0, 90/2, mask.getWidth(), mask.getHeight() - 90);
        mask.fillRectangle(90/2, 0, mask.getWidth() - 90, mask.getHeight());
        mask.fillCircle(90 / 2, 90 / 2, 90 / 2);
        mask.fillCircle(90 / 2, mask.getHeight() - 90 / 2, 90/2);
        mask.fillCircle(mask.getWidth() - 90 / 2, 90 / 2, 90/2);
        mask.fillCircle(mask.getWidth() - 90 / 2, mask.getHeight() - 90 / 2, 90/2);

        // result
        Pixmap out = new Pixmap(width, height, source.getFormat());
        Pixmap.Blending sourceBlending = source.getBlending();
        // With blending off, drawPixel stores the computed color exactly instead of mixing it with
        // what out already holds; the source's mode is copied back afterwards.
        out.setBlending(Pixmap.Blending.None);
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                Color.rgba8888ToColor(colorSource, source.getPixel(x, y));
                Color.rgba8888ToColor(colorMask, mask.getPixel(x, y));
                float maskAlpha = colorMask.a;
                // With invert the mask is flipped, so the corners stay and the interior becomes
                // transparent; a mask alpha of 1 leaves the source alpha unchanged.
                colorMask.a = invert ? (1f - maskAlpha) : maskAlpha;
                colorSource.a *= colorMask.a;

                out.setColor(colorSource);
                out.drawPixel(x, y);
            }
        }

        mask.dispose();
        out.setBlending(sourceBlending);

        return out;
    } 
	
	@Deprecated
	public static Pixmap pixmapCircularMask(Pixmap source, boolean invert)
    {

        int width = source.getWidth();
        int height = source.getHeight();
        Color colorSource = new Color();
        Color colorMask = new Color();

        // mark source with a 2D-mask.
        Pixmap mask = new Pixmap(width, height, Pixmap.Format.Alpha);
        mask.setColor(Color.alpha(1f));
      
        // The radius is half the height, so a 200x100 image keeps a circle centred at (100,50)
        // with radius 50 and loses its left and right ends.
        mask.fillCircle(width/2, height/2, height/2);

        // result
        Pixmap out = new Pixmap(width, height, source.getFormat());
        Pixmap.Blending sourceBlending = source.getBlending();
        out.setBlending(Pixmap.Blending.None);
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                Color.rgba8888ToColor(colorSource, source.getPixel(x, y));
                Color.rgba8888ToColor(colorMask, mask.getPixel(x, y));
                float maskAlpha = colorMask.a;
                colorMask.a = invert ? (1f - maskAlpha) : maskAlpha;
                colorSource.a *= colorMask.a;

                out.setColor(colorSource);
                out.drawPixel(x, y);
            }
        }

        mask.dispose();
        out.setBlending(sourceBlending);
        return out;
    } 
	
	// keeps only the pixels inside the inscribed circle; non-square pixmaps are returned unchanged
	public static Pixmap roundPixmap(Pixmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Pixmap output = new Pixmap(bitmap.getWidth(),
				bitmap.getHeight(), Pixmap.Format.RGBA8888);
		
		// Non-square input comes back as the same object, so the caller must not dispose both it
		// and the result.
		if (width != height) {
			output.dispose();
			return bitmap;
		}
		double radius = ((double)width) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Keeps pixels strictly inside the circle, measured from each pixel's top-left
				// corner; for width 4 the radius is 2.0, so pixel (1,1) at distance 1.41 is copied
				// and (0,0) at distance 2.83 is cleared.
				if (Math.sqrt((radius - x) * (radius - x)
						+ (radius - y) * (radius - y)) < radius) {
					output.drawPixel(x, y, bitmap.getPixel(x, y));
				} else {
					output.drawPixel(x, y, 0);
				}
			}
		}
		return output;
	}
	public static void main(String[] args) {
		InputStream is = null;
		ByteArrayOutputStream os = null;
		try {
			URL fbUrl = new URL(
					"https://images.example/avatar.png");

			os = new ByteArrayOutputStream();

			is = fbUrl.openStream();
			byte[] byteChunk = new byte[1024];

			// Read into a buffer to read all the data.
			int n;
			// read returns -1 at end of stream and may fill fewer than 1024 bytes, so only n bytes
			// are appended.
			while ((n = is.read(byteChunk)) != -1) {
				os.write(byteChunk, 0, n);
			}

			System.out.println("output size=" + os.size());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();  // Just log it.
				}
			}
		}

	}
	
}
