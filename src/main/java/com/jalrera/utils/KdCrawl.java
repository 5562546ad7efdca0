package com.jalrera.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a parcel's tracking events from the tracking address that queryKdDetails gives.
 */
public class KdCrawl {

    /**
     * GETs url as given, sending ua as the User-Agent, and returns the body read as UTF-8 (the
     * caller parses it as JSON). The address already names the parcel: type and kdNo are not
     * sent. A bad or unreachable address throws IOException.
     */
    public static String crawl(String ua, String url, String type, String kdNo) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", ua);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
