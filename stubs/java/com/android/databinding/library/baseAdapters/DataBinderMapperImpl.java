/*
 * Stand-in for the data-binding base adapters' generated mapper (no served data-binding library
 * holds it): it binds no layouts and depends on no other mapper.
 */
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
