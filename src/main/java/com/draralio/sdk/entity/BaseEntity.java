package com.draralio.sdk.entity;

import java.io.Serializable;

/**
 * Base of the content server's answers.
 */
public class BaseEntity implements Serializable {
}
