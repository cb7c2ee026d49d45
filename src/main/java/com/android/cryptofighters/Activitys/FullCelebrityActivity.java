/*
 * Shows one celebrity card built from the extras of the launching Intent and lets the user send a
 * feedback message from it. onCreate reads the extras, sets the toolbar title, image and text
 * views, and paints both divider lines with one shared random color. The more-info button opens a
 * dialog. Its send button checks that all three fields are filled and that the email matches
 * isValidEmailAddress, then builds mailUrl and enqueues ServerApi.sendMsg. The dialog closes only
 * on a successful response, so after a failure the typed text stays in place for another try.
 */
package com.android.cryptofighters.Activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cryptofighters.ItemServerMsg;
import com.android.cryptofighters.R;
import com.android.cryptofighters.api.ServerApi;

import java.util.Random;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FullCelebrityActivity extends AppCompatActivity{
    /**
     * Values copied from the Intent extras once in onCreate and only read afterwards to fill the
     * views.
     */
    String name,currentOwner,verification,currentPrice,bio, nextPrice;
    int imageRes;
    TextView currentOwnerView,verificationView,currentPriceView,nextPriceView,bioView;
    ImageView fullImage;
    Button moreInfoButton;
    Retrofit retrofit;
    ServerApi serverApi;
    View lineView, lineView2;
    /**
     * Relative path and query passed to sendMsg. It is rebuilt on every valid send, so it holds
     * only the latest attempt.
     */
    String mailUrl = "";

    public boolean isValidEmailAddress(String email) {//Проверка Email адреса
        return Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$").matcher(email).matches();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_celebrities);

        Toolbar toolbar = findViewById(R.id.toolbar_full);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Вывести кнопку "Назад"
        getSupportActionBar().setDisplayShowHomeEnabled(true);//Показать кнопку "Назад"

        Intent intent = getIntent();
        // The up arrow simply finishes this activity, which returns to whatever screen launched
        // it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The width is in pixels, and the image width is set to half of it plus 20. For example, a
        // 1080 px screen gives 560 px.
        int size = getWindowManager().getDefaultDisplay().getWidth();// узнаем размер экрана
        fullImage = findViewById(R.id.fullImg);// изображение персонажа
        fullImage.getLayoutParams().width = size/2+20;
        lineView = findViewById(R.id.lineView);
        lineView2 = findViewById(R.id.lineView2);
        currentOwnerView= findViewById(R.id.tvFullCurrentOwner);
        verificationView= findViewById(R.id.tvFullVerification);
        currentPriceView= findViewById(R.id.tvFullCurrentPrice);
        nextPriceView= findViewById(R.id.tvFullNextPrice);
        bioView= findViewById(R.id.tvFullBio);
        moreInfoButton = findViewById(R.id.btnGetMoreInf);

        // If the "img" extra is absent, getIntExtra falls back to 0.
        name = intent.getStringExtra("name");
        imageRes = intent.getIntExtra("img",0);
        currentOwner = intent.getStringExtra("currentOwner");
        verification = intent.getStringExtra("verification");
        currentPrice = intent.getStringExtra("currentPrice");
        nextPrice = intent.getStringExtra("nextPrice");
        bio = intent.getStringExtra("bio");

        getSupportActionBar().setTitle(name);
        // nextInt(255) gives 0 to 254 for each channel. Both lines share one color, which is
        // picked again every time the activity is created.
        Random random = new Random();
        int newColor = Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));
        lineView.setBackgroundColor(newColor);
        lineView2.setBackgroundColor(newColor);
        fullImage.setImageResource(imageRes);
        currentOwnerView.setText(currentOwner);
        verificationView.setText(verification);
        currentPriceView.setText(currentPrice);
        nextPriceView.setText(nextPrice);
        bioView.setText(bio);

        moreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a fresh dialog layout, so nothing typed earlier carries over
                // to a new opening.
                AlertDialog.Builder builder = new AlertDialog.Builder(FullCelebrityActivity.this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_feedback, null);

                final EditText edDialogName = dialogView.findViewById(R.id.edDialogName);
                final EditText edDialogEmail = dialogView.findViewById(R.id.edDialogEmail);
                final EditText edDialogMessage = dialogView.findViewById(R.id.edDialogMessage);
                Button btnDialogSent = dialogView.findViewById(R.id.btnDialogSent);
                builder.setView(dialogView);

                // The dialog reference is kept final so the network callback can dismiss it after
                // a successful send.
                final AlertDialog dialog = builder.create();
                dialog.show();
                btnDialogSent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order: emptiness first, then the format. An empty
                        // email therefore gets the "Fill in all the fields" message rather than
                        // the format message.
                        if (edDialogName.getText().toString().isEmpty() || edDialogEmail.getText().toString().isEmpty() || edDialogMessage.getText().toString().isEmpty()) {
                            Toast.makeText(FullCelebrityActivity.this, "Fill in all the fields !!!", Toast.LENGTH_SHORT).show();
                        } else {
                            if(!isValidEmailAddress(edDialogEmail.getText().toString())){
                                Toast.makeText(FullCelebrityActivity.this, "Please enter a valid email address !!!", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                String name = edDialogName.getText().toString().replace("&","%20");
                                // The message, the sender email and the app name each go through
                                // UserActivity.encodeQueryValue before being joined into the msg,
                                // from and app parameters.
                                String msg = UserActivity.encodeQueryValue(edDialogMessage.getText().toString());
                                String from = UserActivity.encodeQueryValue(edDialogEmail.getText().toString());
                                mailUrl = "sendgridmail.php?app=" + UserActivity.encodeQueryValue(getString(R.string.app_name)) + "&from=" + from + "&msg=" + msg;
                                // A new Retrofit client is built on each send. The base URL must
                                // end in "/" so that the relative mailUrl resolves against it.
                                retrofit = new Retrofit.Builder()
                                        .baseUrl("http://server.example/")
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build();
                                serverApi = retrofit.create(ServerApi.class);
                                // enqueue runs the request off the main thread, and on Android
                                // Retrofit delivers the callbacks on the main thread, so Toasts
                                // and dismiss are allowed there.
                                serverApi.sendMsg(mailUrl).enqueue(new Callback<ItemServerMsg>() {
                                    @Override
                                    public void onResponse(Call<ItemServerMsg> call, Response<ItemServerMsg> response) {
                                        // Non-2xx replies are passed to onFailure as an
                                        // HttpException. HTTP errors and network errors then show
                                        // the same toast and leave the dialog open.
                                        if (!response.isSuccessful()) {
                                            onFailure(call, new HttpException(response));
                                            return;
                                        }
                                        Toast.makeText(FullCelebrityActivity.this, "Your message has been sent. Thank you!", Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }
                                    @Override
                                    public void onFailure(Call<ItemServerMsg> call, Throwable t) {
                                        Toast.makeText(FullCelebrityActivity.this, "Check your Internet connection !!!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }
}
