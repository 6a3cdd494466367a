/*
 * Runs one HTTP GET or POST through OkHttp and exposes the result through a connect, read and
 * close sequence. Callers set request headers with addHeader and an optional body with
 * setPostData, then call openConnection. openConnection blocks until a worker thread has sent the
 * request, checked for a 2xx status, copied the response headers and wrapped the body in a
 * buffered stream. read then pulls body bytes, and closeConnection releases the response. A static
 * OkHttpClient, a static stop flag and static connection counters are shared by every instance,
 * and each step reports to HttpStatisticsManager.
 */
package de.velravik.android.api;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Dieser Klasse stellt eine Alternative zur Standard-Http-Implementierung
 * dar.
 */
public class HttpOkClient implements HttpClientInterface 
{
	public static final boolean useOkHttp = false;
	
	/**
	 * Timeout in milliseconds (30 000) that replaces any connect or read timeout passed as zero or
	 * negative.
	 */
	private static final int DEFAULT_TIMEOUT = 30 * 1000;
	
	private BufferedInputStream in = null;
	
	private String urlString;
	
	/**
	 * Stays -1 until a response arrives; it is reset on each open and set back to -1 when a stop
	 * is noticed.
	 */
	private int statusCode = -1;

    private boolean isConnected = false;
    private boolean isConnecting = false;
    
    private final int id;
    
    private final int MAX_BUFFER_SIZE = 8 * 1024;

	/**
	 * Counts responses across all instances: it rises once a response is obtained and falls in
	 * closeConnection whenever a response is still held.
	 */
	private static int activeConnectionCnt = 0;

	private Response response = null;
	
	/**
	 * These two vectors run in parallel, so index i in both describes one response header. They
	 * are filled in internalOpenConnection and are separate from map, which holds the request
	 * headers.
	 */
	private Vector<String> headerKey;
	private Vector<String> headerValue;
	
	private Future<Boolean> future;

	private static boolean disableHttps = false;
	
	/**
	 * The value read returns when not connected, when stopped or after an I/O failure. It stays
	 * apart from the -1 end-of-stream result that read passes through.
	 */
	private final static int CONNECTION_ERROR = -3;
	
	private static int connectionCounter = 0;
	private String currentUrl = null;
	
	private byte[] postData;
	
	private int totalLength = 0;
	
	/**
	 * Parsed from the X-iw-Content-Len response header; stays -1 when that header is absent or not
	 * a valid int.
	 */
	private int contentLength = -1;
	 
	/**
	 * Summed per header as name length plus value length plus 4. For example, "Content-Type" with
	 * "text/html" adds 12 + 9 + 4 = 25. The total is reported to HttpStatisticsManager.
	 */
	private int headerLen = 0;
    /**
     * Created by the first constructor and shared. Each request derives requestClient from it
     * through newBuilder, so per-request timeouts leave the shared client unchanged.
     */
    private static OkHttpClient client;
	private OkHttpClient requestClient;
	/**
	 * Ensures a failed request is logged to the statistics only once, and keeps closeConnection
	 * from also logging it as a success.
	 */
	private boolean gotException = false;
	private long connectionOpenTime = 0;
	
	public HttpOkClient(int id)
	{
		this.id = id;
		headerKey = new Vector<String>();
		headerValue = new Vector<String>();
		postData = null;
		if (client == null)
			client = new OkHttpClient();
	}

	public int getId()
	{
		return id;
	}
	
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Request headers kept in map and copied into every later request until removed; a second call
	 * with the same key replaces the earlier value.
	 */
	public void addHeader(String key, String value)
	{
        removeHeader(key);
        map.put(key, value);
	}
	
    public void removeHeader(String key)
    {
        if (map.containsKey(key))
            map.remove(key);
    }

    
    private static boolean isStopped = false;
    /**
     * Sets a flag shared by every instance: while it is true, each open, header loop and read on
     * any instance bails out, until it is set back to false.
     */
    public static void stopDownload(boolean stopped) 
    {
        isStopped = stopped;
    }

    /**
     * fuction stops the current active download
     */
	public void stopDownload() {
        // Does nothing unless the static stop flag is set. Then it cancels the worker and closes
        // the response and the stream. If no connection was ever opened, future and response are
        // null, and the resulting exceptions are caught.
        if (isStopped)
        {
			try{
				future.cancel(true);
			}
			catch(Exception ex){}
            try
            {
                response.close();
            }
            catch (Exception e)
            {
            	Log.v("HTTPClient", "stopDownload urlcon " + currentUrl);
            }
            if (in != null) {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                	Log.v("HTTPClient", "stopDownload in " + currentUrl);
                }
            }
        }
    }
	
    public void removeAllHeaders()
    {
        map.clear();
    }

	public static void disableHttps(boolean disable)
	{
		disableHttps = disable;
	}
	
	private static void doSimulateBadConnection(Boolean simFail)
	{
	}
	
	public boolean openConnection(final String urlStr, final int connectTimeout, final int readTimeout) 
	{
		// A fresh pool per call runs the request. future.get blocks the caller until the worker
		// finishes, and any exception from get, such as cancellation by stopDownload, makes the
		// result false.
		ExecutorService executor = Executors.newCachedThreadPool(Executors.defaultThreadFactory());
		future = executor.submit(new Callable<Boolean>()
		{
	         public Boolean call() throws IOException
	         {
	        	 return internalOpenConnection(urlStr, connectTimeout, readTimeout);
	         }
	       });
		boolean b = false;
		try
		{
			b = future.get();
		}
		catch (Exception e) {}
		return b;
	}
	
	
	private boolean internalOpenConnection(String urlStr, int connectTimeout, int readTimeout) 
	{
		isConnecting = false;
        if (isStopped)
            return false;
        Thread.currentThread().setName("MaptripHttpClient " + urlString);
        // Clears the previous request's state so the getters never report stale values after a
        // failed or stopped open.
        headerLen = 0;
        contentLength = -1;
        statusCode = -1;
        in = null;
        totalLength = 0;
        gotException = false;
        
        headerKey.clear();
        headerValue.clear();
		urlString = urlStr;
		Log.i("HTTPClient", "openConnection: " + urlString);
		
		// Encodes spaces only, so "a b" becomes "a%20b".
		if (urlString != null)
			urlString = urlString.replace(" ", "%20");
		
		if (disableHttps == true)
		{
			urlString = urlString.replace("https://", "http://");
			urlString = urlString.replace(":443/", "/");
		}
		
		currentUrl = urlString;
		
		try
		{
			if (connectTimeout <= 0)
				connectTimeout = DEFAULT_TIMEOUT;
			if (readTimeout <= 0)
				readTimeout = DEFAULT_TIMEOUT;
			URL url = new URL(urlString);
			HttpStatisticsManager.logRequestStart(currentUrl);
			connectionOpenTime = System.currentTimeMillis();
			HttpURLConnection.setFollowRedirects(true);
			Request.Builder r = new Request.Builder();
            Set<Map.Entry<String, String>> s = map.entrySet();
            Iterator<Map.Entry<String, String>> it = s.iterator();
            while(it.hasNext()) 
            {
                Map.Entry<String, String> m = it.next();
                String key = m.getKey();
                String value = m.getValue();
                r.addHeader(key, value);
            }
            // The body is used once: the request becomes a POST, and postData is cleared so the
            // next open is a GET unless setPostData is called again.
            if (postData != null)
            {
            	r.method("POST", RequestBody.create(null, postData));
            	HttpStatisticsManager.logBytes(urlString, postData.length);
            	postData = null;
            }
			Request m = r.url(url).build();
			requestClient = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
			// Blocks the worker thread until response headers arrive or a timeout fires. Throwing
			// here lands in the catch below and yields false.
			response = requestClient.newCall(m).execute();
			isConnecting = true;
			if (response == null)
				return false;
            activeConnectionCnt++;
            
            // The stop flag is rechecked after each blocking step, so a stop requested while
            // waiting aborts before the caller is told the connection is ready.
            if (isStopped)
                return false;

            {
            	connectionCounter++;
            	Log.d("HTTP", "active connections " + activeConnectionCnt);
            	Log.d("HTTP", "Connection " + urlString + "established #" + connectionCounter);
            }
			
			statusCode = response.code();
            Log.d("HTTPClient", "openConnection statusCode: " + statusCode + "  " + currentUrl);
            
			// Integer division keeps only the status class, so 404 gives 4. Any non-2xx status is
			// thrown into the catch, which marks the request failed. response stays assigned, so
			// closeConnection is still needed to release it and lower the counter.
			if (statusCode / 100 != 2)
			{
				throw new RuntimeException("no status code 2xx");
			}
			else
			{
				String headerName = null;
				String headerValue = null;
				headerLen = 0;
				Log.d("HTTPClient", "openConnection get headers " + currentUrl);
				Headers headers = response.headers();
				 for (int i = 0; i < headers.size(); i++)
				 {
					 if (isStopped)
					 {
						 statusCode = -1;
                         return false;
					 }
					 headerName = headers.name(i);
					 headerValue = headers.value(i);
					 if (headerValue != null && headerName != null)
					 {
						 this.headerKey.add(headerName);
						 this.headerValue.add(headerValue);
						 headerLen += headerValue.length();
						 headerLen += headerName.length();
						 headerLen += 4;
						 // The header name is matched case-insensitively; a malformed value leaves
						 // contentLength at -1.
						 if (headerName.equalsIgnoreCase("X-iw-Content-Len"))
						 {
							try
							{
								contentLength = Integer.parseInt(headerValue);
							}
							catch (Exception e){}
						 }
					 }
				 }
				 HttpStatisticsManager.logHeaderBytes(urlString, headerLen);
        		 InputStream input = response.body().byteStream();
                 if (isStopped)
                 {
                     statusCode = -1;
                     return false;
                 }
                 in = new BufferedInputStream(input, MAX_BUFFER_SIZE);
				isConnected = true;
				// Time from just before the request was built until the body stream is ready for
				// reading.
				long dt = System.currentTimeMillis() - connectionOpenTime;
				HttpStatisticsManager.logConnectionReadDelay(urlString, dt);
				if (isStopped)
				{
				    statusCode = -1;
					return false;
				}
				else
				{ 
                    Log.d("HTTPClient", "openConnection ready for reading " + currentUrl);
					return true;
				}
			}
		}
		catch (Exception e)
		{
			gotException = true;
			HttpStatisticsManager.logRequest(urlString, false);
			e.printStackTrace();
			return false;
		}
	}

	public void closeConnection()
	{
    	// Logs success only for a connection that became readable without any exception. The
    	// closed event is logged in every case. Repeated calls are harmless because in and
    	// response are nulled.
    	if (!gotException && isConnected)
    	{
    		HttpStatisticsManager.logRequest(urlString, true);
    	}
    	HttpStatisticsManager.logConnectionClosed(currentUrl);
    	isConnected = false;
    	
		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			in = null;
		}
		if (response != null)
		{
            activeConnectionCnt--;
            
            {
            	Log.d("HTTPClient", "Conection closed #" + connectionCounter + " " + currentUrl);
            }
    		try
    		{
				response.close();
    		}
    		catch (Exception e)
    		{
    		}
        	response = null;
		}
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public boolean getHeader(String[] strHeaderKey,
			String[] strHeaderValue) 
	{
		// Copies as many headers as both the stored list and the caller's array allow. With 5
		// headers and arrays of length 3, only the first 3 are copied and the rest are dropped.
		// The result is true in every case.
		String[] keys = headerKey.toArray(new String[headerKey.size()]);
		String[] values = headerValue.toArray(new String[headerValue.size()]);
		if (strHeaderKey != null)
			System.arraycopy(keys, 0, strHeaderKey, 0, Math.min(keys.length, strHeaderKey.length));
		if (strHeaderValue != null)
			System.arraycopy(values, 0, strHeaderValue, 0, Math.min(values.length, strHeaderValue.length));
		return true;
	}

	public String getHeaderKey(int id)
	{
		// Indexes at or past the stored header count return null.
		if (id >= headerKey.size())
		{
			return null;
		}
		return headerKey.elementAt(id);
	}
	
	public String getHeaderValue(int id)
	{
		if (id >= headerValue.size())
		{
			return null;
		}
		return headerValue.elementAt(id);
	}

	public int getHeaderLen() 
	{
		// Returns the number of stored headers, not the headerLen byte total.
		if (this.headerKey == null) return -1;
		return this.headerKey.size();
	}
	 
	/*
	 * reads the available response data, returns CONNECTION_ERROR on failure or stop
	 */
	public int read(byte[] buf, int offset, int len) 
	{
        // Returns CONNECTION_ERROR when openConnection did not succeed or closeConnection has
        // already run.
        if (isConnected == false)
        	return CONNECTION_ERROR;

        if (isStopped)
		{
			return CONNECTION_ERROR;
		}
		
		try
		{
			if( in != null)
			{
				// Asks for the bytes already buffered, capped at len. When none are buffered it
				// asks for up to 10, so the call blocks until data or end of stream arrives. For
				// example, 5000 available with len 4096 reads 4096, and 0 available reads at most
				// 10.
				int dataLen = in.available();
				dataLen = Math.min(dataLen, len);
				// no data but wait for them
				if (dataLen == 0)
					dataLen = Math.min(10, len);
				int ret = in.read(buf, offset, dataLen);
				Log.v("HTTPClient", "http " + id + " read offset " + offset + " len " + len + " got " + ret + " total " + totalLength);
				
				// A stop that arrives during the blocking read turns any result into
				// CONNECTION_ERROR, even if bytes were already copied into buf.
				if (isStopped)
				{
					ret = CONNECTION_ERROR;
				}
				return ret;
			}
		} 
		catch (Exception e)
		{
        	// Logs the failure to the statistics only for the first exception of this request.
        	if (!gotException)
        	{
        		HttpStatisticsManager.logRequest(urlString, false);
        	}
        	gotException = true;
		}
		return CONNECTION_ERROR;
	}

	public void setPostData(byte[] data)
	{
		// Must be called before openConnection, which consumes and clears it.
		postData = data;
	}

}
