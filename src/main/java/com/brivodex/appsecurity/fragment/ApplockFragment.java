/*
 * Shows installed apps that have a launcher entry, minus this app itself, in two lists, each entry
 * with a checked state saved through DBStore. onCreateView sets up both lists and starts a
 * background task. The task scans packages on a worker thread, puts four fixed system packages in
 * the second list and the rest in the first, and marks an entry checked when DBStore already holds
 * its package name. When the scan ends, the task binds one adapter per list with this fragment as
 * callback. onTransferPosition then toggles an entry and writes or deletes its record.
 */
package com.brivodex.appsecurity.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivodex.appsecurity.Beans.BeanAppList;
import com.brivodex.appsecurity.Beans.BeanApps;
import com.brivodex.appsecurity.DBStore.DBStore;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.adapter.AppAdapter;
import com.brivodex.appsecurity.adapter.AppListAdapter;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.util.ArrayList;
import java.util.List;

public class ApplockFragment extends Fragment implements TransferPosition {

    /**
     * First list; its indices are the positions the adapter sends back to onTransferPosition, so
     * its order must not change after binding.
     */
    ArrayList<BeanAppList> beanAppLists = new ArrayList<>();
    /**
     * Second list, only for packages named in advancedApps.
     */
    ArrayList<BeanApps> beanAppses = new ArrayList<>();
    RecyclerView recyclerView, advancedRecyclerView;
    AppListAdapter adapter;
    AppAdapter appAdapter;
    DBStore dbStore;
    /**
     * Scratch flag set again for each app in the scan loop before it is passed to a bean.
     */
    boolean isChecked = false;
    TextView advanced, general;
    /**
     * Handed to both adapters so taps on either list reach onTransferPosition.
     */
    TransferPosition transferPosition = this;

    public ApplockFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_applock, container, false);
        dbStore = new DBStore(getContext());

        recyclerView = (RecyclerView) view.findViewById(R.id.applist_recyc);
        recyclerView.setNestedScrollingEnabled(false);
        advancedRecyclerView = (RecyclerView) view.findViewById(R.id.applist_recy2);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        RecyclerView.LayoutManager advancedManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        advancedRecyclerView.setLayoutManager(advancedManager);
        advancedRecyclerView.setItemAnimator(new DefaultItemAnimator());

        advanced = (TextView) view.findViewById(R.id.applist_advanced);
        general = (TextView) view.findViewById(R.id.applist_general);

        // Both lists stay without an adapter until onPostExecute of this task runs.
        new getApssList().execute();


        return view;
    }


    private class getApssList extends AsyncTask<Integer, Void, String> {

        /**
         * Built when the task is constructed in onCreateView, on the main thread.
         */
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        /**
         * Package names that go to the second list instead of the first.
         */
        List<String> advancedApps = new ArrayList<>();
        /**
         * Taken when the task is made, so the scan still has it after the user leaves the screen.
         */
        Context context = getContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the dialog blocks the screen until the scan finishes and
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Filled on the main thread before doInBackground reads it.
            advancedApps.add("com.android.settings");
            advancedApps.add("com.android.dialer");
            advancedApps.add("com.android.contacts");
            advancedApps.add("com.android.vending");
        }

        @Override
        protected String doInBackground(final Integer... params) {

            // A view made again runs the scan again, so both lists start empty each time.
            beanAppLists.clear();
            beanAppses.clear();
            List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(0);

            for (int i = 0; i < apps.size(); i++) {

                PackageInfo packageInfo = apps.get(i);

                String packageName = packageInfo.applicationInfo.packageName;

                // This test and the one below differ only in advancedApps.contains, so each
                // package lands in at most one list. For example, com.android.settings with a
                // launch intent goes to the second list, while a package with no launch intent, or
                // this app's own package, goes to neither.
                if (isLaunchablePackage(packageName) && !packageName.equals(context.getPackageName()) && !advancedApps.contains(packageName)) {

                    String appname = String.valueOf(packageInfo.applicationInfo.loadLabel(context.getPackageManager()));

                    Drawable drawable = packageInfo.applicationInfo.loadIcon(context.getPackageManager());

                    // Stored state is looked up by package name.
                    if (dbStore.checkIfExists(packageName)) {
                        isChecked = true;
                    } else
                        isChecked = false;

                    BeanAppList beanAppList = new BeanAppList(packageName, appname, drawable, isChecked);
                    beanAppLists.add(beanAppList);
                }
                if (isLaunchablePackage(packageName) && !packageName.equals(context.getPackageName()) && advancedApps.contains(packageName)) {

                    String appname = String.valueOf(packageInfo.applicationInfo.loadLabel(context.getPackageManager()));

                    Drawable drawable = packageInfo.applicationInfo.loadIcon(context.getPackageManager());

                    if (dbStore.checkIfExists(packageName)) {
                        isChecked = true;
                    } else
                        isChecked = false;

                    BeanApps beanApps = new BeanApps(packageName, appname, drawable, isChecked);
                    beanAppses.add(beanApps);
                }
            }

            // The result is not used; onPostExecute reads the shared lists instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Once the user has left the screen, its activity and the dialog's window are gone.
            if (getActivity() == null)
                return;
            progressDialog.dismiss();
            // The adapters receive the same list objects that onTransferPosition later changes, so
            // a toggle updates the bean the row shows.
            appAdapter = new AppAdapter(getContext(), beanAppses, transferPosition);
            advancedRecyclerView.setAdapter(appAdapter);

            adapter = new AppListAdapter(getContext(), beanAppLists, transferPosition);
            recyclerView.setAdapter(adapter);
            advanced.setText("Advanced");
            general.setText("General");
        }

        /**
         * A non-null launch intent means the package has an activity that can be launched from the
         * launcher.
         */
        private boolean isLaunchablePackage(String packageName) {
            return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        }

    }

    /**
     * Actions 56 and 57 check or uncheck an entry of the first list, 58 and 59 of the second;
     * other values do nothing. position must be a valid index in that list.
     */
    @Override
    public void onTransferPosition(int position, int action) {
        // Example: action 57 with position 2 marks the third entry of the first list unchecked,
        // then deletes its record by app name; adding goes through the whole bean instead.
        switch (action) {
            case 56:
                beanAppLists.get(position).setChecked(true);
                dbStore.insertAppLists(beanAppLists.get(position));
                break;
            case 57:
                beanAppLists.get(position).setChecked(false);
                dbStore.deleteapplist(beanAppLists.get(position).getAppName());
                break;
            case 58:
                beanAppses.get(position).setChecked(true);
                dbStore.insertApps(beanAppses.get(position));
                break;
            case 59:
                beanAppses.get(position).setChecked(false);
                dbStore.deleteapplist(beanAppses.get(position).getAppName());
                break;
        }
    }
}
