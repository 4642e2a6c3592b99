/*
 * Runs the app's startup sequence. It first checks storage permission, then builds a LoginFlow
 * whose listener turns each response code into a fragment (loading, error, update) or a jump to
 * MainActivity, and runs its connect call on a background thread. When a response asks for an
 * update, the APK is streamed into the cache folder on a second thread, with progress pushed to an
 * UpdateFragment. installUpdate later hands that same file to the package installer. Without
 * permission, a request is made and an error fragment is shown; a granted result recreates the
 * activity so onCreate runs again.
 */
package com.valvafen.orcatv.presentation.splash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.hub.LoginFlow;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.main.MainActivity;
import com.valvafen.orcatv.presentation.splash.fragments.ErrorFragment;
import com.valvafen.orcatv.presentation.splash.fragments.LoadingFragment;
import com.valvafen.orcatv.presentation.splash.fragments.LoginFragment;
import com.valvafen.orcatv.presentation.splash.fragments.ProgressUpdater;
import com.valvafen.orcatv.presentation.splash.fragments.UpdateFragment;
import com.valvafen.workflow.core.ApiResponse;
import com.valvafen.workflow.core.HubListener;

import io.paperdb.Paper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SplashActivity extends BaseActivity implements SplashCallbacks {

    /**
     * The APK is kept in the app's own cache folder, where no other app can replace it. From API 24
     * the installer reads it through the FileProvider; below that, through its file:// URI.
     */
    public static void installUpdate(Context context) {
        File file = new File(context.getCacheDir(), "orcaupdate.apk");
        file.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".update", and it must match a FileProvider
        // declared for the app, or getUriForFile throws.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".update", file) : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Streams url into cache/orcaupdate.apk, the same name installUpdate reads, on a new thread.
     * It ends every path by calling showResult with "SUCCESS" or "FAILED" and a message.
     */
    public static void downloadUpdate(final String url, final UpdateFragment updateFragment) {
        new Thread(new Runnable() {
            public void run() {

                final String FILE_NAME="orcaupdate.apk";
                try {
                    URL url2 = new URL(url);
                    URLConnection urlConnection=url2.openConnection();
                    urlConnection.connect();
                    // The length comes from the response header and is the denominator for the
                    // percentage below.
                    int totalLength = urlConnection.getContentLength();
                    InputStream in=urlConnection.getInputStream();
                    DataInputStream stream = new DataInputStream(in);

                    long total = 0;
                    byte[] buffer = new byte[1024];
                    File file = new File(OrcaTvApplication.getContext().getCacheDir(), FILE_NAME);
                    FileOutputStream fos = new FileOutputStream(file);
                    int length;
                    try {
                        while ((length = stream.read(buffer)) > 0) {
                            // Connectivity is rechecked for every 1024-byte chunk, so losing the
                            // network mid-download stops with a connection failure instead of
                            // waiting on the stream.
                            if (isNetworkAvailable()) {
                                total += length;
                                // total is a long, so total * 100 cannot overflow before the
                                // division. For example, 51200 of 102400 bytes gives 5120000 /
                                // 102400 = 50.
                                final int progress = (int) (total * 100 / totalLength);
                                // Keep the progress until the fragment is attached, otherwise show it right away
                                if (updateFragment.getActivity() == null) {
                                    updateFragment.progress = progress;
                                } else {
                                    // -1 clears any stored value, because this chunk's progress
                                    // goes straight to the UI.
                                    updateFragment.progress = -1;
                                    // Views may only be touched on the main thread, so the update
                                    // is posted there; progress is final so the inner Runnable can
                                    // capture it.
                                    updateFragment.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ProgressUpdater(updateFragment, progress).run();
                                        }
                                    });
                                }
                                fos.write(buffer, 0, length);
                            } else {
                                updateFragment.showResult("FAILED", "Check internet Connection");
                                return;
                            }
                        }
                    }catch (Exception eio){
                        updateFragment.showResult("FAILED", "Check internet Connection");
                        return;
                    }
                    fos.flush();
                    fos.close();
                    stream.close();

                    // Reached only after read returns -1, which means the whole body has been
                    // written and the file closed.
                    updateFragment.showResult("SUCCESS", "");

                } catch (MalformedURLException malformedException) {
                    Log.e("SYNC getUpdate", "malformed url error", malformedException);
                    updateFragment.showResult("FAILED", "Malformed download Link");
                } catch (IOException ioException) {
                    Log.e("SYNC getUpdate", "io error", ioException);
                    // Connectivity is rechecked to tell a missing file apart from being offline.
                    // For example, a 404 with the network up reports "File not found".
                    if (isNetworkAvailable()) {
                        updateFragment.showResult("FAILED", "File not found");
                    } else {
                        updateFragment.showResult("FAILED", "Check internet Connection");
                    }
                } catch (SecurityException securityException){
                    Log.e("SYNC getUpdate", "security error", securityException);
                    updateFragment.showResult("FAILED", securityException.getMessage());
                }
            }
        }).start();

    }

    /**
     * Returns true only when the service exists and the active network is connected or still
     * connecting; a connecting network already counts as available.
     */
    static public boolean  isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) OrcaTvApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }
    LoadingFragment loadingFragment;
    ErrorFragment errorFragment;
    LoginFlow hubClient;
    /**
     * Holds the current connect thread, so startLoading can interrupt the previous one.
     */
    private Thread loaderThread;
    private String pendingUpdateUrl;
    private LoginFragment loginFragment;
    private UpdateFragment updateFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrcaTvApplication.checkRemotes("sc_splash");
        // Paper needs a context before any read or write, so it is set up before LoginFlow is
        // built.
        Paper.init(getApplicationContext());

        setContentView(R.layout.activity_splash);

        // Created before the listener is set, so codes 0 and 402 and onProgress always have a
        // fragment to work on.
        loadingFragment = new LoadingFragment();

        // This check also fires the permission request when permission is missing; the answer
        // arrives in onRequestPermissionsResult.
        if (hasStoragePermission()) {
            hubClient = new LoginFlow();
            hubClient.init();
            hubClient.setListener(new HubListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    // Codes not listed here are ignored. 402 only changes the loading message
                    // without switching fragments, and 405 treats the message as the download URL.
                    switch (response.code) {
                        case 0:
                            showFragment(loadingFragment);
                            break;
                        case 1:
                            Intent homeIntent = new Intent(SplashActivity.this, MainActivity.class);
                            // The isFinishing guard stops a repeated code 1 from launching
                            // MainActivity a second time.
                            if (!isFinishing()) {
                                startActivity(homeIntent);
                                finish();
                            }
                            break;
                        case 401:
                            errorFragment = ErrorFragment.newInstance(getString(R.string.no_internet_message));
                            showFragment(errorFragment);
                            break;
                        case 402:
                            loadingFragment.setMessage(response.message);
                            break;
                        case 403:
                            hubClient.logError("Failed error: " + response.message);
                            errorFragment = ErrorFragment.newInstance(response.message);
                            showFragment(errorFragment);
                            break;
                        case 405:
                            showUpdate(response.message);
                            break;
                        case 2:
                            hubClient.logError("Failed Hub");
                            errorFragment = ErrorFragment.newInstance(response.message);
                            showFragment(errorFragment);
                            break;
                    }
                }

                @Override
                public void onProgress(final int progress) {
                    // connect runs on loaderThread, so progress is posted to the UI thread before
                    // it reaches the fragment.
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.setProgress(progress);
                        }
                    });
                }
            });
            startLoading();
        } else {
            errorFragment = ErrorFragment.newInstance(getString(R.string.write_storage_permission));
            showFragment(errorFragment);
        }
    }

    @Override
    public final void startLoading() {
        // interrupt only sets the thread's flag; the earlier attempt stops only if connect reacts
        // to it.
        if (loaderThread != null) {
            loaderThread.interrupt();
        }
        loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {

                hubClient.connect(hubClient.connectionCheck);
            }
        });
        loaderThread.start();
    }

    @Override
    public final void showLogin() {
        loginFragment = LoginFragment.newInstance();
        showFragment(loginFragment);
    }

    /**
     * The download starts right after showFragment, possibly before the fragment is attached,
     * which is why downloadUpdate can hold progress in the fragment. Without permission, the URL
     * is kept and hasStoragePermission has already asked for it.
     */
    public final void showUpdate(String url) {
        if (hasStoragePermission()) {
            Bundle args = new Bundle();
            args.putString("UPDATE_URL", url);
            updateFragment = new UpdateFragment();
            updateFragment.setArguments(args);
            showFragment(updateFragment);
            downloadUpdate(url, updateFragment);
        } else {
            pendingUpdateUrl = url;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any grant recreates the activity so onCreate runs its permission-dependent setup from
        // the start; a denial leaves the error fragment in place.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        OrcaTvApplication.checkRemotes("sc_splash");
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned at once, which also
     * keeps checkSelfPermission from running on versions without it. Otherwise a missing
     * permission is requested with code 1 and false is returned.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
    }
}
