/*
 * Builds a QR code from this device's local IP address and port 8880 and shows it in the layout's
 * image view, or shows a short toast when no bitmap is made.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.network.DeviceUtils;

public class QRCodeFragment extends Fragment
{
    public static QRCodeFragment newInstance()
    {
        return new QRCodeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_qrcode, container, false);
        Bitmap bitmap = DeviceUtils.generateQrBitmap(DeviceUtils.getLocalIpAddress() + ":8880");
        if (bitmap == null)
        {
            Toast.makeText(getContext(), "Can not create QR code", Toast.LENGTH_SHORT).show();
            // The view is still returned, with its image left unset.
            return view;
        }
        ImageView iv = view.findViewById(R.id.qr_image);
        iv.setImageBitmap(bitmap);
        return view;
    }
}
