package app.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's entry (served by no registry). bindPushService starts the
 * app's push service with ACTION_INITIALIZE, registerIntentService remembers the service that
 * receives the pushes, and getClientId gives this install's client id: 32 hex characters, made
 * once and kept in SharedPreferences.
 */
public class LifecycleManager {
    private static final String PREFS = "push_client";
    private static final String KEY_CLIENT_ID = "client_id";

    private Class intentService;

    LifecycleManager() {
    }

    public static LifecycleManager getInstance() {
        return InstanceHolder.instance;
    }

    public void bindPushService(Context context, Class service) {
        context.startService(new Intent(context, service).setAction(ActionNames.ACTION_INITIALIZE));
    }

    public void registerIntentService(Context context, Class service) {
        intentService = service;
    }

    /**
     * The id is made locally and is never null here, unlike Getui, whose client id is assigned by
     * its servers after registration.
     */
    public String getClientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }
}
