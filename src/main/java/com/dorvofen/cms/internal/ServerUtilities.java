package com.dorvofen.cms.internal;

import android.content.Context;

import com.dorvofen.core.PwCoreModule;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.DecryptionException;
import com.dorvofen.core.exceptions.EncryptionException;
import com.dorvofen.core.exceptions.NoInternetException;
import com.dorvofen.core.internal.CoreFactory;
import com.dorvofen.core.internal.Cryptor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SignatureException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Class ServerUtilities.
 */
public final class ServerUtilities {
    
    /** The Constant TAG. */
    private static final String TAG = "ServerUtilities";
    
    /** The Constant HTTP_TYPE_GET. */
    public  static final String HTTP_TYPE_GET = "GET";
    
    /** The Constant HTTP_TYPE_POST. */
    public  static final String HTTP_TYPE_POST = "POST";
    
    /** The Constant HTTP_TYPE_PUT. */
    public static final String HTTP_TYPE_PUT = "PUT";
    
    /** The Constant HTTP_TYPE_DELETE. */
    public static final String HTTP_TYPE_DELETE = "DELETE";
    
    
    /**
	 * Put.
	 *
	 * @param ctx               the ctx
	 * @param endpoint            the endpoint
	 * @param body             the body
	 * @param encryptData             the encrypt data
	 * @throws EncryptionException the encryption exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws NoInternetException the no internet exception
	 */
	public static void put(Context ctx, String endpoint, String body, boolean encryptData) throws EncryptionException, IOException, NoInternetException {
        // PUT shares the POST path and differs only in the verb, which is also the one that gets
        // signed. No response body is returned.
        postMethod(ctx, HTTP_TYPE_PUT, endpoint, body, encryptData);
    }
	
	/**
	 * Post method for REST calls.
	 * @param ctx is the application context
	 * @param endpoint is the endpoint to hit
	 * @param body is the request body
	 * @param encryptData whether the body should be encrypted
	 * @throws EncryptionException is thrown if error is encoutnered encrypting the body
	 * @throws IOException is thrown if an error is detected
	 * @throws NoInternetException 
	 */
	public static void post(Context ctx, String endpoint, String body, boolean encryptData) throws EncryptionException, IOException, NoInternetException {		
		// Success returns nothing. Any non-200/204 status is reported through an IOException.
		postMethod(ctx, HTTP_TYPE_POST, endpoint, body, encryptData);		
	}
	
	/**
	 * Delete method for REST calls.
	 * @param ctx is the application context
	 * @param endpoint is the endpoint to hit
	 * @param body is the request body
	 * @param encryptData whether the data should be encrypted
	 * @throws EncryptionException is thrown if error is encoutnered encrypting the body
	 * @throws IOException is thrown if an error is detected
	 * @throws NoInternetException 
	 * @throws DecryptionException 
	 */
	public static void delete(Context ctx, String endpoint, String body, boolean encryptData) throws EncryptionException, IOException, NoInternetException, DecryptionException {
		postMethod(ctx, HTTP_TYPE_DELETE, endpoint, body, encryptData);
	}
		
	/**
	 * Get method for REST calls.
	 * @param ctx is the application context
	 * @param endpoint is the endpoint to hit
	 * @param body is the body used for the request signature
	 * @return the string response body.
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws DecryptionException 
	 * @throws NoInternetException 
	 */
	public static String get(Context ctx, String endpoint, String body) throws IOException, DecryptionException, NoInternetException {	    
	    // Check for test case.
        if (CoreFactory.getInstance().isTestEnabled()) {
            CoreFactory factory = CoreFactory.getInstance();
            if (factory.getTestServerIsSuccess()) {
                try {
                    Object result = factory.getTestServerResponse();
                    // In success mode, a stored response that is not a String is swallowed and the
                    // method falls through to return null.
                    return result != null ? (String) result : null;
                } catch (ClassCastException castException) {
                }
            } else {
                Object exceptionObject = factory.getTestServerResponse();
                try {
                    // In failure mode, a String response is still returned. Only non-String
                    // objects are handed on to be rethrown.
                    return exceptionObject != null ? (String) exceptionObject : null;
                } catch (ClassCastException castException) {
                    // This rethrows a DecryptionException, IOException or NoInternetException.
                    // Anything else falls through to return null.
                    castExceptionForGetWithBody(exceptionObject);
                }
            }
            return null;
        }
        
        checkInternetAvailability(ctx);

        if(endpoint == null) {
            throw new IllegalArgumentException("Endpoint cannot be null in GET Request");
        }

        if(ctx == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        
        String result = "";
        HttpClient httpclient = new DefaultHttpClient();
        // GET requests are signed with the verb GET and the given body even though no body is
        // sent, so the server must sign the same text.
        String authHeader = getAuthenticationHeader(ServerUtilities.HTTP_TYPE_GET,body);
        // Prepare a request object
        HttpGet httpGet = new HttpGet(endpoint); 
        httpGet.setHeader("X-Auth", authHeader);
        httpGet.setHeader("Content-Type", "application/json");
        PwLog.d(TAG, "ENDPOINT = "+endpoint);
        PwLog.d(TAG, "XAUTH header set");
        // Execute the request 
        HttpResponse httpResponse; 
        // Examine the response status
        httpResponse = httpclient.execute(httpGet);      
    	int resStatus = httpResponse.getStatusLine().getStatusCode();
    	String resPhrase = httpResponse.getStatusLine().getReasonPhrase();
    	// Only 200 and 204 count as success. Any other status, including other 2xx codes, becomes
    	// an IOException.
    	if((resStatus == HttpStatus.SC_OK) || (resStatus == HttpStatus.SC_NO_CONTENT)) {
    		// Get hold of the response entity
    		HttpEntity entity = httpResponse.getEntity();
    		// A 204 reply has no entity and reads as an empty reply.
    		if (entity == null) return result;
    		InputStream is = entity.getContent(); 
		    // The reply is JSON, which is UTF-8. The 8 is the reader's buffer size in chars.
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	            // readLine drops line terminators and one "\n" is added back per line, so CRLF
	            // becomes LF and a non-empty result always ends with "\n".
	            sb.append(line + "\n");
	        }
	        is.close();
	        result = sb.toString();
	        
	        // Check if body is encrypted
	        String contentType = entity.getContentType().getValue();
	        if (contentType.equals("application/json-encrypted")) {
	        	Cryptor cryptor = new Cryptor();
	        	String decryptedBody = cryptor.decrypt(result, getEncryptionKey());
	        	// A null result from decryption is the failure signal and is turned into an
	        	// exception rather than being returned.
	        	if (decryptedBody == null) {
	        		throw new DecryptionException("Failed to decrypt response.");
	        	} else {
	        		result = decryptedBody;
	        	}
	        }
    	} else {
    		String errorMsg = "Get failed with error code " + resStatus + "Message:"+resPhrase;
    		throw new IOException(errorMsg);
    	}
    	return result;
	}
	
	/**
	 * Get method for REST calls.
	 * @param ctx is the application context
	 * @param url is the url to hit
	 * @return the string response body.
	 * @throws IOException
	 * @throws NoInternetException 
	 */
	public static String get(Context ctx, String url) throws IOException, NoInternetException {
	    // Check for test case.
	    if (CoreFactory.getInstance().isTestEnabled()) {
	        CoreFactory factory = CoreFactory.getInstance();
            if (factory.getTestServerIsSuccess()) {
                try {
                    Object result = factory.getTestServerResponse();
                    return result != null ? (String) result : null;
                } catch (ClassCastException castException) {
                }
            } else {
                Object exceptionObject = factory.getTestServerResponse();
                try {
                    return exceptionObject != null ? (String) exceptionObject : null;
                } catch (ClassCastException castException) {
                    castException(exceptionObject);
                }
            }
	        return null;
	    }
	        
	    checkInternetAvailability(ctx);
	    
		// Unlike the three-argument get, a null context or URL yields null rather than an
		// exception. The internet check above has already used the context by this point.
		if(ctx == null || url == null) return null;
		
		String result = "";
    	HttpClient httpclient = new DefaultHttpClient();      
	    // Prepare a request object
		HttpGet httpGet = new HttpGet(url); 
		// Execute the request
		HttpResponse httpResponse; 
	    // Examine the response status
	    httpResponse = httpclient.execute(httpGet);      
		int resStatus = httpResponse.getStatusLine().getStatusCode();
		// Same success rule as the other get, but this response is never decrypted and carries no
		// X-Auth header.
		if((resStatus == HttpStatus.SC_OK) || (resStatus == HttpStatus.SC_NO_CONTENT)) {
			// Get hold of the response entity
			HttpEntity entity = httpResponse.getEntity();
			// A 204 reply has no entity and reads as an empty reply.
			if (entity == null) return result;
			InputStream is = entity.getContent(); 
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	        is.close();
	        result = sb.toString();        
		} else {
			String errorMsg = "Get failed with error code " + resStatus;
			throw new IOException(errorMsg);
		}
		return result;
	}		  
	
	/**
	 * Gets the authentication header.
	 *
	 * @param httpMethod the http method
	 * @param body the request body
	 * @return the authentication header
	 */
	public static String getAuthenticationHeader(String httpMethod, String body) {      
		String authHeader= "";
		long secs = getTimeStampInSeconds();
	    try {
			String digitalSignature = 
					getDigitalSignature(httpMethod, String.valueOf(secs), body);			
			// The header has the form accessKey:seconds:signature. The same seconds value goes
			// into the signature, so it is read once and reused.
			authHeader = getAccessKey() + ":" + secs + ":"+ digitalSignature;
		} catch (SignatureException e) {
			// If signing fails, the header stays empty and the caller still sends the request.
			e.printStackTrace();
		}
		return authHeader;
    }
	
	/**
	 * Gets the digital signature.
	 *
	 * @param httpMethod the http method
	 * @param timeStamp the time stamp
	 * @param requestBody the request body
	 * @return the digital signature
	 * @throws SignatureException the signature exception
	 */
	public static String getDigitalSignature(String httpMethod, String timeStamp, String requestBody) throws SignatureException{
		String signatureStr = getSignatureString(httpMethod, timeStamp, requestBody);
		Cryptor cryptor = new Cryptor();
		return cryptor.hash(signatureStr, getSignatureKey());
	}
	
	/**
	 * Gets the time stamp in seconds.
	 *
	 * @return the time stamp in seconds
	 */
	public static long getTimeStampInSeconds() {
		// Adding 500 before dividing rounds to the nearest second instead of truncating, e.g. 1499
		// ms gives 1 and 1500 ms gives 2.
		return (System.currentTimeMillis() + 500) / 1000;
	}
	
	/**
	 * Gets the access key.
	 *
	 * @return the access key
	 */
	private static String getAccessKey() {
		String accessKey = PwCoreModule.getInstance().getCoreSession().getSessionData().getAppAccessKey();
		if (accessKey == null) {
			// A missing key becomes an empty segment, so the header and signature string never
			// contain the text "null".
			accessKey = "";
		}
		return accessKey;
	}
	
	/**
	 * Gets the encryption key.
	 *
	 * @return the encryption key
	 */
	private static String getEncryptionKey() {
		String encryptionKey = PwCoreModule.getInstance().getCoreSession().getEncryptionKey();
		// An absent encryption key is passed on as an empty key. Encrypt and decrypt then report
		// failure through their null results.
		if (encryptionKey == null) {
			encryptionKey = "";
		}
		return encryptionKey;
	}
	
	/**
	 * Gets the signature string.
	 *
	 * @param httpVerb the http verb
	 * @param timeStamp the time stamp
	 * @param body the body
	 * @return the signature string
	 */
	private static String getSignatureString(String httpVerb, String timeStamp, String body) {
		// Fields are joined with "&" in this fixed order, e.g. verb POST, access key abc,
		// timestamp 1000 and body {} give "POST&abc&1000&{}". The receiving side must build the
		// same string for the signature to match.
		return httpVerb+"&" + getAccessKey() + "&"+ timeStamp + "&" + body;
	}	
	
	/**
	 * Post method.
	 *	
	 * @param ctx the context
	 * @param requestMethod the request method
	 * @param endPoint the end point
	 * @param body the body
	 * @param encryptFlag whether the body should be encrypted
	 * @throws EncryptionException the encryption exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws NoInternetException 
	 */
    private static void postMethod(Context ctx, String requestMethod, String endPoint,
                                   String body, boolean encryptFlag) throws EncryptionException, IOException, NoInternetException {
        // These checks and the URL parse run before the test-mode branch, so test runs still
        // reject bad arguments.
        if (ctx == null || endPoint == null || body == null) {
            throw new IllegalArgumentException("invalid argument(s)");
        }
        URL url;
        try {
            url = new URL(endPoint);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("invalid url: " + endPoint);
        }   
        
        // Check for test case.
        if (CoreFactory.getInstance().isTestEnabled()) {
            CoreFactory factory = CoreFactory.getInstance();
            // The flag may be null. In that case neither branch runs and the call returns as a
            // silent success.
            if (factory.getTestServerIsSuccess() != null && factory.getTestServerIsSuccess()) {
                // no exceptions thrown
            } else if (factory.getTestServerIsSuccess() != null && !factory.getTestServerIsSuccess()) {
                Object exceptionObject = factory.getTestServerResponse();
                // The stored object is thrown if it is an EncryptionException, IOException or
                // NoInternetException. Any other non-null object lets the call return normally.
                castExceptionForPost(exceptionObject);
            }
            return;
        }            
        
        PwLog.p(TAG, "postMethod request: " + requestMethod);
        PwLog.p(TAG, "postMethod endpoint: " + endPoint);
        PwLog.p(TAG, "postMethod body: " + body);
        
        checkInternetAvailability(ctx);
        
        // This uses the platform default charset. The Content-Length comes from these bytes, not
        // from the string length.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            // set doOutput to true, otherwise there's no output (post)
            conn.setDoOutput(true);
            conn.setUseCaches (false);
            // Fixed-length mode sends a Content-Length header instead of chunked encoding. It must
            // be set before the output stream is opened.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod(requestMethod);
            conn.setRequestProperty("Content-Type", "application/json");
            // disable gzip compression
            conn.setRequestProperty("Accept-Encoding", "");
            if (encryptFlag) {
            	Cryptor encryptor = CoreFactory.createCryptor();
            	String encryptedBody = encryptor.encrypt(body, getEncryptionKey());
            	if (encryptedBody == null) {
            		throw new EncryptionException("Failed to encrypt body.");
            	} else {
            		body = encryptedBody;
            		bytes = body.getBytes();
            		// The fixed streaming length must equal the bytes actually written, so it is
            		// reset once the encrypted body replaces the plain one.
            		conn.setFixedLengthStreamingMode(bytes.length);
            		conn.setRequestProperty("Content-Type", "application/json-encrypted");
            	}
            }
            // The header is computed after the optional encryption, so the signature covers the
            // body exactly as it is sent, encrypted or not.
            String authHeader = getAuthenticationHeader(requestMethod, body);
            PwLog.p(TAG, "Authentication Header set");
            conn.setRequestProperty("X-Auth", authHeader);
            OutputStream out = conn.getOutputStream();
            // The stream is closed before the status is read so the whole body has been written
            // first.
            out.write(bytes);
            out.close();
            // we need to get the response code otherwise the output won't actually be executed
            int status = conn.getResponseCode();
            PwLog.p(TAG, "Response Status Code: " + status);
            String msg = conn.getResponseMessage();
            PwLog.p(TAG, "Response Message: " + msg);
            if ((status == HttpStatus.SC_OK) || (status == HttpStatus.SC_NO_CONTENT)) {
                // successfully posted, do nothing 
            } else {
                // The error body is read only to build the exception message. Its lines are joined
                // without separators. A reply without a body has no error stream.
                InputStream         in = conn.getErrorStream(); 
                InputStreamReader isReader = new InputStreamReader(in != null ? in : new ByteArrayInputStream(new byte[0]));
                BufferedReader br = new BufferedReader(isReader);
                String output = "";
                String result = "";
                while ((output = br.readLine()) != null) {
                    System.out.println(output);
                    result += output;
                }
                br.close();
                String errorMsg = "Post failed with error code " + status + " response:" + result;
                throw new IOException(errorMsg);
            }       
        } catch (Exception e) {
            PwLog.e(TAG, "Error sending post");
            // Response headers are logged to help diagnose the failure. A null connection is
            // tolerated by the callee.
            logAuthHeaders(conn);
            if (conn != null) {
                conn.disconnect();
            }
            // A body that cannot be encrypted is reported as such; any other failure as an IOException.
            if (e instanceof EncryptionException) throw (EncryptionException) e;
            IOException ioe = new IOException(e.getMessage());
            ioe.setStackTrace(e.getStackTrace());
            throw ioe;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
	
	/**
	 * Log the headers from an http response.
	 * 
	 * @param conn - the connection that contains the headers. Not an exception if conn is null, 
	 * just nothing to do. 
	 */
	private static void logAuthHeaders(URLConnection conn) {
		if (conn == null) {
			return;
		}
	    try {
	        // Header fields can be null on some connections, so this is checked before iterating.
	        Map<String, List<String>> headerFields = conn.getHeaderFields();
	        if (headerFields == null) {
	            PwLog.p(TAG, "No headers");
	            return;
	        }
	        Set<String>   headerFieldsSet = headerFields.keySet();
	        Iterator<String> headerFieldsIter = headerFieldsSet.iterator();
	        while (headerFieldsIter.hasNext()) {
	            String headerFieldKey = headerFieldsIter.next();
	            List<String> headerFieldValue = headerFields.get(headerFieldKey);
	            StringBuilder sb = new StringBuilder();
	            for (String value : headerFieldValue) {
	                sb.append(value);
	                sb.append("");
	            }
	
	            PwLog.p(TAG, headerFieldKey + "=" + sb.toString());
	        }
	    } catch (Exception e) {
	        PwLog.p(TAG, "Error logging headers");
	    }
	}
	
	/**
	 * Check internet availability.
	 * @param ctx Context object.
	 * @throws NoInternetException
	 */
    private static void checkInternetAvailability(Context ctx) throws NoInternetException { 
        // First check to see that there is internet connectivity at the moment.
        // If there is no connection, throw an exception.
        int result = com.dorvofen.core.internal.Utils.isInternetAvailable(ctx);
        // Only 0 means offline. Any other value lets the request go ahead.
        if (result == 0) {
            String errorMsg = "Cannot perform request, internet connection not available at this time.";
            throw new NoInternetException(errorMsg);
        }  
    }
    
    /**
     * Cast exception for post.
     * @param exceptionObject Throwable object.
     * @throws EncryptionException
     * @throws IOException
     * @throws NoInternetException
     */
    private static void castExceptionForPost(Object exceptionObject) throws EncryptionException, 
        IOException, NoInternetException {
        try {
            EncryptionException exception = (EncryptionException) exceptionObject;
            throw exception;
        } catch (ClassCastException castException) {
            castException(exceptionObject);
        }
    }
    
    /**
     * Cast exception for getWithBody.
     * @param exceptionObject Throwable object.
     * @throws IOException
     * @throws DecryptionException
     * @throws NoInternetException
     */
    private static void castExceptionForGetWithBody(Object exceptionObject) throws IOException, 
        DecryptionException, NoInternetException {
        try {
            DecryptionException exception = (DecryptionException) exceptionObject;
            throw exception;
        } catch (ClassCastException castException) {
            castException(exceptionObject);
        }
    }
    
    /**
     * Cast exception.
     * @param exceptionObject Throwable object.
     * @throws IOException
     * @throws NoInternetException
     */
    private static void castException(Object exceptionObject) throws IOException, NoInternetException {
        // Types are tried in order. An object matching none of them returns without throwing, so
        // the caller carries on to its own fallback.
        try {
            IOException exception = (IOException) exceptionObject;
            throw exception;
        } catch (ClassCastException castException) {
            try {
                NoInternetException exception = (NoInternetException) exceptionObject;
                throw exception;
            } catch (ClassCastException castException2) {
            }
        }
    }
    
	/**
	 * Gets the signature key.
	 *
	 * @return the signature key
	 */
	private static String getSignatureKey() {
		String signatureKey = PwCoreModule.getInstance().getCoreSession().getSignatureKey();
		// An absent signature key falls back to an empty key instead of failing, so the hash is
		// still computed.
		if (signatureKey == null) {
			signatureKey = "";
		}
		return signatureKey;
	}	
}
