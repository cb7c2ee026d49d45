/*
 * Main screen built from the extras the splash passes in. It opens an optional notify link in a
 * viewer, remembers a positive notify period, and keeps the two category banners in the "banners"
 * preferences so a launch without a status extra can reuse them. A banner dialog appears when the
 * status is "InternetIsOn" and closes itself after 5 seconds. A floating button opens a feedback
 * form that sends an encoded query through ServerApi.sendMsg. Two tabs are kept in sync with a
 * ViewPager. Lifecycle order matters: onStart runs after onCreate and resets the "bannerShow"
 * flag, and onDestroy blanks the stored banners.
 */
package com.android.cryptofighters.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.cryptofighters.Adapter.PagerAdapter;
import com.android.cryptofighters.ItemServerMsg;
import com.android.cryptofighters.R;
import com.android.cryptofighters.api.ServerApi;
import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserActivity extends AppCompatActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Blanking the stored banner values here means a later launch without a "msg" extra reads
        // empty strings from these keys in onCreate.
        SharedPreferences.Editor editor = bannerPrefs.edit();
        editor.putString("img1","");
        editor.putString("img2","");
        editor.putString("url1","");
        editor.putString("url2","");
        editor.apply();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so the true written when the banner dialog opens is turned
        // back to false each time the activity becomes visible. commit writes synchronously,
        // unlike the apply used elsewhere.
        SharedPreferences.Editor editor = showPrefs.edit();
        editor.putBoolean("bannerShow",false);
        editor.commit();
    }

    public final int NOTIFY_ID = 1010;

    SharedPreferences showPrefs, bannerPrefs;
    String urlImage, urlSite, notifyUrl;
    int notifyPeriod;
    boolean bannerShown = false;

    String urlImage1 ="", urlSite1 ="";
    String urlImage2="", urlSite2="";

    private String msg;

    public String getMsg() {
        return msg;
    }

    public String getUrlImage1() {
        return urlImage1;
    }
    public String getUrlImage2() {
        return urlImage2;
    }
    public String getUrlSite1() {
        return urlSite1;
    }
    public String getUrlSite2() {
        return urlSite2;
    }

    /**
     * Week and day products fit in int arithmetic: 7 * 24 * 3600 * 1000 = 604,800,000, which is
     * below Integer.MAX_VALUE (2,147,483,647).
     */
    private static final long milDay = 24 * 3600 * 1000 ;	//  1 день в миллисекундах
    private static final long milWeek = 7 * 24 * 3600 * 1000 ;	//  1 неделя в миллисекундах
    private static final long milHour = 3600 * 1000 ;	//  1 час в миллисекундах
    /**
     * The 30L literal forces long arithmetic: 30 * 86,400,000 = 2,592,000,000, which would
     * overflow int. The same applies to the year value, 31,536,000,000.
     */
    private static final long milMonth = 30L * 24 * 3600 * 1000 ;	//  1 месяц в миллисекундах
    private static final long milYear = 365L * 24 * 3600 * 1000 ;	//  1 год в миллисекундах

    Retrofit retrofit;
    ServerApi serverApi;

    public boolean isValidEmailAddress(String email) {

        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * URLEncoder uses HTML form encoding, which turns spaces into "+". Replacing them afterwards
     * gives "%20" instead, for example "hi there" becomes "hi%20there". A literal "+" in the input
     * has already become "%2B", so only former spaces are affected. UTF-8 support is required of
     * every Java platform, so the catch is not expected to run.
     */
    static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    String mailQuery = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intentNotify = getIntent();
        // notifyUrl arrives from the splash, which copies it from the intent that launched the
        // splash.
        notifyUrl = intentNotify.getStringExtra("notifyUrl");
        notifyPeriod = intentNotify.getIntExtra("notifyPeriod", 0);
        // A missing extra reads as 0, and only positive values are saved, so a launch without a
        // period keeps the previously stored "notify" value.
        if (notifyPeriod > 0) {
            getSharedPreferences("SharedPrefNotify", MODE_PRIVATE).edit().putInt("notify", notifyPeriod).apply();
        }
        // Both null and empty are skipped. Any other value is handed to the system as an
        // ACTION_VIEW URI.
        if ( notifyUrl != null && !notifyUrl.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notifyUrl));
            startActivity(intent);
        }

        Date date1 = new Date();
        Log.d("myLog","Текущая дата UserActivity "+new SimpleDateFormat("E yyyy.MM.dd ' время' hh:mm:ss a zzz", Locale.US).format(date1));
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserActivity.this);
                LayoutInflater li = getLayoutInflater();
                View alertDialogView = li.inflate(R.layout.dialog_feedback, null);
                final EditText edDialogName = alertDialogView.findViewById(R.id.edDialogName);
                final EditText edDialogEmail = alertDialogView.findViewById(R.id.edDialogEmail);
                final EditText edDialogMessage = alertDialogView.findViewById(R.id.edDialogMessage);
                Button btnDialogSent = alertDialogView.findViewById(R.id.btnDialogSent);
                alertDialog.setView(alertDialogView);
                // Создаем AlertDialog:
                final AlertDialog dialog = alertDialog.create();
                // Отображаем диалоговое окно:
                dialog.show();
                btnDialogSent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: all three fields must be non-empty, then the email
                        // must pass isValidEmailAddress. Each failure shows its own toast and
                        // leaves the dialog open.
                        if (!(edDialogName.getText().toString().isEmpty())
                                && !(edDialogEmail.getText().toString().isEmpty())
                                && !(edDialogMessage.getText().toString().isEmpty())) {
                            if (!isValidEmailAddress(edDialogEmail.getText().toString())) {
                                Toast toast = Toast.makeText(UserActivity.this, "Please enter a valid email address !!!",
                                        Toast.LENGTH_SHORT);
                                toast.show();
                            } else {
                                String txtName = edDialogName.getText().toString();
                                txtName = txtName.replace("&","%20");
                                String txtText = encodeQueryValue(edDialogMessage.getText().toString());
                                String txtEmail = encodeQueryValue(edDialogEmail.getText().toString());
                                // The message, email and app name are percent-encoded, so an "&"
                                // or "=" in them cannot add or split query parameters in this
                                // string.
                                mailQuery = "sendgridmail.php?app="+encodeQueryValue(getString(R.string.app_name))+"&from="+
                                        txtEmail+"&msg="+txtText;
                                // initiate Retrofit
                                retrofit = new Retrofit.Builder()
                                        .baseUrl("http://server.example/")
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build();
                                // A new Retrofit instance is built for each send, and it
                                // overwrites the fields.
                                serverApi = retrofit.create(ServerApi.class);
                                serverApi.sendMsg(mailQuery).enqueue(new Callback<ItemServerMsg>() {
                                    @Override
                                    public void onFailure(Call<ItemServerMsg> call, Throwable t) {
                                        Toast.makeText(UserActivity.this, "Check your Internet connection !!!", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(Call<ItemServerMsg> call, Response<ItemServerMsg> response) {
                                        // Non-2xx responses go through onFailure with an
                                        // HttpException, so the user sees the same connection
                                        // toast as for a network error.
                                        if (!response.isSuccessful()) {
                                            onFailure(call, new HttpException(response));
                                            return;
                                        }
                                        Toast.makeText(UserActivity.this, "Your message has been sent. Thank you!", Toast.LENGTH_LONG).show();
                                        // The dialog is dismissed only on success, so after a
                                        // failure the typed text stays and the user can press send
                                        // again.
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } else Toast.makeText(UserActivity.this,"Fill in all the fields !!!",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        bannerPrefs = getSharedPreferences("banners", MODE_PRIVATE);
        Intent intent = getIntent();
        try {
            urlImage = intent.getStringExtra("urlImage");
            urlSite = intent.getStringExtra("urlSite");
            // A null "msg" means this launch carried no status from the splash, which includes a
            // splash whose request had not finished. In that case the banners saved by an earlier
            // launch are used, or empty strings after onDestroy has cleared them.
            if (intent.getStringExtra("msg") == null) {
                urlImage1 = bannerPrefs.getString("img1", "");
                urlSite1 = bannerPrefs.getString("url1", "");
                urlImage2 = bannerPrefs.getString("img2", "");
                urlSite2 = bannerPrefs.getString("url2", "");
            } else {
                urlImage1 = intent.getStringExtra("urlImage1");
                urlSite1 = intent.getStringExtra("urlSite1");
                urlImage2 = intent.getStringExtra("urlImage2");
                urlSite2 = intent.getStringExtra("urlSite2");

                // Extras from the splash take priority and are saved for later launches without a
                // status.
                SharedPreferences.Editor editor = bannerPrefs.edit();
                editor.putString("img1",urlImage1);
                editor.putString("img2",urlImage2);
                editor.putString("url1",urlSite1);
                editor.putString("url2",urlSite2);
                editor.apply();
            }

            msg = intent.getStringExtra("msg");
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        showPrefs = getSharedPreferences("SharedPrefShow", MODE_PRIVATE);
        // This reads the flag before this instance's onStart runs, so it sees the last value
        // written by an earlier instance.
        bannerShown = showPrefs.getBoolean("bannerShow", false);
        try {
            // If msg is null, equals throws a NullPointerException. The catch below absorbs it, so
            // no banner dialog is shown and the rest of onCreate continues.
            if ((bannerShown == false) && (msg.equals("InternetIsOn"))) {
                Display display = getWindowManager().getDefaultDisplay();
                int note_max_width = display.getWidth() - 100;
                // Caps the banner image at the display height minus 300 pixels, so the dialog
                // leaves room on screen.
                int note_max_height = display.getHeight() - 300;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                LayoutInflater li = getLayoutInflater();
                View alertDialogView = li.inflate(R.layout.dialog_banner, null);
                ImageView imgBanner = alertDialogView.findViewById(R.id.imgBanner);
                imgBanner.setMaxHeight(note_max_height);
                alertDialog.setView(alertDialogView);
                // Создаем AlertDialog:
                final AlertDialog dialog = alertDialog.create();
                // Отображаем диалоговое окно:
                dialog.show();
                SharedPreferences.Editor editor = showPrefs.edit();
                editor.putBoolean("bannerShow",true);
                editor.commit();
                // Glide loads the image asynchronously after the dialog is already visible, so the
                // dialog may appear briefly without the image.
                Glide.with(this)
                        .load(urlImage)
                        .into(imgBanner);
                imgBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens urlSite, the "urlSite" extra from the splash, which the
                        // splash sets from the server's redir value.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSite));
                        startActivity(intent);
                    }
                });
                final Handler handler = new Handler();
                // Closes the banner after the delay. The isShowing check skips the dismiss if the
                // user already closed it.
                final Runnable r = new Runnable() {
                    public void run() {
                        if (dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                // Removing the pending Runnable on any dismiss, manual or timed, keeps it from
                // running later against a closed dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        handler.removeCallbacks(r); //Cancel pending Runnable
                    }
                });
                int notifyDelay = 5000;
                handler.postDelayed(r, notifyDelay);
            }
        }
        catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Newest"));
        tabLayout.addTab(tabLayout.newTab().setText("Useful tools"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = findViewById(R.id.pager);
        // The adapter receives the tab count, which is 2 here, so its page count matches the two
        // tabs added above.
        final PagerAdapter adapter = new PagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Together with the tab listener below, this keeps the tabs and pages in step in both
        // directions: swiping moves the tab selection, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
