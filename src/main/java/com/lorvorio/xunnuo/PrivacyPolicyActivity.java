/*
 * Screen that only shows the activity_privacy_policy layout after BaseActivity's setup.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;

public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
