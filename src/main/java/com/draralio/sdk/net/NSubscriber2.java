package com.draralio.sdk.net;

/**
 * The subscriber the ad layer names; the same as NSubscriber.
 */
public abstract class NSubscriber2<T> extends NSubscriber<T> {
}
