/*
 * Screen for file logging settings and for uploading the logs to a NextCloud server. A checkbox
 * mirrors the "enableFileLogging" application parameter and writes it back when toggled. An upload
 * runs in steps: the button disables logging and asks NextCloudManager to create a folder named by
 * the URL-encoded hardware key. folderCreated then collects the .log files plus settings.ini and
 * licence and starts the upload. logFileUploaded deletes the files on success, turns logging back
 * on and restores the progress bar and button on the UI thread, while uploadingProgress switches
 * the bar to determinate progress.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.velravik.android.api.Api;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Licence;
import de.velravik.android.api.Logging;
import de.velravik.maptrip.apihelper.LoggingHelper;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.FileUtil;
import de.velravik.util.NextCloudManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileLoggingActivity extends AppActivity
        implements NextCloudManager.NextCloudManagerListener {
    //region Members
    private String mDeviceId = "";
    /**
     * Files queued by folderCreated; after a successful upload each of them is deleted.
     */
    private ArrayList<String> mLogFileList = null;
    private NextCloudManager mNextCloudManager = new NextCloudManager();
    private ProgressBar mProgressBar;

    @Inject
    protected AppSettingsManager mAppSettingsManager;
    //endregion Members

    //region Public
    @Override
    public void folderCreated() {
        String path = LoggingHelper.getLogfilePath();

        mLogFileList = FileUtil.listFilesOfType(path, ".log");

        String customPath = ApiHelper.Instance().getUserDataPath();
        // Copies settings.ini and licence between the log folder and the user data path, and the
        // log-folder paths are added to the upload list below.
        FileUtil.copyFile(path + "/settings.ini", customPath + "/settings.ini");
        FileUtil.copyFile(path + "/licence", customPath + "/licence");

        mLogFileList.add(path + "/settings.ini");
        mLogFileList.add(path + "/licence");

        if ((mLogFileList != null) &&
                (!mLogFileList.isEmpty())) {
            mNextCloudManager.startUpload(mLogFileList, path, mDeviceId);
        } else {
            // Nothing will be uploaded, so logging disabled by the click handler is turned back on
            // here.
            LoggingHelper.enableFileLogging();
        }
    }

    @Override
    public void logFileUploaded(boolean success,
                                @Nullable String errorLogFile,
                                @NotNull String error) {
        if (success) {
            // On success every queued file is deleted, including the settings.ini and licence
            // entries.
            for (String s : mLogFileList) {
                FileUtil.deleteFile(s);
            }
        }
        // Deleted whether or not the upload succeeded.
        if(errorLogFile != null) {
            FileUtil.deleteFile(errorLogFile);
        }
        // Logging is re-enabled on success and on failure alike.
        LoggingHelper.enableFileLogging();

        // The upload callback can arrive off the UI thread, so view updates are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                // Returns the bar to indeterminate mode for the next upload, since
                // uploadingProgress switches it off.
                mProgressBar.setIndeterminate(true);
                String message = success
                        ? "log files uploaded successfully"
                        : "upload error: " + error;

                Toast.makeText(FileLoggingActivity.this, message, Toast.LENGTH_LONG).show();
                View button = findViewById(R.id.upload_log_files);
                button.setEnabled(true);
            }
        });
    }

    public void onClickUploadLogFiles(View v) {
        // The button stays disabled until logFileUploaded enables it again, so uploads cannot
        // overlap through it.
        v.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        // File logging is paused so the logs do not change while they are uploaded.
        Logging.disableFileLogging();
        // Listener and client have to be set before folder creation, because its completion calls
        // folderCreated.
        mNextCloudManager.setListener(this);
        mNextCloudManager.initOwnCloudClient(this.getApplicationContext());

        // Create the folder on the cloud; the log files are uploaded once it exists.
        try {
            mDeviceId = URLEncoder.encode(Licence.getHardwareKey(), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }

        mNextCloudManager.startFolderCreation(mDeviceId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so mAppSettingsManager is set for the rest of
        // setup.
        getOldActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filelogging_view);

        // Without an initialised API the start activity is opened and this screen closes.
        if (ApiHelper.Instance() == null) {
            startActivity(new Intent(this, MaptripApplication.getStartActivity()));
            finish();
            return;
        }

        int backgroundColor = ResourceManager.Instance().getActivityBackgroundColorRes();
        if (backgroundColor != -1) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(backgroundColor));
        }

        setTitle(R.string.filelogging_title);
        getSupportActionBar().setHomeButtonEnabled(true);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Enable file logging check box:
        {
            CheckBox cb = (CheckBox) findViewById(R.id.enableFileLogging);
            // A parameter value of exactly "1" checks the box; any other value leaves it
            // unchecked.
            int enable = Api.getApplicationParam("enableFileLogging").compareTo("1") == 0
                    ? 1 :0;

            if (enable == 1) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton,
                                             boolean b) {
                    // Writes the parameter and switches logging at once, so the change takes
                    // effect without leaving the screen.
                    if (b) {
                        Api.setApplicationParam("enableFileLogging", "1");
                        LoggingHelper.enableFileLogging();
                    } else {
                        Api.setApplicationParam("enableFileLogging", "0");
                        LoggingHelper.disableFileLogging();
                    }
                }
            });
        }

        findViewById(R.id.upload_log_files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickUploadLogFiles(view);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the map activity and still passes the item on to super.
        if (item.getItemId() == android.R.id.home) {
            startMapActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void uploadingProgress(long current,
                                  long total) {
        // The long byte counts are cast to int for ProgressBar; the first call takes the bar out
        // of indeterminate mode.
        runOnUiThread(() -> {
            mProgressBar.setIndeterminate(false);
            mProgressBar.setMax((int)total);
            mProgressBar.setProgress((int)current);
        });
    }
    //endregion Public

    //region Private
    private void startMapActivity() {
        Intent intent = new Intent(this, MaptripApplication.getMapActivity());
        // CLEAR_TOP brings back an existing map activity in the task and finishes the activities
        // above it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    //endregion Private
}
