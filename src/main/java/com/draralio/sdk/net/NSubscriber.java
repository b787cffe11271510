/*
 * Turns the raw success or failure of a request into typed callbacks. success parses the JSON with
 * Gson into the type found by dataType(), error wraps the code and message in an exception, and
 * both failure paths end in onError.
 */
package com.draralio.sdk.net;

import com.draralio.sdk.common.net.Request;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A Request.Callback that reads the answer's JSON as the subclass's type argument
 * (new NSubscriber<MediaList>(){...} gets a MediaList in onNext). Failures and unreadable answers
 * reach onError.
 */
public abstract class NSubscriber<T> implements Request.Callback {

    public abstract void onError(Throwable e);

    /**
     * Does nothing by default; subclasses override it to receive the parsed answer.
     */
    public void onNext(T t) {
    }

    @Override
    public void error(int code, String error) {
        // The message joins the code and the text, for example 404 and "Not Found" give "404 Not
        // Found".
        onError(new Exception(code + " " + error));
    }

    @Override
    public void success(String result) {
        T t;
        try {
            // If the result is empty, Gson returns null, and onNext then receives null.
            t = new Gson().fromJson(result, dataType());
        } catch (Exception e) {
            onError(e);
            return;
        }
        // Called outside the try block, so an exception thrown by onNext propagates to the caller
        // instead of reaching onError.
        onNext(t);
    }

    /**
     * Walks up the class chain until it finds a parameterized superclass. For new
     * NSubscriber<MediaList>(){} that is NSubscriber<MediaList>, so the result is MediaList. A
     * type variable argument falls back to Object.class.
     */
    private Type dataType() {
        Class<?> c = getClass();
        while (c != null && c != Object.class) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }
}
