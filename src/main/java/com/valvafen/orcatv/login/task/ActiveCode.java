/*
 * Sends the activation code from hub key CODE to the server, along with the device and Wi-Fi MAC
 * addresses, and reads a JSON reply. A result of 1 succeeds; if the reply carries esp_token, it is
 * kept in Hawk under the key that Authentication later reads and sends back. Any other result
 * reports the server's msg with code 404 and fails.
 */
package com.valvafen.orcatv.login.task;

import com.orhanobut.hawk.Hawk;
import com.valvafen.orcatv.network.MacAddressUtils;
import com.valvafen.orcatv.task.broadcast.UrlBroadcastTask;
import com.valvafen.workflow.core.Hub;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActiveCode extends UrlBroadcastTask {
    public ActiveCode(Hub hub) {super(hub);}

    @Override
    protected final String getParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("activeCode", get("CODE"));
            params.put("macaddress", MacAddressUtils.getDeviceMac());
            params.put("version", "3.0.2.0-regular");
            params.put("macaddress_ethernet", MacAddressUtils.getWifiMac());
        } catch (JSONException e) {
            status.show("Can not create a json for requesting tv list, check token! :" + e.getMessage());
        }
        status.show("Sending: "+params.toString());
        return params.toString();
    }

    @Override
    protected final void onResponse(String response) {
        status.show(response);
        try {
            JSONObject object = new JSONObject(response);
            int result = object.getInt("result");
            if (result == 1) {
                if (object.has("esp_token")) {
                    Hawk.put("N8xlm2hyu2mGG3137FtfX", object.getString("esp_token"));
                }
                succeed();
            } else {
                sendStatus(object.getString("msg"), 404);
                fail();
            }
        } catch (JSONException e) {
            retry();
        }
    }

    @Override
    protected final String getAction() {
        return "Logging in";
    }

    @Override
    protected final String getUrl() {
        return "https://api.streaming.example/api/v3.0/play/checkActiveCode";
    }
}
