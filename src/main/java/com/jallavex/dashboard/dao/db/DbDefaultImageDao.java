/*
 * Supplies the built-in theme images from the class path: there are no image bundles, and the logo
 * is read from logo.gif with its size taken by decoding it.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.DefaultImageDao;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.value.data.ImageType;
import com.jallavex.dashboard.value.data.ThemeImage;
import com.jallavex.dashboard.value.data.ThemeImageBundle;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;

/**
 * The default images of the themes, read from the class path folder {@value #PATH}: the logo is logo.gif;
 * the themes have no other default image.
 */
public class DbDefaultImageDao implements DefaultImageDao {

	private static final String PATH = "/com/jallavex/dashboard/resources/img/theme/";

	@Override
	public List<ThemeImageBundle> getImageList() {
		// Returns a new empty list on every call.
		return new ArrayList<ThemeImageBundle>();
	}

	@Override
	public ThemeImageBundle getLogo() {
		try {
			InputStream in = DbDefaultImageDao.class.getResourceAsStream(PATH + "logo.gif");
			// A missing resource is reported as not found rather than as an I/O error.
			if (in == null) {
				throw new DashboardRuntimeException(ErrorCode.NOT_FOUND_ERROR, "No default logo " + PATH + "logo.gif");
			}
			byte[] data;
			try {
				// The bytes are read whole first so they can both be stored in the image and
				// decoded. The stream is closed even when reading fails.
				data = IOUtils.toByteArray(in);
			} finally {
				in.close();
			}
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			ThemeImage image = new ThemeImage();
			image.setData(data);
			image.setWidth(img.getWidth());
			image.setHeight(img.getHeight());
			image.setImageType(ImageType.GIF);
			ThemeImageBundle logo = new ThemeImageBundle();
			logo.setName("logo");
			// The bundle takes the same size as its only image, which is set as the low-dpi image.
			logo.setWidth(img.getWidth());
			logo.setHeight(img.getHeight());
			logo.setLowDpiImage(image);
			return logo;
		} catch (IOException e) {
			throw new DashboardRuntimeException(e);
		}
	}
}
