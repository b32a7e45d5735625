/*
 * Decides whether H.264 ("video/avc") video can be decoded in hardware on this device.
 * isH264HwSupported first rejects the type if it is in the disabled set, and otherwise asks
 * findDecoder. findDecoder walks the platform codec list for a decoder that handles the MIME type,
 * whose name begins with an accepted prefix, and that offers one of the preferred color formats.
 * The disabled set, prefix list and color list are static and shared by every caller.
 */
package com.cylavik.smartplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommonUtil {
    private static final String TAG = "DNHWDecoder";

    /**
     * A MIME type in this set is reported unsupported by isH264HwSupported before any codec scan
     * takes place.
     */
    private static Set<String> hwDecoderDisabledTypes =
            new HashSet<String>();  // Disabled hardware codec MIME types.

    // Accepted decoder color formats, in order of preference.
    private static final List<Integer> supportedColorList = Arrays.asList(
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar,
            2141391873,
            2141391874,
            2141391875,
            2141391876);

    /**
     * A decoder qualifies only if its component name starts with one of these strings; the match
     * is case-sensitive through startsWith.
     */
    private static final String[] supportedH264HwCodecPrefixes = {"OMX.hisi.", "OMX.rk.", "OMX.allwinner."};

    /**
     * Returns the first decoder in MediaCodecList order that passes the MIME, prefix and color
     * checks, paired with the first color format from supportedColorList that it offers. Returns
     * null when no codec qualifies, or on platforms below Jelly Bean.
     */
    private static DecoderProperties findDecoder(
            String mime, String[] supportedCodecPrefixes) {
        // Below API 16 the method returns null at once, so hardware decoding is reported as
        // unavailable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Log.e(TAG, "HW sdk version low");
            return null;
        }

        Log.i(TAG, "Trying to find HW decoder for mime " + mime);
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = null;
            // An index whose info cannot be read is logged and skipped instead of aborting the
            // scan; info stays null and the check below moves on.
            try {
                info = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Cannot retrieve decoder codec info", e);
            }
            if (info == null || info.isEncoder()) {
                continue;
            }

            String name = null;
            // The MIME comparison uses equals, so it is exact and case-sensitive.
            for (String mimeType : info.getSupportedTypes()) {
                if (mimeType.equals(mime)) {
                    name = info.getName();
                    break;
                }
            }
            if (name == null) {
                continue;  // This codec does not handle the mime type; try the next one.
            }
            Log.i(TAG, "Found candidate decoder " + name);

            // Check if this is supported in our hardware supported hw codec list
            boolean supportedCodec = false;
            for (String codecPrefix : supportedCodecPrefixes) {
                if (name.startsWith(codecPrefix)) {
                    supportedCodec = true;
                    break;
                }
            }
            if (!supportedCodec) {
                continue;
            }

            // Failing to read capabilities for this MIME type skips only this codec, not the whole
            // scan.
            MediaCodecInfo.CodecCapabilities capabilities;
            try {
                capabilities = info.getCapabilitiesForType(mime);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Cannot retrieve decoder capabilities", e);
                continue;
            }

            for (int colorFormat : capabilities.colorFormats) {
                Log.i(TAG, "   Color: 0x" + Integer.toHexString(colorFormat));
            }

            // The preference list is the outer loop, so preference order wins over the codec's own
            // order. For example, a codec listing semi-planar before planar yields planar, because
            // planar comes first in supportedColorList.
            for (int supportedColorFormat : supportedColorList) {
                for (int codecColorFormat : capabilities.colorFormats) {
                    if (codecColorFormat == supportedColorFormat) {
                        Log.i(TAG, "Found target decoder " + name + ". Color: 0x"
                                + Integer.toHexString(codecColorFormat));
                        return new DecoderProperties(name, codecColorFormat);
                    }
                }
            }
        }
        Log.i(TAG, "No HW decoder found for mime " + mime);
        return null;  // No HW decoder.
    }

    /**
     * True only when video/avc is not disabled and findDecoder finds a match; nothing is cached,
     * so each call scans the codec list again.
     */
    public static boolean isH264HwSupported() {
        return !hwDecoderDisabledTypes.contains("video/avc")
                && findDecoder("video/avc", supportedH264HwCodecPrefixes) != null;
    }

    /**
     * Pairs the chosen codec's name with its matching color format; isH264HwSupported only tests
     * the result for null.
     */
    private static class DecoderProperties {
        public final String codecName;  // OpenMax component name of the codec.
        public final int colorFormat;   // Color format supported by codec.

        public DecoderProperties(String codecName, int colorFormat) {
            this.codecName = codecName;
            this.colorFormat = colorFormat;
        }
    }

    /**
     * Declares one callback that receives an integer error code.
     */
    public interface MediaCodecVideoDecoderErrorCallback {
        void onMediaCodecVideoDecoderCriticalError(int errorCode);
    }
}
