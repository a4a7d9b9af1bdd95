/*
 * Runs the side navigation drawer: a list of sections whose selection is reported to the host
 * activity, plus the drawer's open, close and lock state. The host activity must implement
 * NavigationDrawerCallbacks, which onAttach checks, and must call setUp with its DrawerLayout
 * before any method that uses mDrawerLayout without a null check. Every selection goes through
 * selectItem, which stores the position, checks the list row, closes the drawer and calls the
 * activity back. Otto bus events drive back navigation, the developer entry and drawer locking,
 * and the drawer posts its own opened and closed events.
 */
package com.hp.link.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hp.link.LiveLinkApp;
import com.hp.link.R;
import com.hp.link.activity.MainActivity;
import com.hp.link.analytics.GA;
import com.hp.link.feedback.SendFeedbackFragment;
import com.hp.link.navigation.Section;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.linkreadersdk.widget.TextView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

import timber.log.Timber;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Bundle key under which the selected position survives recreation.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    @Inject
    protected Bus bus;
    @Inject
    protected GA analytics;
    @Inject
    protected Context context;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    /**
     * Cleared by DrawerLockEvent; while false, onOptionsItemSelected stops the toggle from opening
     * the drawer from the action bar.
     */
    private boolean enabled = true;

    /**
     * Drawer position of the current section; it starts at the first list entry, which is SCAN's
     * title.
     */
    private int mCurrentSelectedPosition = 0;

    private ArrayAdapter<String> drawerArrayAdapter;
    private NavigationDrawerCallbacks mCallbacks;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LiveLinkApp) getActivity().getApplicationContext()).getObjectGraph().inject(this);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
        }

        // This runs before onCreateView, so the list does not exist yet. The callback still fires,
        // because onAttach has already set mCallbacks, so the activity can show the saved or
        // default section.
        selectItem(mCurrentSelectedPosition);
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                selectItem(position);
            }
        });
        mDrawerListView.setAdapter(getDrawerArrayAdapter());
        // Restores the check for a position chosen before the view existed, such as one restored
        // in onCreate.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    public boolean isDrawerOpen() {
        // Returns false until setUp has supplied the layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * The host calls this once its view exists; fragmentId is looked up in the activity to find
     * the drawer's own container, which closeDrawer and isDrawerOpen then use.
     */
    public void setUp(final int fragmentId,
                      final DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);

        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_drawer,             /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {

            @Override
            public void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);
                NavigationDrawerFragment.this.bus.post(new DrawerClosedEvent());

                // The bus event is posted before this check so listeners hear it even after the
                // fragment is detached, while refreshing the menu needs an attached activity.
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);
                NavigationDrawerFragment.this.bus.post(new DrawerOpenedEvent());

                if (!isAdded()) {
                    return;
                }

                NavigationDrawerFragment.this.analytics.sendScreenHit(getActivity(), "Side Drawer");
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(final View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Keep the drawer above the other children while it slides
                mDrawerLayout.bringChildToFront(drawerView);
                mDrawerLayout.requestLayout();
            }

        };

        // syncState is posted so it runs after the layout has restored its open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void selectItem(final int position) {
        mCurrentSelectedPosition = position;
        Section section = Section.valueOf(position);

        // The list check is not moved onto SEND_FEEDBACK, while mCurrentSelectedPosition still
        // records it.
        if (mDrawerListView != null && !Section.SEND_FEEDBACK.equals(section)) {
            mDrawerListView.setItemChecked(position, true);
        }

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        // mCallbacks is null before onAttach and after onDetach, so a selection made then only
        // updates the stored position.
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    public int getItemSelected() {
        // Needs the view from onCreateView. It reads the list's own check, which can differ from
        // mCurrentSelectedPosition after SEND_FEEDBACK was chosen.
        return mDrawerListView.getCheckedItemPosition();
    }

    @Subscribe
    public void onBackButtonPressed(MainActivity.BackButtonPressedEvent event) {
        // On the feedback screen, back first walks the WebView history and then selects SCAN; on
        // other screens it selects SCAN; on SCAN it finishes the activity. Example: after
        // following one link in the feedback page, back returns to the first page, a second back
        // selects SCAN, and a third finishes the activity.
        if (mCurrentSelectedPosition == Section.SEND_FEEDBACK.drawerPosition) {
            Fragment currentFragment = getActivity().getFragmentManager().findFragmentById(R.id.container);

            // If the container holds a different fragment, the back press does nothing here.
            if (currentFragment instanceof SendFeedbackFragment) {
                SendFeedbackFragment sendFeedbackFragment = (SendFeedbackFragment) currentFragment;
                if (sendFeedbackFragment.canGoBack()) {
                    sendFeedbackFragment.goBack();
                } else {
                    selectItem(Section.SCAN.drawerPosition);
                }
            }

        } else if (mCurrentSelectedPosition != Section.SCAN.drawerPosition) {
            selectItem(Section.SCAN.drawerPosition);
        } else {
            event.activity.finish();
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's icon in step with configuration changes; mDrawerToggle is assigned
        // only in setUp.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (enabled && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    @Subscribe
    public void showDeveloperOption(ShowDeveloperOptionEvent event) {
        // The developer-mode preference limits this to one run per setting. After the first run
        // the preference is true and the entry is already in the list, added either here or when
        // the adapter was built.
        if (!LiveLinkPreferences.getDeveloperMode(context) && isAdded()) {
            getDrawerArrayAdapter().add(getString(Section.DEVELOPER.titleId));

            LiveLinkPreferences.setDeveloperMode(context, true);
        }
    }

    /**
     * Built once, lazily. The entry order is the drawer position order, so it must match
     * Section.valueOf, which getView uses to pick each row's icon. Example: with developer mode on
     * there are seven rows, and row 6 shows DEVELOPER's title with the icon of Section.valueOf(6).
     */
    private ArrayAdapter<String> getDrawerArrayAdapter() {
        if (drawerArrayAdapter == null) {
            drawerArrayAdapter = new ArrayAdapter<String>(
                    getActionBar().getThemedContext(),
                    R.layout.navigation_drawer_item,
                    R.id.menu_text,
                    new ArrayList<String>() {{
                        add(getString(Section.SCAN.titleId));
                        add(getString(Section.WHAT_CAN_I_SCAN.titleId));
                        add(getString(Section.ABOUT.titleId));
                        add(getString(Section.SCAN_HISTORY.titleId));
                        add(getString(Section.SETTINGS.titleId));
                        add(getString(Section.SEND_FEEDBACK.titleId));

                        if (LiveLinkPreferences.getDeveloperMode(context)) {
                            add(getString(Section.DEVELOPER.titleId));
                        }
                    }}) {

                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    final int imageResId = Section.valueOf(position).imageResId;

                    try {
                        // A missing icon resource is only logged, and the row keeps its text
                        // without an icon.
                        textView.setCompoundDrawablesWithIntrinsicBounds(imageResId, 0, 0, 0);
                    } catch (final Resources.NotFoundException e) {
                        Timber.e(e, "While building navigation drawer");
                    }

                    return textView;
                }
            };
        }
        return drawerArrayAdapter;
    }

    @Subscribe
    public void onDrawerLock(DrawerLockEvent event) {
        Timber.d("onDrawerLock");
        enabled = false;
        // Locking closed also stops the drawer from opening by swipe; together with enabled, this
        // blocks both ways of opening it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Subscribe
    public void onDrawerUnlock(DrawerUnlockEvent event) {
        Timber.d("onDrawerUnlock");
        enabled = true;
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Subscribe
    public void onDrawerCloseEvent(DrawerCloseEvent drawerCloseEvent) {
        // Closes every open drawer without changing the selection.
        mDrawerLayout.closeDrawers();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Receives the chosen drawer position, including positions selected from code through
         * selectItem.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Marker events sent over the bus; they carry no data.
     */
    public static class ShowDeveloperOptionEvent {
    }

    public static class DrawerUnlockEvent {
    }

    public static class DrawerLockEvent {
    }

    public static class DrawerOpenedEvent {
    }

    public static class DrawerClosedEvent {
    }

    public static class DrawerCloseEvent {
    }
}
