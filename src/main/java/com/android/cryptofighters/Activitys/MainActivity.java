/*
 * Shows an animated splash image while it asks the server for banner and category data, then hands
 * those values to UserActivity. The Retrofit callback and the delayed Runnable both run on the
 * main thread and share the fields below. Nothing makes the launch wait for the response: after a
 * fixed 4 seconds the Runnable forwards whatever the fields hold at that moment and closes this
 * screen. If the response has not arrived by then, UserActivity receives the empty-string defaults
 * and a null status.
 */
package com.android.cryptofighters.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.cryptofighters.ItemServerData;
import com.android.cryptofighters.R;
import com.android.cryptofighters.api.ServerApi;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {

    ImageView splashImage;
    LinearLayout helloLayout;
    /**
     * Starting these at empty strings means an early launch forwards empty strings rather than
     * null for the banner fields.
     */
    String bannerUrl = "";
    String redirUrl = "";
    public String getUrlImage1() {
        return urlImage1;
    }

    public String urlImgTst ="";
    String urlImage1 ="", urlSite1 ="";
    String urlImage2="", urlSite2="";

    Retrofit retrofit;
    ServerApi serverApi;

    /**
     * Stays null until a callback runs; after that it is either "noInternet" or "InternetIsOn".
     * UserActivity treats a null value as a sign to use the banners it stored on an earlier
     * launch.
     */
    String internetStatus;
    int notifyPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        helloLayout = findViewById(R.id.linHello);
        splashImage = findViewById(R.id.imgHello);

        // initiate Retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        serverApi = retrofit.create(ServerApi.class);
        // The call is asynchronous and only fills the fields. It never starts the next screen
        // itself.
        serverApi.loadData().enqueue(new Callback<ItemServerData>() {
            @Override
            public void onFailure(Call<ItemServerData> call, Throwable t) {
                internetStatus="noInternet";
            }

            @Override
            public void onResponse(Call<ItemServerData> call, Response<ItemServerData> response) {

                // an unsuccessful HTTP response has no body
                if (response.body() == null) {
                    internetStatus = "noInternet";
                    return;
                }
                bannerUrl = response.body().getBanner();
                redirUrl = response.body().getRedir();
                urlImage1 = response.body().getCat1();
                urlImgTst = urlImage1;
                urlSite1 = response.body().getUrl1();
                urlImage2 = response.body().getCat2();
                urlSite2 = response.body().getUrl2();
                notifyPeriod = response.body().getNotifyPeriod();
                // A request can succeed and still yield "noInternet": for example, a body whose
                // banner is "" but whose redir is set gets this status, and UserActivity then
                // shows no banner.
                if (bannerUrl.equals("") || redirUrl.equals("")) internetStatus = "noInternet";
                else internetStatus = "InternetIsOn";
            }
        });

        Picasso.with(getApplicationContext()).load(R.drawable.splash_fighters).
                into(splashImage);
        Animation myanim = AnimationUtils.loadAnimation(this, R.anim.myalpha);
        splashImage.startAnimation(myanim);
        Handler handler = new Handler();
        // The 4000 ms delay counts from onCreate, not from the response, so slow networks lose the
        // race described above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(MainActivity.this, UserActivity.class);
                i.putExtra("urlImage",bannerUrl);
                i.putExtra("urlSite", redirUrl);
                i.putExtra("notifyDelay", 5000);
                i.putExtra("urlImage1", urlImage1);
                i.putExtra("urlSite1", urlSite1);
                i.putExtra("urlImage2", urlImage2);
                i.putExtra("urlSite2", urlSite2);
                i.putExtra("msg", internetStatus);
                // Passes on the notifyUrl extra from the intent that started this splash, so
                // UserActivity can open it.
                i.putExtra("notifyUrl", getIntent().getStringExtra("notifyUrl"));
                i.putExtra("notifyPeriod", notifyPeriod);
                startActivity(i);
                // Finishing removes the splash from the back stack, so Back from UserActivity does
                // not return here.
                finish();
            }
        }, 4000);
    }
}
