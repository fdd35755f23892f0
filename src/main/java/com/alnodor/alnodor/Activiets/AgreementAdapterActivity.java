/*
 * Displays a static layout and does nothing else until its back control is pressed; nothing is
 * loaded or returned.
 */
package com.alnodor.alnodor.Activiets;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alnodor.alnodor.R;

/**
 * Shows the service-usage agreement (the agreement_text string in its layout).
 */
public class AgreementAdapterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
    }

    /**
     * Takes a View, the shape an XML onClick handler needs; overridePendingTransition is called
     * after finish() so the exit uses a fade instead of the default animation.
     */
    public void agreementBack(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
