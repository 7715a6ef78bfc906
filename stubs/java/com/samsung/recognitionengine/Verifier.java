/*
 * Stand-in for the native recognition engine's signature verifier (a native library, not to be
 * had here): only its strictness levels, which the signature plug-in names.
 */
package com.samsung.recognitionengine;

public class Verifier {

    public enum StrictnessLevel {
        StrictnessLevel_Low,
        StrictnessLevel_Medium,
        StrictnessLevel_High
    }
}
