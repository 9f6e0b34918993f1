/*
 * Moves breadcrumb files between the device and a remote service reached through BCApi: it fetches
 * the online list, downloads one entry into the local save directory, deletes one on the server,
 * and uploads a local file. Each request runs on the io scheduler, delivers on the main thread,
 * and reports through toasts and the BreadcrumbsView passed to onTakeView, which must be set
 * before any callback fires. Download and delete look names up in the parallel lists that the list
 * fetch fills, so that fetch must finish first, or those calls return without sending a request.
 */
package com.talnebex.go.breadcrumbs;

import android.app.ProgressDialog;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.breadcrumbs.service.BCApi;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.retrofit.ApiUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreadcrumbsPresenter {

    private BCApi bcService;
    private Root root;
    private BreadcrumbsView bcView;
    private String bcUrlNew = Source.Urls.mobileBreadcrumbs + "Breadcrumbs_New/api";

    /**
     * Each request assigns a new container here. Its doFinally disposes the container that the
     * same request created.
     */
    private CompositeDisposable disposables;


    /**
     * Parallel lists: bcListNames[i] is the "Name" of bcListObjects[i]. Name lookups use the first
     * match. Both lists are cleared and refilled on each online list fetch.
     */
    private ArrayList<JSONObject> bcListObjects = new ArrayList<>();
    private ArrayList<String> bcListNames = new ArrayList<>();

    /**
     * The service is taken once from ApiUtils; bcView stays null until onTakeView is called.
     */
    public BreadcrumbsPresenter(Root root) {
        this.root = root;
        bcService = ApiUtils.getBCService();
    }

    public void onTakeView(BreadcrumbsView view) {
        this.bcView = view;
    }

    /**
     * Returns the file names in the save directory, in whatever order File.list gives. A missing
     * or unreadable directory makes File.list return null, which gives an empty list here.
     */
    public ArrayList<String> getSavedBreadcrumbsList() {
        ArrayList<String> savedBCList = new ArrayList<>();
        File bcDir = new File(BreadcrumbsUtil.getSaveDir());
        String[] fileList = bcDir.list();
        if (fileList != null) {
            savedBCList.addAll(Arrays.asList(fileList));
        }
        return savedBCList;
    }

    /**
     * Fetches the account's online list with the active credentials. Completion and error both end
     * in downloadOnlineListFinished, so the main dialog is shown either way, and after an error
     * the lists keep what the last good fetch stored.
     */
    public void getOnlineBreadcrumbsList() {
        final CompositeDisposable requestDisposables = new CompositeDisposable();
        disposables = requestDisposables;
        Disposable disposable = bcService.downloadOnlineList(Static.active_username(), Static.active_password())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (requestDisposables != null) {
                            requestDisposables.dispose();
                            requestDisposables.clear();
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<JsonElement>() {
                    @Override
                    public void onNext(JsonElement jsonElement) {
                        try {
                            // The Gson array is parsed again with org.json so that entries are
                            // kept as JSONObject. If this parse throws, the lists are not cleared.
                            JSONArray array = new JSONArray(jsonElement.getAsJsonArray().toString());
                            bcListObjects.clear();
                            bcListNames.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jObj = array.getJSONObject(i);
                                bcListObjects.add(jObj);
                                // Each entry must have a Name. A missing one throws JSONException,
                                // which stops the loop at that entry.
                                String fileName = jObj.getString("Name");
                                bcListNames.add(fileName);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        downloadOnlineListFinished();
                    }

                    @Override
                    public void onComplete() {
                        downloadOnlineListFinished();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Looks up the entry by its listed name, asks for its content with locations, and writes that
     * content to the save directory. The progress dialog is dismissed on an unknown name, a
     * missing ID or Name, a failed request, and on completion.
     */
    public void downloadBreadcrumbFile(String name) {
        final ProgressDialog progressDialog = new CommonProgressDialog(root);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Downloading Breadcrumb file...");
        progressDialog.show();

        // The field is replaced before the lookup, so even the early return below leaves it
        // holding this new, empty container.
        final CompositeDisposable requestDisposables = new CompositeDisposable();
        disposables = requestDisposables;

        try {
            // The first match wins. Example: with names [a, b, a], "a" resolves to index 0, so the
            // second "a" entry can never be downloaded by name.
            int index = bcListNames.indexOf(name);
            if (index == -1) {
                progressDialog.dismiss();
                return;
            }
            JSONObject fileObj = bcListObjects.get(index);
            Integer fileId = fileObj.getInt("ID");
            String fileName = fileObj.getString("Name");

            JsonObject body = createGetterFileJson(fileId);
            Disposable disposable = bcService.downloadBreadcrumbFile(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (requestDisposables != null) {
                                requestDisposables.dispose();
                                requestDisposables.clear();
                            }
                        }
                    })
                    .subscribeWith(new DisposableObserver<JsonElement>() {
                        @Override
                        public void onNext(JsonElement jsonElement) {
                            // onNext runs on the main thread, so the file is parsed and written
                            // there.
                            String jsonString = jsonElement.getAsJsonObject().toString();
                            createFileFromParsedJson(jsonString, fileName);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            CTToast.showErrorMessage(root, "Unable to download file");
                        }

                        @Override
                        public void onComplete() {
                            progressDialog.dismiss();
                            // The saved list is refreshed only on completion. An error closes
                            // the progress dialog and shows a message.
                            bcView.updateSavedSectionAdaper();
                        }
                    });
            disposables.add(disposable);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Deletes the server copy of the named entry, with no progress dialog, and returns silently
     * for an unknown name. On success the view drops the row in onNext and a toast follows in
     * onComplete. The parallel lists keep the entry until the next list fetch.
     */
    public void deleteOnlineBreadcrumb(String name) {
        final CompositeDisposable requestDisposables = new CompositeDisposable();
        disposables = requestDisposables;
        try {
            int index = bcListNames.indexOf(name);
            if (index == -1) return;
            JSONObject fileObj = bcListObjects.get(index);
            Integer fileId = fileObj.getInt("ID");
            String fileName = fileObj.getString("Name");

            JsonObject body = createDeleteFileJson(fileId);
            Disposable disposable = bcService.deleteServerBreadcrumbFile(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (requestDisposables != null) {
                                requestDisposables.dispose();
                                requestDisposables.clear();
                            }
                        }
                    })
                    .subscribeWith(new DisposableObserver<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody responseBody) {
                            bcView.removeItemFromSectionAdapter(fileName);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            CTToast.showErrorMessage(root, e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            CTToast.showSuccessMessage(root, fileName + " Deleted Successfully");
                        }
                    });
            disposables.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads the named file from the save directory. createUploadFileJson falls back to an empty
     * object on any failure, and that body is still sent. The view's saved section is refreshed
     * when the response arrives, and toasts report success or failure.
     */
    public void uploadBreadcrumbToTalneBex(String name) {
        final ProgressDialog progressDialog = new CommonProgressDialog(root);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Uploading Breadcrumb file...");
        progressDialog.show();

        final CompositeDisposable requestDisposables = new CompositeDisposable();
        disposables = requestDisposables;

        try {
            JsonObject body = createUploadFileJson(name);

            Disposable disposable = bcService.uploadBreadcrumbFile(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (requestDisposables != null) {
                                requestDisposables.dispose();
                                requestDisposables.clear();
                            }
                        }
                    })
                    .subscribeWith(new DisposableObserver<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody responseBody) {
                            bcView.updateSavedSectionAdaper();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            CTToast.showErrorMessage(root, "Upload Failed");
                        }

                        @Override
                        public void onComplete() {
                            progressDialog.dismiss();
                            CTToast.showSuccessMessage(root, "Upload Successful");
                        }
                    });
            disposables.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Body for fetching one file: the account, the file ID, and flags that ask for locations but
     * not AHRS data. Any exception gives an empty object instead.
     */
    private JsonObject createGetterFileJson(Integer fileId) {
        try {
            JsonObject accountObj = new JsonObject();
            accountObj.addProperty("Password", Static.active_password());
            accountObj.addProperty("Username", Static.active_username());

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ID", fileId);
            jsonObject.add("Account", accountObj);
            jsonObject.addProperty("GetAHRS", false);
            jsonObject.addProperty("GetLocations", true);

            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return new JsonObject();
        }
    }

    /**
     * Body for a delete: the account plus the file ID, with the same empty-object fallback.
     */
    private JsonObject createDeleteFileJson(Integer fileId) {
        try {
            JsonObject accountObj = new JsonObject();
            accountObj.addProperty("Password", Static.active_password());
            accountObj.addProperty("Username", Static.active_username());

            JsonObject jsonObject = new JsonObject();
            jsonObject.add("Account", accountObj);
            jsonObject.addProperty("ID", fileId);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JsonObject();
    }

    /**
     * Builds the upload body. The server name is the local name with every ".json" removed, then
     * "-" and the current local date from formatDate; for example "trip.json" becomes "trip-"
     * followed by the date in MM-dd-yyyy form. Only the file's Locations array is sent in File.
     */
    private JsonObject createUploadFileJson(String name) {
        try {
            ArrayList<JsonObject> bcsList = new ArrayList<>();
            String fileName = name.replace(".json", "");
            fileName += "-" + formatDate(new Date());

            File file = new File(BreadcrumbsUtil.getSaveDir(), name);
            FileInputStream fin = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Lines are joined without any separator, so the text is the file with its line breaks
            // removed.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            String json = stringBuilder.toString();
            fin.close();

            // Skips anything before the first brace. With no brace, indexOf returns -1, substring
            // throws, and the method returns an empty object.
            String baseJson = json.substring(json.indexOf("{"));
            JsonObject fileJson = new JsonParser().parse(baseJson).getAsJsonObject();
            // If Locations is absent, bnA is null, the loop throws, and the result is the same
            // empty object.
            JsonArray bnA = fileJson.getAsJsonArray("Locations");

            for (JsonElement elem : bnA) {
                JsonObject eObj = elem.getAsJsonObject();
                bcsList.add(eObj);
            }

            JsonObject jsonObject = new JsonObject();
            JsonObject accountObj = new JsonObject();
            accountObj.addProperty("Password", Static.active_password());
            accountObj.addProperty("Username", Static.active_username());
            jsonObject.add("Account", accountObj);

            // When holds the current time in UTC with milliseconds and a literal Z suffix.
            SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedDate = sdf.format(new Date());
            JsonObject bcMetaData = new JsonObject();
            bcMetaData.addProperty("Name", fileName);
            bcMetaData.addProperty("When", formattedDate);
            jsonObject.add("Breadcrumbs", bcMetaData);

            // The list's string form, its JSON objects separated by commas inside brackets, is
            // turned into bytes with the default charset and Base64-encoded with the default
            // flags.
            String encodedString = Base64.encodeToString(bcsList.toString().getBytes(), Base64.DEFAULT);
            jsonObject.addProperty("File", encodedString);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JsonObject();
    }

    /**
     * Writes the downloaded JSON into the save directory under a cleaned name, creating the
     * directory first if it is missing. Example: "Leg 1/2: A" becomes "Leg 1-2 A" after the slash
     * and colon rules, then "Leg1-2A" once spaces are removed. It is called from onNext on the
     * main thread, where runOnUiThread runs each toast at once.
     */
    private void createFileFromParsedJson(String jsonString, String name) {
        try {
            String separate = File.separator;
            JSONObject jObj = new JSONObject(jsonString);

            String fileName = name.replace("/", "-").replace(":", "");
            if (fileName.contains(" ")) {
                fileName = fileName.replace(" ", "");
            }

            File path = new File(BreadcrumbsUtil.getSaveDir());
            if (!path.exists()) {
                path.mkdirs();
            }
            // The JSON text is written, not the parsed object. A false result, or any exception
            // above, ends in the error toast.
            boolean success = Libs.writeObjFile(path + separate + fileName, jObj.toString());
            if (success) {
                root.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CTToast.showSuccessMessage(root, "Download Successful");
                    }
                });

            } else {
                root.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CTToast.showErrorMessage(root, "Unable to download file");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            root.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CTToast.showErrorMessage(root, "Unable to download file");
                }
            });
        }
    }

    /**
     * Returns the local date as month, day and year joined by hyphens, used as the suffix of
     * upload names.
     */
    private String formatDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        return dateFormat.format(date).replace("/", "-");
    }

    /**
     * Closes the list's progress dialog and shows the main dialog unless the activity is
     * finishing. The dialog width is 350, or 400 on tablets, passed through Static.dp; its height
     * wraps its content, and its x position is shifted by Static.getXOffset().
     */
    private void downloadOnlineListFinished() {
        bcView.bcProgressDialog.dismiss();

        if (!root.isFinishing())
            bcView.mainDialog.show();

        int baseWidth = 350;
        if (DeviceUtils.isTablet(root)) {
            baseWidth = 400;
        }
        int width = Static.dp((float) baseWidth);
        bcView.mainDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = bcView.mainDialog.getWindow().getAttributes();
        params.x += Static.getXOffset();
        bcView.mainDialog.getWindow().setAttributes(params);

        // Passes the live name list, which later fetches clear and refill.
        bcView.updateSectionAdapter(bcListNames);
    }

}
