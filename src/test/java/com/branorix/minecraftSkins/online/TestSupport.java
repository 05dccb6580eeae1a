/*
 * Shared helpers for the Robolectric tests. They provide a loopback HTTP server that answers each
 * path from a map, and a loop that steps the main looper until a condition holds. There is also a
 * handler that counts posts, and setters for the shadowed network, consent status and installed
 * packages. The server is started with serve, filled with answer and shut with stop. The static
 * helpers change the one application the tests run in.
 */
package com.branorix.minecraftSkins.online;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** A local HTTP server, waiting on background work, and the app's devices and settings for the tests. */
public class TestSupport {
    /**
     * Keyed by request path; each value holds an Integer status, then the body bytes, read back in
     * that order by the handler.
     */
    public final Map<String, Object[]> answers = new HashMap<>();
    public HttpServer server;

    /** Serves each path's answer, {status, body bytes}; an unknown path answers 404. */
    public String serve() throws Exception {
        // Port 0 asks the system for any free port; the chosen port is read back into the returned
        // base address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Object[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new Object[]{404, new byte[0]});
            byte[] body = (byte[]) answer[1];
            // A length of -1 tells HttpServer there is no body, so an empty answer, including the
            // 404 default, sends headers only.
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void answer(String path, int status, String body) {
        // Body bytes use the platform default charset.
        answers.put(path, new Object[]{status, body.getBytes()});
    }

    public void stop() {
        // Does nothing if serve never ran.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks every 20 ms for up to 10 s of real time. Each pass runs the main-looper tasks due
        // now, so work posted back from other threads is delivered before the condition is read.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Counts what is posted to it, so a test can tell how many polls run. */
    public static class CountingHandler extends Handler {
        public int posts;

        public CountingHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            posts++;
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network reads as offline; online is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    public static void setConsent(ConsentStatus status) {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(status);
    }

    /** Installs the game with its launcher activity; returns its package name. */
    public static String installGame() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        // A launcher activity lets the package's launch intent resolve.
        installHandler(game.packageName, Intent.ACTION_MAIN, null);
        return game.packageName;
    }

    /** Installs an activity of the given package that handles the action (and, if given, the scheme or mime type). */
    public static ComponentName installHandler(String packageName, String action, String scheme) throws Exception {
        // The activity name is the package name plus .Handler, so each package gets one such
        // activity.
        ComponentName component = new ComponentName(packageName, packageName + ".Handler");
        IntentFilter filter = new IntentFilter(action);
        // Main actions get the launcher category; others get the default category, which implicit
        // intents need in order to resolve.
        filter.addCategory(Intent.ACTION_MAIN.equals(action) ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        // A value with a slash is taken as a mime type, anything else as a URI scheme.
        if (scheme != null && scheme.contains("/")) {
            filter.addDataType(scheme);
        } else if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }
}
