/*
 * Runs a two-page intro pager with dot tabs, shown only on the first launch. A "splash" flag in
 * the "ApiToken" preferences is written the first time; when it is already present, the activity
 * forwards straight to MainActivity and finishes. A page-change listener keeps the dots in step
 * with the pager and relabels the button on the last page. The button either advances one page or
 * opens MainActivity.
 */
package com.alnodor.alnodor.Activiets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.alnodor.alnodor.Adapters.SplashAdapter;
import com.alnodor.alnodor.R;

public class SplashActivity extends AppCompatActivity {
    public ViewPager SplashPager;
    TabLayout  SplashTab;
    Button btnNxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SplashPager = findViewById(R.id.SplashPager);
        SplashTab = findViewById(R.id.SplashTab);
        // Two dots are added; index 1 is treated as the last page by the listener and button
        // below.
        SplashTab.addTab(SplashTab.newTab().setIcon(R.drawable.dot_selecator));
        SplashTab.addTab(SplashTab.newTab().setIcon(R.drawable.dot_selecator));


        final SplashAdapter adapter = new SplashAdapter(getSupportFragmentManager());
        btnNxt = findViewById(R.id.btnNext);
        SplashPager.setAdapter(adapter);
        SharedPreferences sharedPreferences=getSharedPreferences("ApiToken", Context.MODE_PRIVATE);
        String splash = sharedPreferences.getString("splash", null);
        // The flag exists after the first run, so every later launch skips the intro. finish()
        // does not return from onCreate, so the listener setup below still runs.
        if (splash != null)
        {
            Intent it = new Intent(SplashActivity.this,MainActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            finish();

        }else{

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("splash","created");
            // commit writes synchronously, so the flag is stored even if the user leaves at once.
            editor.commit();
        }
        //monitor passed page
        SplashPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(SplashTab) {
            @Override
            public void
            onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 1) {
                    btnNxt.setText("تخطي المقدمة");
                }
                else
                {
                    btnNxt.setText("التالي");

                }
            }
        });
        btnNxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page it opens MainActivity without finishing this one; otherwise it
                // scrolls smoothly to the next page.
                if (SplashPager.getCurrentItem() ==1)
                {
                    Intent i = new Intent(SplashActivity.this,MainActivity.class);
                    startActivity(i);

                }
                else{
                    SplashPager.setCurrentItem(SplashPager.getCurrentItem() +1, true );
                }

            }
        });
    }
}
