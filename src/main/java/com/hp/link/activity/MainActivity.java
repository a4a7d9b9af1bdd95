/*
 * Main screen that hosts drawer-selected sections and routes login redirects, permission results
 * and payoff results. onCreate syncs the stored LPP type into both the app preferences and the SQR
 * preferences, handles the launch intent, starts the domain download, sets up the drawer and
 * starts an update check. A drawer selection goes to changeSection; on Android M the scan section
 * first passes through checkPermission, and then startSelectedFragment puts the fragment into
 * R.id.container. Permission results, onResume and checkPermission share the hasAsked flags and
 * the ENABLE_LOCATION_SERVICE and FIRST_RUN_APP_LOLOCATION_ENABLEMENT preferences to decide
 * whether to ask again.
 */
package com.hp.link.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.talbemex.dms.helpers.camerahelper.Camera2Wrapper;
import com.talbemex.dms.helpers.camerahelper.CameraWrapper;
import com.hp.link.R;
import com.hp.link.auth.LinkHPIDAuthenticationService;
import com.hp.link.auth.LinkHPIDAuthorizationHandler;
import com.hp.link.configuration.LPPType;
import com.hp.link.fragment.NavigationDrawerFragment;
import com.hp.link.navigation.Section;
import com.hp.link.payoff.PayoffResultHandler;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.link.scan.ScanFragment;
import com.hp.link.scan.SecureLabelScannerActivity;
import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.update.DefaultUpdateCheckerResult;
import com.hp.link.utils.EmailIntentFactory;
import com.hp.link.utils.Geolocation;
import com.hp.linkreadersdk.api.linkApiCalls.objects.LinkAPIError;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.utils.SystemUiUtils;
import com.hp.linkreadersdk.utils.Utils;
import com.rampo.updatechecker.UpdateChecker;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MainActivity extends BaseMainActivity
    implements NavigationDrawerFragment.NavigationDrawerCallbacks {

  /**
   * Filled by MainActivity$$InjectAdapter; used to test whether the app's location service is
   * enabled before the stored location flag is trusted.
   */
  @Inject
  Geolocation geolocation;

  private NavigationDrawerFragment mNavigationDrawerFragment;

  private OnSharedPreferenceChangeListener sharedPreferenceChangeListener;

  private Section currentSection;
  /**
   * CAMERA_PERMISSION and LOCATION_PERMISSION are matched in onRequestPermissionsResult, and
   * SQR_PAYOFF_RESULT in onActivityResult.
   */
  public static final int CAMERA_PERMISSION = 100, LOCATION_PERMISSION  = 200, SQR_PAYOFF_RESULT = 700;

  /**
   * These flags keep onResume from repeating a request on every resume; as instance fields they
   * reset whenever the activity is recreated.
   */
  public boolean hasAskedForCamerasPermission = false;
  public boolean hasAskedForLocationPermission = false;

  @Inject
  Section.FragmentFactory sectionFragmentFactory;

  @Inject
  EmailIntentFactory intentFactory;

  @Inject
  DefaultUpdateCheckerResult defaultUpdateCheckerResult;

  @Inject
  QRCodeResolverDomainDownloader qrCodeResolverDomainDownloader;


  @Inject
  PayoffResultHandler payoffResultHandler;

  Bundle instance;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = savedInstanceState;

    LiveLinkPreferences.setupAnalyticsAccordingToUserPreference(app);
    registerSharedPreferenceChangeListener();

    // Setup the correct imaginator endpoint
    LPPType type = LPPType.fromString(LiveLinkPreferences.getLPPType(this));
    // The stored type string is parsed and written back. Its imaginator URL and a production flag
    // are then copied into SQRPreferences, so the secure-label scanner uses the same endpoint.
    LiveLinkPreferences.updateLPPType(this, type);

    // Make sure SQR also has the correct url
    SQRPreferences.setImaginatorUrl(this, type.getImaginatorUrl());
    SQRPreferences.setIsProduction(this, LPPType.PRODUCTION.getType().equals(type.getType()));

    setContentView(R.layout.activity_main);
    // The launch intent goes through the same handler as later intents, so an auth redirect that
    // started the activity is handled too.
    onNewIntent(getIntent());

    ButterKnife.inject(this);

    qrCodeResolverDomainDownloader.dispatchUpdateDomainsTask();

    mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
        .findFragmentById(R.id.navigation_drawer);

    // Set up the drawer.
    mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
        (DrawerLayout) findViewById(R.id.drawer_layout));

    new UpdateChecker(this, defaultUpdateCheckerResult);
    UpdateChecker.start();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Intents without a data string, such as a plain launch, are ignored.
    String intentString = intent.getDataString();
    if (intentString == null) {
      return;
    }

    // Only HPID redirects are inspected. Both callbacks switch to runOnUiThread before building a
    // dialog.
    if (intentString.contains("hpreveal://auth/hpid")) {
      LinkHPIDAuthenticationService.inspectApplicationRedirect(getApplicationContext(),
              intentString, new LinkHPIDAuthorizationHandler() {

        @Override
        public void onSuccess(JSONObject response) {
          try {
            // A successful response still shows an error when reason is 412. Any other reason, a
            // missing field or a JSONException produces nothing.
            if (response.has("reason")) {
              int reason = response.getInt("reason");
              if (reason == 412) {
                MainActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    displayErrorDialog("Login Failure",
                            "Your HPID account does not have access to live paper api...");
                  }
                });
              }
            }
          } catch (JSONException e) {
          }
        }

        @Override
        public void onFailure(final LinkAPIError error) {
          MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              String title = "Login Failure";
              String msg;
              int statusCode = error.getStatusCode();
              // Codes 401, 404 and 412 get the authorization message. Any other code, for example
              // 500, gets the localized generic title and text.
              if(statusCode == 401 || statusCode == 404 || statusCode == 412) {
                msg = "Your HPID account needs to be authorized.";
              } else {
                title = getString(R.string.uh_oh);
                msg = getString(R.string.unkown_error);
              }
              displayErrorDialog(title, msg);
            }
          });
        }
      });
    }
  }

  private void displayErrorDialog(String title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.CustomDialogStyle);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    AlertDialog dialog = builder.create();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
      }
    });
    dialog.show();

  }

  private void setActionBarTitle(Section section) {
    ActionBar actionBar = getActionBar();

    // The scan section shows the app name instead of its own titleId.
    if (section == Section.SCAN) {
      actionBar.setTitle(R.string.app_name);
    } else {
      actionBar.setTitle(section.titleId);
    }
  }

  public void goBackToScan() {
    // Goes through the drawer fragment instead of calling changeSection directly, so the drawer's
    // selection stays in step.
    mNavigationDrawerFragment.selectItem(Section.SCAN.drawerPosition);
  }

  @Override
  public void onNavigationDrawerItemSelected(int position ) {
    Section section = Section.valueOf(position);
    // Reselecting the current section does nothing, so its fragment is not rebuilt.
    if (currentSection == null || currentSection != section) {
      changeSection(section);
    }
  }

  private void changeSection(Section section) {
    currentSection = section;
    setActionBarTitle(currentSection);

    // On Android M the scan fragment waits for camera permission. If the app's location service is
    // off, the stored flag is cleared first so that checkPermission sees the service as disabled.
    if (currentSection.equals(Section.SCAN) && Utils.isAndroidM()) {
      if (Utils.isAndroidM() && !geolocation.isAppLocationServiceEnabled(getApplicationContext())) {
        LiveLinkPreferences.updateEnableLocationService(this, false);
      }

      checkPermission();
    } else {
      startSelectedFragment();
    }
  }

  private void startSelectedFragment() {
    // replace removes whatever fragment is in the container, and the new one is tagged with the
    // section name.
    getFragmentManager()
        .beginTransaction()
        .replace(R.id.container, sectionFragmentFactory.forSection(this, currentSection), currentSection.toString())
        .commit();
  }

  private OnSharedPreferenceChangeListener createSharedPreferenceChangeListener() {
    return new OnSharedPreferenceChangeListener() {
      @Override
      public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only a change to data_collection_accepted re-runs the analytics setup.
        if (key.equals("data_collection_accepted")) {
          LiveLinkPreferences.setupAnalyticsAccordingToUserPreference(app);
        }
      }
    };
  }

  private void registerSharedPreferenceChangeListener() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    // The listener is kept in a field because SharedPreferences holds listeners weakly; without
    // the field it could be garbage-collected and stop firing.
    sharedPreferenceChangeListener = createSharedPreferenceChangeListener();
    prefs.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
  }

  public void onRestart() {
    super.onRestart();

    // On restart the scan section always gets a new ScanFragment rather than the factory's
    // instance.
    if (currentSection == Section.SCAN) {
      getFragmentManager()
        .beginTransaction()
        .replace(R.id.container, new ScanFragment(), currentSection.toString())
        .commit();
    }
  }

  public void onResume() {
    super.onResume();

    // The consent screen is reopened on every resume for as long as the preference requires it.
    if (LiveLinkPreferences.shouldShowDataCollection(this)) {
      goToDataCollectionActivity();
    }

    if (Utils.isAndroidM() && !geolocation.isAppLocationServiceEnabled(getApplicationContext())) {
      LiveLinkPreferences.updateEnableLocationService(this, false);
    }

    // On M, the camera is checked once per activity instance. Location is asked only in the scan
    // section, only while the stored service flag is true, and only if it has not been asked yet.
    if(Utils.isAndroidM()) {
      if(!hasAskedForCamerasPermission) {
        checkPermission();
      }

      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      boolean isServiceEnabled = prefs.getBoolean("ENABLE_LOCATION_SERVICE", false);
      if (!hasAskedForLocationPermission && currentSection == Section.SCAN && isServiceEnabled) {
        checkLocationServicePermission();
      }
    }
  }

  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
}

  @Override
  public void onBackPressed() {
    // Back is not handled here: a BackButtonPressedEvent carrying this activity is posted on the
    // bus, and super.onBackPressed is never called.
    bus.post(new BackButtonPressedEvent(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // While the drawer is closed this returns true without calling super.
    if (!mNavigationDrawerFragment.isDrawerOpen()) {
      return true;
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      // When checkPermission asked for both permissions, index 1 is location. Example: [GRANTED,
      // DENIED] starts the fragment and disables the location service.
      case CAMERA_PERMISSION: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          startSelectedFragment();
        }

        if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
          // The first-run flag defaults to true when it is absent and is updated only while it is
          // still true.
          if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("FIRST_RUN_APP_LOLOCATION_ENABLEMENT", true)) {
            LiveLinkPreferences.updateFirstRunAppLocationEnablement(this);
          }
          LiveLinkPreferences.updateEnableLocationService(this, false);
        }
        return;
      }
      case LOCATION_PERMISSION: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          startSelectedFragment();
        } else {
          if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("FIRST_RUN_APP_LOLOCATION_ENABLEMENT", true)) {
            LiveLinkPreferences.updateFirstRunAppLocationEnablement(this);
          }
          LiveLinkPreferences.updateEnableLocationService(this, false);
        }
        return;
      }
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result goes to payoffResultHandler first. Data carrying originalPayoff or
    // secureLabelUrl then closes the camera and hands all of its extras to
    // SecureLabelScannerActivity; otherwise a returning SQR_PAYOFF_RESULT recreates the activity
    // on Lollipop and later.
    payoffResultHandler.handlePayoffActivityResult(requestCode, resultCode, data, this);

    if(data != null && (data.getParcelableExtra("originalPayoff") != null || data.getStringExtra("secureLabelUrl") != null)){
      try {
        // Close the cameras before handing over to the secure label scanner
        if(Utils.isAndroidLAndUsingCamera2()) {
          // Closing may throw SecurityException when the camera is unavailable; checkPermission
          // then runs, and the scanner is still started.
          Camera2Wrapper.get().close(null);
        } else {
          CameraWrapper.get().close(null);
        }
      } catch (SecurityException e) {
        Timber.e("Camera is not available.");
        checkPermission();
      }

      // Start SQR payoff
      System.out.println("Will start secure label");

      Intent intent = new Intent(this, SecureLabelScannerActivity.class);
      intent.putExtras(data);
      startActivityForResult(intent, SQR_PAYOFF_RESULT);

    } else if (requestCode == SQR_PAYOFF_RESULT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Recreate the activity after returning from the SQR payoff
      recreate();
    }
  }

  private void goToDataCollectionActivity() {
    startActivity(new Intent(this, DataCollectionOptionActivity.class));
  }

  /**
   * Carries the activity so that bus subscribers can act on it.
   */
  public static class BackButtonPressedEvent {
    public final Activity activity;

    public BackButtonPressedEvent(Activity activity) {
      this.activity = activity;
    }
  }

  @Subscribe
  public void onPayoffActivityOrientationChangedEvent(PayoffActivity.PayoffActivityOrientationChangedEvent payoffActivityOrientationChangedEvent) {
    // The bar is hidden only for a landscape payoff whose source is present and is WATERMARK; any
    // other orientation or source, including an absent one, shows it.
    if (Configuration.ORIENTATION_LANDSCAPE == payoffActivityOrientationChangedEvent.orientation
        && payoffActivityOrientationChangedEvent.source.isPresent()
        && payoffActivityOrientationChangedEvent.source.get() == PayloadSource.WATERMARK) {
      hideActionBar();
    } else {
      showActionBar();
    }
  }

  /**
   * Fullscreen mode drops the container's top margin to 0 so the content fills the space left by
   * the action bar; showActionBar restores action_bar_size. The cast requires the container's
   * parent to be the DrawerLayout.
   */
  private void hideActionBar() {
    getWindow().getDecorView().setSystemUiVisibility(SystemUiUtils.getFullscreenSystemUiFlagsHidingNavigation());
    DrawerLayout.LayoutParams marginlayoutParams = (DrawerLayout.LayoutParams) findViewById(R.id.container).getLayoutParams();
    marginlayoutParams.topMargin = 0;
    findViewById(R.id.container).setLayoutParams(marginlayoutParams);
    getActionBar().hide();
  }

  private void showActionBar() {
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    DrawerLayout.LayoutParams marginlayoutParams = (DrawerLayout.LayoutParams) findViewById(R.id.container).getLayoutParams();
    marginlayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.action_bar_size);
    findViewById(R.id.container).setLayoutParams(marginlayoutParams);
    getActionBar().show();
  }

  @TargetApi(Build.VERSION_CODES.M)
  public void checkPermission() {
    // When unset, isFirstRun defaults to true and isServiceEnabled to false.
    boolean isFirstRun = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("FIRST_RUN_APP_LOLOCATION_ENABLEMENT", true),
        isServiceEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ENABLE_LOCATION_SERVICE", false);

    // Three cases. If the camera is missing and location is wanted but not granted, both are
    // requested under CAMERA_PERMISSION. If the camera is missing otherwise, only the camera is
    // requested. If the camera is granted, the fragment starts at once. Example: on a first run
    // with neither granted, both permissions are requested and both flags are set.
    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      if ((isFirstRun || isServiceEnabled) && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, CAMERA_PERMISSION);

        hasAskedForCamerasPermission = true;
        hasAskedForLocationPermission = true;

      } else {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);

        hasAskedForCamerasPermission = true;
      }
    } else {
      startSelectedFragment();

      hasAskedForCamerasPermission = true;
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  public void checkLocationServicePermission() {
    // The flag is set only when a request actually goes out, so an already granted permission
    // leaves it false, and onResume will check again.
    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
      hasAskedForLocationPermission = true;
    }
  }

  @Override
  protected int getActionBarTitle() {
    return R.string.app_name;
  }
}
