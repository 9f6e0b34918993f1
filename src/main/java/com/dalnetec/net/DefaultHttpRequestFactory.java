/*
 * Builds HttpRequest objects for given hosts, paths and queries, adding a shared set of extra
 * query parameters and headers to each request. The extra parameters are kept in a map and, after
 * each change, turned into one cached encoded string that createRequest reads. The map changes and
 * the header copying happen under the object's lock. The convenience overloads all lead into the
 * seven-argument createRequest, with GET as the default method.
 */
package com.dalnetec.net;

import android.net.Uri;

import com.dalnetec.net.HttpRequest.Method;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.utils.URIUtils;

public class DefaultHttpRequestFactory implements HttpRequestFactory
{
	//------------------------------------------------------------------------------------
	private Map<String, String> mExtraArgs = null;

	/**
	 * A map of extra headers to apply to each request.  This can be filled using addHeader.
	 */
	private Map<String, String> mExtraHeaders = null;
	
	/**
	 * Encoded form of mExtraArgs, or null when there are none; a new builder is assigned on every
	 * rebuild, so a reference read earlier is never changed afterwards.
	 */
	private volatile StringBuilder mExtraArgsString = null;
	
	
	//------------------------------------------------------------------------------------
	public synchronized void addHeader(String headerName, String headerValue)
	{
		if (this.mExtraHeaders == null)
		{
			this.mExtraHeaders = new HashMap<String, String>();
		}
		mExtraHeaders.put(headerName, headerValue);
	}
	
	
	//------------------------------------------------------------------------------------
	public synchronized void addQueryParameter(String key, String value)
	{
		if(mExtraArgs == null)
		{
			mExtraArgs = new HashMap<String, String>();
		}
		mExtraArgs.put(key, value);
		// Rebuilt on every change so createRequest only has to read the cached string.
		rebuildExtraArgsString();
	}

	/**
	 * Called only from synchronized methods. Example: {"a b": "c&d"} gives "a+b=c%26d". HashMap
	 * order sets the order of the pairs, so that order is not fixed.
	 */
	private void rebuildExtraArgsString()
	{
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : mExtraArgs.entrySet()) 
		{
			if(builder.length() > 0)
			{
				builder.append("&");
			}
			builder.append(URLEncoder.encode(entry.getKey()));
			builder.append("=");
			builder.append(URLEncoder.encode(entry.getValue()));
		}
		// An empty map gives null, so after the last parameter is removed createRequest adds no
		// extras.
		mExtraArgsString = builder.length() > 0 ? builder : null;
	}
	
	
	//------------------------------------------------------------------------------------
	@Override
	public HttpRequest createRequest(Server server, String path, String query)
	{
		// The scheme is always "http" here, whatever the server is.
		return createRequest("http", server.getHost(), server.getPort(), path, query);
	}

	
	//------------------------------------------------------------------------------------
	@Override
	public HttpRequest createRequest(String host, String path)
	{
		return createRequest(host, path, null);
	}

	
	//------------------------------------------------------------------------------------
	@Override
	public HttpRequest createRequest(String scheme, String host, int port, String path, String query)
	{
		return createRequest(scheme, host, port, path, query, Method.GET, false);
	}
	
	//------------------------------------------------------------------------------------
	/**
	 * Builds the request. The extra query parameters always go into the URI; for a POST with
	 * shouldBeInRequest set, the given query becomes the payload instead of being appended.
	 */
	@Override
	public HttpRequest createRequest(String scheme, String host, int port, String path, String query, Method method, boolean shouldBeInRequest)
	{
		// The volatile field is read once, so this method works with a single snapshot.
		StringBuilder allQuery = mExtraArgsString;
		String requestString = null;
		if(allQuery != null)
		{
			if(query != null)
			{
				if( (method == Method.POST) && shouldBeInRequest)
				{
					// With extras "a=1" and query "b=2", a POST with shouldBeInRequest gets
					// payload "b=2" and URI query "a=1".
					requestString = query;
				}
				else
				{
					String extras = allQuery.toString();
					// A new builder is made rather than appending to allQuery, which would change
					// the shared cached string. Example: "a=1" and "b=2" give "a=1&b=2".
					allQuery = new StringBuilder(query.length() + extras.length() + 1);
					allQuery.append(extras);
					allQuery.append("&");
					allQuery.append(query);
				}
			}
			query = allQuery.toString();
		}
		else if( (method == Method.POST) && shouldBeInRequest)
		{
			// With no extras, the query moves to the payload and the URI gets no query.
			requestString = query;
			query = null;
		}
		URI uri;
		try
		{
			uri = URIUtils.createURI(scheme, host, port, path, query, null);
		} 
		catch (URISyntaxException e)
		{
			// A URISyntaxException is rethrown unchecked, so callers of createRequest have no
			// checked exception to handle.
			throw new RuntimeException(e);
		}
		HttpRequest request = new HttpRequest(uri);
		// Set before the extra headers, which are applied after it.
		request.setHeader( "Content-Length", "0");
		synchronized (this)
		{
			if(mExtraHeaders != null)
			{
				for (String key : mExtraHeaders.keySet()) 
				{
					request.setHeader(key, mExtraHeaders.get(key));
				}
			}
		}
		request.setMethod(method);
		request.setPayload(requestString);
		return request;
	}
	
	//------------------------------------------------------------------------------------
	@Override
	public HttpRequest createRequest(String host, String path, String query)
	{
		// Port 80 and "http" are fixed here.
		return createRequest("http", host, 80, path, query);
	}

	//------------------------------------------------------------------------------------
	@Override
	public HttpRequest createRequest(Uri url)
	{
		// Uri.getPort returns -1 when the URL names no port. The scheme's default port is used then.
		return this.createRequest(url.getScheme(), url.getHost(), url.getPort() == -1 ? ("https".equalsIgnoreCase(url.getScheme()) ? 443 : 80) : url.getPort(), url.getPath(), url.getQuery());
	}

	public synchronized void removeHeader(String headerName)
	{
		if (this.mExtraHeaders != null)
		{
			this.mExtraHeaders.remove(headerName);
		}
	}

	public synchronized void removeQueryParameter(String key)
	{
		if (this.mExtraArgs != null)
		{
			mExtraArgs.remove(key);
			rebuildExtraArgsString();
		}
	}
	
	
}
