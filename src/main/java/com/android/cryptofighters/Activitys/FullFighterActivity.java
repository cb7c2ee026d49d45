/*
 * Shows one fighter built from Intent extras and offers a buy button that opens a feedback dialog
 * for sending a message to the server. onCreate reads the name, price, general text, three
 * drawable ids, the color and the hash. It titles the toolbar with the hash and sizes all three
 * images to half the screen width plus 170 px. On Lollipop and newer, the color extra picks the
 * buy button background. Sending checks the fields, builds mailUrl and enqueues ServerApi.sendMsg,
 * and the dialog closes only on success.
 */
package com.android.cryptofighters.Activitys;

import android.content.Intent;
import android.os.Build;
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

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FullFighterActivity extends AppCompatActivity {
    String name, hash, price, general, color;
    /**
     * Each id comes from getIntExtra, which falls back to 0 when the extra is missing.
     */
    int statsRes, genesRes, fighterRes; // drawable resource ids
    Button buyButton;
    Retrofit retrofit;
    ServerApi serverApi;
    ImageView fighterView, genesView, statsView;
    TextView generalView, nameView, priceView;
    /**
     * Query for sendMsg, rebuilt on every valid send.
     */
    String mailUrl = "";

    public boolean isValidEmailAddress(String email) {//Проверка Email адреса
        return Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$").matcher(email).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_fighter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Вывести кнопку "Назад"
        getSupportActionBar().setDisplayShowHomeEnabled(true);//Показать кнопку "Назад"
        // The up arrow finishes the activity and returns to the previous screen.
        toolbar.setNavigationOnClickListener(v -> finish());

            int size = getWindowManager().getDefaultDisplay().getWidth();// узнаем размер экрана
            nameView = findViewById(R.id.tvNameFighter);
            generalView = findViewById(R.id.tvGeneralFighter);
            fighterView = findViewById(R.id.imgFullFighter);
            // All three images get the same width so they line up when stacked. For example, a
            // 1080 px screen gives 540 + 170 = 710 px each.
            fighterView.getLayoutParams().width = ((size / 2) + 170);
            statsView = findViewById(R.id.imgFullStats);
            statsView.getLayoutParams().width = ((size / 2) + 170);
            genesView = findViewById(R.id.imgFullGenes);
            genesView.getLayoutParams().width = ((size / 2) + 170);
            priceView = findViewById(R.id.tvFullPrise);
            buyButton = findViewById(R.id.btnBuy);

            Intent intent = getIntent();
            name = intent.getStringExtra("name");
            price = intent.getStringExtra("price");
            general = intent.getStringExtra("general");
            fighterRes = intent.getIntExtra("img", 0);
            statsRes = intent.getIntExtra("imgStats", 0);
            genesRes = intent.getIntExtra("imgGenes", 0);
            color = intent.getStringExtra("color");
            hash = intent.getStringExtra("hash");

            // The toolbar shows the hash, while the name goes into nameView below it.
            getSupportActionBar().setTitle(hash);
            nameView.setText(name);
            generalView.setText(general);
            priceView.setText(price);
            fighterView.setImageResource(fighterRes);
            statsView.setImageResource(statsRes);
            genesView.setImageResource(genesRes);


        // Context.getDrawable(int) exists only from API 21, hence the guard; on older devices the
        // button keeps its layout background. The match is case-sensitive, so a value such as
        // "pink" falls to default and changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (color) {
                case "Pink":
                    buyButton.setBackground(getDrawable(R.drawable.btn_colored_material_pink));
                    break;
                case "Purple":
                    buyButton.setBackground(getDrawable(R.drawable.btn_colored_material_purple));

                    break;
                case "Brown":
                    buyButton.setBackground(getDrawable(R.drawable.btn_colored_material_brown));
                    break;
                case "Green":
                    buyButton.setBackground(getDrawable(R.drawable.btn_colored_material_green));
                    break;
                default:
                    break;
            }
        }
            // Inside these lambdas "this" is the activity itself. The anonymous Callback further
            // down must use FullFighterActivity.this instead.
            buyButton.setOnClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_feedback, null);

                final EditText edDialogName = dialogView.findViewById(R.id.edDialogName);
                final EditText edDialogEmail = dialogView.findViewById(R.id.edDialogEmail);
                final EditText edDialogMessage = dialogView.findViewById(R.id.edDialogMessage);
                Button btnDialogSent = dialogView.findViewById(R.id.btnDialogSent);
                builder.setView(dialogView);

                final AlertDialog dialog = builder.create();
                dialog.show();
                btnDialogSent.setOnClickListener(view1 -> {
                    // Empty fields are reported before the email format is checked.
                    if (edDialogName.getText().toString().isEmpty() || edDialogEmail.getText().toString().isEmpty() || edDialogMessage.getText().toString().isEmpty()) {
                        Toast.makeText(this, "Fill in all the fields !!!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!isValidEmailAddress(edDialogEmail.getText().toString())) {
                            Toast.makeText(this, "Please enter a valid email address !!!", Toast.LENGTH_SHORT).show();
                        } else {
                            String name = edDialogName.getText().toString().replace("&", "%20");
                            String msg = UserActivity.encodeQueryValue(edDialogMessage.getText().toString());
                            // The message, email and app name pass through
                            // UserActivity.encodeQueryValue before being concatenated into the
                            // query.
                            String from = UserActivity.encodeQueryValue(edDialogEmail.getText().toString());
                            mailUrl = "sendgridmail.php?app=" + UserActivity.encodeQueryValue(getString(R.string.app_name)) + "&from=" + from + "&msg=" + msg;
                            // A new client is built per send. The base URL has to end in "/" for
                            // the relative path to resolve.
                            retrofit = new Retrofit.Builder()
                                    .baseUrl("http://server.example/")
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build();
                            serverApi = retrofit.create(ServerApi.class);
                            serverApi.sendMsg(mailUrl).enqueue(new Callback<ItemServerMsg>() {
                                @Override
                                public void onResponse(Call<ItemServerMsg> call, Response<ItemServerMsg> response) {
                                    // HTTP errors are routed to onFailure, so they share the
                                    // connection toast and keep the dialog open.
                                    if (!response.isSuccessful()) {
                                        onFailure(call, new HttpException(response));
                                        return;
                                    }
                                    Toast.makeText(FullFighterActivity.this, "Your message has been sent. Thank you!", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<ItemServerMsg> call, Throwable t) {
                                    Toast.makeText(FullFighterActivity.this, "Check your Internet connection !!!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            });
        }
}
