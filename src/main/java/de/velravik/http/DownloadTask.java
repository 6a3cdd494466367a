/*
 * Runs HTTP requests on a background thread through AsyncTask and reports the outcome to a
 * DownloadListener on the main thread. A request either returns the response body as a string or
 * streams it into a file, and a file download can resume from the bytes already on disk. The outer
 * object holds the listener, the shared header map, the timeout and the resume flag. Each send or
 * start call builds a fresh HTTPTask, configures it and executes it. Timeout and resume are read
 * from the outer fields while the task runs, so set them before starting a request.
 */
package de.velravik.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import de.velravik.android.api.HttpStatisticsManager;
import de.velravik.config.BuildConfig;
import de.velravik.maptrip.R;
import de.velravik.util.FileUtil;
import de.velravik.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import timber.log.Timber;

public class DownloadTask {
	/**
	 * Used both as the BufferedInputStream size and as the chunk size of the file copy loop.
	 */
	private static final int MAX_BUFFER_SIZE = 8192;

	private static boolean sslInit = false;

	/**
	 * Timeout in milliseconds, applied to both connect and read on every connection a task opens,
	 * including the redirect and Range connections.
	 */
	private int DOWNLOAD_TIMEOUT = 15000;

	private DownloadListener downloadListener;
	/**
	 * When true, a file download keeps the bytes already in the file and asks only for the rest
	 * with a Range header.
	 */
	private boolean doResume = false;

	/**
	 * Every task receives this same map object, not a copy, so headers added later are also seen
	 * by any task that has not yet sent its request.
	 */
	private Map <String, String> headerMap = new HashMap <String, String> ();

	/**
	 * Only the most recently started task is kept, so stopDownload can cancel only that one.
	 */
	private HTTPTask task = null;

	/**
	 * The parameter is the URL, progress values are (bytes in file, total length or -1), and the
	 * result is the body string, or null for file downloads and failures.
	 */
	private class HTTPTask extends AsyncTask <String, Long, String> {
		private String downloadPath = null;
		private Object data;
		/**
		 * Starts as an error code so that a task that fails before any status is recorded reports
		 * an error.
		 */
		private int httpStatus = HttpURLConnection.HTTP_INTERNAL_ERROR;
		private Map <String, String> postData = null;
		private Map <String, String> headers;
		private byte [] postDataRaw = null;
		private boolean exceptionOccured = false;

		public void addHeaders(Map <String, String> headers) {
			this.headers = headers;
		}

		public void setDownloadPath(String path) {
			downloadPath = path;
		}

		public void setObject(Object data) {
			this.data = data;
		}

		public void setPostData(Map <String, String> data) {
			postData = data;
		}

		public void setPostDataRaw(byte[] data) {
			postDataRaw = data;
		}

		@Override
		protected String doInBackground(String... params) {
			Thread.currentThread().setName("HTTPTask " + params[0]);
			return sendHttpRequest(params[0]);
		}

		/**
		 * Chooses the request body: a form-encoded POST from postData, else a raw POST from
		 * postDataRaw, else a plain connect, which sends the default GET. Values are URL-encoded
		 * but keys are not, and pairs follow the map's iteration order, e.g. {q: "a b"} becomes
		 * "q=a+b".
		 */
		protected void fillPostData(HttpURLConnection conn, String url) throws UnsupportedEncodingException, ProtocolException, IOException {
			if (postData != null) {
				String data = "";

				for (String key : postData.keySet()) {
					if (data.length() != 0) {
						data += "&";
					}
					data += key + "=" + URLEncoder.encode(postData.get(key), "UTF-8");
				}

				byte[] postData = data.getBytes();

				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				// Fixed-length streaming sends a Content-Length header, so exactly this many bytes
				// must be written afterwards.
				conn.setFixedLengthStreamingMode(postData.length);

				HttpStatisticsManager.logBytes(url, postData.length);

				DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
				outStream.write(postData, 0, postData.length);
				outStream.flush();
				outStream.close();
				this.postData = null;
			} else if (postDataRaw != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setFixedLengthStreamingMode(postDataRaw.length);

				HttpStatisticsManager.logBytes(url, postDataRaw.length);

				DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
				outStream.write(postDataRaw, 0, postDataRaw.length);
				outStream.flush();
				outStream.close();
				this.postData = null;
			} else {
				conn.connect();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Any 2xx counts as success, e.g. 206, and so does a 204 whose result is null. The
			// listener always gets back the data object passed at start.
			boolean ok = httpStatus / 100 == 2;

			if(downloadListener != null) {
				if (ok && !exceptionOccured) {
					downloadListener.downloadFinished(result, data);
				} else {
					downloadListener.downloadError(httpStatus, data);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if(downloadListener != null) {
				downloadListener.downloadStarted();
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			if(downloadListener != null) {
				// values[1] is -1 when the server sent no usable Content-Length.
				downloadListener.downloadProgress(values[0], values[1]);
			}
		}

		/**
		 * Takes the charset parameter from a Content-Type value, e.g. "text/html; charset=UTF-8"
		 * gives "UTF-8". The key is matched case-insensitively, the last charset wins, and the
		 * result is null when none is present.
		 */
		private String getEncoding(String contentType) {
			if (contentType == null) {
				return null;
			}

			String[] values = contentType.split(";");
			String charset = null;

			for (String value : values) {
				value = value.trim();

				if (value.toLowerCase().startsWith("charset=")) {
					charset = value.substring("charset=".length());
				}
			}

			return charset;
		}

		private String sendHttpRequest(String urlString) {
			// Locks on the task itself, so this task's fields are never touched by two requests at
			// once.
			synchronized (this) {
				HttpURLConnection connection = null;
				RandomAccessFile raFile = null;
				// exceptionOccured belongs to this task, and it is reset at the start of each
				// request.
				exceptionOccured = false;

				if (BuildConfig.isDebug()) {
					Timber.d("sendHttpRequest " + urlString);
				}

				try {
					long startTime = System.currentTimeMillis();
					HttpStatisticsManager.logRequestStart(urlString);

					// status reported if no response code is received
					httpStatus = 900;

					// Open a new socket.
					URL url = new URL(urlString);
					connection = (HttpURLConnection) url.openConnection();

					if (connection == null) {
						HttpStatisticsManager.logRequest(urlString, false);
						return null;
					}

					// Set any HTTP headers
					int headerBytes = 0;

					if (headers != null) {
						Iterator <Map.Entry <String, String>> headerIterator = headers.entrySet().iterator();

						while (headerIterator.hasNext()) {
							Map.Entry <String, String> header = headerIterator.next();
							String key = header.getKey();
							String value = header.getValue();

							headerBytes += key.length() + value.length() + 4;

							if (BuildConfig.isDebug()) {
								Timber.d("header key: %s value %s", key, value);
							}

							connection.setRequestProperty(key, value);
						}
					}

					HttpStatisticsManager.logHeaderBytes(urlString, headerBytes);

					long currentTime = System.currentTimeMillis();

					// Start HTTP connection
					HttpStatisticsManager.logConnectionReadDelay(urlString, currentTime - startTime);

					// Timeouts must be set before fillPostData, because that call opens the
					// connection.
					connection.setConnectTimeout(DOWNLOAD_TIMEOUT);
					connection.setReadTimeout(DOWNLOAD_TIMEOUT);

					fillPostData(connection, urlString);

					// Sends the request and blocks until the status line arrives.
					int responseCode = connection.getResponseCode();

					// Determine if the response is redirected.
					boolean redirected = false;

					if (responseCode != HttpURLConnection.HTTP_OK) {
						// Treats 302, 301, 303 and 307 as redirects; every other code is stored
						// directly as httpStatus.
						if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
								responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
								responseCode == HttpURLConnection.HTTP_SEE_OTHER ||
								responseCode == 307) {
							redirected = true;
						}
					}

					if (redirected) {
						// Follows a single redirect by hand. The new connection carries the cookie
						// and the caller's headers but no body, so it is requested with the
						// default method GET.
						String newUrl = connection.getHeaderField("Location");
						String cookies = connection.getHeaderField("Set-Cookie");
						connection.disconnect();
						url = new URL(newUrl);
						connection = (HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(DOWNLOAD_TIMEOUT);
						connection.setReadTimeout(DOWNLOAD_TIMEOUT);
						connection.setRequestProperty("Cookie", cookies);
						if (headers != null) {
							Iterator <Map.Entry <String, String>> headerIterator = headers.entrySet().iterator();

							while (headerIterator.hasNext()) {
								Map.Entry <String, String> header = headerIterator.next();
								String key = header.getKey();
								String value = header.getValue();

								headerBytes += key.length() + value.length() + 4;

								if (BuildConfig.isDebug()) {
									Timber.d("header key: %s value %s", key, value);
								}

								connection.setRequestProperty(key, value);
							}
						}
					} else {
						httpStatus = responseCode;
					}

					// Without a download path, the body is read into memory and returned as a
					// string.
					if (downloadPath == null) {
						// For a status of 400 or above, getInputStream throws, so the generic
						// catch marks the task as failed.
						BufferedInputStream bin = new BufferedInputStream(connection.getInputStream(), MAX_BUFFER_SIZE);

						// For a redirect, this is the first status recorded from the new location.
						httpStatus = connection.getResponseCode();

						// Only exactly 200 returns a body. Another 2xx returns null, which
						// onPostExecute still reports as finished.
						if (httpStatus == HttpURLConnection.HTTP_OK) {
							HttpStatisticsManager.logRequest(urlString, true);
						} else {
							HttpStatisticsManager.logRequest(urlString, false);
							return null;
						}

						ByteArrayOutputStream byOut = new ByteArrayOutputStream();
						BufferedOutputStream bufOut = new BufferedOutputStream(byOut, MAX_BUFFER_SIZE);

						int bytesRead = 0;
						bytesRead = StreamUtils.copy(bin, bufOut);
						bufOut.flush();

						HttpStatisticsManager.logBytes(urlString, bytesRead);

						String encoding = getEncoding(connection.getContentType());

						if (encoding != null) {
							return byOut.toString(encoding);
						} else {
							// With no charset in Content-Type, the platform default charset
							// decodes the bytes.
							return byOut.toString();
						}
					}

					// Download to a file
					if (!doResume) {
						File file = new File(downloadPath);
						FileUtil.deleteFile(file);
					}

					// Opening in "rw" mode and seeking to the end makes every write append after
					// the bytes already present.
					raFile = new RandomAccessFile(downloadPath, "rw");
					long fileLength = raFile.length();
					raFile.seek(fileLength);

					// Try to get the content length
					long totalLength = -1;

					try {
						// A missing header passes null to parseLong, which throws
						// NumberFormatException as well, so the length stays -1.
						totalLength = Long.parseLong(connection.getHeaderField("Content-Length"));
					} catch (NumberFormatException e) {
						// content length stays unknown
					}

					// This length comes from the unranged response, so it is the full size. For
					// example, a 1000-byte file with Content-Length 1000 is treated as complete,
					// and the task ends reporting 200.
					if (doResume) {
						if (totalLength == -1) {
							return null;
						}
						if (totalLength == fileLength) {
							// file length equals content length, file already downloaded
							// successfully
							httpStatus = HttpURLConnection.HTTP_OK;
							return null;
						}
					}

					// Request properties cannot be added once a connection is connected, so the
					// body is fetched on a fresh connection to the final URL that can carry the
					// Range header.
					connection.disconnect();
					// Reopens the final URL, which is the redirect target if there was one. Only
					// the Range header is added, not the caller's headers or body.
					connection = (HttpURLConnection) url.openConnection();

					if (connection == null) {
						return null;
					}

					connection.setConnectTimeout(DOWNLOAD_TIMEOUT);
					connection.setReadTimeout(DOWNLOAD_TIMEOUT);

					// Send the current file length to the server
					if (doResume) {
						// For example, 4096 bytes on disk gives "bytes=4096-", and the server
						// should answer 206 with the rest.
						connection.setRequestProperty("Range", "bytes=" + fileLength + "-");
					}

					// Connect to server
					connection.connect();
					// Get HTTP response code form the server
					httpStatus = connection.getResponseCode();

					if (httpStatus / 100 != 2) {
						return null;
					}

					// A 200 answer to a Range request carries the whole body, so appending it
					// would duplicate the start of the file.
					if (doResume && httpStatus == HttpURLConnection.HTTP_OK) {
						// The server sent the full body, so the partial data is replaced.
						raFile.setLength(0);
						fileLength = 0;
					}

					BufferedInputStream bin = new BufferedInputStream(connection.getInputStream(), MAX_BUFFER_SIZE);
					byte buffer[] = new byte[MAX_BUFFER_SIZE];

					int bytesRead = 0;
					// Each chunk is written, then the task checks for cancellation, then progress
					// is published as total bytes in the file. For example, 4096 existing bytes
					// plus an 8192-byte read publishes (12288, totalLength).
					do {
						bytesRead = bin.read(buffer);
						if (bytesRead == -1) {
							break;
						}

						raFile.write(buffer, 0, bytesRead);
						// On cancellation AsyncTask calls onCancelled instead of onPostExecute, so
						// the listener gets neither the finished nor the error callback.
						if (isCancelled()) {
							break;
						}

						fileLength += bytesRead;
						publishProgress(fileLength, totalLength);
					} while (true);
				} catch (final InterruptedIOException ex) {
					Timber.e(ex.getMessage() + "\nbytesTransferred=" + ex.bytesTransferred);
					exceptionOccured = true;
					ex.printStackTrace();
					return null;
				} catch (Exception e) {
					exceptionOccured = true;
					e.printStackTrace();
					return null;
				} finally {
					// Runs on every exit path. A failure while closing the file also turns the
					// result into an error.
					if (connection != null) {
						connection.disconnect();
					}
					if (raFile != null) {
						try {
							raFile.close();
						} catch (IOException e) {
							exceptionOccured = true;
							e.printStackTrace();
						}
					}
				}
				// File downloads end here with a null result, so success is judged from httpStatus
				// alone.
				return null;
			}
		}
	}

	/**
	 * Sends a bitmap and a text as a multipart/form-data POST instead of the form or raw body.
	 */
	private class HTTPAccessDownloadTask extends HTTPTask {
		private Bitmap mImage;
		private String mUserText;

		public HTTPAccessDownloadTask(Bitmap image, String text) {
			super();
			mImage = image;
			mUserText = text;
		}

		@Override
		protected void fillPostData(HttpURLConnection conn, String url) throws UnsupportedEncodingException, ProtocolException, IOException {
			// Drops the URL and uses only the bitmap and text. postData set by the caller is not
			// read, and no byte count is logged.
			fillPostData(conn);
		}

		protected void fillPostData(HttpURLConnection conn) throws UnsupportedEncodingException, ProtocolException, IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG compression is lossless, so Android ignores the quality argument of 100.
			mImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] post = baos.toByteArray();

			// The multipart boundary separates the parts, so its text must not occur inside the
			// image bytes or the message.
			String boundary = "---------------------------9783473711949462965466050476";
			String value_part = "--" + boundary + "\r\n";
			value_part += "Content-Disposition: form-data; name=\"uploadFile\"; filename=\"Icon_WebNavi.jpg\"\r\n";
			value_part += "Content-Type: image/png\r\n\r\n";

			// The body is laid out as the file part header, the PNG bytes, the message part, the
			// submit part and the closing boundary ending in "--".
			String message_part = "\r\n--" + boundary + "\r\n";
			message_part += "Content-Disposition: form-data; name=\"message\"\r\n\r\n";
			message_part += mUserText + "\r\n";

			String value_submit_part = message_part + "--" + boundary + "\r\n";
			value_submit_part += "Content-Disposition: form-data; name=\"submit\"\r\n\r\n";
			value_submit_part += "Submit\r\n";

			String end_part = value_submit_part + "--" + boundary + "--\r\n";

			// Lengths are taken from the UTF-8 bytes, because a non-ASCII message has more bytes
			// than characters, and the fixed length must match the bytes written.
			byte[] valueBytes = value_part.getBytes("UTF-8");
			byte[] endBytes = end_part.getBytes("UTF-8");

			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode(valueBytes.length + endBytes.length + post.length);

			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			outStream.write(valueBytes, 0, valueBytes.length);
			outStream.write(post, 0, post.length);
			outStream.write(endBytes, 0, endBytes.length);
			outStream.flush();
			outStream.close();
		}
	}

	public DownloadTask(DownloadListener downloadListener) {
		super();
		this.downloadListener = downloadListener;
		// This system property is process-wide, so it changes keep-alive for every
		// HttpURLConnection in the app, not only this object's.
		System.setProperty("http.keepAlive", "false");
	}

	/**
	 * Later entries with the same key replace earlier ones. The map is never cleared, so headers
	 * persist for every later request.
	 */
	public void addHeader(String key, String value) {
		headerMap.put(key, value);
	}

	/**
	 * The postData argument is stored, but the multipart task builds its body without it.
	 */
	public void sendAccessPost(Object data, String url, Map <String, String> postData, Bitmap icon, String name) {
		task = new HTTPAccessDownloadTask(icon, name);
		task.setObject(data);
		task.setPostData(postData);
		task.addHeaders(headerMap);
		task.execute(url);
	}

	public void sendPost(Object data, String url, Map <String, String> postData) {
		task = new HTTPTask();
		task.setObject(data);
		task.setPostData(postData);
		task.addHeaders(headerMap);
		task.execute(url);
	}

	/**
	 * The bytes are sent as given, with no Content-Type set here. The caller supplies one through
	 * addHeader if the server needs it.
	 */
	public void sendPostRaw(Object data, String url, byte[] postDataRaw) {
		task = new HTTPTask();
		task.setObject(data);
		task.setPostDataRaw(postDataRaw);
		task.addHeaders(headerMap);
		task.execute(url);
	}

	public void setDownloadTimeout(int downloadTimeout) {
		DOWNLOAD_TIMEOUT = downloadTimeout;
	}

	public void setResumeDownload(boolean resume) {
		doResume = resume;
	}

	/**
	 * Fetches the URL with GET and delivers the body as a string with no data object.
	 */
	public void startDownload(String url) {
		startDownload(null, url);
	}

	public void startDownload(Object data, String url) {
		task = new HTTPTask();
		task.setObject(data);
		task.addHeaders(headerMap);
		task.execute(url);
	}

	/**
	 * Streams the body into the file at path, appending when resume is enabled.
	 */
	public void startDownload(Object data, String url, String path) {
		task = new HTTPTask();
		task.setObject(data);
		task.setDownloadPath(path);
		task.addHeaders(headerMap);
		task.execute(url);
	}

	public void stopDownload() {
		if (task == null) {
			return;
		}

		// Passing true interrupts the background thread, so a blocking read may end with an
		// exception instead of at the next chunk.
		task.cancel(true);
	}

	/**
	 * Returns a SSLSocketFactory that uses the platform's default trust store.
	 */
	private static SSLSocketFactory ignoreSslSocketFactory(Context ctx) {
		// A null KeyStore makes the TrustManagerFactory use the platform's default trust anchors.
		// Any failure is swallowed and yields null.
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);

			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

			return sslContext.getSocketFactory();
		} catch (Exception ex) {
		}

		return null;
	}

	private static SSLSocketFactory newSslSocketFactory(Context ctx) {
		// The trust managers are built only from the certificates in the bundled BKS resource. Any
		// failure, including a bad password or a missing resource, becomes an AssertionError.
		try {
			KeyStore trusted = KeyStore.getInstance("BKS");

			InputStream in = ctx.getResources().openRawResource(R.raw.sslkeystore);

			// The resource stream is closed even when loading the keystore fails.
			try {
				trusted.load(in, "<keystore-password>".toCharArray());
			} finally {
				in.close();
			}

			String tmfAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			tmf.init(trusted);

			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), new SecureRandom());
			return context.getSocketFactory();

		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
