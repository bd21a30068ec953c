package com.daldato.DXStatService.stat;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the stat service's token store: a random token made once per install and kept in
 * a private preferences file (no token server here).
 */
public class TokenManager {

    public static synchronized String getToken(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("dx_stat_token", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
