/*
 * Downloads MOS data from an S3 service, extracts the zipped part into the user storage directory
 * and writes the JSON part to its own file. One shared instance, from getInstance, also holds the
 * graphics overlay for the MOS layer. checkForFileUpdate starts a refresh when the JSON file is
 * missing or at least an hour old. downloadMosData then runs the zip-then-JSON stream on an IO
 * thread.
 */
package com.talnebex.go.maps.mos.repo

import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.talnebex.go.Root
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.util.InetUtil
import com.talnebex.go.util.Libs
import com.talnebex.go.util.retrofit.ApiUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date
import java.util.zip.ZipFile

import kotlin.io.use

import okhttp3.ResponseBody

class MOSRepository private constructor(private val mRoot: Root) {

    companion object {
        private var mInstance: MOSRepository? = null
        const val kTimeInt = "kTimeInt"
        const val kDateInt = "kDateInt"
        const val kDateString = "kDateString"
        const val kTimeString = "kTimeString"
        const val kFutureMOSIndex = "kFutureMOSIndex"
        const val isTemp = "kIsTemp"
        const val isCeiling = "kIsCeiling"
        const val isVisibility = "kIsVisibility"
        const val isWindSpeed = "kIsWindSpeed"
        const val isMosLayerToggled = "kIsMosLayerToggled"

        const val BLUE_COLOR = "#2196F3"
        const val GREEN_COLOR = "#4CAF50"
        const val RED_COLOR = "#B71C1C"
        const val PINK_COLOR = "#FF4081"
        const val GREY_COLOR = "#757575"

        /**
         * The first call creates the instance with its root. Later calls return that instance and
         * ignore the root passed in.
         */
        fun getInstance(root: Root) : MOSRepository {
            if(mInstance == null) mInstance = MOSRepository(root)
            return mInstance!!
        }
    }

    private var mosLayer: GraphicsOverlay? = null

    fun setMosLayer(overlay: GraphicsOverlay) {
        mosLayer = overlay
    }

    fun getMosLayer(): GraphicsOverlay? = mosLayer

    //Observables
    @Suppress("MemberVisibilityCanBePrivate")
    fun createMosZipObservable(): Observable<Any> {
        return ApiUtils.getS3Service()
            .mosZipFile.subscribeOn(Schedulers.io())
            .map { responseBody -> unzip(responseBody) }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun createMosJsonObservable(): Observable<Any> {
        return ApiUtils.getS3Service()
            .mosJsonFile.subscribeOn(Schedulers.io())
            .map { responseBody -> Libs.writeFileToDisk(responseBody, UserDefined.mosJson) }
    }


    fun mosDataDownloadObservable(): Observable<Any> {
        val mService = ApiUtils.getS3Service()
        val json = mService.mosJsonFile
        val zip = mService.mosZipFile
        // The zip body is unzipped inside flatMap before the JSON observable is returned, so the
        // JSON request is subscribed and its file written only after extraction.
        return zip.flatMap { responseBody -> unzip(responseBody); json }
            .map { responseBody -> Libs.writeFileToDisk(responseBody, UserDefined.mosJson) }
    }

    //Validation
    fun checkForFileUpdate(timestamp : Long){
        File(UserDefined.mosJson).run {
            if (!exists()) {
                downloadMosData()
            } else {
                val modifiedDate = Date(lastModified())
                val now = Date(timestamp).time
                // If the file was modified 30 minutes before timestamp, the difference is
                // 1,800,000 ms, under 3,600,000, so nothing is downloaded. At 61 minutes a
                // download starts.
                if ((now - modifiedDate.time) >= (1000 * 60 * 60)) { //one hour in milliseconds
                    downloadMosData()
                }
            }
        }
    }

    //File Management
    private fun unzip(responseBody: ResponseBody) {
        File(UserDefined.mosZip + "/mos.zip").also { zipFile ->
            Libs.writeFileToDisk(responseBody, zipFile.absolutePath).run {
                // The archive is extracted and deleted only when writing it reports success.
                if (this) {
                    ZipFile(zipFile).use { zip ->
                        zip.entries().asSequence().filter { entry -> isContainedEntryName(entry.name) }.forEach { entry ->
                            zip.getInputStream(entry).use { input ->
                                Libs.writeFileToDisk(input, UserDefined.mosZip + entry.name)
                            }
                        }
                    }
                    zipFile.delete()
                }
            }
        }
    }

    private fun isContainedEntryName(name: String): Boolean {
        // Splitting on both separators rejects any ".." segment: "a/../b.json" gives false and
        // "a/b.json" gives true, so only entries without a parent-directory step are written.
        return name.split('/', '\\').none { it == ".." }
    }

    //MOS
    private fun downloadMosData(){
        // Without a connection nothing is requested, so a missing or old file stays until a later
        // check.
        if(!InetUtil.isConnected(mRoot)) return
        val subscriptions = CompositeDisposable()
        val onError: (Throwable) -> Unit = {e -> e.printStackTrace()}
        val s3Data = mosDataDownloadObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { subscriptions.dispose() }
            .subscribe({
            }, onError, {})
        subscriptions.add(s3Data)
    }
}
