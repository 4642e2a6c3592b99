/*
 * Posts device details to the server and interprets the login reply. On result 1 it puts OPTIONS
 * on the hub, a ShowInfo holding username, message, expiry date and device MAC. It also puts tkn
 * and refresh_tkn for UpdateTvList and ApplyTvData, then succeeds. Result 5 passes a new-APK URL
 * out with status code 405, and any other result reports msg with code 403.
 */
package com.valvafen.orcatv.login.task;

import android.bluetooth.BluetoothAdapter;
import android.os.Binder;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.i;
import com.google.firebase.iid.r;
import com.orhanobut.hawk.Hawk;
import com.valvafen.orcatv.network.MacAddressUtils;
import com.valvafen.orcatv.task.broadcast.UrlBroadcastTask;
import com.valvafen.orcatv.playback.ShowInfo;
import com.valvafen.orcatv.playback.ShowInfoBuilder;
import com.valvafen.workflow.core.Hub;

import org.json.JSONException;
import org.json.JSONObject;

public final class Authentication extends UrlBroadcastTask {
    public Authentication(Hub hub) {super(hub);}

    @Override
    protected final void onResponse(String response) {
        try{
            status.show("login:" + response);

            JSONObject json = new JSONObject(response);

            int result = json.getInt("result");
            // msg is read before the result is branched on, so a reply without msg throws and
            // retries even when result is 1.
            String msg = json.getString("msg");

            if (result == 5) {
                status.show("Updating apk");
                status.show(response);
                sendStatus(json.getString("url_new_apk"), 405);
            } else if (result == 1) {
                String username = json.getString("username");
                String expireDate = json.getString("expire date");

                ShowInfoBuilder infoBuilder = new ShowInfoBuilder();
                infoBuilder.username = username;
                infoBuilder.message = msg;
                infoBuilder.expireDate = expireDate;
                infoBuilder.macAddress = MacAddressUtils.getDeviceMac();
                ShowInfo infoMyTask = new ShowInfo(infoBuilder, (byte) 0);
                // getting token
                put("OPTIONS", infoMyTask);
                // The tokens are read after OPTIONS is already put, so a reply missing
                // access_token or refresh_token retries with OPTIONS left on the hub.
                String token = json.getString("access_token");
                String refreshToken = json.getString("refresh_token");

                status.show("Token received");
                status.show("Refresh TOKEN received");
                status.show("username: " + username);
                status.show("mac: " + MacAddressUtils.getWifiMac());

                put("tkn", token);
                put("refresh_tkn", refreshToken);
                succeed();
            } else {
                status.show("Error Auth: "+msg );
                sendStatus(msg, 403);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            retry();
        }
    }

    @Override
    protected final String getAction() {
        return "Authentication";
    }

    @Override
    protected final String getUrl() {
        String url = "https://api.streaming.example/api/v3.0/play/checkMacAddr";
        status.show("Requesting url: "+url);
        return url;
    }

    @Override
    protected final String getParams() {

        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();

        JSONObject params = new JSONObject();
        try {
            params.put("macaddress", MacAddressUtils.getDeviceMac());
            params.put("version", "3.0.2.0-regular");
            params.put("deviceModel", Build.MODEL);
            // Binder.getCallingUid() gives the UID of the IPC caller; outside a binder call that
            // is this process's own UID.
            params.put("UID", Binder.getCallingUid());
            params.put("androidVersion", Build.VERSION.RELEASE);
            params.put("deviceSdkApi", Build.VERSION.SDK_INT);

            FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
            r tokenEntry;
            if ((tokenEntry = instance.b()) == null || tokenEntry.b(i.c))
                FirebaseInstanceIdService.a(instance.a.a());
            // When no entry is returned, token is null, and Android's JSONObject.put with a null
            // value removes the key, so firebase_token is then left out of the request.
            String token = tokenEntry != null ? tokenEntry.a : null;

            params.put("firebase_token", token);
            params.put("macaddress_ethernet", MacAddressUtils.getWifiMac());

            // esp_token is sent only once ActiveCode has stored one under this key.
            if (Hawk.contains("N8xlm2hyu2mGG3137FtfX")) {
                params.put("esp_token", (String) Hawk.get("N8xlm2hyu2mGG3137FtfX"));
            }

            // getDefaultAdapter() returns null on devices without Bluetooth. deviceBrand is BRAND
            // and PRODUCT joined by a space in both branches; deviceName is added only when an
            // adapter exists.
            if (myDevice == null) {
                params.put("deviceBrand", Build.BRAND + " " + Build.PRODUCT);
            } else {
                String deviceName = myDevice.getName();
                params.put("deviceName",deviceName);
                params.put("deviceBrand", Build.BRAND + " " + Build.PRODUCT);
            }

        } catch (JSONException e) {
            status.show("Error putting mac into json object :" + e.getMessage());
        }
        return params.toString();
    }
}
