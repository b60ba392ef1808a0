package com.galbelix.ad;

import androidx.databinding.DataBinderMapper;

import java.util.Collections;
import java.util.List;

/**
 * Data binding mapper for the ads module, which has no bound layouts.
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
