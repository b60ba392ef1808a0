package com.galbelix.feedlist.info_stream_architecutre.data;

import androidx.core.util.Pair;

import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract;

import io.reactivex.Observable;

/**
 * Where an InfoStreamPresenter gets its pages. Each page comes as (code, page); code 2 is a page
 * fresh from the server, other codes (1) a page from the local cache.
 */
public interface FeedRepository {
    /** When the last page came from the server, in ms. */
    long getLastLoadTime();

    /** The first page, from where loadType says. */
    Observable<Pair<Integer, PageData>> load(Object params, InfoStreamContract.LoadType loadType);

    /** The next page. */
    Observable<Pair<Integer, PageData>> loadMore(Object params);
}
