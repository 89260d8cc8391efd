package com.jd.maikangapp.net;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader: fetches network images from the URL that
 * {@link ServerSetting} maps, so images follow the server setting like every request.
 */
public class ServerImageDownloader extends BaseImageDownloader {

	public ServerImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		return super.getStreamFromNetwork(ServerSetting.map(imageUri), extra);
	}
}
