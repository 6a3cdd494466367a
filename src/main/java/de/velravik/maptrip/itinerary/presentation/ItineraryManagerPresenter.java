/*
 * Drives the itinerary list screen. On attach it reads the show mode and start directory from the
 * view and settings, wires the view's event streams, and loads the list only if the view model
 * holds none. getActiveUseCase picks a tour query by show mode, and loadData runs it on the io
 * scheduler and pushes the result into the view model. Item clicks either move between folders,
 * delete a tour in delete mode, or open the itinerary, while the FollowMe menu runs an upload
 * followed by a download and reloads on success. mCurrentDir and mViewModel are shared by these
 * streams, and mViewModel is null while no view is attached.
 */
package de.velravik.maptrip.itinerary.presentation;

import android.support.annotation.NonNull;

import de.velravik.android.api.Api;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.enums.ApiError;
import de.velravik.config.PresenterConfig;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.api.RxFollowMeServer;
import de.velravik.maptrip.apihelper.FollowMeServerMultipleTaskListener;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.itinerary.ItineraryManagerListMode;
import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.data.ItineraryFileRepository;
import de.velravik.maptrip.itinerary.data.ItineraryType;
import de.velravik.maptrip.itinerary.domain.manager.DeleteTour;
import de.velravik.maptrip.itinerary.domain.manager.DoFollowMeServerDownload;
import de.velravik.maptrip.itinerary.domain.manager.DoFollowMeServerUpload;
import de.velravik.maptrip.itinerary.domain.manager.GetFollowMeServerFiles;
import de.velravik.maptrip.itinerary.domain.manager.GetFollowMeServerFilesToUpload;
import de.velravik.maptrip.itinerary.domain.manager.GetFollowMeTours;
import de.velravik.maptrip.itinerary.domain.manager.GetNormalTours;
import de.velravik.maptrip.itinerary.domain.manager.GetRefrouteTours;
import de.velravik.maptrip.itinerary.view.ItineraryManagerView;
import de.velravik.maptrip.itinerary.viewmodel.ItineraryManagerViewModel;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.settings.AppSettingsManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

import timber.log.Timber;

public class ItineraryManagerPresenter extends TiLifecyclePresenter<ItineraryManagerView> {

  @Inject @NonNull protected ItineraryFileRepository mRepository;
  @Inject @NonNull protected ApiHelper mApiHelper;
  @Inject @NonNull protected PresenterConfig mPresenterConfig;
  @Inject @NonNull protected FeatureManager mFeatureManager;
  @Inject @NonNull protected AppSettingsManager mSettingsManager;
  @Inject @NonNull protected RxFollowMeServer mRxFollowMeServer;
  @Inject @NonNull FollowMeServerMultipleTaskListener mFollowMeRouteMultipleTaskListener;

  @NonNull private final RxTiPresenterDisposableHandler mHandler;

  /**
   * Set from the view in onAttachView and cleared in onDetachView; asynchronous callbacks copy it
   * to a local and check it before use.
   */
  private ItineraryManagerViewModel mViewModel;

  private int mShowMode;
  /**
   * Changes as the user enters or leaves folders, while mRootDir keeps the start directory; both
   * are passed to every tour query.
   */
  private String mCurrentDir;
  private String mRefrouteTourDescription;
  private String mFollowMeTourDescription;
  private String mRootDir;
  private boolean mIsGPXAllowed;

  /**
   * Marker returned from the click mapping when the click was already handled in place; it is
   * filtered out by equals before navigation.
   */
  private ItineraryFile INVALID = new ItineraryFile();


  public ItineraryManagerPresenter() {
    // Stays false until initialize reads the GPX setting.
    mIsGPXAllowed = false;
    mHandler = new RxTiPresenterDisposableHandler(this);
  }

  @Override
  protected void onAttachView(@NonNull ItineraryManagerView view) {
    super.onAttachView(view);

    mViewModel = view.getViewModel();

    // mViewModel must already be set here because the delete-menu stream binds
    // mViewModel::setListMode when it subscribes, and initialize must run before loadData so the
    // query sees the show mode and directories.
    subscribeToView(view);
    initialize(view);

    // Skipping the load when the view model still holds files keeps a list that survived a
    // reattach instead of querying again.
    if (mViewModel.getItineraryFiles().getValue() == null
        || mViewModel.getItineraryFiles().getValue().size() == 0) {
      loadData();
    }
  }

  @Override
  protected void onDetachView() {
    // Cleared so that results arriving after detach are dropped by the null checks in loadData and
    // the list callbacks.
    mViewModel = null;

    super.onDetachView();
  }


  private Single<List<ItineraryFile>> getActiveUseCase() {

    switch (mShowMode) {
      case ItineraryManagerListMode.SHOW_ONLY_FOLLOWME:
        // FollowMe tours
      return Single.zip(
          new GetFollowMeTours(mRepository)
              .execute(new GetFollowMeTours.Param(mRootDir, mCurrentDir))
              .map(result -> {
                for (ItineraryFile itineraryFile : result) {
                  itineraryFile.setRouteInfo(mFollowMeTourDescription);
                }
                return result;
              }),
          new GetFollowMeServerFiles().execute(mApiHelper.getUserDataPath()),
          new GetFollowMeServerFilesToUpload().execute(mSettingsManager.getFollowMeRoutesRecordPathServerUpload()),
          (localFiles, filesOnServer, filesToUpload) -> {
            for (ItineraryFile localFile : localFiles) {
              // Parent-folder entries are skipped, so they never get sync flags.
              if (localFile.isParent()) {
                continue;
              }

              // The server list is matched by itinerary name, while the upload queue below is
              // matched by file name.
              if (filesOnServer.contains(localFile.getItineraryName())) {
                localFile.setSyncFromCloud(true);
              }

              // the local file is still waiting to be uploaded to the server
              if (filesToUpload.contains(localFile.getFileName())) {
                localFile.setSyncToCloudMissing(true);
              }
            }
            return localFiles;
          }
      );
      case ItineraryManagerListMode.SHOW_ONLY_REFROUTE:
        // Refroute tours
        return new GetRefrouteTours(mRepository).execute(new GetRefrouteTours.Param(mRootDir, mCurrentDir)).map(result -> {
          for (ItineraryFile itineraryFile : result) {
            itineraryFile.setRouteInfo(mRefrouteTourDescription);
          }
          return result;
        });

      case ItineraryManagerListMode.SHOW_NORMAL:
      default:
        // Unknown modes fall through to the normal tour query, which is the only one that uses the
        // GPX flag.
        return new GetNormalTours(mRepository).execute(new GetNormalTours.Param(mRootDir, mCurrentDir, mIsGPXAllowed));

    }

  }

  private int getCurrentViewMode() {
    // Falls back to LIST_MODE_NONE while the list mode has no value yet.
    return mViewModel.getListMode().getValue() != null? mViewModel.getListMode().getValue() : ItineraryManagerView.LIST_MODE_NONE;
  }


  private void initialize(ItineraryManagerView view) {

    mShowMode = view.getShowMode();
    // FollowMe mode starts in the FollowMe routes path and every other mode starts in the
    // itinerary directory; mRootDir keeps this start point.
    mCurrentDir = mShowMode == ItineraryManagerListMode.SHOW_ONLY_FOLLOWME ? mSettingsManager.getFollowMeRoutesPath() : ItineraryHelper.getItineraryDir();
    mRootDir = mCurrentDir;
    mIsGPXAllowed = mSettingsManager.isGpxAllowed();

    mFollowMeTourDescription = view.getFollowMeTourDescription();
    mRefrouteTourDescription = view.getRefrouteTourDescription();

    // Deletion is offered only in normal mode, and only when the settings allow erasing tour
    // files.
    view.showMenuDeleteItem(mSettingsManager.isEraseTourFilesAllowed() && mShowMode != ItineraryManagerListMode.SHOW_ONLY_FOLLOWME && mShowMode != ItineraryManagerListMode.SHOW_ONLY_REFROUTE);
    view.showMenuFollowMeUpdateItem(mFeatureManager.hasFeature(Feature.API_FOLLOWME_SERVER) && mShowMode == ItineraryManagerListMode.SHOW_ONLY_FOLLOWME);
  }

  private boolean isIncompleteLoginDataForFollowMe() {
    // Each setting defaults to "-1" when absent, so login data counts as incomplete if any of
    // company, user or pwd is missing or literally "-1" in any letter case.
    return Api.getSettingsParam("FOLLOWME", "company", "-1").equalsIgnoreCase("-1")
      || Api.getSettingsParam("FOLLOWME", "user", "-1").equalsIgnoreCase("-1")
      || Api.getSettingsParam("FOLLOWME", "pwd", "-1").equalsIgnoreCase("-1");
  }


  private void loadData() {

    // There is no observeOn, so the result callback runs on an io thread; errors are only logged
    // and leave the current list unchanged.
    mHandler.manageDisposable(getActiveUseCase()
      .subscribeOn(Schedulers.io())
      .subscribe(itineraryFiles -> {
        // The field is copied to a local first so that a detach between the check and the call
        // cannot null it.
        ItineraryManagerViewModel viewModel = mViewModel;
        if (viewModel != null) {
          viewModel.setItineraryFiles(itineraryFiles);
        }
      }, throwable -> Timber.e(throwable)));
  }

  private String moveOneFolderUp(@NonNull String path) {

    // Example: "/sdcard/tours/alps" cuts at the last separator and gives "/sdcard/tours". A path
    // without File.separatorChar is cut at the last File.pathSeparatorChar instead, and a path
    // with neither becomes the empty string.
    int index = path.lastIndexOf(File.separatorChar);

    if (index < 0) {
      index = path.lastIndexOf(File.pathSeparatorChar);
    }

    if (index < 0) {
      index = 0;
    }

    return path.substring(0, index);
  }


  private void subscribeToView(ItineraryManagerView view) {
    // Clicks are handled on an io thread, so the folder changes and deletions below run off the
    // main thread; only the final navigation switches back to the main thread.
    mHandler.manageViewDisposable(view.onListItemClick()
      .subscribeOn(Schedulers.io())
      .map(itineraryFile -> {

        // parent folder entry
        if (itineraryFile.getType() == ItineraryType.PARENTDIR) {
          // Going up changes only mCurrentDir, and mRootDir is not used to stop the move, so
          // repeated parent clicks keep cutting the path.
          mCurrentDir = moveOneFolderUp(mCurrentDir);
          loadData();
          return INVALID;
        }

        // sub folder entry
        if (itineraryFile.getType() == ItineraryType.SUBDIR) {
          mCurrentDir = itineraryFile.getPath();
          loadData();
          return INVALID;
        }

        // delete mode
        if (getCurrentViewMode() == 1) {
          // The view model is captured now so that the delete callback still updates the list that
          // was shown, even after a detach; the entry is removed by equals and the same list is
          // set back.
          ItineraryFile fileToBeDeleted = itineraryFile;
          ItineraryManagerViewModel viewModel = mViewModel;
          new DeleteTour(mRepository).execute(itineraryFile).subscribe(() -> {
            List<ItineraryFile> actualList = viewModel.getItineraryFiles().getValue();
            actualList.remove(fileToBeDeleted);
            viewModel.setItineraryFiles(actualList);
          }, throwable -> Timber.e(throwable));
          return INVALID;
        }

        // Only plain itinerary entries that were not deleted reach this point and are passed on to
        // be opened.
        return itineraryFile;
    })
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(itineraryFile -> {
        // Runs on the main thread; INVALID results mean the click was already handled and nothing
        // is opened.
        if (!itineraryFile.equals(INVALID)) {
          view.startItineraryActivity(itineraryFile);
        }
      }));

    //noinspection unchecked,ConstantConditions
    mHandler.manageViewDisposable(view.onMenuDeleteClick()
      .debounce(150L, TimeUnit.MILLISECONDS)
      .map(o -> ItineraryManagerView.LIST_MODE_DELETE)
      .map(mode -> toggleViewMode(mode))
      .subscribe(mViewModel::setListMode));


    //noinspection unchecked
    mHandler.manageViewDisposable(view.onMenuFollowMeUpdateClick()
      .debounce(150L, TimeUnit.MILLISECONDS)
      .observeOn(AndroidSchedulers.mainThread())
      .map(o -> {
        // Runs on the main thread after a 150 ms debounce; with incomplete login data the user is
        // told and the false value is filtered out, so no sync starts.
        if(isIncompleteLoginDataForFollowMe()){
          view.showIncompleteLoginDataForFollowMeSync();
          return false;
        }
        view.showFollowMeSyncProgressDialog(true);
        // The view model is put into loading and upload mode before the work moves to io; the
        // upload step later switches it to download mode.
        mViewModel.setLoading(true);
        mViewModel.setFollowMeSyncMode(ItineraryManagerView.FOLLOWME_UPDATE_UPLOAD);
        return true;
      })
      .filter(filterTrue -> filterTrue)
      .observeOn(Schedulers.io())
      .map(o -> mSettingsManager.getFollowMeRoutesRecordPathServerUpload())
      .flatMapSingle(routePath -> new DoFollowMeServerUpload()
        .execute(new DoFollowMeServerUpload.Params(new GetFollowMeServerFilesToUpload().execute(routePath).blockingGet(), mFollowMeRouteMultipleTaskListener, routePath, mRxFollowMeServer))
        .doOnSuccess(it -> mViewModel.setFollowMeSyncMode(ItineraryManagerView.FOLLOWME_UPDATE_DOWNLOAD)))
      .flatMap(apiUploadError -> new DoFollowMeServerDownload()
        .execute(new DoFollowMeServerDownload.Params(mSettingsManager.getFollowMeRoutesPath(), mFollowMeRouteMultipleTaskListener, mRxFollowMeServer))
        .map(task -> {
          // Every download progress task updates the dialog, but only the task carrying a result
          // passes the filter below, so one ApiError comes out per download.
          mViewModel.setDialogProgress((int) task.getProgress());
          return task;
        })
        .filter(task -> task.getResult() != null)
        .map(task -> {
          // An upload error takes precedence over the download result; for example, an upload
          // error with a successful download still reports the upload error.
          if (apiUploadError != ApiError.OK) {
            Timber.e("DoFollowMeServerUpload error %s", apiUploadError);
            return apiUploadError;
          } else {
            ApiError apiError = task.getResult();
            if (apiError != ApiError.OK) {
              Timber.e("DoFollowMeServerDownload error %s", apiError);
              return apiError;
            }
          }
          return ApiError.OK;
        }))
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError(throwable -> {
        // Resets the dialogs and the loading flag before retry() resubscribes the whole chain, so
        // the menu keeps working after a failure.
        Timber.e(throwable);
        view.showFollowMeSyncProgressDialog(false);
        view.showFollowSyncDialog(false);
        mViewModel.setLoading(false);
      })
      .retry()
      .subscribe(apiError -> {
        view.showFollowMeSyncProgressDialog(false);
        // The result dialog shows success only for ApiError.OK, and only then is the list reloaded
        // to show the downloaded routes.
        view.showFollowSyncDialog(apiError == ApiError.OK);
        if (apiError == ApiError.OK) {
          loadData();
        }
        mViewModel.setLoading(false);
      }));
  }



  /**
   * Returns LIST_MODE_NONE when the requested mode is already active, so a second tap switches the
   * mode off. Example: current mode LIST_MODE_DELETE with request LIST_MODE_DELETE gives
   * LIST_MODE_NONE, and current LIST_MODE_NONE gives LIST_MODE_DELETE.
   */
  private int toggleViewMode(int mode) {
    if (mode == getCurrentViewMode()) {
      return ItineraryManagerView.LIST_MODE_NONE;
    }
    return mode;
  }

}
