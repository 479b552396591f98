/*
 * Measures reachability of the host behind a URL. When the device reports an active network,
 * doInBackground times a DNS lookup and then a TCP connect to the resolved address. The task
 * result is one of three int codes. On success the public fields hold the host, its IP and both
 * timings in milliseconds; otherwise they keep their defaults. Static helpers report whether a
 * network is up and what type it is.
 */
package com.melrelia.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

public class Ping extends AsyncTask {
    static final String TAG = "MelreLia Ping";

    static final int CONNECTION_NO_PING = 0;
    static final int CONNECTION_NO_SERVER = 1;
    static final int CONNECTION_OK = 2;

    public URL url;
    public Context ctx;
    public String net = "NO_CONNECTION"; //тип соединения (MOBILE, WI-FI, null, --)
    public String host = ""; //имя сервера, на который идет соединение
    public String ip = ""; //ip сервера, на который идет соединение
    /**
     * MAX_VALUE means not measured, and it stays when the probe fails.
     */
    public int dns = Integer.MAX_VALUE; //время получения ip
    public int cnt = Integer.MAX_VALUE; //время соединения socket


    public Ping(String url_str, Context ctx) {
        try {
            this.url = new URL(url_str);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.ctx = ctx;
    }

    Ping(URL url, Context ctx) {
        this.url = url;
        this.ctx = ctx;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        // Stays NO_PING when no network is active, in which case no lookup is attempted.
        int ret = CONNECTION_NO_PING;
        // A URL without an explicit port is probed on its scheme's port, 80 or 443.
        int port = (url.getPort() < 0) ? url.getDefaultPort() : url.getPort();
        if (isNetworkConnected(ctx)) {
            try {
                long timeOne = System.currentTimeMillis() ;
                InetAddress address = InetAddress.getByName(url.getHost());
                String hostAddress = address.getHostAddress();
                long timeTwo = System.currentTimeMillis();
                InetSocketAddress socketAddress = new InetSocketAddress(hostAddress, port);
                Socket sock = new Socket();
                int timeoutMs = 2000;   // 2 seconds
                // Only connects and sends no data; a connect taking longer than 2000 ms throws and
                // yields CONNECTION_NO_SERVER.
                sock.connect(socketAddress, timeoutMs);
                sock.close();
                long timeThree = System.currentTimeMillis();

                // dns covers name resolution and cnt covers connect plus close; these are set only
                // after both steps succeed, so a failure leaves all four fields untouched.
                dns = (int) (timeTwo - timeOne);
                cnt = (int) (timeThree - timeTwo);
                host = url.getHost();
                ip = hostAddress;

                ret = CONNECTION_OK;
            } catch (Exception e) {
                e.printStackTrace();
                ret= CONNECTION_NO_SERVER;
            }

        }
        return ret;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }


    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connection still being set up also counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    public static String getNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) return info.getTypeName();
        else return null;
    }
}
