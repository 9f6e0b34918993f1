/*
 * Sends the weight-and-balance email in two server requests, started by the constructor when it is
 * given a non-null Root. The first request posts WBEmail.emailQuery and stores the reply text in
 * emailCheck. When that request completes, sendEmail posts WBEmail.buildEmailUrl only if the reply
 * was YES and reports the outcome with a toast. Both requests run on the io scheduler and report
 * on the main thread; their disposables share one composite that is disposed after the second
 * request completes.
 */
package com.talnebex.go.tools.wandb.service;

import com.talnebex.go.Root;
import com.talnebex.go.tools.wandb.profile.WBEmail;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.retrofit.ApiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class SendEmail {

    private Root root;
    private String emailCheck;
    private CompositeDisposable disposables;

    public SendEmail(Root email_root) {
        root = email_root;
        if(root != null) {
            disposables = new CompositeDisposable();
            emailWandB();
        }
    }

    private void emailWandB() {

        // Without a connection only a status message is shown and no request is made.
        if(InetUtil.isConnected(root)) {

            final String postdata = WBEmail.emailQuery();
            final WBApi mWBService = ApiUtils.getWBService();

            final Disposable d = mWBService.postWBEmail(postdata)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Response<ResponseBody>>() {

                        @Override
                        public void onNext(Response<ResponseBody> response) {
                            // An error reply has no body; it fails like a network error.
                            if (response.body() == null) {
                                emailCheck = "bad";
                                CTToast.showErrorMessage(root, "Email failed to send");
                                return;
                            }
                            InputStream responseStream = response.body().byteStream();
                            // The stored text is the body's lines joined without breaks, so a
                            // reply "YES\n" is stored as "YES".
                            emailCheck = responseStream != null ? convertInputStreamToString(responseStream) : "bad";
                        }

                        // An error ends the flow: RxJava calls onComplete only when no error
                        // occurred, so the second request is never made.
                        @Override
                        public void onError(Throwable e) { CTToast.showErrorMessage(root, "Email failed to send"); }

                        @Override
                        public void onComplete() {

                            // Runs after onNext has stored emailCheck, which sendEmail reads.
                            sendEmail(mWBService);
                        }
                    });
            disposables.add(d);
        } else {
            CTToast.showStatusMessage(root, "No internet connection available.");
        }
    }

    private void sendEmail(final WBApi mService) {

        // The match is exact and case-sensitive; any other reply, including "bad", ends the flow
        // with no second request.
        if (emailCheck.equals("YES")) {

            final String postdata = WBEmail.buildEmailUrl();

            final Disposable d = mService.postWBEmail(postdata)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Response<ResponseBody>>() {

                        @Override
                        public void onNext(Response<ResponseBody> response) {

                            InputStream responseStream = response.body() != null ? response.body().byteStream() : null;
                            String responseText = responseStream != null ? convertInputStreamToString(responseStream) : "bad";

                            // Success needs "GOOD" anywhere in the joined reply; a missing body
                            // counts as "bad" and fails.
                            if (responseText.contains("GOOD")) {
                                CTToast.showSuccessMessage(root, "Email sent successfully");
                            } else {
                                CTToast.showErrorMessage(root, "Email failed to send");
                            }
                        }

                        @Override
                        public void onError(Throwable e) { e.printStackTrace(); CTToast.showErrorMessage(root, "Email failed to send"); }

                        @Override
                        public void onComplete() {
                            // Disposing the composite ends both subscriptions.
                            disposables.dispose();
                        }
                    });
            disposables.add(d);
        }
    }

    /**
     * Reads the stream line by line and joins the lines with no separator using the default
     * charset, so "GO\nOD" gives "GOOD". Any read error gives "" instead, and the stream is closed
     * in every case.
     */
    private static String convertInputStreamToString(InputStream inputStream) {
        try {
            BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
            String line = "";
            String result = "";
            while((line = bufferedReader.readLine()) != null)
                result += line;
            return result;
        } catch(Exception e) {
            return "";
        } finally {
            try { inputStream.close(); } catch (Exception ignored) { }
        }
    }
}
