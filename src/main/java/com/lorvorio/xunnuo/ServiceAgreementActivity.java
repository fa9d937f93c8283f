/*
 * Shows the static service-agreement layout and adds no behaviour of its own.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;

public class ServiceAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
    }

}
