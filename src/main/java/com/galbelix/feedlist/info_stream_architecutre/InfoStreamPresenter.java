/*
 * Drives a feed list by asking FeedRepository for pages on an IO thread, turning raw items into
 * BaseViewObject instances, and pushing merged lists and footer or load-more states to the view on
 * the main thread. Two RxJava chains share loadState, loadDisposable and refreshSubject: loadData
 * refreshes from local, remote or both sources, and loadMore appends. loadState keeps loads from
 * overlapping and is cleared by each chain's doFinally. release() emits on refreshSubject so
 * takeUntil ends whichever chain is running. Most methods first call PatchProxy.proxy, return its
 * result when isSupported is true, and bracket their body with AppMethodBeat.i/o.
 */
package com.galbelix.feedlist.info_stream_architecutre;

import androidx.core.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.exception.LoadException;
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler;
import com.galbelix.feedlist.common_recycler_layout.action.ViewObjectRegistry;
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory;
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectCreator;
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject;
import com.galbelix.feedlist.info_stream_architecutre.data.FeedRepository;
import com.galbelix.feedlist.info_stream_architecutre.data.PageData;
import com.galbelix.feedlist.info_stream_architecutre.state.PageState;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class InfoStreamPresenter implements InfoStreamContract.Presenter {
    /**
     * Passed as-is to every PatchProxy.proxy call; its value decides whether a method's own body
     * runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG;
    protected InfoStreamContract.View2 view;
    private FeedRepository repository;
    protected PageState pageState;
    // 0: idle, 1: refreshing, 2: loading more
    protected int loadState = 0;
    /**
     * Shared stop signal: both load chains apply takeUntil on it, and release() emits then
     * completes it.
     */
    protected PublishSubject<String> refreshSubject = PublishSubject.create();
    /**
     * Single callback, replaced on each setLoadCallback call; it is invoked from doOnNext before
     * observeOn, so it runs on the IO thread with the raw PageData.
     */
    private InfoStreamContract.LoadCallback listener;
    /**
     * Holds the click actions registered through registerViewObjectClick; it is handed to
     * viewObjectCreator for every raw item converted.
     */
    protected ViewObjectRegistry viewObjectRegistry = new ViewObjectRegistry();
    protected ViewObjectCreator viewObjectCreator = new ViewObjectCreator();
    // 15 minutes
    private long lastRemoteTime = 900000L;
    /**
     * Cleared when loadMore starts and set by applyRemoteResult, so at completion it tells whether
     * any page arrived.
     */
    private boolean hasLoadedRemote = false;
    // Subscription of the refresh or load-more currently running, if any.
    private Disposable loadDisposable;

    /**
     * Notified on the main thread only by the loadData chain, via handleError and onLoadComplete;
     * setLoadListener keeps entries unique.
     */
    private List<InfoStreamContract.LoadListener> loadListeners = new ArrayList<>();

    static {
        AppMethodBeat.i(19257);
        TAG = InfoStreamPresenter.class.getSimpleName();
        AppMethodBeat.o(19257);
    }

    /**
     * A null view is accepted here, but start, loadData and most callbacks dereference view
     * without checking it.
     */
    public InfoStreamPresenter(InfoStreamContract.View2 view, FeedRepository repository, PageState pageState) {
        AppMethodBeat.i(19227);
        this.view = view;
        this.repository = repository;
        this.pageState = pageState;
        if (view != null) {
            view.setPresenter(this);
        }
        AppMethodBeat.o(19227);
    }

    /**
     * Prepares the view and always starts a load. loadData() itself decides what happens when a
     * load is already running.
     */
    @Override
    public void start(boolean isSkipCache) {
        AppMethodBeat.i(19228);
        if (PatchProxy.proxy(new Object[]{new Byte(isSkipCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4565, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19228);
            return;
        }
        view.prepareRefresh();
        view.setFooterState(0);
        setPageState(pageState);
        long nowTime = System.currentTimeMillis();
        // Example: last load 10 minutes ago gives 600000 ms, not over 900000, so only local data
        // loads; at 20 minutes the both-sources load runs.
        if (isSkipCache || nowTime - repository.getLastLoadTime() > lastRemoteTime) {
            // 如果距离最后一次远程请求超过特定时间,进行远程加载
            loadData(InfoStreamContract.LoadType.TYPE_BOTH);
        } else {
            // 先加载本地
            loadData(InfoStreamContract.LoadType.TYPE_LOCAL);
        }
        AppMethodBeat.o(19228);
    }

    @Override
    public void release() {
        AppMethodBeat.i(19229);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4566, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19229);
            return;
        }
        // The view is released before the subject fires, so the completion callbacks of any
        // stopped chain reach an already released view.
        view.release();
        // takeUntil turns this emission into completion of the running chain, so its onComplete
        // handler still runs rather than its error handler.
        refreshSubject.onNext("");
        refreshSubject.onComplete();
        AppMethodBeat.o(19229);
    }

    /**
     * 根据原始数据生产 ViewObject 集合
     *
     * @return ViewObject集合
     */
    public List<BaseViewObject> createViewObjects(List list) {
        AppMethodBeat.i(19230);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 4567, new Class[]{List.class}, List.class);
        if (proxyResult.isSupported) {
            List patchedResult = (List) proxyResult.result;
            AppMethodBeat.o(19230);
            return patchedResult;
        }
        List<BaseViewObject> viewObjects = new ArrayList<>();
        if (list == null) {
            AppMethodBeat.o(19230);
            return viewObjects;
        }
        for (Object item : list) {
            if (item instanceof BaseViewObject) {
                viewObjects.add((BaseViewObject) item);
            } else {
                BaseViewObject viewObject = this.viewObjectCreator.create(item, this.view.getContext(), this.viewObjectRegistry);
                if (viewObject != null) {
                    viewObjects.add(viewObject);
                } else {
                    Logger.error("Create view object failed, item = " + item.toString());
                }
            }
        }
        AppMethodBeat.o(19230);
        return viewObjects;
    }

    @Override
    public void loadData(final InfoStreamContract.LoadType loadType) {
        AppMethodBeat.i(19231);
        if (PatchProxy.proxy(new Object[]{loadType}, this, changeQuickRedirect, false, 4568, new Class[]{InfoStreamContract.LoadType.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19231);
            return;
        }
        // Example: loadMore is running (loadState 2) and shouldSkipReload() is false, so the
        // load-more chain is disposed, stopCurrentLoad() is called and this refresh takes over.
        if (isLoading()) {
            if (this.view.shouldSkipReload()) {
                AppMethodBeat.o(19231);
                return;
            }
            if (this.loadDisposable != null) {
                this.loadDisposable.dispose();
            }
            this.view.stopCurrentLoad();
        }
        // Set only after the dispose above: disposing runs the old chain's doFinally, which sets
        // loadState back to 0.
        this.loadState = 1;
        // A local-only load never turns the refresh indicator on.
        if (loadType != InfoStreamContract.LoadType.TYPE_LOCAL) {
            this.view.setRefreshing(this.pageState.isRefreshEnabled());
        }

        // Every item is first handed raw to the LoadCallback, then mapped to (code, (tip,
        // viewObjects)) for applyPageResult.
        this.loadDisposable = this.repository.load(this.view.getLoadParams(), loadType)
                .subscribeOn(Schedulers.io())
                .timeout(10000L, TimeUnit.MILLISECONDS, Observable.error(new TimeoutException()))
                .doOnNext((Consumer<Pair<Integer, PageData>>) pair -> {
                    InfoStreamPresenter.this.deliverResult(loadType, pair);
                })
                .map((Function<Pair<Integer, PageData>, Pair>) pair -> {
                    return InfoStreamPresenter.this.mapResponse(pair);
                })
                .filter((Predicate<Pair>) pair -> {
                    return pair != null;
                })
                .doFinally(() -> {
                    InfoStreamPresenter.this.resetLoadState();
                })
                .takeUntil(this.refreshSubject)
                .observeOn(AndroidSchedulers.mainThread(), loadType == InfoStreamContract.LoadType.TYPE_BOTH)
                .subscribe((Consumer<Pair>) pair -> {
                    InfoStreamPresenter.this.handleLoadResult(loadType, pair);
                }, (Consumer<Throwable>) this::handleError, this::onLoadComplete);
        AppMethodBeat.o(19231);
    }

    /**
     * Always reports isLoadMore as false together with the caller's loadType.
     */
    private void deliverResult(InfoStreamContract.LoadType loadType, Pair<Integer, PageData> pair) throws Exception {
        AppMethodBeat.i(19256);
        if (PatchProxy.proxy(new Object[]{loadType, pair}, this, changeQuickRedirect, false, 4601, new Class[]{InfoStreamContract.LoadType.class, Pair.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19256);
            return;
        }
        if (listener != null) {
            listener.onLoaded(pair, false, loadType);
        }
        AppMethodBeat.o(19256);
    }

    /**
     * Keeps the integer code from the repository and pairs the page tip with the converted items;
     * the code is later passed to pageState.mergeRefreshItems.
     */
    private Pair mapResponse(Pair<Integer, PageData> pair) throws Exception {
        AppMethodBeat.i(19255);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pair}, this, changeQuickRedirect, false, 4600, new Class[]{Pair.class}, Pair.class);
        if (proxyResult.isSupported) {
            Pair patchedResult = (Pair) proxyResult.result;
            AppMethodBeat.o(19255);
            return patchedResult;
        }
        Pair mapped = new Pair(pair.first, new Pair(((PageData) pair.second).getTip(), createViewObjects(((PageData) pair.second).getItems())));
        AppMethodBeat.o(19255);
        return mapped;
    }

    /**
     * Runs from doFinally on completion, error and dispose alike.
     */
    private void resetLoadState() throws Exception {
        loadState = 0;
    }

    private void handleLoadResult(InfoStreamContract.LoadType loadType, Pair<Integer, Pair<String, List<BaseViewObject>>> pair) throws Exception {
        AppMethodBeat.i(19254);
        if (PatchProxy.proxy(new Object[]{loadType, pair}, this, changeQuickRedirect, false, 4599, new Class[]{InfoStreamContract.LoadType.class, Pair.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19254);
            return;
        }
        applyPageResult(pair, loadType);
        AppMethodBeat.o(19254);
    }

    @Override
    public void loadMore() {
        AppMethodBeat.i(19232);
        // Refused while any load runs, including a refresh, because isLoading() covers both states
        // 1 and 2.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4569, new Class[0], Void.TYPE).isSupported || isLoading()) {
            AppMethodBeat.o(19232);
            return;
        }
        this.loadState = 2;
        hasLoadedRemote = false;
        this.view.setLoadMoreState(0);
        // Unlike loadData, no tip is kept, errors are handled in doOnError after observeOn, and
        // the subscriber's error handler only prints the stack trace.
        this.loadDisposable = this.repository.loadMore(this.view.getLoadParams())
                .subscribeOn(Schedulers.io())
                .timeout(10000L, TimeUnit.MILLISECONDS, Observable.error(new TimeoutException()))
                .doOnNext((Consumer<Pair<Integer, PageData>>) pair -> {
                    InfoStreamPresenter.this.deliverRemoteResult(pair);
                })
                .map((Function<Pair<Integer, PageData>, Pair>) pair -> {
                    return InfoStreamPresenter.this.mapRemoteResponse(pair);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError((Consumer<Throwable>) th -> {
                    InfoStreamPresenter.this.handleLoadError(th);
                })
                .takeUntil(this.refreshSubject)
                .doFinally(() -> {
                    InfoStreamPresenter.this.resetRemoteLoadState();
                })
                .subscribe((Consumer<Pair>) pair -> {
                    InfoStreamPresenter.this.handleRemoteResult(pair);
                }, (Consumer<Throwable>) Throwable::printStackTrace, () -> InfoStreamPresenter.this.showEndIfNotLoaded());
        AppMethodBeat.o(19232);
    }

    /**
     * Reports isLoadMore as true and always tags the result as TYPE_REMOTE.
     */
    private void deliverRemoteResult(Pair<Integer, PageData> pair) throws Exception {
        AppMethodBeat.i(19253);
        if (PatchProxy.proxy(new Object[]{pair}, this, changeQuickRedirect, false, 4598, new Class[]{Pair.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19253);
            return;
        }
        if (listener != null) {
            listener.onLoaded(pair, true, InfoStreamContract.LoadType.TYPE_REMOTE);
        }
        AppMethodBeat.o(19253);
    }

    private Pair mapRemoteResponse(Pair<Integer, PageData> pair) throws Exception {
        AppMethodBeat.i(19252);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pair}, this, changeQuickRedirect, false, 4597, new Class[]{Pair.class}, Pair.class);
        if (proxyResult.isSupported) {
            Pair patchedResult = (Pair) proxyResult.result;
            AppMethodBeat.o(19252);
            return patchedResult;
        }
        Pair mapped = new Pair(pair.first, createViewObjects(((PageData) pair.second).getItems()));
        AppMethodBeat.o(19252);
        return mapped;
    }

    /**
     * Runs on the main thread. A LoadException with code FULL sets load-more state 3, any other
     * LoadException leaves the state unchanged, and any other throwable sets state 1;
     * onLoadMoreError() is called in every case.
     */
    private void handleLoadError(Throwable th) throws Exception {
        AppMethodBeat.i(19251);
        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 4596, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19251);
            return;
        }
        Logger.error(TAG, "doOnError : " + th);
        if (th instanceof LoadException) {
            if (((LoadException) th).getErrorCode() == LoadException.ErrorCode.FULL) {
                this.view.setLoadMoreState(3);
            }
        } else {
            this.view.setLoadMoreState(1);
        }
        this.view.onLoadMoreError();
        AppMethodBeat.o(19251);
    }

    /**
     * Same reset as resetLoadState but for the load-more chain.
     */
    private void resetRemoteLoadState() throws Exception {
        loadState = 0;
    }

    private void handleRemoteResult(Pair<Integer, List<BaseViewObject>> pair) throws Exception {
        AppMethodBeat.i(19250);
        if (PatchProxy.proxy(new Object[]{pair}, this, changeQuickRedirect, false, 4595, new Class[]{Pair.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19250);
            return;
        }
        applyRemoteResult(pair);
        AppMethodBeat.o(19250);
    }

    /**
     * hasLoadedRemote is still false only when the chain completed without applying any page, for
     * example when loadMore emits nothing.
     */
    private void showEndIfNotLoaded() throws Exception {
        AppMethodBeat.i(19249);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4594, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19249);
            return;
        }
        if (!hasLoadedRemote) {
            this.view.setLoadMoreState(3);
        }
        AppMethodBeat.o(19249);
    }

    /**
     * Returns false while any load or load-more is running. A true result means loadData() ran with
     * nothing in flight, so its busy check could not skip it.
     */
    @Override
    public boolean tryRefresh(boolean isSkipCache) {
        AppMethodBeat.i(19233);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isSkipCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4570, new Class[]{Boolean.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean patchedResult = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(19233);
            return patchedResult;
        } else if (isLoading()) {
            AppMethodBeat.o(19233);
            return false;
        } else {
            long nowTime = System.currentTimeMillis();
            // This uses the same staleness rule as start. The stale branch asks for TYPE_REMOTE
            // rather than TYPE_BOTH, and the view is not prepared nor its footer reset first.
            if (isSkipCache || nowTime - repository.getLastLoadTime() > lastRemoteTime) {
                loadData(InfoStreamContract.LoadType.TYPE_REMOTE);
            } else {
                // 先加载本地
                loadData(InfoStreamContract.LoadType.TYPE_LOCAL);
            }
            AppMethodBeat.o(19233);
            return true;
        }
    }

    @Override
    public boolean isLoading() {
        // True for both refresh and load-more.
        return loadState > 0;
    }

    @Override
    public void insertItem(BaseViewObject viewObject) {
        AppMethodBeat.i(19234);
        if (PatchProxy.proxy(new Object[]{viewObject}, this, changeQuickRedirect, false, 4573, new Class[]{BaseViewObject.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19234);
            return;
        }
        if (view == null) {
            AppMethodBeat.o(19234);
            return;
        }
        if (viewObject == null) {
            AppMethodBeat.o(19234);
            return;
        }
        view.insertItem(viewObject);
        AppMethodBeat.o(19234);
    }

    /**
     * A null argument keeps the current pageState instead of clearing it.
     */
    private void setPageState(PageState pageState) {
        if (pageState == null) {
            return;
        }
        this.pageState = pageState;
    }

    @Override
    public void setLoadListener(InfoStreamContract.LoadListener listener) {
        AppMethodBeat.i(19235);
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 4575, new Class[]{InfoStreamContract.LoadListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19235);
            return;
        }
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
        AppMethodBeat.o(19235);
    }

    @Override
    public void setLoadCallback(InfoStreamContract.LoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(19236);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4577, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19236);
            return;
        }
        if (this.view != null) {
            this.view.onPause();
        }
        AppMethodBeat.o(19236);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(19237);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4578, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19237);
            return;
        }
        if (this.view != null) {
            this.view.onResume();
        }
        AppMethodBeat.o(19237);
    }

    @Override
    public void onStart() {
        AppMethodBeat.i(19238);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4580, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19238);
            return;
        }
        if (this.view != null) {
            this.view.onStart();
        }
        AppMethodBeat.o(19238);
    }

    @Override
    public void onStop() {
        AppMethodBeat.i(19239);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4581, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19239);
            return;
        }
        if (this.view != null) {
            this.view.onStop();
        }
        AppMethodBeat.o(19239);
    }

    @Override
    public void onPageHide() {
        AppMethodBeat.i(19240);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4582, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19240);
            return;
        }
        if (this.view != null) {
            this.view.onPageHide();
        }
        AppMethodBeat.o(19240);
    }

    /**
     * Main-thread handler for each loadData item. With code 2 and tips enabled the tip string is
     * shown; pageState then merges the current items with the new ones according to the code, and
     * the result is copied into a fresh list before updateItems(..., false).
     */
    public void applyPageResult(Pair<Integer, Pair<String, List<BaseViewObject>>> pair, InfoStreamContract.LoadType loadType) {
        AppMethodBeat.i(19241);
        if (PatchProxy.proxy(new Object[]{pair, loadType}, this, changeQuickRedirect, false, 4583, new Class[]{Pair.class, InfoStreamContract.LoadType.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19241);
            return;
        }
        List<BaseViewObject> oldList = view.getItems();
        if (pair.first.intValue() == 2 && pageState.isTipEnabled()) {
            view.showRefreshTip(pair.second.first);
        }
        ArrayList resultList = new ArrayList<>(pageState.mergeRefreshItems(pair.first.intValue(), oldList, (List) pair.second.second));
        view.updateItems(resultList, false);
        updateFooterState();
        AppMethodBeat.o(19241);
    }

    /**
     * Main-thread handler for each load-more page. A non-empty page is merged after the current
     * items, load-more state becomes 5, and the list scrolls to the top if it was empty before. An
     * empty page sets state 3, the same state used for FULL errors and for completion without
     * data.
     */
    public void applyRemoteResult(Pair<Integer, List<BaseViewObject>> viewObjectList) {
        AppMethodBeat.i(19242);
        if (PatchProxy.proxy(new Object[]{viewObjectList}, this, changeQuickRedirect, false, 4584, new Class[]{Pair.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19242);
            return;
        }
        hasLoadedRemote = true;
        // createViewObjects never returns null, so size() is safe even when every raw item was
        // dropped.
        if (viewObjectList.second.size() > 0) {
            List<BaseViewObject> oldList = this.view.getItems();
            boolean isEmpty = oldList.size() == 0;
            BaseViewObject lastBaseViewObject = null;
            if (!isEmpty) {
                lastBaseViewObject = oldList.get(oldList.size() - 1);
            }
            List<BaseViewObject> resultList = new ArrayList<>();
            resultList.addAll(pageState.mergeMoreItems(viewObjectList.first.intValue(), oldList, viewObjectList.second));
            this.view.setLoadMoreState(5);
            this.view.updateItems((List) resultList, true);
            if (isEmpty) {
                this.view.scrollToPosition(0);
            }
        } else {
            view.setLoadMoreState(3);
        }
        AppMethodBeat.o(19242);
    }

    /**
     * Error path of loadData: refresh indicator off, load-more state 1, footer state 2, then every
     * load listener gets onLoadFailed. loadState is reset by the chain's doFinally, not here.
     */
    public void handleError(Throwable throwable) {
        AppMethodBeat.i(19243);
        if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 4585, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19243);
            return;
        }
        Logger.log(TAG, throwable);
        this.view.setRefreshing(false);
        this.view.setLoadMoreState(1);
        this.view.setFooterState(2);
        if (loadListeners != null && !loadListeners.isEmpty()) {
            for (InfoStreamContract.LoadListener loadListener : loadListeners) {
                loadListener.onLoadFailed();
            }
        }
        AppMethodBeat.o(19243);
    }

    /**
     * Completion path of loadData, also reached when release() stops the chain through takeUntil.
     * It sets load-more state 2, recomputes the footer, scrolls to the top when refresh is
     * enabled, and notifies every listener with onLoadFinished.
     */
    public void onLoadComplete() {
        AppMethodBeat.i(19244);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4586, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19244);
            return;
        }
        Logger.log(TAG, "[onLoadComplete]:");
        this.view.setRefreshing(false);
        this.view.setLoadMoreState(2);
        updateFooterState();
        if (pageState != null && pageState.isRefreshEnabled()) {
            this.view.scrollToPosition(0);
        }
        if (loadListeners != null) {
            if (!loadListeners.isEmpty()) {
                for (InfoStreamContract.LoadListener loadListener : loadListeners) {
                    loadListener.onLoadFinished();
                }
            }
        }
        AppMethodBeat.o(19244);
    }

    /**
     * Example: no items while loadState is 1 leaves the footer unchanged; no items with loadState
     * 0 sets 3; any items set 1.
     */
    public void updateFooterState() {
        AppMethodBeat.i(19245);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4587, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19245);
            return;
        }
        List<BaseViewObject> datas = this.view.getItems();
        if (datas.size() == 0 && isLoading()) {
            AppMethodBeat.o(19245);
            return;
        }
        this.view.setFooterState(datas.size() == 0 ? 3 : 1);
        AppMethodBeat.o(19245);
    }

    /**
     * Registers into the same viewObjectRegistry that createViewObjects passes to the creator.
     */
    public <T> void registerViewObjectClick(int type, Class<T> cls, ActionHandler<T> binder) {
        AppMethodBeat.i(19246);
        if (PatchProxy.proxy(new Object[]{new Integer(type), cls, binder}, this, changeQuickRedirect, false, 4589, new Class[]{Integer.TYPE, Class.class, ActionHandler.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19246);
            return;
        }
        this.viewObjectRegistry.registerAction(type, cls, binder);
        AppMethodBeat.o(19246);
    }

    /**
     * Same as the typed overload, with Object.class as the key type.
     */
    public void registerViewObjectClick(int type, ActionHandler<Object> binder) {
        AppMethodBeat.i(19247);
        if (PatchProxy.proxy(new Object[]{new Integer(type), binder}, this, changeQuickRedirect, false, 4591, new Class[]{Integer.TYPE, ActionHandler.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19247);
            return;
        }
        this.viewObjectRegistry.registerAction(type, Object.class, binder);
        AppMethodBeat.o(19247);
    }

    /**
     * Registers on the viewObjectCreator that createViewObjects calls for items that are not
     * already BaseViewObject.
     */
    public <T> void registerItemFactory(Class<T> cls, ItemFactory<T> itemFactory) {
        AppMethodBeat.i(19248);
        if (PatchProxy.proxy(new Object[]{cls, itemFactory}, this, changeQuickRedirect, false, 4593, new Class[]{Class.class, ItemFactory.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19248);
            return;
        }
        this.viewObjectCreator.registerItemFactory(cls, itemFactory);
        AppMethodBeat.o(19248);
    }

    @Override
    public ViewObjectRegistry getViewObjectRegistry() {
        return this.viewObjectRegistry;
    }

    @Override
    public ViewObjectCreator getViewObjectCreator() {
        return this.viewObjectCreator;
    }
}
