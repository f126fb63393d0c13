/*
 * Lists stored history entries and lets the user clear them. onCreate wires the views, the action
 * bar and the database helper once. onResume runs after it and on every return to the screen: it
 * reapplies the saved theme, reloads the full history into a new adapter, and switches between the
 * empty-list text and the Clear button. A click on the Clear button passes the database to the
 * helper that clears the logs.
 */
package app.lock.privatephoto;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lock.privatephoto.adapter.HistoryListAdapter;
import app.lock.privatephoto.database.DataBase;
import app.lock.privatephoto.database.HistoryData;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.screens.Theme;
import app.lock.privatephoto.utils.AdsManager;
import app.lock.privatephoto.utils.Extra;

import java.util.ArrayList;

public class History extends ActionBarActivity implements View.OnClickListener {

    private LinearLayout mainLayout;
    private ActionBar actionbar;
    private DataBase dataBase;
    private ListView list;
    private TextView noContent;
    private Button clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.history);
        // Ads
        AdsManager.onCreateAd(this);
        mainLayout = (LinearLayout) findViewById(R.id.history_main);
        // action bar
        actionbar = getSupportActionBar();
        // The home-as-up arrow's clicks arrive as android.R.id.home in onOptionsItemSelected,
        // which maps them to a back press.
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setIcon(R.mipmap.ic_history);
        actionbar.setTitle(Html.fromHtml("<font color='#ffffff'>History </font>"));

        dataBase = new DataBase(this);
        list = (ListView) findViewById(R.id.history_list);
        noContent = (TextView) findViewById(R.id.content_not_found);
        clear = (Button) findViewById(R.id.clearHistory);
        clear.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items besides
        // the arrow.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdsManager.onResumeAd(this, R.id.adView);
        Theme.setTheme( mainLayout, new MyPreferences(this), this);
        // fetch history list from the database
        ArrayList<HistoryData> listData = dataBase.fetchAllHistoryList();
        list.setAdapter(new HistoryListAdapter(this, listData));
        // With no entries the "not found" text replaces the Clear button; with at least one entry
        // the button shows and the text hides.
        if (listData.isEmpty()) {
            noContent.setVisibility(View.VISIBLE);
            clear.setVisibility(View.GONE);
        } else {
            noContent.setVisibility(View.GONE);
            clear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the Clear button registers this listener, so any click here clears the logs.
        new Extra().clearLogs(this, dataBase);
    }

}
