/*
 * Opens a cached response body for a URL from a directory whose entries are named by the MD5 hex
 * of the URL's UTF-8 bytes. The ".0" file holds the header metadata and the ".1" file holds the
 * body. The body is decompressed when the metadata declares gzip encoding.
 */
package com.teldetro.mobile.cachewebviewlib.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class OKHttpFile {

  private static final int ENTRY_BODY = 1;
  private static final int ENTRY_METADATA = 0;

  public static InputStream getCacheFile(File okCacheFile, String url) {
    if(TextUtils.isEmpty(url)) {
      return null;
    }
    String key = ByteString.encodeUtf8(url).md5().hex();
    File metadata = new File(okCacheFile.getAbsolutePath(), key + "." + ENTRY_METADATA);
    File body = new File(okCacheFile.getAbsolutePath(), key + "." + ENTRY_BODY);
    // Both files must exist. If either is missing, if the URL is empty, or if reading fails, null
    // is returned. A returned stream is left open for the caller to close.
    if(metadata.exists() && body.exists()) {
      try {
        BufferedReader stream = new BufferedReader(new FileReader(metadata), 1024);
        boolean isGzip = false;
        String line;
        while((line = stream.readLine()) != null) {
          // Each line is checked for both substrings, so a header line such as "Content-Encoding:
          // gzip" turns on decompression.
          if(line.contains("Content-Encoding") && line.contains("gzip")) {
            isGzip = true;
            break;
          }
        }
        stream.close();
        FileInputStream in = new FileInputStream(body);
        if(!isGzip) {
          return in;
        } else {
          Source source = Okio.source(in);
          return Okio.buffer(new GzipSource(source)).inputStream();
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
