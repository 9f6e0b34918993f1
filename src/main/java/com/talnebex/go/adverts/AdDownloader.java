/*
 * Keeps the on-disk advert set in step with the ads JSON served by the S3 service. Building the
 * object starts the download at once, provided a root is given and the device is online. The
 * fetched JSON is compared with the saved copy; if it differs, the image folder is emptied, the
 * new JSON is saved and one image request per ad is queued. The image requests are chained in
 * order, so each body arriving in onNext is written under the matching entry of imageNames,
 * indexed by counter. Both fields are reset in onSubscribe, before any response arrives.
 */
package com.talnebex.go.adverts;

import android.util.Log;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.appInitialization.S3Api;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.retrofit.ApiUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AdDownloader {

    /**
     * Position in imageNames of the next body to save; reset in onSubscribe and advanced once per
     * onNext.
     */
    private int counter;
    private CompositeDisposable disposables;

    private S3Api mService;
    /**
     * File names in the same order as their requests; created in onSubscribe, which runs before
     * the flatMap function fills it.
     */
    private ArrayList<String> imageNames;

    public AdDownloader(Root root) {

        // Without a root or a connection the constructor stops here, leaving mService and
        // disposables null and starting nothing.
        if (root == null || !InetUtil.isConnected(root))
            return;

        mService = ApiUtils.getS3Service();
        disposables = new CompositeDisposable();
        startDownload();
    }

    private void startDownload() {

        mService.getAds()
                .flatMap(new Function<Response<JsonElement>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(final Response<JsonElement> response) throws Exception {

                        //CHECK IF DOWNLOADED FILE IS SAME AS ORIGINAL FILE
                        String savedJson = Libs.readStringFile(new File(Source.Dirs.ad_src));
                        // Unchanged JSON ends the stream with Observable.empty, so no files are
                        // deleted or written and onComplete still runs.
                        if (savedJson != null) {
                            if (savedJson.equals(response.body().getAsJsonObject().toString()))
                                return Observable.empty();
                        }

                        //DELETE EXISTING FILES
                        File f = new File(Source.Dirs.ad_res);
                        // Clearing the folder first drops images of ads that are no longer listed.
                        if (f.exists()) {
                            deletefiles(f);
                        } else {
                            f.mkdirs();
                        }

                        File adResDir = new File(Source.Dirs.ad_res);
                        if (!adResDir.exists())
                            adResDir.mkdirs();

                        //WRITE json TO FILE
                        if (!Libs.writeObjFile(Source.Dirs.ad_src, response.body().getAsJsonObject().toString()))
                            return null;

                        Libs.createNoMediaFile(Source.Dirs.ad_res);
                        ArrayList<Observable<ResponseBody>> observableList = new ArrayList<>();

                        JsonObject jsonRootObject = new Gson().fromJson(response.body(), JsonObject.class);
                        JsonArray jsonArray = jsonRootObject.getAsJsonArray("Ads");
                        Iterator<JsonElement> it = jsonArray.iterator();
                        while (it.hasNext()) {
                            JsonObject jsonobject = it.next().getAsJsonObject();
                            String name = jsonobject.get("name").getAsString();
                            String imageName = name + "_ipad" + ".png";
                            // Names whose path resolves outside the ad folder are skipped and get
                            // no request, so counter and imageNames stay aligned.
                            if (!isInsideAdFolder(Source.Dirs.ad_res + imageName))
                                continue;
                            imageNames.add(imageName);
                            observableList.add(mService.getAdImage(imageName));
                        }

                        // concat subscribes to each image request only after the previous one
                        // completes, which keeps the responses in imageNames order.
                        return Observable.concat(observableList)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    // Runs after completion, error or disposal and releases the subscription
                    // stored in disposables.
                    @Override
                    public void run() throws Exception {
                        if (disposables != null) {
                            disposables.dispose();
                            disposables.clear();
                        }
                    }
                })
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        counter = 0;
                        imageNames = new ArrayList<>();
                    }

                    @Override
                    public void onNext(Object o) {
                        // images arrive in request order, so counter indexes imageNames
                        Libs.writeFileToDisk((ResponseBody) o, Source.Dirs.ad_res + imageNames.get(counter));
                        counter++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onComplete() {
                        Log.d("Ads Downloaded", "");
                    }
                });

    }

    /**
     * Compares canonical paths, so "..", "." and links are resolved first. The separator is
     * appended to the base so that a sibling such as ".../ads2/x.png" does not pass as inside
     * ".../ads". An IOException counts as outside.
     */
    private static boolean isInsideAdFolder(String path) {
        try {
            String base = new File(Source.Dirs.ad_res).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes only the direct children of a folder, or a single file; a non-empty subfolder stays,
     * since File.delete removes only files and empty folders.
     */
    private void deletefiles(File fname) {
        if (fname.isDirectory()) {
            File[] files = fname.listFiles();
            if (files.length != 0) {
                for (File file : files)
                    file.delete();
            }
        } else if (fname.isFile()) {
            fname.delete();
        }
    }

}
