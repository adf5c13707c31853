/*
 * Shows a list of downloadable backgrounds in a RecyclerView, each row with a thumbnail, a size
 * label, a download button, a delete button and a progress bar. Tapping download locks every
 * download button through a static flag, shows that row's progress and queues one FileDownloader
 * task into the storage folder picked by the background's type. The adapter's single listener then
 * clears the lock, hides the progress and, on success, marks the row downloaded. Delete asks for
 * confirmation, removes the local file and drops the row. Every state change ends in
 * notifyDataSetChanged so all rows are rebound from the shared list, the remembered row index and
 * the flag.
 */
package org.velvovia.himnarioutilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.StorageProvider;
import com.velvovia.advenzutils.Utilities;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Row state lives in the Fondo objects rather than in the views, so onBindViewHolder can rebuild
 * any recycled row from the list alone.
 */
class FondosDownloadsViewAdapter extends RecyclerView.Adapter<FondosDownloadsViewAdapter.ViewHolder>{

    private static final String TAG = "FondosDownloadsViewAdapter";
    /**
     * The same list object is handed to every ViewHolder, so a removal there changes what
     * getItemCount reports.
     */
    private final ArrayList<Fondo> fondosDownloadList;
    private final Context context;
    /**
     * Null until the first download tap; afterwards it is the row the listener callbacks update,
     * since those callbacks carry no row position.
     */
    private Integer clickedElementIdx;
    /**
     * Static, so one instance setting it disables download buttons in every instance of this
     * adapter until something clears it.
     */
    private static boolean disableAllDownload = false;
    /**
     * Created once per adapter; its identity is what pause() and the callback filters match on.
     */
    private FileDownloadListener downloadListener;

/**
 * Non-static inner class, so its click handlers can reach the adapter's context, clickedElementIdx
 * and notifyDataSetChanged.
 */
class ViewHolder extends RecyclerView.ViewHolder {
    private final ArrayList<Fondo> fondosList;
    ImageView imgFondo;
    TextView txtTamano;
    ImageButton bttDownload;
    ImageButton bttDelete;
    ProgressBar progress;

    ViewHolder(View itemView, final ArrayList<Fondo> fondosList) {
        super(itemView);
        this.fondosList = fondosList;
        txtTamano = itemView.findViewById(R.id.txtDownloadSize);
        imgFondo = itemView.findViewById(R.id.imgFondo);
        bttDownload = itemView.findViewById(R.id.bttDownloadFondo);
        bttDelete = itemView.findViewById(R.id.bttDeleteFondo);

        progress = itemView.findViewById(R.id.progressBar);
        // Starts hidden; onBindViewHolder sets the real visibility from the model on every bind.
        progress.setVisibility(View.GONE);

        bttDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Set before the rebind so every row is drawn with its download button disabled
                // while this download runs.
                disableAllDownload = true;
                // The listener later uses this index to clear the progress and mark the row
                // downloaded.
                clickedElementIdx = getLayoutPosition();
                Fondo clickedFondo =fondosList.get(clickedElementIdx);
                clickedFondo.setProgressVisible(true);
                notifyDataSetChanged();
                DownloadFondo(clickedFondo);
            }
        });

        bttDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The dialog needs a live Activity; any other context, or one that is finishing,
                // makes the tap do nothing.
                if (context == null || !(context instanceof Activity)) {
                    return;
                }
                if (((Activity) context).isFinishing()) {
                    return;
                }

                new AlertDialog.Builder(context)
                        .setTitle(R.string.fondo_delete_dialog_title)
                        .setMessage(R.string.fondo_delete_confirm_msg)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Read again when the dialog is confirmed, because rows may have
                                // moved while it was open.
                                int fondoIdx = getLayoutPosition();
                                File fondoFilePath = null;
                                // getLayoutPosition returns -1 (RecyclerView.NO_POSITION) when the
                                // holder has no current position, which this check turns into the
                                // invalid-index toast.
                                if (fondoIdx >= 0 && fondoIdx< fondosList.size()) {
                                    Fondo deleteFondo = fondosList.get(fondoIdx);
                                    // Any other type leaves the path null, so nothing is deleted
                                    // and no toast is shown.
                                    switch (deleteFondo.getFondoType()) {
                                        case "Viewer":
                                            fondoFilePath = new File(CommonHimnarioSettings.getInstance(context).getDefaultImagenesFondoStorageLocation(), deleteFondo.getFullLocalPath(context));
                                            break;
                                        case "FondosApp":
                                            fondoFilePath = new File(CommonHimnarioSettings.getInstance(context).getDefaultImagenesAppStorageLocation(), deleteFondo.getFullLocalPath(context));
                                            break;
                                    }

                                    // Only an existing regular file is acted on; if it is missing,
                                    // the row stays and the user is told nothing.
                                    if (fondoFilePath != null && fondoFilePath.isFile()) {
                                        boolean deleted = fondoFilePath.delete();
                                        // The row leaves the list whether or not the delete
                                        // succeeded; the toast then says which happened.
                                        fondosList.remove(getLayoutPosition());
                                        // A row above the one downloading moves it up by one.
                                        if (clickedElementIdx != null && fondoIdx < clickedElementIdx) {
                                            clickedElementIdx--;
                                        }
                                        if (deleted) {
                                            Utilities.showToast(context, context.getString(R.string.fondo_deleted_correctly_msg), Toast.LENGTH_SHORT);
                                        } else {
                                            Utilities.showToast(context, R.string.fondo_not_deleted_msg, Toast.LENGTH_SHORT);
                                        }
                                        notifyDataSetChanged();
                                    }

                                } else
                                    Utilities.showToast(context, R.string.invalid_background_index_message, Toast.LENGTH_LONG);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();

            }
        });

    }

}

    FondosDownloadsViewAdapter(Context context, ArrayList<Fondo> fondosDownloadList) {
            this.context = context;
            this.fondosDownloadList = fondosDownloadList;
            // Built here rather than per download, so every task from this adapter reports to the
            // same listener.
            this.downloadListener = createDownloadListener();
        }
    @NonNull
    @Override
    public FondosDownloadsViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fondos_download_item, viewGroup, false);
        return new ViewHolder(v, fondosDownloadList);

    }

    @Override
    public int getItemCount()
    {
            return fondosDownloadList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FondosDownloadsViewAdapter.ViewHolder viewHolder, int position) {

            Fondo fondo = fondosDownloadList.get(position);
            viewHolder.txtTamano.setText(fondo.getSizeHQ());
            viewHolder.bttDownload.setTag(viewHolder);

            // With no download running, a downloaded row shows a check and is disabled, and any
            // other row shows the download icon and is enabled; during a download all buttons are
            // disabled and rows not yet downloaded show the blocked icon.
            if(!disableAllDownload)
            {
                if(fondo.isDownloaded())
                {
                    viewHolder.bttDownload.setBackgroundResource(com.velvovia.advenzutils.R.drawable.ic_check_circle_white);
                    viewHolder.bttDownload.setEnabled(false);
                }
                else
                {
                    viewHolder.bttDownload.setBackgroundResource(com.velvovia.advenzutils.R.drawable.ic_cloud_download_all);
                    viewHolder.bttDownload.setEnabled(true);
                }
            }
            else
            {
                if(fondo.isDownloaded() )
                {
                    viewHolder.bttDownload.setBackgroundResource(com.velvovia.advenzutils.R.drawable.ic_check_circle_white);
                }
                else
                    viewHolder.bttDownload.setBackgroundResource(com.velvovia.advenzutils.R.drawable.ic_not_interested_white_24dp);

                viewHolder.bttDownload.setEnabled(false);

            }

            // Taken from the model so the progress bar follows the clicked row even after views
            // are recycled.
            if(fondo.isProgressVisible())
            {
                viewHolder.progress.setVisibility(View.VISIBLE);
            }
            else
                viewHolder.progress.setVisibility(View.GONE);



            // Rows not yet downloaded show the remote thumbnail and hide delete; downloaded rows
            // load a local image chosen by their image type.
            if(!fondo.isDownloaded())
            {
                viewHolder.bttDelete.setVisibility(View.GONE);
                Picasso.get()
                        .load(fondo.getFullRemoteThumbnail())
                        .placeholder(com.velvovia.advenzutils.R.drawable.placeholder)
                        .into(viewHolder.imgFondo);
            }
            else if(fondo.getImgType().equals("ImageType"))
            {
                viewHolder.bttDelete.setVisibility(View.VISIBLE);

                File fondoFile = null;
                    // The local file is the type's storage location joined by plain concatenation
                    // with the background's local path; a type other than these two leaves it null
                    // and no image is loaded.
                    if(fondo.getFondoType().equals("Viewer")) {
                        fondoFile = new File(CommonHimnarioSettings.getInstance(context).getDefaultImagenesFondoStorageLocation() + fondo.getFullLocalPath(context));
                    }else if(fondo.getFondoType().equals("FondosApp"))
                        fondoFile = new File(CommonHimnarioSettings.getInstance(context).getDefaultImagenesAppStorageLocation() + fondo.getFullLocalPath(context));

                if(fondoFile != null && fondoFile.exists()) {
                    Picasso.get()
                            .load(fondoFile)
                            .placeholder(com.velvovia.advenzutils.R.drawable.placeholder)
                            .into(viewHolder.imgFondo);
                }
            }else if(fondo.getImgType().equals("ImageResource"))
            {
                // Bundled images cannot be deleted, so the button is hidden.
                viewHolder.bttDelete.setVisibility(View.GONE);
                // The saved name holds a resource id, so parseInt throws on anything non-numeric.
                // Example: position 3 and name "100" give a copy named fondoDefault3100.jpg.
                File resourceImageFile = Utilities.createFileFromResource(context,  Integer.parseInt(fondo.getNameToSave()),"fondoDefault"+position+fondo.getNameToSave()+".jpg");
                    if (resourceImageFile != null )
                        Picasso.get()
                                .load(resourceImageFile)
                                .placeholder(com.velvovia.advenzutils.R.drawable.placeholder)
                                .into(viewHolder.imgFondo);

            }

    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Pauses only the tasks tied to this adapter's listener, which ends their attempt, so the
        // shared lock is released for the next adapter. The service is then unbound only if
        // nothing else is running, and a failure there is just logged.
        FileDownloader.getImpl().pause(downloadListener);
        // Being static, the flag would otherwise stay true after leaving mid-download and keep
        // every download button disabled in the next adapter.
        disableAllDownload = false;

        try {
            FileDownloader.getImpl().unBindServiceIfIdle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the folder from the type, the quality from the device RAM and the file name from the
     * scale type, then queues one task unless the file already exists; each early exit undoes what
     * the click handler set.
     */
    private void DownloadFondo(Fondo fondo)
    {

            File destinationPath = null;
            String fondoFolder = "";
            switch (fondo.getFondoType()){

                case "Viewer":
                    fondoFolder = "FondosVisor";
                    // An empty storage location means none has been chosen, so the user is asked
                    // to pick one and the lock and progress set on click are undone.
                    if (CommonHimnarioSettings.getInstance(context).getDefaultImagenesFondoStorageLocation().equals("")){
                        Utilities.showToast(context, R.string.select_download_ubication, Toast.LENGTH_SHORT);
                        disableAllDownload = false;
                        fondosDownloadList.get(clickedElementIdx).setProgressVisible(false);
                        notifyDataSetChanged();
                        return;
                    }
                    // The download directory name is a string resource looked up by name at
                    // runtime; mkdirs creates the location and that directory, not the type
                    // subfolder below it.
                    destinationPath = new File(CommonHimnarioSettings.getInstance(context).getDefaultImagenesFondoStorageLocation(), context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", context.getPackageName())));
                    if (!destinationPath.exists())
                        destinationPath.mkdirs();

                    break;
                case "FondosApp":
                    fondoFolder = "FondosApp";
                    if (CommonHimnarioSettings.getInstance(context).getDefaultImagenesAppStorageLocation().equals("")){
                        Utilities.showToast(context, R.string.select_download_ubication, Toast.LENGTH_SHORT);
                        disableAllDownload = false;
                        fondosDownloadList.get(clickedElementIdx).setProgressVisible(false);
                        notifyDataSetChanged();
                        return;
                    }
                    destinationPath = new File(CommonHimnarioSettings.getInstance(context).getDefaultImagenesAppStorageLocation(), context.getString(context.getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", context.getPackageName())));
                    if (!destinationPath.exists())
                        destinationPath.mkdirs();

                    break;

            }
            if ( destinationPath != null ) {
                // Example: "1024" passes the 600 threshold and downloads the HQ file, while "512"
                // downloads the LQ one.
                String ramAmount = new StorageProvider(context).getRamAmount();
                Uri fondoRemotePath;

                // "notFound" (Globals.RAM_NOT_FOUND) falls back to LQ. Any other non-numeric value
                // makes parseInt throw.
                if (!ramAmount.equals(com.velvovia.advenzutils.Globals.RAM_NOT_FOUND) && Integer.parseInt(ramAmount) >= 600 ) { // a RAM amount of 600 or more gets the high quality version
                    fondoRemotePath = Uri.parse(fondo.getFullRemotePath("HQ"));
                } else {
                    fondoRemotePath = Uri.parse(fondo.getFullRemotePath("LQ"));
                }

                // Stays empty when the scale type is null or empty, so the name is used unchanged.
                String scaleTypePrefix = "";
                if(fondo.getScaleType()!=null && !fondo.getScaleType().equals("")){
                    scaleTypePrefix = fondo.getScaleType()+"-";
                }

                // Example: scale type "fit" and name "a.jpg" for a Viewer background give
                // <dest>/FondosVisor/fit-a.jpg. With no scale type, the file is
                // <dest>/FondosVisor/a.jpg.
                // The stored name then carries the scale prefix, and the task tag uses it. A name
                // that already carries it, from an earlier attempt, is kept as it is.
                if (!fondo.getNameToSave().startsWith(scaleTypePrefix)) {
                    fondo.setNameToSave(scaleTypePrefix+fondo.getNameToSave());
                }
                // Built as the destination, the type's folder and the stored name, so the two
                // background types never share a file.
                Uri fondoLocalPath= Uri.parse(destinationPath.getAbsolutePath()+"/"+fondoFolder+"/"+fondo.getNameToSave());
                File imgFile = new File(fondoLocalPath.getPath());
                // Handing the adapter's listener to the queue set makes every task in it report to
                // completed() and error() below.
                FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
                final List<BaseDownloadTask> tasks = new ArrayList<>();
                // A file already on disk is not fetched again; the else branch below only unlocks
                // the buttons.
                if(!imgFile.exists())
                {
                tasks.add(FileDownloader.getImpl().create(fondoRemotePath.toString())
                            .setTag(fondo.getNameToSave())
                            .setPath(imgFile.getAbsolutePath()));


                if (tasks.size() > 0) {
                    queueSet.disableCallbackProgressTimes(); // do not want each task's download progress's callback,
                    // we just consider which task will completed.

                    queueSet.setAutoRetryTimes(3);
                    // At most one task is ever queued; setAutoRetryTimes(3) lets it retry up to
                    // three times before error() runs.
                    queueSet.downloadTogether(tasks);
                    queueSet.start();
                }
            }
            else {
                    // The file already exists, so the lock and progress are cleared without a
                    // toast and without marking the row downloaded.
                    disableAllDownload = false;
                    fondosDownloadList.get(clickedElementIdx).setProgressVisible(false);
                    notifyDataSetChanged();
            }



    }
            else {
                    // A type with no storage folder downloads nothing.
                    disableAllDownload = false;
                    fondosDownloadList.get(clickedElementIdx).setProgressVisible(false);
                    notifyDataSetChanged();
            }


    }

    /**
     * Only completed() and error() change state. The other callbacks do nothing.
     */
    private FileDownloadListener createDownloadListener() {
        // All state updates go through clickedElementIdx, so a callback must concern the row
        // tapped last.
        return new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, final int totalBytes) {
                // Only forwards to the base class; nothing is shown per connection.
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                // Runs between the automatic retries set on the queue; only the final failure
                // reaches error().
                super.retry(task, ex, retryingTimes, soFarBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Callbacks from tasks bound to some other listener are ignored, so they cannot
                // change this adapter's rows.
                if (task.getListener() != downloadListener)
                {
                    return;
                }

                disableAllDownload = false;
                // The index was already shifted if a row above it was deleted during the download,
                // so it still points to the downloaded background.
                fondosDownloadList.get(clickedElementIdx).setProgressVisible(false);
                fondosDownloadList.get(clickedElementIdx).setDownloaded(true);
                notifyDataSetChanged();
                Utilities.showToast(context, R.string.completed_download_text, Toast.LENGTH_SHORT);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Same filter as completed(): only this adapter's tasks may reset its state.
                if (task.getListener() != downloadListener)
                {
                    return;
                }

                // The exception message is appended directly to the localized text; a null message
                // shows as the word null.
                Utilities.showToast(context, context.getString(R.string.failed_fondo_download_msg)+e.getMessage(), Toast.LENGTH_LONG);
                disableAllDownload = false;
                // The row is not marked downloaded, so after the rebind its download button is
                // enabled again for another try.
                fondosDownloadList.get(clickedElementIdx).setProgressVisible(false);
                notifyDataSetChanged();

            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }


}
