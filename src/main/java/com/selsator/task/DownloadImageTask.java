/*
 * Saves an image from a URL into a "download" folder under the app's external storage directory.
 * The file is named by the current time in milliseconds plus ".jpg", for example "12345.jpg".
 * After a complete copy it connects a MediaScannerConnection: the connect callback scans the saved
 * path and the completion callback disconnects. A failed download deletes the partial file without
 * throwing. onPostExecute tells success from failure only by whether the file exists, and shows a
 * toast for either case.
 */
package com.selsator.task;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.Utils;
import com.selsator.error.FoxflyException;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class DownloadImageTask extends FoxflyBusyTask<Context> implements MediaScannerConnection.MediaScannerConnectionClient
{
    private static final int  READ_TIMEOUT = 5 * 1000;
    public String             url;
    private File localFilePath;
    private MediaScannerConnection scanner;
    public int                fileLength;

    public DownloadImageTask(Context context, String url)
    {
        super(context, R.string.saving);
        this.url = url;
        this.scanner = new MediaScannerConnection(context, this);
    }

    /**
     * 媒体扫描服务连接后扫描已保存的图片
     */
    @Override
    public void onMediaScannerConnected()
    {
        // Runs only after connect() in onExecute, which happens after the copy, so localFilePath
        // is already set here.
        this.scanner.scanFile(this.localFilePath.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        this.scanner.disconnect();
    }

    /**
     * 下载回调方法
     */
    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        // The file's existence is the only success signal, because onExecute swallows download
        // errors.
        if (this.localFilePath != null && this.localFilePath.exists())
        {
            WidgetUtil.ToastMessage(getContext(), String.format("保存图片到: %s 成功!", this.localFilePath.getAbsolutePath()));
        }
        else
        {
            WidgetUtil.ToastMessage(getContext(), "保存图片失败，请检查当前SD卡是否可用!");
        }
    }

    @Override
    protected void onExecute() throws FoxflyException
    {
        final File externalStorageDirectory = LaijiaoliuApp.getInstance().getExternalStorageDirectory();
        if (null != externalStorageDirectory)
        {
            final File downloadFolder = new File(externalStorageDirectory, "download");
            try{
                FileUtils.forceMkdir(downloadFolder);
            }catch(IOException e){
                // If the folder cannot be created, no download is attempted. localFilePath stays
                // null, so onPostExecute reports failure.
                return ;
            }
            this.localFilePath = new File(downloadFolder, System.currentTimeMillis() + ".jpg");
        }
        InputStream is = null;
        BufferedOutputStream out = null;
        HttpURLConnection connection = null;
        try
        {
            URL imageLink = new URL(this.url);
            Utils.disableConnectionReuseIfNecessary();
            connection = (HttpURLConnection) imageLink.openConnection();
            connection.setConnectTimeout(READ_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            is = connection.getInputStream();
            out = new BufferedOutputStream(new FileOutputStream(this.localFilePath), 8192);
            IOUtils.copy(is, out);
            // Connecting only after IOUtils.copy returns means the scanner is never asked to scan
            // a partly written file.
            this.scanner.connect();
        }
        catch (Exception e)
        {
            // a failed download is reported in onPostExecute
            IOUtils.closeQuietly(out);
            // deleteQuietly accepts a null file, so this is harmless when no path was chosen.
            FileUtils.deleteQuietly(this.localFilePath);
        }
        finally
        {
            // On failure out was already closed in the catch. closeQuietly tolerates being called
            // on it a second time.
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(is);
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
