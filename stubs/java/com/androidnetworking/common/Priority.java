// Stand-in for Fast Android Networking's request priority (the library is not served here). The
// app only ever asks for MEDIUM; requests run in the order they are made.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
