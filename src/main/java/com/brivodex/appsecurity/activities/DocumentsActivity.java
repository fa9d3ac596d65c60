/*
 * Scans external storage for .pdf, .docx and .doc files, lists them, and after the user confirms a
 * tapped item moves that file into a dot-named folder and records it in DBStore. Control runs
 * through onCreate, getFileList in the background, the adapter's onTransferPosition callback and a
 * confirm dialog, then to downloadfile, which ends by opening VaultActivity and finishing. The
 * documents list is filled on the background thread and read on the UI thread after the scan
 * completes. The fields size, date and ext carry the tapped item's details from the tap handler to
 * downloadfile.onPostExecute.
 */
package com.brivodex.appsecurity.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.appsecurity.Beans.BeanFiles;
import com.brivodex.appsecurity.DBStore.DBStore;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.adapter.DocumentsAdapter;
import com.brivodex.appsecurity.interfaces.TransferPosition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

public class DocumentsActivity extends AppCompatActivity implements TransferPosition,View.OnClickListener {

    DBStore dbStore;
    RecyclerView recyclerView;
    DocumentsAdapter adapter;
    TextView back;
    /**
     * Holds the directories visited, but every getfile call, recursive ones included, clears it
     * first, so after a scan it keeps only what the last call added.
     */
    ArrayList<File> fileList = new ArrayList<>();
    /**
     * Accumulates matches across all recursive getfile calls and is never cleared, so it holds one
     * scan's results per activity instance.
     */
    ArrayList<BeanFiles> documents = new ArrayList<>();
    File dir;
    LinearLayout nodocument;
    /**
     * Passed to the adapter so its item actions call back onTransferPosition.
     */
    TransferPosition transferPosition = this;
    /**
     * Set from the tapped item in onTransferPosition and read later in downloadfile.onPostExecute,
     * so they hold the most recently tapped item's values.
     */
    String size,date,ext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        dbStore = new DBStore(DocumentsActivity.this);
        recyclerView = (RecyclerView) findViewById(R.id.document_recyc);
        back = (TextView) findViewById(R.id.documnet_back);
        // The scan starts at the root of external storage.
        dir = Environment.getExternalStorageDirectory();

        nodocument = (LinearLayout) findViewById(R.id.document_nodocument);

        LinearLayoutManager layoutManager = new LinearLayoutManager(DocumentsActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is attached only when this task finishes, so the list stays empty until
        // then.
        new getFileList().execute();
        back.setOnClickListener(this);

    }

    /**
     * The result type is unused: doInBackground writes the documents field and returns null, and
     * onPostExecute reads that field instead of its argument.
     */
    private class getFileList extends AsyncTask<Integer, Void, ArrayList> {

        ProgressDialog progressDialog = new ProgressDialog(DocumentsActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait...");
            // The dialog is not cancelable, so it blocks interaction until the scan ends.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList doInBackground(Integer... integers) {
            documents = getfile(dir);
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList arrayList) {
            super.onPostExecute(arrayList);
            progressDialog.dismiss();
            // An empty result shows the no-document layout instead of the list.
            if (documents.size() == 0){
                nodocument.setVisibility(View.VISIBLE);
            }else {
                nodocument.setVisibility(View.GONE);
            }
            adapter = new DocumentsAdapter(documents,DocumentsActivity.this,transferPosition);
            recyclerView.setAdapter(adapter);
        }

        // Recursively collects .pdf, .docx and .doc files below the given directory, skipping hidden folders
        public ArrayList<BeanFiles> getfile(File dir) {
            fileList.clear();
            File listFile[] = dir.listFiles();
            // listFiles returns null for a path that cannot be listed, so unreadable folders are
            // skipped rather than failing.
            if (listFile != null && listFile.length > 0) {
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].isDirectory()) {
                        // File.isHidden is true for dot-prefixed names, so the .SecurityAppKryon
                        // folder that receives moved documents is never rescanned.
                        if (!listFile[i].isHidden()) {
                            fileList.add(listFile[i]);
                            getfile(listFile[i]);
                        }
                    } else {
                        // The suffix test is case-sensitive, so "notes.PDF" is not matched.
                        if (listFile[i].getName().endsWith(".pdf") || listFile[i].getName().endsWith(".docx") || listFile[i].getName().endsWith(".doc")) {
                            String uri = String.valueOf(Uri.fromFile(listFile[i]));
                            // Takes the text after the last dot in the URI string, so
                            // "report.v2.pdf" gives "pdf".
                            String extension = uri.substring(uri.lastIndexOf(".") + 1);
                            Date lastModDate = new Date(listFile[i].lastModified());
                            // Size is in whole kilobytes, truncated: 1500 bytes gives 1, and
                            // anything under 1024 bytes gives 0.
                            int size = (int) (listFile[i].length() / 1024);
                            documents.add(new BeanFiles(listFile[i], lastModDate,size,extension));
                            Log.v("00000000000000",listFile[i].toString());
                        }
                    }
                }
            }
            return documents;
        }
    }

    @Override
    public void onTransferPosition(int position, int actionId) {
        switch (actionId){
            // Only action 56 is handled; any other actionId is ignored.
            case 56 :
                final String filepath = String.valueOf(documents.get(position).getFile());
                size = String.valueOf(documents.get(position).getSize())+"KB";
                Date lastModDate = documents.get(position).getDate();
                NumberFormat formatter = new DecimalFormat("00");
                // getMonth is zero-based and getYear counts from 1900, so day 5 with month index 2
                // gives "05/03/" followed by getYear()+1900.
                date = formatter.format(lastModDate.getDate())+"/"+formatter.format(lastModDate.getMonth() + 1)+"/"+String.valueOf(lastModDate.getYear()+1900);
                ext = documents.get(position).getExt();
                // In the confirmation dialog, yes starts the move for the captured path and no
                // only dismisses.
                final Dialog dialog = new Dialog(DocumentsActivity.this);
                dialog.setContentView(R.layout.alertpopup);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView yes = (TextView) dialog.findViewById(R.id.documnet_yes);
                TextView no = (TextView) dialog.findViewById(R.id.documnet_no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        new downloadfile(filepath).execute();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }

    }

    /**
     * Copies one document into the dot-named folder, deletes the source, and on success records it
     * in the database.
     */
    private class downloadfile extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = new ProgressDialog(DocumentsActivity.this);
        String file;

        public downloadfile(String filepath) {
            this.file = filepath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            File input = new File(file);
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root, ".SecurityAppKryon");
            // mkdir creates only one level, so the parent folder is made first; a false return
            // when the folder already exists is ignored.
            myDir.mkdir();
            // The new file keeps the original name, so a same-named document already in the folder
            // is overwritten when the output stream opens.
            String name = Uri.parse(file).getLastPathSegment();
            File documentsDir = new File(myDir, "documents");
            documentsDir.mkdir();
            File output = new File(documentsDir, name);
            try {
                // Moves the document into the hidden vault folder
                try (FileChannel src = new FileInputStream(input).getChannel();
                     FileChannel dst = new FileOutputStream(output).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                // The original is deleted only after both channels close. If opening or copying
                // throws, the channels still close, the delete is skipped and the source stays in
                // place.
                input.delete();

                Log.e("-->", " >= 14");
                // Requests a media scan of the storage root path; the callback only logs the
                // result.
                MediaScannerConnection.scanFile(DocumentsActivity.this.getApplicationContext(), new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("ExternalStorage", "Scanned " + path + ":");
                        Log.e("ExternalStorage", "-> uri=" + uri);
                    }
                });

                // A non-null path tells onPostExecute that the copy succeeded.
                return output.getPath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only when copying throws, so the database insert is skipped while the
            // activity still returns to VaultActivity.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Records the original path together with the size, date and extension captured when
            // the item was tapped, once the vault copy is made.
            if (s != null)
                dbStore.insertdocuments(file,ext,size,date);
            // Runs after success and failure alike.
            startActivity(new Intent(DocumentsActivity.this,VaultActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back text view is handled.
        switch (v.getId()){
            case R.id.documnet_back :
                startActivity(new Intent(DocumentsActivity.this,VaultActivity.class));
                finish();
                break;
        }
    }

    /**
     * System back behaves like the on-screen back: it opens VaultActivity and closes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(DocumentsActivity.this,VaultActivity.class));
        finish();
    }
}
