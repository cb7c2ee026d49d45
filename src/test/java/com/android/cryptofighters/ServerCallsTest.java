/*
 * Exercises the app's network helpers directly, outside any activity. DownloadImageTask loads a
 * shipped PNG through a file URI into an ImageView. ServerApi is built with Retrofit and Gson
 * against the stub server; the test reads the settings, sends a message and checks what the outbox
 * received, then fetches an image by its full URL.
 */
package com.android.cryptofighters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.cryptofighters.api.ServerApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    @After
    public void tearDown() {
        Stand.stop();
    }

    @Test
    public void downloadImageTaskShowsTheImageAtTheUrl() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A file URI of a shipped drawable is enough for the task, so no server is needed; the
        // decoded bitmap's width must match that PNG's width.
        new DownloadImageTask(view).execute(new File("src/main/res/drawable/n1.png").toURI().toString());
        Stand.waitFor(() -> view.getDrawable() != null);
        assertEquals(96, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void serverApiCallsReachTheServer() throws Exception {
        Stand.start();
        // Builds ServerApi against the stub server's base URL, with Gson to turn JSON bodies into
        // ItemServerData.
        ServerApi api = new Retrofit.Builder()
                .baseUrl("http://server.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ServerApi.class);
        ItemServerData data = api.loadData().execute().body();
        assertEquals("http://server.example/banner.png", data.getBanner());
        assertEquals("Wallet", data.getTools().get(1).getCaption());
        assertEquals("http://server.example/tool2.png", data.getTools().get(1).getIcon());
        // sendMsg takes a relative path whose query is already percent-encoded; the outbox shows
        // the fields decoded, one per line, followed by a blank line.
        assertEquals("Message sent", api.sendMsg("sendgridmail.php?app=A&from=c%40d.example&msg=Hi%20there").execute().body().getMessage());
        assertEquals("app: A\nfrom: c@d.example\nmsg: Hi there\n\n", Stand.outbox());
        // loadData2 takes an absolute URL rather than a path under the base URL.
        assertTrue(api.loadData2("http://server.example/cat2.png").execute().isSuccessful());
    }
}
