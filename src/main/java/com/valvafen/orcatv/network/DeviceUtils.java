/*
 * Small device helpers that share no state. One renders a string as a 512x512 black-and-white QR
 * bitmap, one finds the first non-loopback IPv4 address across the device's network interfaces,
 * and one converts dp to pixels using the system display density.
 */
package com.valvafen.orcatv.network;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public final class DeviceUtils {

    public static Bitmap generateQrBitmap(String data) {
        try {
            BarcodeFormat format = BarcodeFormat.QR_CODE;
            // Empty input is rejected here. The catch below turns this, and any encoding failure,
            // into a null return, so callers must handle null.
            if (data.isEmpty()) {
                throw new IllegalArgumentException("Found empty contents");
            }
            if (format != BarcodeFormat.QR_CODE) {
                throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
            } else {
                // ErrorCorrectionLevel.L is the only hint passed, and the writer returns a matrix
                // of the requested 512x512 size.
                BitMatrix encoded = new QRCodeWriter().encode(data, format, 512, 512,
                        Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L));
                Bitmap bmp = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
                // Each matrix cell maps one-to-one to a pixel: set cells become black and clear
                // cells white.
                for (int x = 0; x < 512; ++x) {
                    for (int y = 0; y < 512; ++y) {
                        if (encoded.get(x, y)) {
                            bmp.setPixel(x, y, Color.BLACK);
                        } else {
                            bmp.setPixel(x, y, Color.WHITE);
                        }
                    }
                }
                return bmp;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the first address whose text has no ':', taken in interface order and then address
     * order. An empty string means no such address was found or enumeration threw.
     */
    public static String getLocalIpAddress() {
        String result = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface intf : Collections.list(interfaces)) {
                Enumeration<InetAddress> addrs = intf.getInetAddresses();
                for (InetAddress addr : Collections.list(addrs)) {
                    if (!addr.isLoopbackAddress()) {
                        String ip = addr.getHostAddress();
                        // IPv6 addresses contain ':' and are skipped
                        if (ip.indexOf(':') < 0) return ip;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * The cast truncates: at density 1.5, 3 dp gives 4.5 and returns 4.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
