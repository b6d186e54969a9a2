/*
 * Supplies this module's data-binding mapper, which maps no layouts of its own and only returns
 * the base adapters library mapper as its single dependency for lookups.
 */
package com.renrefen.clean;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray emptyArray = new SparseIntArray(0);



  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

}
