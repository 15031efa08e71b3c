/*
 * Checks a package server for the newest version string of a named APK, downloads that APK to
 * local storage and returns an Intent that opens the saved file as an Android package archive.
 * getHtml is the shared fetch step. The version check reads apkName plus ".html", updateLog
 * requests apkName plus ".php", and updatePackage streams apkName plus ".apk" into the save
 * directory. The server base and the save directory are fixed fields, so every remote and local
 * path comes from apkName alone.
 */
package com.dravinix.lib;

import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UpdatePackage {
	private final String mWebPkgServerPath = "http://pkg-server.example/android_pkg/";
	private final String mDirPathTobeSaved = "/sdcard/apk/";
	
	/**
	 * Returns the response body with a newline after each line. The result is an empty string when
	 * the status is not 200 or the connection fails before reading, because exceptions are caught
	 * and dropped. The 5000 ms timeout covers connecting only, not reading.
	 */
	public static String getHtml(String urlStr) {
		StringBuilder html = new StringBuilder();
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			if (conn != null) {
				conn.setConnectTimeout(5000);
				conn.setUseCaches(false);

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStreamReader isr = new InputStreamReader(conn
							.getInputStream());
					BufferedReader br = new BufferedReader(isr);

					while (true) {
						String line = br.readLine();
						if (line == null)
							break;
						// readLine strips line terminators, so a '\n' is added back after each
						// line.
						html.append(line + '\n');
					}
					br.close();
				}
				conn.disconnect();
			}
		} catch (Exception ex) {
		}
		return html.toString();
	}
	public String getLatestVersionStrFromServer(String apkName) {
		String url = mWebPkgServerPath + apkName + ".html";
		String html = getHtml(url);
		System.out.println("##Server version is " + html);
	    // trim removes the trailing newline that getHtml adds, so a one-line page containing 1.2
	    // compares equal to "1.2".
	    return html.trim();
    }
	public void updateLog(String apkName) {
		// Only the request matters here; the response body is discarded.
		String url = mWebPkgServerPath + apkName + ".php";
		getHtml(url);
    }
	// 서버의 최신 버전과 같은지 확인한다.
	public boolean isLastedVersion(String apkName, String versionStr) {
		// versionStr must be non-null because equals is called on it. For example, local "1.0"
		// against server "1.1" gives false, and an unreadable server gives true.
		boolean res = false;
		// 서버의 최신 버즌과 비교하여 같으면 return true;
		
		if(versionStr.equals(getLatestVersionStrFromServer(apkName))) { 
			res = true;
		} else {
			res= false;
			// 서버의 최신 버젼의 읽지 못한 경우 업데이트 하지 않음.
			if(getLatestVersionStrFromServer(apkName).equals("")) { 
				System.out.println("##Server version str is blank.");
				res = true;
			}
		}
		return res;
	}
	
	/**
	 * Returns null if any step of the download throws. Otherwise it returns an ACTION_VIEW Intent
	 * for the saved file.
	 */
	public Intent updatePackage(String apkName ) {
        File mDestDir = new File(mDirPathTobeSaved);
        if(!mDestDir.exists()) {
        	// If the directory cannot be created, createNewFile below throws and the method
        	// returns null.
        	mDestDir.mkdirs();
        }
		byte[] buf = new byte[1024];
		int len;
		// Running total of bytes copied.
		int siz=0;
		InputStream in;
		URLConnection uc;
		try{
			URL url = new URL(mWebPkgServerPath + apkName + ".apk");
		    uc = url.openConnection();
		    in = uc.getInputStream();
		    
		    File SDFile = new File(mDirPathTobeSaved + apkName + ".apk");
		    
		    if(SDFile.exists()){
		    	// An earlier download under the same name is removed first, so the new file starts
		    	// empty.
		    	SDFile.delete();
		    }   
		    SDFile.createNewFile();
		    FileOutputStream fos = new FileOutputStream(SDFile);
		    
		    while(true)
		    {
		        // read returns up to 1024 bytes, or -1 at end of stream. Only len bytes are
		        // written, so a final 300-byte chunk writes exactly 300.
		        len = in.read(buf,0,1024);
		        if(len == -1){
		            break;
		     	}
		        siz+=len;
		        fos.write(buf,0,len);
		    }
		    in.close();
		    fos.flush();
		    fos.close();
		} catch(Exception e){
			  e.printStackTrace();
			  return null;
		}
		System.out.println("##updatePackage,file is read");
		// The path is rebuilt because SDFile is scoped to the try block.
		File apkFile = new File(mDirPathTobeSaved + apkName + ".apk");
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		// The package-archive MIME type marks the file as an APK for whatever handles the Intent.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive"); 
		
		return intent;
	}
}
