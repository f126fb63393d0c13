/*
 * Main screen that lists launchable apps with a stored on/off status for each, sorted by label.
 * The current home launcher and this app itself are left out. onCreate starts a background task
 * that first starts MyService, then builds the list off the UI thread through getApps, installs
 * the adapter, and dismisses the progress dialog. A back press shows a rating prompt until it has
 * been accepted, and a toast makes the user press back twice to leave. Theme and ads are refreshed
 * on every resume.
 */
package app.lock.privatephoto;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.lock.privatephoto.adapter.MyApplicationAdapter;
import app.lock.privatephoto.prefs.MyPreferences;
import app.lock.privatephoto.receiver.MyService;
import app.lock.privatephoto.screens.Theme;
import app.lock.privatephoto.utils.AdsManager;
import app.lock.privatephoto.utils.PInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Home extends AppCompatActivity
{

    private LinearLayout main;
    private ListView appsListView;
    private String packName;
    private MyPreferences pref;
    private PackageManager pm;
    private MyApplicationAdapter adapter;
    private ArrayList<PInfo> apps;
    /**
     * One shared toast, so onBackPressed can check whether the previous press's toast is still on
     * screen.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homelayout);

        pref = new MyPreferences(this);
        pm = getPackageManager();
        packName = getPackageName();

        main = (LinearLayout) findViewById(R.id.home_main);
        appsListView = (ListView) findViewById(R.id.applist);
        toast = Toast.makeText(this, "press again for exit", Toast.LENGTH_SHORT);

        new AsyncTask<Void, Void, Void>() {
            private ProgressDialog progress;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress = new ProgressDialog(Home.this);
                // Not cancelable, so the user cannot act on an empty list while the apps load.
                progress.setCancelable(false);
                progress.setMessage("Loading...");
                startService(new Intent(Home.this,MyService.class));

                progress.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs on a worker thread; getApps also assigns the apps field, which
                // onPostExecute reads once this returns.
                apps = getApps();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                adapter = new MyApplicationAdapter(Home.this, R.layout.adapterlayoutversion, apps);
                appsListView.setAdapter(adapter);
                // Dismissed only after the adapter is set, so the progress dialog covers the whole
                // load.
                progress.dismiss();
            }
        }.execute();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // R.menu.main supplies the setting item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.setting:
                startActivity(new Intent(this, Settings.class));
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed()
    {
        mydialog();

        // Exit needs two presses. If the toast is not showing, this press only shows it. If it is
        // still visible, the press cancels it and does the normal back action. Example: press once
        // and the toast appears; press again before it fades and the activity closes; press after
        // it fades and the toast just shows again.
        if (toast.getView().getWindowVisibility() != View.VISIBLE)
            toast.show();
        else
        {
            toast.cancel();
            super.onBackPressed();
        }
    }

    public void mydialog()
    {
        // The flag lives in its own "MyPrefs" file, apart from MyPreferences, and stays unset
        // until Rate Us is tapped, so the prompt appears on each back press until then.
        final SharedPreferences mypref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        boolean hide = mypref.getBoolean("hide", false);
        if (hide == false)
        {
            AlertDialog.Builder alertDialog;
            final SharedPreferences.Editor editor = mypref.edit();
            alertDialog = new AlertDialog.Builder(Home.this);
            alertDialog.setTitle("Rate Us");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Rate Us 5 Star To serve you better");
            alertDialog.setPositiveButton("Rate Us", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    // Committed before the store link is opened, so the prompt stops appearing
                    // even when no app can handle the link.
                    editor.putBoolean("hide", true);
                    editor.commit();
                    // A market: URI built from this app's own package name.
                    String url1 = "market://details?id=" + packName;

                    Intent irate = new Intent(Intent.ACTION_VIEW);
                    irate.setData(Uri.parse(url1));
                    // If no activity handles the market: link, the exception is ignored and
                    // nothing opens.
                    try {
                        startActivity(irate);
                    } catch (ActivityNotFoundException e) {
                    }

                }
            });
            alertDialog.setNegativeButton("NO             ", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    dialog.dismiss();
                }
            });

            alertDialog.setNeutralButton("Exit", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Exit closes the activity at once, without the second press the toast logic
                    // asks for.
                    finish();

                }
            });
            alertDialog.show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reapplied on each resume, so a theme chosen in Settings shows on return.
        Theme.setTheme(main, new MyPreferences(this), this);
        AdsManager.onResumeAd(this, R.id.adView);
    }

    private ArrayList<PInfo> getApps()
    {
        apps = new ArrayList<PInfo>();
        HashMap<String, PInfo> map = new HashMap<String, PInfo>();
        // Resolves the default home launcher so that its package can be left out of the list.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_SIGNATURES);
        String currentHomePackage = resolveInfo.activityInfo.packageName;
        Intent inter =
                new Intent(Intent.ACTION_MAIN, null);
        inter.addCategory(Intent.CATEGORY_LAUNCHER);

        // Every activity with a launcher entry; a package with several such activities appears
        // several times.
        List<ResolveInfo> list = pm.queryIntentActivities(inter, 0);
        for (ResolveInfo rInfo : list)
        {
            if (!rInfo.activityInfo.packageName.equalsIgnoreCase(currentHomePackage))
            {
                PInfo newInfo = new PInfo();
                newInfo.setAppName(rInfo.activityInfo.applicationInfo.loadLabel(pm).toString());
                newInfo.setIcon(rInfo.activityInfo.applicationInfo.loadIcon(pm));
                String packname = rInfo.activityInfo.applicationInfo.packageName;
                newInfo.setPackageName(packname);
                // The status is read from preferences keyed by package name, and an app with no
                // stored value counts as off.
                newInfo.setStatus(pref.getBoolean(packname, false));
                // Keyed by package name so each app appears once; when a package has several
                // launcher activities, the last one seen replaces the earlier ones.
                map.put(packname, newInfo);
            }
        }

        for (Map.Entry<String, PInfo> entry : map.entrySet())
        {
            // skip this app itself
            PInfo pInfo = entry.getValue();

            // This app's own package is dropped here, after the duplicates are merged.
            if (pInfo.getPackageName().equals(packName))
                continue;
            apps.add(pInfo);
        }

        // HashMap order is arbitrary, so the list is sorted by label ignoring case, e.g. "camera"
        // comes before "Gallery".
        Collections.sort(apps, new AppsSortOrder());
        return apps;
    }

    /**
     * Orders apps by label, ignoring case; labels that differ only in case compare equal.
     */
    class AppsSortOrder implements Comparator<PInfo> {
        public int compare(PInfo pinfo, PInfo pinfo2) {
            return pinfo.getAppName().compareToIgnoreCase(pinfo2.getAppName());
        }
    }

    //For Usage access
    private static final int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 100;

    public static boolean serviceFlag = true;
    public static boolean statusFlag = true;

    /**
     * Opens the system usage-access settings screen; request code 100 identifies the result when
     * the user comes back.
     */
    private void requestPermission() {
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        Toast.makeText(this,"Need to request permission",Toast.LENGTH_SHORT).show();
        startActivityForResult(intent, MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
    }

    private boolean hasPermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing, and only MODE_ALLOWED counts as
        // granted, so MODE_DEFAULT and MODE_IGNORED both read as not granted.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(),getPackageName());
        return  mode == AppOpsManager.MODE_ALLOWED;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
