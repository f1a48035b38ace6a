/*
 * Downloads an audio resource from a URL into a caller-chosen File. onExecute appends format=amr
 * to the URL and sends the stored auth cookie with JSON, gzip, status-code and close-connection
 * headers. Connect and read each time out after 5000 ms. A gzip body is unwrapped when the server
 * marks it so, and the bytes are streamed into the file. Any failure deletes the file and is
 * rethrown as NetworkException. Streams and the connection are closed on every path, and
 * getAudioFile returns the target afterwards.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.Utils;
import com.selsator.error.FoxflyException;
import com.selsator.error.NetworkException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;

public class DownloadAudioTask extends LaijiaoliuTask<Context>
{
    /**
     * 5000 ms, used for both the connect timeout and the read timeout.
     */
    private static final int    READ_TIMEOUT      = 5 * 1000;
    private static final String USER_AGENT        = "User-Agent";
    private static final String COOKIE            = "Cookie";
    private static final String CLIENT_VERSION_KEY = "Client-Version";
    private static final String ACCEPT            = "Accept";
    private static final String APPLICATION_JSON  = "application/json";
    private static final String ACCEPT_ENCODING   = "Accept-Encoding";
    private static final String ACCEPT_LANGUAGE   = "Accept-Language";
    private static final String GZIP              = "gzip";
    private static final String STATUS_CODE       = "status-code";
    private static final String ENABLED           = "enabled";
    private static final String CONNECTION        = "Connection";
    private static final String CLOSE             = "close";

    /**
     * Rewritten by onExecute, so after a run it holds the URL with the format suffix appended.
     */
    public String               url;
    private File audioFile;

    public DownloadAudioTask(Context context, String url, File audioFile)
    {
        super(context);
        this.url = url;
        this.audioFile = audioFile;
    }

    @Override
    protected void onExecute() throws FoxflyException
    {
        InputStream is = null;
        BufferedOutputStream out = null;
        HttpURLConnection connection = null;
        try
        {
            String fuhao = "?";
            if(this.url.indexOf("?") != -1){
                fuhao = "&";
            }
            this.url += fuhao + "format=amr";
            URL audioLink = new URL(this.url);
            Utils.disableConnectionReuseIfNecessary();
            connection = (HttpURLConnection) audioLink.openConnection();
            // The cookie value is built by ParserUtil from the auth token stored in
            // PreferencesUtil.
            connection.addRequestProperty(COOKIE, ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
            connection.addRequestProperty(ACCEPT, APPLICATION_JSON);
            connection.addRequestProperty(ACCEPT_ENCODING, GZIP);
            connection.addRequestProperty(STATUS_CODE, ENABLED);
            connection.addRequestProperty(CONNECTION, CLOSE);
            connection.setConnectTimeout(READ_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            is = connection.getInputStream();
            // Because Accept-Encoding is set by hand, HttpURLConnection does not decompress the
            // body itself. The body must therefore be wrapped here when the response says gzip.
            if (GZIP.equalsIgnoreCase(connection.getContentEncoding()))
            {
                is = new GZIPInputStream(is);
            }
            // The 8192-byte buffer keeps bytes in memory until flushed. Closing out in finally
            // writes the remaining bytes to the file.
            out = new BufferedOutputStream(new FileOutputStream(this.audioFile), 8192);
            try
            {
                IOUtils.copy(is, out);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Rethrown so the outer catch deletes the partly written file and wraps the error.
                throw e;
            }
        }
        catch (Exception e)
        {
            // a failed connection or copy leaves no partial file behind, and the task reports it
            this.audioFile.delete();
            throw new NetworkException(e);
        }
        finally
        {
            // closeQuietly ignores null, so these calls also work when the connection failed
            // before either stream was opened.
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(is);
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    public File getAudioFile()
    {
        return audioFile;
    }
}
