/*
 * Fetches web pages and posts text bodies over HTTP, returning each response as one concatenated
 * string. getURL splits a "base?query" string and chooses a path by a case-insensitive type:
 * "post" sends the query as a form body, and anything else appends it back to the base and reads
 * the reply decoded as EUC-KR. Either path can first rebuild the query through argEncording, which
 * encodes every value in EUC-KR. The static getJson is separate: it posts a UTF-8 text body and
 * returns the reply, rethrowing any failure as a plain Exception that carries only the message. A
 * single shared instance is reached through getInstance.
 */
package com.dravinix.lib;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public final class HttpProxy
{
	/**
	 * The holder class creates the instance only when getInstance first reads it, and JVM class
	 * initialization makes that creation happen once even across threads.
	 */
	private static final class SingletonHolder
	{
		static final HttpProxy singleton = new HttpProxy();
	};

	public static HttpProxy getInstance()
	{
		return SingletonHolder.singleton;
	}
	
	final static private String POST_TYPE = "post";
	final static private String GET_TYPE = "get";

	/**
	 * Any type other than "post" in any case, including "get" or an unknown word, takes the GET
	 * path. A null type throws here because it is dereferenced. Both paths return null when the
	 * request fails.
	 */
	public StringBuffer getURL(String type, boolean IsEncording, String url)
	{
		if (type.equalsIgnoreCase(POST_TYPE))
			return getHttpByPost(url, IsEncording);
		return getHttpByGET(url, IsEncording);
	}

	private StringBuffer getHttpByPost(String url, boolean IsEncording)
	{
		StringBuffer website = new StringBuffer();
		try
		{
			// 한글 인코딩
			String[] urlArray = url.split("\\?");

			String arg = "";
			{
				String home = urlArray[0]; // url주소

				// A URL without "?" splits into a single element, so urlArray[1] throws, the catch
				// below prints the message, and null is returned. Text after a second "?" lands in
				// a third element and is dropped.
				if (IsEncording)
					arg = argEncording(urlArray[1]);
				else
					// 파라메타 문자열 주소
					arg = urlArray[1];

				URL objectURL = new URL(home);
    			URLConnection conn = objectURL.openConnection();
    			// setDoOutput must come before getOutputStream, or the connection refuses to write
    			// a body. For HTTP it also makes the request a POST.
    			conn.setDoOutput(true);
    			conn.setUseCaches(false);
    			conn.setRequestProperty("content-type",
    					"application/x-www-form-urlencoded");
    			conn.setRequestProperty("Referer", "cafe.naver.com");

    			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
    			// writeBytes sends only the low byte of each char, so the body matches the string
    			// only for single-byte characters, such as the percent-encoded values that
    			// argEncording produces.
    			out.writeBytes(arg); // post 전송
    			out.flush();
    			out.close();
    			InputStream in = conn.getInputStream();

    			// This reply is decoded with the platform default charset, while the GET path uses
    			// EUC-KR.
    			BufferedReader reader = new BufferedReader(
    					new InputStreamReader(in));

    			String line;

    			for (;;) {
    				line = reader.readLine();
    				if (line != null) {
    					// readLine strips line terminators, so the returned text is all lines
    					// joined with no separator.
    					website.append(line);
    				} else
    					break;
    			}

    			reader.close();

    			// openStream makes one more request to the base URL and closes it straight away.
    			objectURL.openStream().close();

    			return website;
			}
		} catch (Exception e)
		{
			System.out.println("[getHttpByGET]" + e.getMessage());
		}
		return null;
	}

	private StringBuffer getHttpByGET(String url, boolean IsEncording)
	{
		StringBuffer website = new StringBuffer();
		try
		{
			// 한글 인코딩
			String[] urlArray = url.split("\\?");

			String arg = "";
			{
				String home = urlArray[0]; // url주소

				if (IsEncording)
					arg = argEncording(urlArray[1]);
				else
					// 파라메타 문자열 주소
					arg = urlArray[1];

				home += "?" + arg;

				URL objectURL = new URL(home);
    			URLConnection conn = objectURL.openConnection();
    			conn.setDoOutput(true);
    			conn.setUseCaches(false);
    			conn.setRequestProperty("content-type",
    					"application/x-www-form-urlencoded");
    			conn.setRequestProperty("Referer", "cafe.naver.com");

    		
    			// This read opens its own connection through openStream, apart from conn and its
    			// headers, and decodes the body as EUC-KR.
    			BufferedReader br = new BufferedReader(new InputStreamReader(
    					objectURL.openStream(), "euc-kr"));

    			String line;

    			for (;;) {
    				line = br.readLine();
    				if (line != null) {
    					website.append(line);
    				} else
    					break;
    			}

    			br.close();

    			objectURL.openStream().close();
			}
			return website;

		} catch (Exception e)
		{
			System.out.println("[getHttpByGET]" + e.getMessage());
		}
		return null;
	}

	

	// 한글 인코딩
	private String argEncording(String arg)
    {
		// Names are kept as they are and each value is EUC-KR URL-encoded, with every pair
		// prefixed by "&". So "a=1&b=x y" gives "&a=1&b=x+y", a bare "flag" gives "&flag=",
		// "k=a=b" keeps "a=b" as the value and gives "&k=a%3Db", and an empty input gives "&=". A
		// pair whose encoding throws is left out.
		String[] allVarArray = arg.split("&");

		String value[];
		arg = "";
		for (int i = 0; i < allVarArray.length; i++)
		{
			try
			{
				value = allVarArray[i].split("=", 2);
				if (value.length == 2)
				{
					arg += "&" + value[0] + "="
							+ URLEncoder.encode(value[1], "EUC-KR");
				} else{
					arg += "&" + value[0] + "=";
				}
			} catch (Exception e)
			{
				// skip a parameter that cannot be encoded
			}
		}
		return arg;
    }

	/**
	 * Posts postPara as a UTF-8 text/plain body and returns the reply lines joined without
	 * separators. When _bTunnel is set, the body is first URL-encoded with the single-argument
	 * encode, which uses the platform default charset. Content-Length is taken from the UTF-8
	 * bytes of the final body, so it matches what the writer sends. A null postPara or any I/O
	 * failure comes out as a new Exception holding only the original message.
	 */
	public static String getJson(String serverUrl, String postPara, boolean _bTunnel ) throws Exception
	{
		StringBuilder json = new StringBuilder();
		try
		{
			if (_bTunnel) {
				postPara = URLEncoder.encode(postPara);
			}

			URL url = new URL(serverUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain");
			conn.setRequestProperty("Content-Length",
					Integer.toString(postPara.getBytes("UTF-8").length));
			conn.setDoInput(true);

			// write string
			PrintWriter postReq = new PrintWriter(new OutputStreamWriter(
					conn.getOutputStream(), "UTF-8"));
			postReq.write(postPara);
			postReq.flush();
			postReq.close();

			// for receive
			BufferedReader postRes = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));

			String line = "";
			while ((line = postRes.readLine()) != null) {
				json.append(line);
			}
			postRes.close();

			conn.disconnect();
		} catch (MalformedURLException e) {
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
		return json.toString();
	}
}
