/*
 * Launch screen that starts background work and then sends the user on. onCreate turns on Firebase
 * Messaging auto-init and subscribes to the "all" topic. It clears an old database file once,
 * starts the sync adapter with a forced refresh, fetches today's data on a worker thread and
 * schedules run five seconds later. run checks the network. With no stored token it opens
 * IntroActivity; otherwise it opens the tiles or list home screen chosen by
 * BuildConfig.Tiles_View. When offline, run shows the refresh button, and a tap on it hides the
 * button and calls run again.
 */
package ir.elviro.rozbarg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.intro.IntroActivity;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.sync.SyncAdapterManager;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

public class Splash extends AppCompatActivity {
    LinearLayoutCompat refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // A file named database from a stored version below this version code is deleted once.
        // The version is recorded before the delete, so the check does not repeat.
        if (PrefManager.getInstance(Splash.this).getVersion() < BuildConfig.VERSION_CODE) {
            if (getDatabasePath("database").exists()) {
                PrefManager.getInstance(Splash.this).setVersion();
                getDatabasePath("database").delete();
            }
        }

        ((TextViewEx) findViewById(R.id.ver)).setText(getString(R.string.ver) + " " + BuildConfig.VERSION_NAME);

        SyncAdapterManager.init(this);
        SyncAdapterManager.forceRefresh();
        // Handler() binds to the main thread's looper, so run executes on the UI thread five
        // seconds after onCreate returns, by which time refresh is already assigned.
        new Handler().postDelayed(this::run, 5000);
        refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener((v) -> {
            refresh.setVisibility(View.GONE);
            run();
        });

        // getToday runs on AsyncTask's worker thread, keeping it off the UI thread; nothing is
        // done with its result here.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                WebService.getInstance(Splash.this).getToday();
                return null;
            }
        }.execute();

        // setStatusBarColor and setNavigationBarColor exist from API 21, so older devices keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.splash_action_bar));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void run() {
        if (UiUtils.isNetworkConnected(this)) {
            // An empty stored token sends the user to IntroActivity; any non-empty token goes
            // straight to a home screen.
            if (PrefManager.getInstance(this).getToken().length() == 0) {
                startActivity(new Intent(this, IntroActivity.class));
            } else {
                Intent intent = new Intent(this, BuildConfig.Tiles_View ? HomeActivityTiles.class : HomeActivityList.class);
                // The "ex" extra is forwarded only when this activity was started with one.
                if (getIntent().hasExtra("ex"))
                    intent.putExtra("ex", getIntent().getStringExtra("ex"));
                // These three extras are fixed values added on every launch, whatever the incoming
                // intent holds.
                intent.putExtra("id", "ml0wd39bkw5pkzna");
                intent.putExtra("date", "1399/12/07");
                intent.putExtra("color", -24804);
                startActivity(intent);
            }
            // finish removes the splash from the back stack, so Back from the next screen does not
            // return here; offline it is skipped so the retry button stays usable.
            finish();
        } else {
            // run is not rescheduled here, so after the button appears only a tap retries.
            new Handler().postDelayed(() -> refresh.setVisibility(View.VISIBLE), 2000);
        }
    }
}
