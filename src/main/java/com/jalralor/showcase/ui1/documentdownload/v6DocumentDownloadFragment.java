/*
 * Lists downloadable documents for the current show from the local database and, on a tap, fetches
 * the chosen file into the public Downloads folder and opens it in another app. The netcode
 * argument picks a sub_type in onCreateView, and getDocumentList reads that value in
 * onViewCreated, so the list depends on that order. A tap first requests storage permission, then
 * preProcessDocObject fills in the URL, extension and path, then connectivity and field checks
 * run. If those pass, DownloadDocAsyncTask reuses an existing file or streams the response to
 * disk, and on success offers the file to a chooser through a FileProvider URI.
 */
package com.jalralor.showcase.ui1.documentdownload;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.constant.NetCodeCollection;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.DocumentDownload;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.User;
import com.jalralor.showcase.ui1.dialogs.CustomErrorDialog;
import com.jalralor.showcase.utils.Domain;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.StringHelper;
import com.jalralor.showcase.webservices.type.DocumentWebservices;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

public class v6DocumentDownloadFragment extends BottomNavLinkedFragment implements v6DocumentDownloadAdapter.onItemClickCallBack {
    private RecyclerView documentsRecyclerView;
    /**
     * Set in onAttach, with onCreate as fallback; used for database access, dialogs and the
     * download task.
     */
    private Activity activity;
    /**
     * Stays 0 when the netcode matches none of the three cases, and the query then asks for
     * sub_type 0.
     */
    int subtype;
    private RxPermissions rxPermissions;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity=(Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_document_download, container, false);
        documentsRecyclerView = view.findViewById(R.id.rv_documents);

        rxPermissions = new RxPermissions(this);

        // getArguments() must be non-null here, and callers must store the int under this exact
        // key; a missing key yields 0, which matches no case.
        int netCode=getArguments().getInt("EXTAR_NETCODE");
        switch (netCode){
            case NetCodeCollection.DOCUMENT_DOWNLOAD_22:
                subtype = 3;
                break;
            case NetCodeCollection.DOCUMENT_DOWNLOAD_23:
                subtype = 9;
                break;
            case NetCodeCollection.DOCUMENT_DOWNLOAD_44:
                subtype = 10;
                break;

        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        documentsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        documentsRecyclerView.addItemDecoration(new DividerItemDecoration(documentsRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL));
        v6DocumentDownloadAdapter documentDownloadAdapter = new v6DocumentDownloadAdapter(activity);
        documentDownloadAdapter.setOnItemClickCallBack(this);
        documentsRecyclerView.setAdapter(documentDownloadAdapter);
        // The list is read synchronously on the main thread each time the view is created.
        documentDownloadAdapter.updateData(getDocumentList());
    }

    public List<DocumentDownload> getDocumentList(){
        ArrayList<DocumentDownload> documentList = new ArrayList<>();


        // The show key from KeyKeeper is placed between quotes in the SQL text. Only active rows
        // with the fixed type and status values and the chosen sub_type are returned, sorted by
        // display_order.
        String query = "select sup_mast.key_id, sup_mast.title, sup_mast.custom_text3, sup_mast.updated from SHOW_DB.sup_mast"
                + " Where sup_mast.show_id = "
                + "'" + KeyKeeper.getInstance(activity.getApplicationContext()).getShowKey() + "'" + " and sup_mast.active = 1"
                + " and sup_mast.type = 991" + " and status = 3 and sup_mast.sub_type = " + subtype + " Order by sup_mast.display_order";
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper
                    .getInstance(activity.getApplicationContext()).db.rawQuery(query, null);

            // moveToFirst also returns false on an empty cursor, so the count check only saves
            // that call.
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst())
                    do {
                        String docsKey = cursor.getString(cursor.getColumnIndexOrThrow("key_id"));
                        String docsTitle = cursor
                                .getString(cursor.getColumnIndexOrThrow("title"));
                        String docsFileInfo = cursor
                                .getString(cursor.getColumnIndexOrThrow("custom_text3"));
                        String lastUpdated = cursor.getString(cursor
                                .getColumnIndexOrThrow("updated"));

                        DocumentDownload docDownload = new DocumentDownload();
                        docDownload.setDocsKey(docsKey);
                        docDownload.setDocsTitle(docsTitle);
                        docDownload.setDocsFileInfo(docsFileInfo);
                        docDownload.setDocsDate(lastUpdated);
                        documentList.add(docDownload);
                    } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure, such as a column missing for getColumnIndexOrThrow, is printed, and the
            // rows read before it are still returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally so it is released whether reading finished or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return documentList;
    }
    @SuppressLint("CheckResult")
    @Override
    public void onItemClick(DocumentDownload documentDownload) {
        // The permission result arrives asynchronously; a denial does nothing visible, and the
        // subscription handle is not kept, which the CheckResult suppression covers.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted){
                    // A null here means the row had no key, and such taps are ignored without a
                    // message.
                    DocumentDownload documentDownloadObj = preProcessDocObject(documentDownload);
                    if (documentDownloadObj != null) {
                        if (!InternetHelper.isInternetAccessible(activity)) {
                            new CustomErrorDialog(activity, "Error", "No internet connectivity detected. " +
                                    "Please make sure you have internet access and try again").show();
                        } else {
                            // Both fields are checked because preProcessDocObject catches its own
                            // exceptions and can return the object with URL or path still unset.
                            if (!TextUtils.isEmpty(documentDownloadObj.getDocsUrl()) && !TextUtils.isEmpty(documentDownloadObj.getDocsFilePath())) {
                                new v6DocumentDownloadFragment.DownloadDocAsyncTask(activity, documentDownloadObj, false).execute();
                            } else {
                                new CustomErrorDialog(activity, "Error", "Unable to retrieve the document").show();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills in path, extension and URL on the same object it receives and returns it; null is
     * returned only for an empty key.
     */
    public DocumentDownload preProcessDocObject(DocumentDownload documentDownload) {
        if (TextUtils.isEmpty(documentDownload.getDocsKey())) {
            return null;
        }

        try {
            String fileExtension = StringHelper.getExtension(documentDownload.getDocsFileInfo());
            String url = DocumentWebservices.getInstance(activity.getApplicationContext()).getDocumentUrl(documentDownload.
                    getDocsKey());
            String filePath = getDocsFilePath(documentDownload + "." + fileExtension);
            documentDownload.setDocsFilePath(filePath);
            documentDownload.setDocsExtension(fileExtension);
            documentDownload.setDocsUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return documentDownload;
    }

    /**
     * Joins the public Downloads directory and the name, e.g. "report.pdf" becomes that directory,
     * a separator, then "report.pdf".
     */
    private String getDocsFilePath(String fileName) {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return downloads.toString() + File.separator + fileName;
    }

    /**
     * Asyncronously downloads the specified document
     */
    public static class DownloadDocAsyncTask extends AsyncTask<String, String, Boolean> {

        /**
         * Created in onPreExecute on the main thread and dismissed in onPostExecute, which both
         * use the activity given to the constructor.
         */
        private ProgressDialog progressDialog;
        private File fileLocation;
        private String url;
        private boolean addToMyDoc;
        private String docKey;
        private Activity activity;
        /**
         * Application context, used to build the User after a successful download.
         */
        private Context context;
        private int subtype = 1;

        /**
         * Constructor for the DownloadDocAsyncTask task. Sets the task attributes
         */
        public DownloadDocAsyncTask(Activity activity, String url, File fileLocation, boolean addToMyDoc, String docKey) {
            // The URL gets its prefix here and, after resolution, twice more in doInBackground.
            this.url = Domain.prefixHTTPS(url);
            this.fileLocation = fileLocation;
            this.activity = activity;
            this.context = activity.getApplicationContext();
            this.addToMyDoc = addToMyDoc;
            this.docKey = docKey;
        }

        /**
         * Constructor for the DownloadDocAsyncTask task. Sets the task attributes
         */
        public DownloadDocAsyncTask(Activity activity, DocumentDownload documentDownload, boolean addToMyDoc) {
            // getDocsFilePath must be non-null, since new File(null) throws a
            // NullPointerException; onItemClick checks this before calling.
            this(activity, documentDownload.getDocsUrl(), new File(documentDownload.getDocsFilePath()),
                    addToMyDoc, documentDownload.getDocsKey());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Downloading Document");
            // Cancelling hides the spinner only; the task keeps running and onPostExecute still
            // dismisses and reports.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // if the file is already there we just return true
            if (fileLocation.exists())
                return true;

            ResponseBody body = null;

            try {
                OkHttpClient client = new OkHttpClient();
                // The stored URL goes through InternetHelper.getFinalUrl first, and the request
                // targets what it returns after prefixing.
                String location = InternetHelper.getFinalUrl(url);
                URL finalUrl = new URL(Domain.prefixHTTPS(Domain.prefixHTTPS(location)));
                // execute() blocks this background thread until the response headers arrive or the
                // call fails.
                Response response = client.newCall(new Request.Builder().url(finalUrl).build()).execute();
                body = response.body();
                // An error status writes no file. Writing starts only after the response arrives;
                // the sink is always closed, and the body in finally.
                if (!response.isSuccessful()) return false;
                try (BufferedSink sink = Okio.buffer(Okio.sink(fileLocation))) {
                    sink.writeAll(body.source());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A partial file would pass for a finished download on the next tap.
                fileLocation.delete();
                return false;
            } finally {
                if (body != null){
                    body.close();
                }
            }

            // Reached only after writeAll returns, so true means the whole body was written or the
            // file already existed.
            return true;
        }

        protected void onProgressUpdate(String... progress) {
            progressDialog.setMessage("downloading.....");
            // progress[0] must be a decimal integer string, or parseInt throws on the main thread.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(Boolean success) {
            progressDialog.dismiss();
            // Unboxing cannot fail, since every path in doInBackground returns a literal true or
            // false.
            if (success) {
                User user = new User(context);
                user.isLoggedIn();

                openDoc();
            } else {
                // The alert is shown only while the activity is alive, since a dialog cannot be
                // attached to a destroyed window.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Error")
                            .setMessage("Error occurred while downloading... \n" +
                                    "Please try again later")
                            .setPositiveButton(android.R.string.ok, null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        }

        private void openDoc() {
            // resolve the MIME type from the file extension
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(fileLocation).toString());
            // For an extension the map does not know, this is null and the intent carries no type.
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A content URI is handed out instead of the raw file path, because recent Android
            // versions reject file URIs passed to other apps. The authority must match a provider
            // declared for the app.
            Uri fileUri = FileProvider.getUriForFile(activity,
                    "com.jalralor.CCGROUP.provider", fileLocation);
            intent.setDataAndType(fileUri, mimetype);
            // The read grant lets the chosen app open the content URI; NEW_TASK starts the viewer
            // in its own task.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser lets the user pick a viewer each time instead of using a saved default.
            Intent chooser = Intent.createChooser(intent, "Choose an application to open with:");
            activity.startActivity(chooser);
        }

    }
}
