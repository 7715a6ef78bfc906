package com.samsung.android.fc.framework.network;

/**
 * Declares an empty public class with no fields or methods.
 */
public class Dummy {
}
