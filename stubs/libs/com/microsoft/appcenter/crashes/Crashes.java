// Stand-in for the App Center SDK: names the crash reporting service to start.
package com.microsoft.appcenter.crashes;

public final class Crashes {

    private Crashes() {
    }
}
