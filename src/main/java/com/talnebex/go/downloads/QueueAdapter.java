/*
 * Keeps an in-memory list of download entries and shows each one as a list row with its title,
 * size, status and progress. Each entry's Item carries a status string such as "$waiting" or
 * "$downloading". add, the row's retry button and finished Garmin transfers call
 * setNextAsDownloading, which starts a Downloader for the next startable entry on the AsyncTask
 * thread pool. The adapter keeps one Downloader reference, so non-Garmin cancels always reach the
 * most recently started task. Garmin entries are driven by refresh and progress events, whose
 * status changes and list refreshes are posted to the main looper.
 */
package com.talnebex.go.downloads;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.objects.DisplayItem;
import com.talnebex.go.downloads.objects.GarminDisplayItem;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.garminData.GarminDownloadProgressEvent;
import com.talnebex.go.garminData.GarminDownloadRefreshEvent;
import com.talnebex.go.garminData.GarminXMLDownloadService;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.InetUtil;

import java.util.LinkedList;
import java.util.Locale;

public class QueueAdapter extends BaseAdapter {

    /**
     * Returns the live list, not a copy, so a caller that changes it does not trigger
     * notifyDataSetChanged.
     */
    public LinkedList<DisplayItem> getQueue() {
        return queue;
    }

    /**
     * The Downloader that setNextAsDownloading started last. It is null until the first start and
     * is replaced by each later start.
     */
    private Downloader downloader;
    private LayoutInflater inflater;
    private DownloadLayout layout;

    /**
     * List order is both the row order and the order in which setNextAsDownloading looks for work.
     * clearQueue replaces this object.
     */
    private LinkedList<DisplayItem> queue;

    /**
     * layout is kept so setNextAsDownloading can scroll its list_queue to the row it starts.
     */
    public QueueAdapter(DownloadLayout Layout){

        inflater = LayoutInflater.from(Static.root);

        layout = Layout;

        queue = new LinkedList<>();
    }

    private void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }
    
    private Downloader getDownloader(){
        return downloader;
    }

    /**
     * Rejects an entry that matches one already waiting, downloading or installing. Otherwise it
     * drops older rows with the same title (for example a completed or canceled one), appends the
     * new entry, marks it waiting and starts it if nothing is downloading.
     */
    public void add(DisplayItem item){
        Item mitem = item.getItem();

        if(isItemActive(mitem)){
            CTToast.showStatusMessage(Static.root, "Item: " + mitem.getTitle() + " is already in the queue");
            return;
        }

        // Entries without an Item skip the title cleanup and the status step. The loop walks a
        // copy because removeFromQueue changes the list, and changing a LinkedList while iterating
        // it directly throws ConcurrentModificationException.
        if(mitem != null)
            for (DisplayItem old : new LinkedList<>(queue))
                if (old.getItem() != null && mitem.getTitle().equals(old.getItem().getTitle()))
                    removeFromQueue(old);

        queue.add(item);

        boolean isDownloading = false;
        if(mitem != null) {
            // An entry flagged out of space keeps that status. setNextAsDownloading accepts both
            // "$waiting" and "$insufficient_space" as startable.
            if(!mitem.getQueueStatus().equals("$insufficient_space"))
                mitem.setQueueStatus("$waiting");

            for (DisplayItem visal : queue) {
                // An entry with a null Item or null status throws here and is skipped, not counted
                // as downloading.
                try {
                    if (visal != null && visal.getItem().getQueueStatus().equals("$downloading")) {
                        isDownloading = true;
                        break;
                    }
                } catch (NullPointerException e) {
                    continue;
                }
            }
        }

        // While another row is already downloading, add only queues the new entry.
        if(!isDownloading)
        {
            setNextAsDownloading();
        }

        QueueAdapter.this.notifyDataSetChanged();
    }

    /**
     * Garmin-identifier items match on identifier and edition, ignoring case; all others need the
     * same type and an exactly equal title. The scan does not stop at a match. A
     * NullPointerException gives false, and any other exception returns whatever was found before
     * it.
     */
    public boolean isItemActive(Item item) {
        boolean isActive = false;
        try {
            for (DisplayItem qitem : queue) {

                Item m = qitem.getItem();
                if (m == null)
                    continue;

                boolean titleMatch = false;

                if (item.getType() == Source.Type.GARMIN_IDENTIFIER) {
                    titleMatch = item.getGarminIdentifier().equalsIgnoreCase(m.getGarminIdentifier()) && item.getGarminEdition().equalsIgnoreCase(m.getGarminEdition());
                } else {
                    titleMatch = item.getType() == m.getType() && item.getTitle().equals(m.getTitle());
                }

                if (titleMatch && isActiveStatus(m.getQueueStatus())) {
                    isActive = true;
                }

            }
            return isActive;
        }
        catch (NullPointerException e){
            e.printStackTrace();
            return false;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return isActive;
    }

    /**
     * Case-insensitive. "$canceling" and "$insufficient_space" are not active, so such an entry
     * can be added again, and add then removes the old row by title.
     */
    private boolean isActiveStatus(String status) {
        return status.equalsIgnoreCase("$waiting") || status.equalsIgnoreCase("$downloading") || status.equalsIgnoreCase("$installing");
    }

    /**
     * Unlike isItemActive, this matches on title alone, whatever the status or type.
     */
    public boolean isInQueue(Item item){
        if(item == null)
            return false;

        boolean isInQ = false;
        for (DisplayItem qitem: queue){
            Item m = qitem.getItem();
            if (m == null)
                continue;
            if(item.getTitle().equals(m.getTitle())) {
                isInQ = true;
                break;
            }
        }
        return isInQ;
    }

    /**
     * Does not notify the list; add calls notifyDataSetChanged once at its end.
     */
    private void removeFromQueue(DisplayItem item){

        queue.remove(item);
    }

    public void remove(DisplayItem item){
        queue.remove(item);

        this.notifyDataSetChanged();
    }

    /**
     * Walks from the head of the queue. Rows that are finished, canceled or failed are skipped by
     * the continue. The first "$waiting" or "$insufficient_space" row is started. Reaching a
     * downloading, installing or canceling row ends the search through the return. Example:
     * [completed, waiting] starts the second row, but [downloading, waiting] starts nothing.
     */
    void setNextAsDownloading(){
        try {
            for (DisplayItem item : queue) {
                if (!item.getItem().getQueueStatus().equals("$downloading") && !item.getItem().getQueueStatus().equals("$installing") && !item.getItem().getQueueStatus().equals("$canceling")) {

                    // The byte size reported by the previous Downloader, or 0 if none exists. It
                    // is read before setDownloader replaces that reference.
                    long lastLen = getDownloader() == null ? 0 : getDownloader().getSize();

                    // Skip finished or cancelled items
                    if (!item.getItem().getQueueStatus().equals("$waiting") && !item.getItem().getQueueStatus().equals("$insufficient_space"))
                        continue;

                    item.setPreviousByteLen(lastLen);

                    item.getItem().setQueueStatus("$downloading");

                    int pos = queue.indexOf(item);

                    // Scrolls the list to the row that is about to start.
                    layout.list_queue.smoothScrollToPosition(pos);

                    setDownloader( new Downloader(item, this, Static.root));
                    // THREAD_POOL_EXECUTOR runs the task in parallel rather than behind other
                    // AsyncTasks on the default serial executor.
                    getDownloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // Reached after a start, or on the first row that is downloading, installing or
                // canceling, so at most one row is started per call.
                return;
            }
        }
        catch (NullPointerException e){e.printStackTrace();}
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * A downloading Garmin row is canceled through the service. Every other downloading row
     * signals the single held Downloader. Waiting and failed rows become "$canceled" directly,
     * while installing, canceling and completed rows are left as they are. Statuses are lowercased
     * first, so these comparisons ignore case.
     */
    void cancelAll(){
        if(queue == null || queue.size() == 0)
            return;

        for (DisplayItem vItem: queue) {
            try {
                String status = vItem.getItem().getQueueStatus().toLowerCase();

                if (status.equals("$downloading")) {

                    if (vItem instanceof GarminDisplayItem) {
                        GarminXMLDownloadService.getInstance().cancelDownload(this, (GarminDisplayItem) vItem);
                    }
                    else {
                        getDownloader().cancelTask();
                    }

                }
                else if (status.equals("$waiting") || status.equals("$timed_out") || status.equals("$crashed") || status.equals("$insufficient_space"))
                    vItem.getItem().setQueueStatus("$canceled");
            }
            catch (NullPointerException e){
                // A null Item, null status or absent Downloader only skips that row; the loop goes
                // on with the rest.
                e.printStackTrace();
                continue;
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Returns timed-out, crashed and out-of-space rows to "$waiting" but does not start anything
     * itself. They wait for the next call to setNextAsDownloading from add, the retry button or a
     * finished Garmin transfer.
     */
    public void retryFailed(){
        if(queue == null || queue.size() == 0)
            return;

        // The try wraps the whole loop, so one NullPointerException stops the reset for all rows
        // after it.
        try {
            for (DisplayItem vItem : queue) {
                String status = vItem.getItem().getQueueStatus().toLowerCase();
                if (status.equals("$timed_out") || status.equals("$crashed") || status.equals("$insufficient_space"))
                    vItem.getItem().setQueueStatus("$waiting");
            }
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return queue.size();
    }

    @Override
    public Object getItem(int position) {
        return queue.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entry's hashCode, not from its position in the list.
        return queue.get(position).hashCode();
    }

    /**
     * Reuses a recycled row through the ViewHolder stored in its tag. Every branch below resets
     * the views it uses, because a recycled row keeps the visibility set for its previous status.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        final ViewHolder viewHolder;

        if(convertView != null){
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        else {
            view = inflater.inflate(R.layout.item_queue, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.row1 = view.findViewById(R.id.textQueueRow1);
            viewHolder.row2 = view.findViewById(R.id.textQueueRow2);

            viewHolder.action = view.findViewById(R.id.buttonQueueAction);

            viewHolder.layout = view.findViewById(R.id.layoutRetry);
            viewHolder.retry = view.findViewById(R.id.buttonRetry);

            viewHolder.status = view.findViewById(R.id.textQueueStatus);

            viewHolder.speed = view.findViewById(R.id.textDownloadSpeed);
            viewHolder.progress = view.findViewById(R.id.progressDownload);
            viewHolder.time = view.findViewById(R.id.textDownloadTime);

            view.setTag(viewHolder);
        }

        // Guards against a position outside the current queue size, for example after the list has
        // shrunk.
        if(position > -1 && position < queue.size()) {

            final DisplayItem item = queue.get(position);
            // If the Item is null, the NullPointerException below is caught and the status stays
            // "Error". No case matches that, so the row takes the default failed layout.
            String itemStatus = "Error";

            try {
                viewHolder.row1.setText(item.getItem().getTitle());

                viewHolder.row2.setText(String.format(Locale.US, "%.1f MB", item.getItem().getSize()));

                viewHolder.time.setText(item.getItem().getTime());

                itemStatus = item.getItem().getQueueStatus();
            }
            catch (NullPointerException e){
                e.printStackTrace();
            }


            //Default Values
            viewHolder.row2.setVisibility(View.VISIBLE);
            if(item.getItem() != null)
                viewHolder.time.setText(item.getItem().getTime());

            // Matching here is case-sensitive, unlike cancelAll and retryFailed, which lowercase
            // the status first.
            switch (itemStatus) {
                case "$canceled": {
                    viewHolder.status.setText(R.string.cancelled);
                    viewHolder.progress.setVisibility(View.GONE);
                    viewHolder.layout.setVisibility(View.VISIBLE);
                    viewHolder.speed.setVisibility(View.GONE);
                    viewHolder.speed.setText("");
                    viewHolder.time.setVisibility(View.GONE);

                    break;
                }
                case "$waiting": {
                    viewHolder.status.setText(R.string.queued);
                    viewHolder.progress.setVisibility(View.GONE);
                    viewHolder.layout.setVisibility(View.GONE);
                    viewHolder.row2.setVisibility(View.GONE);
                    viewHolder.speed.setVisibility(View.GONE);
                    viewHolder.time.setVisibility(View.GONE);
                    viewHolder.speed.setText("");
                    break;
                }
                case "$canceling": {
                    viewHolder.status.setText(R.string.cancelling);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.layout.setVisibility(View.GONE);
                    viewHolder.speed.setVisibility(View.GONE);
                    viewHolder.speed.setText("");
                    break;
                }
                case "$insufficient_space":
                    viewHolder.status.setText(R.string.outofspace);
                    viewHolder.progress.setVisibility(View.GONE);
                    viewHolder.layout.setVisibility(View.VISIBLE);
                    viewHolder.speed.setVisibility(View.GONE);
                    viewHolder.speed.setText("");
                    break;
                case "$timed_out":{
                    viewHolder.progress.setVisibility(View.GONE);
                    viewHolder.layout.setVisibility(View.VISIBLE);
                    viewHolder.speed.setVisibility(View.GONE);
                    viewHolder.speed.setText("");

                    // The percentage is this row's own progress. The size for resuming is saved
                    // only on this row's own Downloader.
                    viewHolder.status.setText(String.format(Locale.US, "%s %d%%", Static.root.getString(R.string.timedout), item.getItem().getQueueProgress()));

                    // setSize is only called when this row belongs to the currently held
                    // Downloader.
                    if(getDownloader() != null && getDownloader().getDisplayItem() == item)
                        getDownloader().setSize();

                    // The flag is written every time a timed-out row is bound, not only once.
                    Static.root.setter.putBoolean("DOWNLOAD_RESUMED", true);
                    Static.root.setter.commit();
                    break;
                }
                case "$completed": {
                    viewHolder.status.setText(R.string.completed);
                    viewHolder.progress.setVisibility(View.GONE);
                    viewHolder.layout.setVisibility(View.GONE);
                    viewHolder.row2.setVisibility(View.GONE);
                    viewHolder.speed.setVisibility(View.GONE);
                    viewHolder.time.setVisibility(View.GONE);
                    viewHolder.speed.setText("");
                    break;
                }
                case "$downloading": {
                    viewHolder.status.setText(R.string.downloading);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.layout.setVisibility(View.GONE);
                    viewHolder.row2.setVisibility(View.VISIBLE);
                    viewHolder.speed.setVisibility(View.VISIBLE);
                    viewHolder.speed.setText(item.getItem().getDownloadSpeedString());
                    viewHolder.time.setVisibility(View.VISIBLE);
                    break;
                }
                case "$installing": {
                    viewHolder.status.setText(R.string.installing);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.layout.setVisibility(View.GONE);
                    viewHolder.speed.setVisibility(View.GONE);
                    viewHolder.speed.setText("");
                    break;
                }

                case "$patching":{
                    viewHolder.status.setText(R.string.patching);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.layout.setVisibility(View.GONE);
                    viewHolder.speed.setVisibility(View.GONE);
                    viewHolder.speed.setText("");
                    break;
                }

                case "$verifying":{
                    viewHolder.status.setText(R.string.verifying);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.layout.setVisibility(View.GONE);
                    viewHolder.speed.setVisibility(View.GONE);
                    viewHolder.speed.setText("");
                    break;

                }

                case "$unzipping":{
                    viewHolder.status.setText(R.string.unzipping);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.layout.setVisibility(View.GONE);
                    viewHolder.row2.setVisibility(View.VISIBLE);
                    viewHolder.speed.setVisibility(View.VISIBLE);
                    viewHolder.time.setVisibility(View.GONE);
                    break;
                }

                case "$unzip_failed":{
                    viewHolder.status.setText(R.string.unzip_failed);
                    viewHolder.progress.setVisibility(View.GONE);
                    viewHolder.speed.setVisibility(View.GONE);
                    viewHolder.speed.setText("");
                    viewHolder.layout.setVisibility(View.VISIBLE);
                    break;
                }
                //Download Failed
                default: {
                    viewHolder.status.setText(R.string.error);
                    viewHolder.progress.setVisibility(View.GONE);
                    viewHolder.speed.setVisibility(View.GONE);
                    viewHolder.speed.setText("");
                    viewHolder.layout.setVisibility(View.VISIBLE);
                    viewHolder.status.setText(String.format(Locale.US, "%s %d%%", Static.root.getString(R.string.download_failed), item.getItem().getQueueProgress()));

                    if(getDownloader() != null && getDownloader().getDisplayItem() == item)
                        getDownloader().setSize();

                    Static.root.setter.putBoolean("DOWNLOAD_RESUMED", true);
                    Static.root.setter.commit();
                    break;
                }
            }

            // A second pass refines the bar for active states. A downloading row at 0 percent
            // shows "starting" with an indeterminate bar; at 37 percent it shows a determinate bar
            // with the speed.
            if(itemStatus.equals("$downloading") && item.getItem().getQueueProgress() != 0){
                viewHolder.progress.setIndeterminate(false);
                viewHolder.speed.setVisibility(View.VISIBLE);
                viewHolder.speed.setText(item.getItem().getDownloadSpeedString());
                viewHolder.status.setText(R.string.downloading);
            }
            else if(itemStatus.equals("$downloading")){
                viewHolder.progress.setIndeterminate(true);
                viewHolder.status.setText(R.string.starting);
                viewHolder.speed.setVisibility(View.GONE);
                viewHolder.speed.setText("");
            }
            else if (itemStatus.equals("$installing")) {
                viewHolder.progress.setIndeterminate(true);
                viewHolder.speed.setVisibility(View.GONE);
                viewHolder.speed.setText("");
                viewHolder.status.setText(R.string.installing);
            }

            else if(itemStatus.equals("$patching")){
                viewHolder.progress.setIndeterminate(true);
                viewHolder.speed.setVisibility(View.GONE);
                viewHolder.speed.setText("");
                viewHolder.status.setText(R.string.patching);
            }

            else if(itemStatus.equals("$verifying")){
                // Verifying is the only processing state that gets a determinate bar.
                viewHolder.progress.setIndeterminate(false);
                viewHolder.speed.setVisibility(View.GONE);
                viewHolder.speed.setText("");
                viewHolder.status.setText(R.string.verifying);
            }

            else if(itemStatus.equals("$unzipping")){
                viewHolder.progress.setIndeterminate(true);
                viewHolder.speed.setVisibility(View.VISIBLE);
                viewHolder.speed.setText("");
                viewHolder.status.setText(R.string.unzipping);
            }

            // The progress value is set for every status that has an Item, even where the bar is
            // hidden.
            if(item.getItem() != null)
                viewHolder.progress.setProgress(item.getItem().getQueueProgress());

            viewHolder.action.setVisibility(View.VISIBLE);

            // The listener captures this binding's item and position. The size check stops a click
            // after the queue has shrunk from acting on a stale position.
            viewHolder.action.setOnClickListener(v -> {

                if(position >= queue.size())
                    return;

                if(item.getItem() == null)
                    return;
                //Cancel Action
                if (item.getItem().getQueueStatus().equals("$downloading") || item.getItem().getQueueStatus().equals("$installing")) {
                    if (item instanceof GarminDisplayItem) {
                        GarminXMLDownloadService.getInstance().cancelDownload(this, (GarminDisplayItem) item);
                    } else {
                        // This always cancels the most recently started Downloader.
                        getDownloader().cancelTask();
                    }

                } else {
                    // A row that is not running is marked canceled and removed, and other screens
                    // are told through a local broadcast to refresh.
                    item.getItem().setQueueStatus("$canceled");
                    remove(item);
                    LocalBroadcastManager.getInstance(Static.root).sendBroadcast(new Intent("refresh_download_list"));
                }
            });

            // A canceling row can't be clicked again. INVISIBLE keeps the button's space in the
            // layout.
            if(itemStatus.equals("$canceling")) {
                viewHolder.action.setOnClickListener(null);
                viewHolder.action.setVisibility(View.INVISIBLE);
            }

            // Requires a network connection first. The retried row becomes waiting, but
            // setNextAsDownloading starts the first startable row from the head, which can be a
            // different waiting row.
            viewHolder.retry.setOnClickListener(v -> {

                try{

                if (!InetUtil.isConnected(Static.root)) {
                    CTToast.showStatusMessage(Static.root, "Not Connected");
                    return;
                }

                // Uses the item captured when the row was bound, not its position.
                DisplayItem qItem = item;
                qItem.getItem().setQueueStatus("$waiting");

                boolean isDownloading = false;

                // A row with a null Item throws here and is caught below, and the user is told to
                // try again.
                for(DisplayItem temp : queue) {
                    if (temp.getItem().getQueueStatus().equals("$downloading")) {
                        isDownloading = true;
                        break;
                    }
                }

                if(!isDownloading){
                    setNextAsDownloading();
                }

                notifyDataSetChanged();}
                catch (NullPointerException e){
                    e.printStackTrace();
                    CTToast.showStatusMessage(Static.root, "Something went wrong, try again");
                }

            });
        }
        return view;
    }

    /**
     * Caches the row's child views so getView does not call findViewById on each rebind.
     */
    private static class ViewHolder{
        TextView row1;
        TextView row2;
        ImageView action;
        RelativeLayout layout;
        ImageView retry;
        TextView status;
        TextView speed;
        ProgressBar progress;
        TextView time;
    }

    /**
     * Replaces the list without notifying the list or canceling the held Downloader. Callers that
     * kept the old list from getQueue still hold it.
     */
    public void clearQueue(){
        queue = new LinkedList<>();
    }

    @Override
    public boolean isEmpty(){
        return queue == null || queue.size() == 0;
    }

    /**
     * Only Garmin rows whose processing has started are updated. The running state wins the
     * status, but a URL reported as completed or failed is always removed and the next row
     * started. For example, one listed as both running and completed is set to downloading and
     * then removed. Changes run in runnables posted to the main looper, after this method returns.
     */
    void refreshGarminItems(GarminDownloadRefreshEvent event){

        // The loop walks a copy, so the posted removals can't change the list it is iterating.
        for (DisplayItem item: new LinkedList<>(queue)) {
            if(!(item instanceof GarminDisplayItem)) {
                continue;
            }

            GarminDisplayItem garminDisplayItem = (GarminDisplayItem) item;

            if(!garminDisplayItem.hasStartedGarminProcessing()) {
                continue;
            }

            boolean isCompleted = event.completedURLs.contains(garminDisplayItem.url);
            boolean isFailed = event.failedURLs.contains(garminDisplayItem.url);
            boolean isRunning = event.runningURLs.contains(garminDisplayItem.url);

            System.out.println("item " + garminDisplayItem.getItem().getTitle() + " " + isCompleted + " " + isFailed + " " + isRunning);

            if(!isCompleted && !isFailed && !isRunning) {
                continue;
            }

            new Handler(Looper.getMainLooper()).post(() -> {
                if(isRunning) {
                    item.getItem().setQueueStatus("$downloading");
                }
                else {
                    if(isCompleted) {
                        item.getItem().setQueueStatus("$completed");
                    }
                    else {
                        //Failed
                        item.getItem().setQueueStatus("$error");
                    }
                }

                if (isCompleted || isFailed) {
                    remove(item);
                    setNextAsDownloading();
                }
            });
        }

        // Posted after the per-row runnables on the same looper, so it runs after them.
        // clearFinished below runs at once, before any of them.
        new Handler(Looper.getMainLooper()).post(QueueAdapter.this::notifyDataSetChanged);
        GarminXMLDownloadService.getInstance().clearFinished();
    }

    /**
     * Updates the Garmin row whose URL matches the event, ignoring case. The percentage is
     * downloaded bytes over total bytes times 100, cut to an int; 25 of 200 bytes gives 12.5,
     * stored as 12.
     */
    void progressGarminItem(GarminDownloadProgressEvent event) {
        for (DisplayItem item : new LinkedList<>(queue)) {
            if(!(item instanceof GarminDisplayItem)) {
                continue;
            }
            GarminDisplayItem garminDisplayItem = (GarminDisplayItem) item;
            if(!garminDisplayItem.hasStartedGarminProcessing() || !event.getUrl().equalsIgnoreCase(garminDisplayItem.url)) {
                continue;
            }

            double progress = (((double)event.getDownloaded()) / event.getTotalBytes()) * 100.0;

            long currentTime = System.currentTimeMillis();
            long secs = (currentTime - garminDisplayItem.garminStartTime()) / 1000;
            // Bytes per whole elapsed second, with 0 during the first second to avoid dividing by
            // zero. 5000 bytes after 2 seconds gives 2500.
            float speed = secs == 0 ? 0 : (event.getDownloaded()) / secs;
            System.out.println("prpgr : " + garminDisplayItem.garminStartTime() + " " + currentTime + " = "+ (garminDisplayItem.garminStartTime() - currentTime)/1000);

            item.getItem().setQueueProgress((int) progress);
            item.getItem().setDownloadSpeed(speed);
            item.getItem().setTime(event.getDownloaded());

            // A refresh is posted for each matching row.
            new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
        }
    }
}
