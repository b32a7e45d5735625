/* Plain stand-in for the SmartPlayer SDK's JNI class (a commercial native player SDK, served nowhere). It keeps
 * each player's state and settings and reports the SDK's events on its own thread; it decodes nothing. Starting
 * play reports "started" and "connecting", then opens a TCP connection to the stream's host (a local file must
 * exist): on success "connected" and the resolution event (size unknown: 0 x 0), else "connect failed" and "no
 * media data". Stopping reports "stopped". */
package com.cylavik.smartplayer;

import android.content.Context;
import android.net.Uri;

import com.eventhandle.NTSmartEventCallbackV2;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class SmartPlayerJniV2 {
    private static final int EVENT_STARTED = 0x01000001, EVENT_CONNECTING = 0x01000002, EVENT_CONNECTION_FAILED = 0x01000003,
            EVENT_CONNECTED = 0x01000004, EVENT_STOP = 0x01000006, EVENT_RESOLUTION_INFO = 0x01000007, EVENT_NO_MEDIADATA = 0x01000008;
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final ExecutorService sdkThread = Executors.newSingleThreadExecutor();
    private final Map<Long, Player> players = new ConcurrentHashMap<>();

    private static class Player {
        final Map<String, Object> settings = new HashMap<>();
        NTSmartEventCallbackV2 callback;
        String url;
        volatile boolean playing;
    }

    public long SmartPlayerOpen(Context context) {
        long handle = nextHandle.getAndIncrement();
        players.put(handle, new Player());
        return handle;
    }

    public int SmartPlayerClose(long handle) {
        return players.remove(handle) != null ? 0 : 1;
    }

    public int SetSmartPlayerEventCallbackV2(long handle, NTSmartEventCallbackV2 callback) {
        Player p = players.get(handle);
        if (p == null) return 1;
        p.callback = callback;
        return 0;
    }

    public int SmartPlayerSetUrl(long handle, String url) {
        Player p = players.get(handle);
        if (p == null) return 1;
        p.url = url;
        return 0;
    }

    public int SmartPlayerSetBuffer(long handle, int bufferMs) {
        return set(handle, "buffer", bufferMs);
    }

    public int SmartPlayerSetFastStartup(long handle, int isFastStartup) {
        return set(handle, "fastStartup", isFastStartup);
    }

    public int SmartPlayerSaveImageFlag(long handle, int flag) {
        return set(handle, "saveImage", flag);
    }

    public int SetSmartPlayerVideoHWDecoder(long handle, int isHwDecoder) {
        return set(handle, "hwDecoder", isHwDecoder);
    }

    public int SmartPlayerSetSurface(long handle, Object surface) {
        return set(handle, "surface", surface);
    }

    public int SmartPlayerSetHWRenderMode(long handle, int mode) {
        return set(handle, "hwRenderMode", mode);
    }

    public int SmartPlayerSetAudioOutputType(long handle, int type) {
        return set(handle, "audioOutputType", type);
    }

    public int SmartPlayerSetLowLatencyMode(long handle, int mode) {
        return set(handle, "lowLatency", mode);
    }

    public int SmartPlayerUpdateHWRenderSurface(long handle) {
        return players.containsKey(handle) ? 0 : 1;
    }

    public int SmartPlayerStartPlay(final long handle) {
        final Player p = players.get(handle);
        if (p == null || p.url == null || p.url.isEmpty() || p.settings.get("surface") == null) return 1;
        p.playing = true;
        sdkThread.execute(() -> {
            event(handle, p, EVENT_STARTED);
            event(handle, p, EVENT_CONNECTING);
            boolean reached = reachable(p.url);
            event(handle, p, reached ? EVENT_CONNECTED : EVENT_CONNECTION_FAILED);
            event(handle, p, reached ? EVENT_RESOLUTION_INFO : EVENT_NO_MEDIADATA);
        });
        return 0;
    }

    public int SmartPlayerStopPlay(final long handle) {
        final Player p = players.get(handle);
        if (p == null || !p.playing) return 1;
        p.playing = false;
        sdkThread.execute(() -> {
            if (p.callback != null) p.callback.onNTSmartEventCallbackV2(handle, EVENT_STOP, 0, 0, null, null, null);
        });
        return 0;
    }

    private int set(long handle, String key, Object value) {
        Player p = players.get(handle);
        if (p == null) return 1;
        p.settings.put(key, value);
        return 0;
    }

    private static void event(long handle, Player p, int id) {
        if (p.playing && p.callback != null) p.callback.onNTSmartEventCallbackV2(handle, id, 0, 0, null, null, null);
    }

    private static boolean reachable(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) return new File(uri.getPath() != null ? uri.getPath() : url).isFile();
        int port = uri.getPort();
        if (port < 0) {
            String scheme = String.valueOf(uri.getScheme());
            port = scheme.startsWith("rtmp") ? 1935 : scheme.equals("rtsp") ? 554 : scheme.equals("https") ? 443 : 80;
        }
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(uri.getHost(), port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
