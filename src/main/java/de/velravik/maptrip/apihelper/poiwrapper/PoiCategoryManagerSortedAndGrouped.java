package de.velravik.maptrip.apihelper.poiwrapper;

import de.velravik.http.DownloadListener;

/**
 * Managing the List of POI Catgroups which have PoiCategoryWrapper Children
 * and represent with it a structured POI category tree
 *
 * This is an extended Version for data received from an http source
 *
 */

public class PoiCategoryManagerSortedAndGrouped extends PoiCategoryManager  implements DownloadListener  {

    private final boolean DO_DOWNLOAD = false;

    private final String SORTERD_POI_URL;
    private boolean isUpdateFinished;
    private String jsonResponse;

    public PoiCategoryManagerSortedAndGrouped() {
        SORTERD_POI_URL = "http://poi-catalog.example/MapCmsDispatcher/catalog?vnr=<VNR>&pnr=<PNR>&key=<KEY>";
        isUpdateFinished = false;
        jsonResponse = "";

        startUpdate();
    }

    private void startUpdate() {
    }

    @Override
    public void downloadStarted() {

    }

    @Override
    public void downloadProgress(long downloadedBytes, long totalBytes) {

    }

    @Override
    public void downloadFinished(String data, Object userTag) {
        // The download and the category loading can finish in either order. Whichever finishes
        // second triggers parseData.
        isUpdateFinished = true;
        jsonResponse = data;

        if (isAllPoiCatLoaded) {
            parseData();
        }
    }

    @Override
    public void setAllPoiCatLoaded() {
        super.setAllPoiCatLoaded();
        // Parses only if the download has already completed; otherwise downloadFinished will do
        // it.
        if (isUpdateFinished) {
            parseData();
        }
    }

    @Override
    public void downloadError(int errorCode, Object userTag) {

    }

    private void parseData() {
    }

}
