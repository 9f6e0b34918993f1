/*
 * Sends locally stored flight plans to the server from a dialog, then lists the plans whose
 * submission was rejected. getSavedFlightPlansObservable reads every stored plan off the main
 * thread and, if any exist, offers to submit them, delete them all, or close. Submitting chains
 * one request per plan so they run one after another; each reply is parsed, and its plan is
 * deleted or saved again as failed. When the whole chain completes, the failed plans are queried
 * and shown as a list whose rows open a dialog fragment for that plan. The index field ties each
 * reply to its plan and relies on that one-at-a-time order.
 */
package com.talnebex.go.submit_flight_plan

import android.content.DialogInterface
import android.view.ViewGroup
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.submit_flight_plan.model.SFPData
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.InetUtil
import com.talnebex.go.util.retrofit.ApiUtils
import com.talnebex.go.util.room.AppDatabase
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/**
 * Instances come only from getInstance; root supplies the context for database access, dialogs,
 * toasts and fragments.
 */
class SFPRepository private constructor(private val root: Root){

    /**
     * Position in the submitted list of the plan whose reply is being handled. It is reset to 0 on
     * each Submit Now and advanced once per reply. Because concat subscribes to the next request
     * only after the previous one completes, replies arrive in list order, so list[index] is the
     * plan each reply belongs to.
     */
    private var index = 0

    /**
     * Builds the request without sending it; the call happens on subscription and runs on the IO
     * scheduler. Null fields of the plan are sent as empty strings.
     */
    fun createSubmitFlightPlanObservable(dataModel: SFPData): Observable<ResponseBody> {
        return ApiUtils.getLoginService().saveFileFlightPlan(
            "2",
            Static.active_username(),
            "ON",
            "",
            dataModel.departureAirport ?: "",
            "",
            dataModel.arrivalAirport ?: "",
            "",
            dataModel.type ?: "",
            "",
            dataModel.aircraft ?: "",
            "",
            dataModel.callsign ?: "",
            "",
            dataModel.departureDate ?: "",
            "",
            dataModel.departureTime ?: "",
            "",
            dataModel.pic ?: "",
            "",
            dataModel.sic ?: "",
            "",
            dataModel.souls ?: "",
            "",
            dataModel.clearanceFix ?: "",
            "",
            dataModel.alternateAirport ?: "",
            "",
            dataModel.remarks ?: "",
            "",
            dataModel.route ?: "",
            "",
            dataModel.file ?: "",
            ""
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Returns nothing; the result is the dialog shown once the read finishes. When offline,
     * nothing is read or shown, since submitting needs the network.
     */
    fun getSavedFlightPlansObservable(){
        if(!InetUtil.isConnected(root)) return
        val disposables = CompositeDisposable()
        disposables.add(
            Observable.fromCallable {
                AppDatabase.getSFPInstance(
                    root
                )!!.all
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // Clears the container once the read ends or fails, so nothing is kept after
                    // this one-shot query.
                    disposables.clear()
                }
                .subscribe({ list ->
                    showSavedFlightPlansDialog(list)
                }, { error ->
                    error.printStackTrace()
                })
        )
    }

    private fun showSavedFlightPlansDialog(list: List<SFPData>) {
        // An empty list shows no dialog.
        if (list.isEmpty()) return
        val disposables =
            CompositeDisposable()
        val builder = CommonDialogBuilder(root)
        builder.setTitle("Submit Saved Flight Plans")
        builder.setMessage("You have " + list.size + " saved Flight Plans.")
        builder.setPositiveButton("Submit Now") { _: DialogInterface?, _: Int ->
            index = 0
            disposables.add(
                Observable.concat(list.map {
                    createSubmitFlightPlanObservable(
                        it
                    )
                })
                    .map { responseBody ->
                        val result = responseBody.string()
                        // <<RESULT>>MESSAGE
                        val response = result.replace("<<",
                            ""
                        )
                            .split(">>".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        // Example: the reply "<<NOT FILED>>Bad<br>route" loses its "<<", splits
                        // into "NOT FILED" and "Bad<br>route", so res is "NOT FILED" and msg is
                        // "Bad\nroute", which counts as a failure. A reply without ">>" gives msg
                        // "". An empty reply leaves an empty array, so response[0] throws and the
                        // chain goes to the error callback.
                        val res = response[0]
                        val msg =
                            response.getOrElse(1) { "" }.replace("<br>", "\n").replace("<b>", "").replace("</b>", "")
                        // Any result containing "NOT" counts as a failure. The plan is saved again
                        // with its failure flag and reason so checkForFailedFlightPlans can list
                        // it; a submitted plan is deleted. This map runs before observeOn, so the
                        // database writes stay off the main thread.
                        return@map if (res.contains("NOT")) {
                            val sfp = list[index]
                            sfp.failed = true
                            sfp.reasonForFailure = msg
                            AppDatabase.getSFPInstance(root)!!.insertData(sfp)
                            index++
                            false
                        } else {
                            AppDatabase.getSFPInstance(root)!!.deleteData(list[index])
                            index++
                            true
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { disposables.clear() }
                    .subscribe({ result: Boolean ->
                        if (result) CTToast.showStatusMessage(
                            root,
                            "Submitted Flight Plan"
                        ) else CTToast.showErrorMessage(
                            root,
                            "Failed to Submit Flight Plan"
                        )
                    }, { throwable ->
                        throwable.printStackTrace()
                        // Any error, from the network or from parsing, ends the chained
                        // submission, so the remaining plans are not sent and the completion
                        // block, with its failed-plan check, does not run.
                        CTToast.showErrorMessage(root, "Failed to Submit Flight Plan")
                    }) {
                        // Runs only after every request has completed, whether each reply counted
                        // as a success or a failure.
                        CTToast.showSuccessMessage(
                            root,
                            "All Saved Flight Plans Submitted"
                        )
                        checkForFailedFlightPlans()
                    })
        }
        // Deletes every stored plan, not only the ones counted in the message.
        builder.setNeutralButton("Delete") { _: DialogInterface?, _: Int -> deleteAllFlightPlans() }
        builder.setNegativeButton("Close") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        // Shows the dialog only while root is not finishing.
        if (root.isFinishing == false) builder.show()
    }

    /**
     * Runs after the whole submission chain completes. Reads the plans flagged as failed on the IO
     * scheduler and hands them to failedDialog on the main thread, which shows nothing for an
     * empty list.
     */
    private fun checkForFailedFlightPlans() {
        val disposables =
            CompositeDisposable()
        disposables.add(
            Observable.fromCallable {
                AppDatabase.getSFPInstance(
                    root
                )!!.findAllFailedFlightPlans()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    disposables.clear()
                }
                .subscribe({ list ->
                    failedDialog(list)
                }, { error ->
                    error.printStackTrace()
                })
        )
    }

    /**
     * Removes all stored plans on the IO scheduler, then shows a toast on the main thread.
     */
    private fun deleteAllFlightPlans() {
        val disposables =
            CompositeDisposable()
        disposables.add(
            Observable.fromCallable {
                AppDatabase.getSFPInstance(
                    root
                )!!.deleteAllData()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    disposables.clear()
                }
                .subscribe {
                    CTToast.showStatusMessage(root, "Flight Plans Deleted")
                }
        )
    }

    /**
     * Each row shows departure to arrival, date and time, with the failure reason on a second
     * line; null fields print as "null" through the string template. Tapping a row opens that plan
     * and closes the list.
     */
    private fun failedDialog(list: List<SFPData>) {
        if (list.isEmpty()) return
        val builder = CommonDialogBuilder(
            root
        )
        builder.setTitle("Failed Flight Plans")
        builder.setNegativeButton("Close") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        builder.setItems(
            list.map { "${it.departureAirport} to ${it.arrivalAirport} / ${it.departureDate} - ${it.departureTime}\n${it.reasonForFailure}" }
                .toTypedArray()
        ) { dialog, index ->
            openFragment(
                list[index]
            )
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // The layout is changed after show(), with the width from Static.dp(350f) and the height
        // wrapping content.
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = Static.dp(350f)
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction that shows the new one,
     * so a single fragment holds that tag afterwards.
     */
    private fun openFragment(data: SFPData) {
        val ft = root.supportFragmentManager.beginTransaction()
        val prev =
            root.supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        val submitFlightPlanDialogFragment = SFPDialogFragment(root)
            .newInstance(
                root,
                data
            )
        // The presenter is created with the fragment and is not stored here.
        SFPPresenter(root, submitFlightPlanDialogFragment)
        submitFlightPlanDialogFragment.show(ft, "dialog")
    }

    companion object {
        private var mInstance: SFPRepository? = null
        /**
         * The instance is kept while calls pass the same root. A call with a different root
         * replaces it with a new instance bound to that root.
         */
        fun getInstance(root: Root): SFPRepository {
            if (mInstance == null || mInstance!!.root !== root) mInstance =
                SFPRepository(
                    root
                )
            return mInstance as SFPRepository
        }
    }
}
