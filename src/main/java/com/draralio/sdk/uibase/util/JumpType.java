package com.draralio.sdk.uibase.util;

/**
 * How an ad opens (AdEntity.Material keeps one; Adjump decides by the material's fields).
 */
public enum JumpType {
}
