package com.lorvorio.xunnuo;

import android.content.Intent;
import android.os.Bundle;

import com.lorvorio.xunnuo.util.AppPreferences;

/**
 * The launcher. Opens MainActivity when a session id is stored and the password login otherwise,
 * then closes itself.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (AppPreferences.getSessionId(this) != null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, PasswordLoginActivity.class));
        }
        finish();
    }
}
