// Stand-in for the Facebook SDK: the "me" request answered from the test account, on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }

    /** Builds the answer now; the callback runs on the main looper. */
    public void executeAsync() {
        final GraphResponse response = executeAndWait();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public GraphResponse executeAndWait() {
        if (accessToken == null || !accessToken.getToken().equals(TestUser.get("token"))) {
            return new GraphResponse(null, new FacebookException("access token is not valid"));
        }
        JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            String name = TestUser.get("name");
            if (name != null) {
                me.put("name", name);
            }
            String fields = parameters.getString("fields", "");
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("email") && TestUser.get("email") != null) {
                    me.put("email", TestUser.get("email"));
                } else if (field.equals("location") && TestUser.get("location") != null) {
                    JSONObject location = new JSONObject();
                    location.put("name", TestUser.get("location"));
                    me.put("location", location);
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
        return new GraphResponse(me, null);
    }
}
