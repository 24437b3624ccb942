/*
 * Converts a report background into JSON for the web client. Image backgrounds with a known
 * positive size use the form that takes the output environment and the picture's own size. Every
 * other background, and an image whose size is not known, uses the plain settings form.
 */
package com.fr.web;

import com.fr.base.background.ImageBackground;
import com.fr.general.Background;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Dimension;
import java.awt.Image;

/**
 * Helpers that turn report look settings into the JSON the web client draws.
 */
public class BaseHTMLWriterUtils {

    private BaseHTMLWriterUtils() {
    }

    /**
     * The JSON of a background. An image background also carries its picture as PNG
     * (Base64, key "image") at the image's own size; other kinds carry only their settings.
     * @param background the background, may be null
     * @param repo the output environment
     * @return the JSON, or null for no background
     * @throws JSONException never in practice
     */
    public static JSONObject jsonBackground(Background background, Repository repo) throws JSONException {
        if (background == null) {
            return null;
        }
        if (background instanceof ImageBackground) {
            Image image = ((ImageBackground) background).getImage();
            // AWT returns -1 for a size not yet known. A width or height of 0 or -1 skips the
            // image form and falls through to the plain settings JSON.
            if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
                // The dimension is the picture's own pixel size, e.g. a 120x40 image gives
                // Dimension(120, 40), not the size of the cell or page it fills.
                return background.toJSONObject(repo, new Dimension(image.getWidth(null), image.getHeight(null)));
            }
        }
        return background.toJSONObject();
    }
}
