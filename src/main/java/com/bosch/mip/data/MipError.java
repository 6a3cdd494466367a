package com.bosch.mip.data;

/** Returned by the native SDK; ordinal 0 means no error. */
public enum MipError {
}
