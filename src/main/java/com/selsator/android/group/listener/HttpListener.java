package com.selsator.android.group.listener;

import com.selsator.android.group.model.ErrorObject;

/**
 * http async request Callback defined
 * 
 */
public interface HttpListener<T> extends BaseHttpAsyncListener<T, ErrorObject> {
}
