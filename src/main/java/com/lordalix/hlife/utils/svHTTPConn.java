/*
 * Static helpers that send one HTTP request and hand back the response body as text. Each call
 * builds a fresh Apache client set to HTTP/1.1, sends a GET or POST to the given URL and reads the
 * body with BasicResponseHandler, so no state is shared between calls. When the request fails, the
 * returned string is the failure's cause message, or an empty string if that message cannot be
 * read. Two push senders build a JSON body with one registration id and a message, one over
 * HttpURLConnection to a fixed endpoint and one over the client to the caller's URL.
 */
package com.lordalix.hlife.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class svHTTPConn {
	
	public static void trustEveryone() {}	

	/**
	 * Sends a POST with no body to urlTest and returns the response body, or error text in its
	 * place.
	 */
	public static String connect(String urlTest) {
		// Stays empty when building the client or reading the error message throws, since the
		// outer catch swallows everything.
		String containerTxt = "";
   	    try {
   			     HttpParams httpParameters = new BasicHttpParams();
   	    	     HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1); 
  		    	 HttpClient client = new DefaultHttpClient(httpParameters);
			     HttpPost request = new HttpPost(urlTest); 
			     // The handler returns the entity as a String only for 2xx statuses; a status of
			     // 300 or above is raised as HttpResponseException, which is a
			     // ClientProtocolException.
			     BasicResponseHandler responseHandler = new BasicResponseHandler();
			     try {
				     containerTxt = client.execute(request, responseHandler);
			     }catch(ClientProtocolException e) {
					     // The error text takes the place of the body, so callers cannot tell a
					     // failure from a reply by type. If the exception has no cause, getCause()
					     // is null, the outer catch takes over and the result stays empty.
					     String msg = e.getCause().getMessage();
					     containerTxt = msg.toString();
			     }
			     catch(Exception e) {
			    	     String msg = e.getCause().getMessage();
				         containerTxt = msg.toString();
			    }
	    } catch (Exception e){
	    }
  		return containerTxt;
	}
	/**
	 * GET counterpart of connect, with the same result and error rules.
	 */
	public static String read(String urlTest) {
		String containerTxt = "";
		try {
				HttpParams httpParameters = new BasicHttpParams();
   	    	    HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1); 
			     HttpClient client = new DefaultHttpClient(httpParameters);
			     HttpGet request = new HttpGet(urlTest); 
			     BasicResponseHandler responseHandler = new BasicResponseHandler();
			     try {
				     containerTxt = client.execute(request, responseHandler);
   				 }catch(ClientProtocolException e) {
				            String msg = e.getCause().getMessage();
				            containerTxt = msg.toString();
   				 }
   				 catch(Exception e) {
   					 String msg = e.getCause().getMessage();
				         containerTxt = msg.toString();
   				 }
	     } catch (Exception e) {
	    	
	    }
		return containerTxt;
	}
	
	/**
	 * Like read, but it sends auth unchanged as the Authorization header value.
	 */
	public static String readQuery(String urlTest, String auth){
		String containerTxt = "";
		try {
			    HttpParams httpParameters = new BasicHttpParams();
   	    	    HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			    HttpClient client = new DefaultHttpClient(httpParameters);
			    HttpGet request = new HttpGet(urlTest); 
       	    	request.setHeader("Authorization", auth);
			    BasicResponseHandler responseHandler = new BasicResponseHandler();
			    try {
				     containerTxt = client.execute(request, responseHandler);
   				 }catch(ClientProtocolException e) {
				            String msg = e.getCause().getMessage();
				            containerTxt = msg.toString();
   				 }
   				 catch(Exception e) {
   					 String msg = e.getCause().getMessage();
				         containerTxt = msg.toString();
   				 }
	    } catch (Exception e) {
	    	
	    }
		return containerTxt;
	}

	
	
	/**
	 * Behaves the same as readQuery: a GET with auth as the Authorization header.
	 */
	public static String readAuth(String urlTest, String auth)
    {
		String containerTxt = "";
        try
        {
        		HttpParams httpParameters = new BasicHttpParams();
   	    	    HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			    HttpClient client = new DefaultHttpClient(httpParameters);
			    HttpGet request = new HttpGet(urlTest); 
				request.setHeader("Authorization", auth);
			    BasicResponseHandler responseHandler = new BasicResponseHandler();
			    try {
				     containerTxt = client.execute(request, responseHandler);
					}catch(ClientProtocolException e) {
			            String msg = e.getCause().getMessage();
			            containerTxt = msg.toString();
					}
					catch(Exception e) {
						 String msg = e.getCause().getMessage();
			             containerTxt = msg.toString();
					}
	    } catch (Exception e) {
	    	
        }
		return containerTxt;
    }
	public static  String postGCMMessage1(String httpUrl, String authKey, String token, String data,  String collapsekey){ 
		byte[] rawData;
		int postDataLength;
		HttpURLConnection conn = null;
		try{
			// JSONObject.quote adds the surrounding quotes and escapes the text, so a token abc
			// becomes "abc" inside the registration_ids array.
			String postData = "{\"registration_ids\" :[" + JSONObject.quote(token) +"]," 
		                      +"\"data\" : { \"message\" : "+JSONObject.quote(data)+  "}}";
			// Content-Length must count encoded bytes, not chars: a message "é" is one char but
			// two UTF-8 bytes.
			rawData = postData.getBytes(Charset.forName("UTF-8"));
			postDataLength = rawData.length;
     	    URL url = new URL("https://fcm.googleapis.com/fcm/send");
  		    conn = (HttpURLConnection) url.openConnection();
   		    conn.setDoInput(true);
   		    conn.setDoOutput(true);
   		    conn.setInstanceFollowRedirects(true);
   		    conn.setRequestMethod("POST");
			conn.setRequestProperty( "Content-Type",              "application/json");
			conn.setRequestProperty( "Authorization",            "key="+authKey);
			// setRequestProperty replaces any earlier value, so the Content-Type actually sent is
			// the last one, application/json; charset=UTF-8.
			conn.setRequestProperty( "Content-Type",              "application/x-www-form-urlencoded");
			conn.setRequestProperty( "Content-Type",              "application/json; charset=UTF-8");
			conn.setRequestProperty( "Content-Length",            Integer.toString(postDataLength ) );
			conn.setUseCaches( false );
            
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(rawData);
 		    
            // Opening the input stream completes the request; a 4xx or 5xx status throws
            // IOException here, which ends in the catch below.
            InputStream responseInputStream = conn.getInputStream();
            // Read the content as a String.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseInputStream));
            String line = null;
            String response="";
            while((line = reader.readLine()) != null) {
                response+=line;
            }
            // Both the success path and the catch return an empty string; only the printed stack
            // trace tells them apart.
            return "";
		} catch (Exception e) {
			  e.printStackTrace();
            return "";
        } 
	}

	/**
	 * Posts a JSON push message to httpUrl with an Authorization header of the form key=authKey,
	 * and returns the response body or error text.
	 */
	public static  String postGCMMessage(String httpUrl, String authKey, String token, String data,  String collapsekey) 
	{
		String containerTxt = "";
   	    try {
   	    	HttpParams httpParameters = new BasicHttpParams();
   	    	HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1); 
  		    HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost request = new HttpPost(httpUrl);
			 // The body sent has collapse_key score_update, time_to_live 108 and delay_while_idle
			 // true; data holds the quoted message and time Now, and registration_ids holds the
			 // single token.
			 String entryString = "{\"collapse_key\":\"score_update\",\"time_to_live\":108,\"delay_while_idle\":true,";
			        entryString +=  "\"data\": { \"message\" : "+JSONObject.quote(data)+ ",";
			        entryString +=  "\"time\": \"Now\"},";
			        entryString +="\"registration_ids\":[" +JSONObject.quote(token) +"]}";
			
            String relay = "{\"registration_ids\" :" + JSONObject.quote(token) +"," 
            + "\"data\" : { \"message\" : "+JSONObject.quote(data)+  "}}";
           
            // Parsed only to validate the JSON; the entry string is what gets sent.
            JSONObject msg = new JSONObject(relay);
            // If the relay parse above throws JSONException, the outer catch skips the send and
            // the method returns an empty string.
            request.setHeader("Content-Type","application/json");
            request.setHeader("Authorization", "key="+authKey);
            
            // The StringEntity encodes the body as UTF-8, so non-ASCII text in data reaches the
            // server intact.
            request.setEntity(new StringEntity(entryString, "UTF-8"));
			BasicResponseHandler responseHandler = new BasicResponseHandler();
			try {
				containerTxt = client.execute(request, responseHandler);
			}
			catch(ClientProtocolException e) {
		            String msg1 = e.getCause().getMessage();
			        containerTxt = msg1.toString();
			}
			catch(Exception e) {
	   			 String msg1 = e.getCause().getMessage();
			         containerTxt = msg1.toString();
			}
	    }catch (Exception e) {}
		// Empty when an exception escaped before execute, the response body on success, otherwise
		// the cause message from the failed call.
		return containerTxt;
	}
}
